/*
 * Binds an event entry in a multi-type list. It claims only items that are EventListBean, inflates
 * the event list row layout, and loads the event cover into the rounded image view through the
 * shared ImageLoader. It shows the office placeholder while the image loads or if loading fails.
 * It keeps no per-row state between binds.
 */
package com.zalralix.ckg.ui.community.events.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.RoundAngleImageView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.bean.EventListBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EventListItemDelegate implements ItemViewDelegate<DisplayedItem> {

    /**
     * Reassigned from the row view on every bind, so it always belongs to the row currently being
     * bound.
     */
    private Context mContext;
    private CircleImageView user_avatar;
    private TextView tv_title, tv_status;
    private ImageView iv_couse;
    private RoundAngleImageView iv_action_cover;
    private TextView tv_action_time;
    private TextView tv_action_title;
    private TextView tv_action_adds;
    private TextView tv_action_amount;

    public EventListItemDelegate() {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_item_events_list;
    }

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        // The type check matches subclasses too, so any subclass of EventListBean also gets this
        // layout.
        return item instanceof EventListBean;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem displayedItem, int position) {
        mContext = holder.getConvertView().getContext();

        // The cast is safe only because isForViewType accepted this item.
        EventListBean recommend = (EventListBean) displayedItem;


        //活动封面
        String cover = recommend.cover;

        // Placeholder options are built on every bind.
        DisplayImageOptions options = PicOptionsUtil.getOptions(R.drawable.office_center);

        // Cover URL may be whatever the bean holds; the loader then shows the placeholder image
        // from these options.
        ImageLoader.getInstance().displayImage(cover, (RoundAngleImageView) holder.getView(R.id.iv_action_cover), options);


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

}
