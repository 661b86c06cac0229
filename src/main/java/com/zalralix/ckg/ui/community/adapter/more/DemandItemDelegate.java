/*
 * Renders the demand section of the multi-type list. It claims any DemandItem row, sets a fixed
 * title, and wires the header to open the community list. It then fills a vertical nested
 * RecyclerView with a fresh MoreDemandAdapter over the row's list. The context is taken from the
 * bound view on each convert and stored in mContext, and the header click reads it later.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class DemandItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof DemandItem;
    }

    @Override
    public void convert(ViewHolder viewHolder, DisplayedItem item, int position) {
        // This is overwritten on every bind; the click listener reads the field when tapped, so it
        // uses the context of the latest bind.
        mContext = viewHolder.getConvertView().getContext();
        DemandItem demandItem = (DemandItem) item;


        TextView textView = (TextView) viewHolder.getView(R.id.tv_title);
        textView.setText("需求广场");

        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.getView(R.id.rl_more_title);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(CommonVar.getInstance().startCommunityList(mContext, "demand", "" ,2,""));
            }
        });


        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recycler_view_event);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(false);
        // A new adapter is built on every bind, so a recycled row shows the current row's demands;
        // the row's list must be non-null because the adapter reads its size.
        recyclerView.setAdapter(new MoreDemandAdapter(mContext, demandItem.getList()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_recycler;
    }
}
