/*
 * Renders RecmdCompanyItem sections of a multi-type list. isForViewType claims items by their
 * class; convert then fills the item_more_recycler layout with a title, a header tap that opens
 * FindRecommendCompanyActivity, and a vertical nested RecyclerView backed by a new
 * MoreRecmdCompanyAdapter built from the item's list.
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
import com.zalralix.ckg.ui.company.FindRecommendCompanyActivity;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class RecmdCompanyItemDelegate implements ItemViewDelegate<DisplayedItem> {
    /**
     * Taken from the holder's view on each convert; the header listener reads this field when it
     * is clicked.
     */
    private Context mContext;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof RecmdCompanyItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem displayedItem, int position) {
        mContext = holder.getConvertView().getContext();
        // The cast holds because isForViewType accepts only RecmdCompanyItem for this delegate.
        RecmdCompanyItem item = (RecmdCompanyItem) displayedItem;
        ((TextView) holder.getView(R.id.tv_title)).setText("推荐公司");
        RelativeLayout rl_more_title = (RelativeLayout) holder.getView(R.id.rl_more_title);
        rl_more_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FindRecommendCompanyActivity.class));
            }
        });
        RecyclerView recyclerView = holder.getView(R.id.recycler_view_event);
        // No orientation is set, so the company list lays out vertically, unlike the member and
        // service sections.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // A new adapter is created on every bind and replaces whatever the reused RecyclerView
        // held before.
        MoreRecmdCompanyAdapter adapter = new MoreRecmdCompanyAdapter(mContext, item.getList());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_recycler;
    }
}
