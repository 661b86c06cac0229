/*
 * Renders BaseSearchItem entries as a search bar; tapping its tv_search view opens
 * SearchNewServiceActivity.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.SearchNewServiceActivity;
import com.zalralix.ckg.widget.adapter.recylerview.base.BaseSearchItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

/**
 * 搜索栏 展示item
 */
public class SearchItemDelegate implements ItemViewDelegate<DisplayedItem> {

    /**
     * Null until the first bind, when it is taken from the row's view.
     */
    private Context mContext;
    /**
     * Stored from the constructor and only written to the log.
     */
    private int formType;

    public SearchItemDelegate(int formType) {
        this.formType = formType;
    }

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof BaseSearchItem;
    }

    @Override
    public void convert(ViewHolder holder, final DisplayedItem item, final int position) {
        // The context is read again on every bind, so the click handler uses the context of the
        // row being bound.
        mContext = holder.getConvertView().getContext();
        Mylog.i("formType === " + formType);
        holder.getView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SearchNewServiceActivity.class));
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_search;
    }
}
