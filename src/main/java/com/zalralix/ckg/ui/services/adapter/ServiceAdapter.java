/*
 * Multi-type adapter over DisplayedItem that registers five delegates in order: search bar,
 * banner, tag row, service items and company items. It passes itself to the company delegate so
 * that delegate can read the item count.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;

import com.zalralix.ckg.ui.community.adapter.BannerItemDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.MultiItemTypeAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class ServiceAdapter extends MultiItemTypeAdapter<DisplayedItem> {

    /**
     * tagFrg and callback go only to TagItemDelegate; datas is a raw List handed to the base
     * class.
     */
    public ServiceAdapter(Context context, List datas, int tagFrg, TagItemDelegate.TitleViewCallback callback) {
        super(context, datas);

        addItemViewDelegate(new SearchItemDelegate(0));
        addItemViewDelegate(new BannerItemDelegate());
        addItemViewDelegate(new TagItemDelegate(tagFrg, callback));
        addItemViewDelegate(new ServiceItemDelegate());
        addItemViewDelegate(new CompanyItemDelegate(context,this));

    }

}
