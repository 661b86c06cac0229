/*
 * Backs the horizontal event cards. onCreateViewHolder inflates item_more_event into an
 * EventViewHolder, and onBindViewHolder fills the cover, title line, brief and participant count
 * from an EventBean. The join button and the whole card both start the same event-detail screen
 * through CommonVar with the event's id.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.EventBean;
import com.zalralix.ckg.utils.CommonVar;

import java.util.List;

public class MoreEventAdapter extends RecyclerView.Adapter<EventViewHolder> {
    private List<EventBean> list;
    private Context mContext;

    public MoreEventAdapter(Context context, List<EventBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position) {
        // The list must be non-null and hold this position; getItemCount reads its size directly.
        final EventBean bean = list.get(position);
        GlideImageLoader.getInstance().displayRadiusImage(mContext, bean.cover, holder.imageView);
        // The city name goes in brackets before the title, so city X and title Y give "【X】 Y".
        holder.tv_address.setText("【" + bean.city_name + "】" + " " + bean.title);
        holder.tv_content.setText(bean.brief);
        // apply_cnt is placed ahead of the fixed suffix, so a count of 12 yields "12人已参加".
        holder.tv_join_number.setText(bean.apply_cnt + "人已参加");
        // Copied to a final local so both listeners capture the id of this position's bean.
        final String item_id = bean.id;

        holder.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonVar.getInstance().startEventDetail(
                        mContext, item_id);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonVar.getInstance().startEventDetail(
                        mContext, item_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
