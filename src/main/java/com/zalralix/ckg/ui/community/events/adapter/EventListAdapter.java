/*
 * Shows a mixed list of banner rows and event rows: it registers one delegate per row type with
 * the multi-type adapter, and those delegates decide which items they bind.
 */
package com.zalralix.ckg.ui.community.events.adapter;

import android.content.Context;

import com.zalralix.ckg.ui.community.adapter.BannerItemDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.MultiItemTypeAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class EventListAdapter  extends MultiItemTypeAdapter<DisplayedItem> {
    public EventListAdapter(Context context, List<DisplayedItem> datas) {
        super(context, datas);

        addItemViewDelegate(new BannerItemDelegate());
        addItemViewDelegate(new EventListItemDelegate());
    }
}
