/*
 * Binds ServiceBean entries into item_more_service tiles showing a name, a member count and a
 * thumbnail, and opens FindRecommendServiceListDetailActivity for the tapped service.
 * ServiceItemDelegate builds one on each bind for its horizontal list, and the adapter reads that
 * list by position.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.ServiceBean;
import com.zalralix.ckg.ui.community.paas.FindRecommendServiceListDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> {
    private Context mContext;
    private List<ServiceBean> list;
    private DisplayImageOptions userOptions;

    public MoreServiceAdapter(Context context, List<ServiceBean> list) {
        mContext = context;
        this.list = list;
        // Built once and reused for every thumbnail load in this adapter.
        userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, final int position) {
        final ServiceBean serviceBean = list.get(position);
        holder.tv_user_name.setText(serviceBean.name);
        // The count is joined to 位会员 ("members"), so a count of 12 shows "12位会员".
        holder.tv_member_count.setText(serviceBean.count+"位会员");
        // The bean's thumb is loaded as given, whereas the other adapters build an avatar URL from
        // the id.
        ImageLoader.getInstance().displayImage(serviceBean.thumb, holder.imageView, userOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FindRecommendServiceListDetailActivity.class);
                // The detail activity must read the same "name" and "id" keys; renaming either one
                // here breaks the lookup on that side.
                intent.putExtra("name", serviceBean.name);
                intent.putExtra("id", serviceBean.id);
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
