/*
 * Renders the recommended-events section. It claims EventItem rows, sets a fixed title and makes
 * the header open EventsListAcitivity. It lays out the row's events in a horizontally scrolling
 * nested RecyclerView backed by MoreEventAdapter. mContext is refreshed from the bound view on
 * each convert and read by the header click when it fires.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.events.EventsListAcitivity;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class EventItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;
    /**
     * Holds only the adapter created by the most recent bind; each convert replaces it.
     */
    private MoreEventAdapter moreEventAdapter;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof EventItem;
    }

    @Override
    public void convert(ViewHolder viewHolder, DisplayedItem item, int position) {
        mContext = viewHolder.getConvertView().getContext();
        EventItem eventItem = (EventItem) item;


        TextView textView = (TextView) viewHolder.getView(R.id.tv_title);
        textView.setText("推荐活动");

        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.getView(R.id.rl_more_title);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, EventsListAcitivity.class));
            }
        });


        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recycler_view_event);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Horizontal orientation makes the event cards scroll sideways, unlike the vertical nested
        // lists in the demand and interest-group sections.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        // The adapter is rebuilt per bind so a recycled row never keeps another row's events.
        moreEventAdapter = new MoreEventAdapter(mContext, eventItem.getList());
        recyclerView.setAdapter(moreEventAdapter);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_recycler;
    }
}
