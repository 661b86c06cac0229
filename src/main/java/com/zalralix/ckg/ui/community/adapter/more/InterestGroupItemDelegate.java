/*
 * Renders the interest-group section. It claims InterestGroupItem rows, shows a fixed title and
 * opens FindOpenGroupListActivity from the header. It then fills a vertical nested RecyclerView
 * with a MoreInterestGroupAdapter built from the row's list. The bind flow matches the demand and
 * event delegates, and all three share the item_more_recycler layout.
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
import com.zalralix.ckg.ui.community.interest.group.FindOpenGroupListActivity;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class InterestGroupItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof InterestGroupItem;
    }

    @Override
    public void convert(ViewHolder viewHolder, DisplayedItem item, int position) {
        // Refreshed on each bind; the header listener reads this field when it is tapped, not when
        // it is created.
        mContext = viewHolder.getConvertView().getContext();
        InterestGroupItem interestGroupItem = (InterestGroupItem) item;


        TextView textView = (TextView) viewHolder.getView(R.id.tv_title);
        textView.setText("兴趣小组");

        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.getView(R.id.rl_more_title);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FindOpenGroupListActivity.class));
            }
        });


        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recycler_view_event);
        // The default LinearLayoutManager orientation is vertical, so groups stack in a column.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(false);
        // A fresh adapter on each bind keeps recycled rows from showing a previous row's groups.
        recyclerView.setAdapter(new MoreInterestGroupAdapter(mContext, interestGroupItem.getList()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_recycler;
    }
}
