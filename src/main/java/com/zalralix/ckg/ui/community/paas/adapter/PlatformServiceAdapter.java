/*
 * Keeps a growing list of ServiceBean items and shows each as a row with its name and member
 * count. Tapping a row opens FindRecommendServiceListDetailActivity with that item's "name" and
 * "id" as extras. setData appends items, and clearData empties the list.
 */
package com.zalralix.ckg.ui.community.paas.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.ServiceBean;
import com.zalralix.ckg.ui.community.paas.FindRecommendServiceListDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PlatformServiceAdapter extends RecyclerView.Adapter<PlatformServiceViewHolder> {

    private Context mContext;
    private List<ServiceBean> list;

    public PlatformServiceAdapter(Context context) {
        this.mContext = context;
        this.list = new ArrayList<ServiceBean>();
    }

    /**
     * Appends instead of replacing, so successive pages add up. Callers clear first when they want
     * a fresh list.
     */
    public void setData(List<ServiceBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Only empties the backing list. Rows redraw on the next notifyDataSetChanged, for example
     * from setData.
     */
    public void clearData() {
        this.list.clear();
    }

    @Override
    public PlatformServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_platform_service, parent, false);
        return new PlatformServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlatformServiceViewHolder holder, int position) {
        final ServiceBean serviceBean = list.get(position);
        holder.tv_name.setText(serviceBean.name);
        // The count gets a text suffix, so a count of 12 shows "12位会员".
        holder.tv_number_count.setText(serviceBean.count + "位会员");
        // The listener is set again on every bind because holders are recycled. Each new listener
        // captures the bean at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,FindRecommendServiceListDetailActivity.class);
                intent.putExtra("name",serviceBean.name);
                intent.putExtra("id",serviceBean.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 for an empty list.
        return list == null ? 0 : list.size();
    }
}
