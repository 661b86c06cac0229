/*
 * Renders ServiceItem sections: isForViewType claims them by class, and convert sets the title,
 * makes a header tap open FindRecommendServiceListActivity, and fills a horizontal nested
 * RecyclerView with a new MoreServiceAdapter over the item's list. The context is refreshed from
 * the holder on each bind and read later by the header listener.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.paas.FindRecommendServiceListActivity;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class ServiceItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof ServiceItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem displayedItem, int position) {
        mContext = holder.getConvertView().getContext();
        ServiceItem item = (ServiceItem) displayedItem;
        ((TextView) holder.getView(R.id.tv_title)).setText("推荐服务");
        // Kept as a plain View, since only a click listener is attached.
        View rl_more_title = holder.getView(R.id.rl_more_title);
        rl_more_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FindRecommendServiceListActivity.class));
            }
        });
        RecyclerView recyclerView = holder.getView(R.id.recycler_view_event);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so the service tiles scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Rebuilt on every bind and swapped onto the reused RecyclerView.
        MoreServiceAdapter adapter = new MoreServiceAdapter(mContext, item.getList());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_recycler;
    }
}
