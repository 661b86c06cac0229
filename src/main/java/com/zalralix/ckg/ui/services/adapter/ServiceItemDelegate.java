/*
 * Binds a PlatformItem row in a multi-type recycler list. The delegate claims any PlatformItem,
 * and on each bind it builds a fresh ServiceGridAdapter over the item's menus and attaches it to
 * the row's grid.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;

import com.quadevo.base.views.MyGridView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.bean.PlatformItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class ServiceItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        // The type check alone selects this delegate and position is ignored, so every
        // PlatformItem gets the headed grid layout.
        return item instanceof PlatformItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem item, int position) {
        mContext = holder.getConvertView().getContext();
        PlatformItem data = (PlatformItem) item;
        // A new adapter is built on every bind, so a recycled row does not keep the previous
        // item's menus.
        ServiceGridAdapter adapter = new ServiceGridAdapter(mContext, data.menus);
        MyGridView gridView = (MyGridView) holder.getView(R.id.gridView);
        gridView.setAdapter(adapter);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_recycler_with_head;
    }
}
