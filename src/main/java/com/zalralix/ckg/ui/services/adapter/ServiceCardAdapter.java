/*
 * Shows a flat list of CommonServiceBean as service cards with title, optional description, one to
 * five star icons and an icon with rounded top corners. setData replaces the whole list, and taps
 * go to an optional listener.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.CommonServiceBean;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.holder.ServiceCardHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceCardAdapter extends RecyclerView.Adapter<ServiceCardHolder> {
    /**
     * The adapter's own list; setData refills it, so the caller's list is not kept.
     */
    private List<CommonServiceBean> list = new ArrayList<>();
    Context context;
    public ServiceCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears first and then copies, so the old entries are dropped; a null argument throws from
     * addAll after the clear, which leaves the list empty.
     */
    public void setData(List<CommonServiceBean> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ServiceCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same card layout, inflated with no parent, so the root's XML layout
        // params are not applied.
        View view = View.inflate(context, R.layout.item_search_service_view, null);
        return new ServiceCardHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceCardHolder holder, final int position) {
        CommonServiceBean serviceBean = list.get(position);
        holder.tv_service_title.setText(serviceBean.name);
        // A null or empty description hides the view; a non-empty one shows it again, which
        // matters when the holder is reused.
        if(!TextUtils.isEmpty(serviceBean.description)){
            holder.tv_service_des.setVisibility(View.VISIBLE);
            holder.tv_service_des.setText(serviceBean.description);
        }else{
            holder.tv_service_des.setVisibility(View.GONE);
        }
        // star 1–5 shows that many icons, for example 2 shows icons 1–2 and hides 3–5; any other
        // value, such as 0, shows all five.
        if(serviceBean.star==1){
            holder.iv_service_score1.setVisibility(View.VISIBLE);
            holder.iv_service_score2.setVisibility(View.GONE);
            holder.iv_service_score3.setVisibility(View.GONE);
            holder.iv_service_score4.setVisibility(View.GONE);
            holder.iv_service_score5.setVisibility(View.GONE);
        }else if(serviceBean.star==2){
            holder.iv_service_score1.setVisibility(View.VISIBLE);
            holder.iv_service_score2.setVisibility(View.VISIBLE);
            holder.iv_service_score3.setVisibility(View.GONE);
            holder.iv_service_score4.setVisibility(View.GONE);
            holder.iv_service_score5.setVisibility(View.GONE);
        }else if(serviceBean.star==3){
            holder.iv_service_score1.setVisibility(View.VISIBLE);
            holder.iv_service_score2.setVisibility(View.VISIBLE);
            holder.iv_service_score3.setVisibility(View.VISIBLE);
            holder.iv_service_score4.setVisibility(View.GONE);
            holder.iv_service_score5.setVisibility(View.GONE);
        }else if(serviceBean.star==4){
            holder.iv_service_score1.setVisibility(View.VISIBLE);
            holder.iv_service_score2.setVisibility(View.VISIBLE);
            holder.iv_service_score3.setVisibility(View.VISIBLE);
            holder.iv_service_score4.setVisibility(View.VISIBLE);
            holder.iv_service_score5.setVisibility(View.GONE);
        }else if(serviceBean.star==5){
            holder.iv_service_score1.setVisibility(View.VISIBLE);
            holder.iv_service_score2.setVisibility(View.VISIBLE);
            holder.iv_service_score3.setVisibility(View.VISIBLE);
            holder.iv_service_score4.setVisibility(View.VISIBLE);
            holder.iv_service_score5.setVisibility(View.VISIBLE);
        }else{
            holder.iv_service_score1.setVisibility(View.VISIBLE);
            holder.iv_service_score2.setVisibility(View.VISIBLE);
            holder.iv_service_score3.setVisibility(View.VISIBLE);
            holder.iv_service_score4.setVisibility(View.VISIBLE);
            holder.iv_service_score5.setVisibility(View.VISIBLE);
        }
        // position is fixed at bind time and read from the current list at click time; a null
        // listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClickListener(list.get(position));
                }
            }
        });
        // Only the top corners are rounded, by 8dp turned into pixels.
        holder.iv_service_icon1.setLeftTopRadius(UIUtils.dip2px(context,8));
        holder.iv_service_icon1.setRightTopRadius(UIUtils.dip2px(context,8));
        GlideImageLoader.getInstance().displayDefualtImage(context, serviceBean.icon , holder.iv_service_icon1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Optional callback for card taps; stays null until it is set.
     */
    OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener{
        void onItemClickListener(CommonServiceBean serviceBean);
    }
}
