/*
 * Renders RecmdMemberItem sections: isForViewType claims them by class, and convert sets the
 * title, makes a header tap open FindRecommendMemberActivity, and fills a horizontal nested
 * RecyclerView with a new MoreRecmdMemberAdapter. The adapter built by the latest convert is
 * stored in a field and exposed through a getter.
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
import com.zalralix.ckg.ui.community.member.FindRecommendMemberActivity;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class RecmdMemberItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;
    /**
     * Holds the adapter from the most recent convert; it is null before the first bind, and if
     * several member sections are bound only the last one is kept.
     */
    private MoreRecmdMemberAdapter moreRecmdMemberAdapter;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof RecmdMemberItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem displayedItem, int position) {
        mContext = holder.getConvertView().getContext();
        RecmdMemberItem item = (RecmdMemberItem) displayedItem;
        ((TextView) holder.getView(R.id.tv_title)).setText("推荐会员");
        RelativeLayout rl_more_title = (RelativeLayout) holder.getView(R.id.rl_more_title);
        rl_more_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FindRecommendMemberActivity.class));
            }
        });
        RecyclerView recyclerView = holder.getView(R.id.recycler_view_event);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so members scroll sideways as a row of tiles.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Replaced on every bind, so the getter always returns the adapter attached by the latest
        // convert.
        moreRecmdMemberAdapter = new MoreRecmdMemberAdapter(mContext, item.getList());
        recyclerView.setAdapter(moreRecmdMemberAdapter);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_recycler;
    }

    /**
     * Returns null until convert has run once; this is how outside code reaches
     * MoreRecmdMemberAdapter.notify.
     */
    public MoreRecmdMemberAdapter getMoreRecmdMemberAdapter() {
        return moreRecmdMemberAdapter;
    }
}
