/*
 * Binds a TagItem row to a tab-style indicator and relays title taps to an optional listener given
 * at construction. The item's checkPosition decides which of two text views is visible and which
 * title the indicator marks as selected. The indicator reports taps through its own callback, and
 * this delegate forwards them to its TitleViewCallback.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;

import com.quadevo.base.views.SimpleViewPagerIndicator;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.services.bean.TagItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class TagItemDelegate implements ItemViewDelegate<DisplayedItem> {
    private Context mContext;
    private int tagPosition;
    private TitleViewCallback callback;

    public TagItemDelegate(int tagPosition, TitleViewCallback callback) {
        this.tagPosition = tagPosition;
        this.callback = callback;
    }


    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        return item instanceof TagItem;
    }

    @Override
    public void convert(ViewHolder holder, DisplayedItem item, int position) {
        mContext = holder.getConvertView().getContext();
        TagItem tagItem = (TagItem) item;
        // Only index 0 shows tv1; any other checkPosition, negative values included, shows tv2.
        if (tagItem.checkPosition == 0) {
            holder.setVisible(R.id.tv1, true);
            holder.setVisible(R.id.tv2, false);
        } else {
            holder.setVisible(R.id.tv1, false);
            holder.setVisible(R.id.tv2, true);
        }
        SimpleViewPagerIndicator tagViews = (SimpleViewPagerIndicator) holder.getView(R.id.id_stickynavlayout_indicator);
        tagViews.setDivide(true);
        tagViews.setTitles(tagItem.names, tagItem.checkPosition);
        // A new listener is set on each bind and replaces the one left by the row's previous item.
        tagViews.setTitleViewCallback(new SimpleViewPagerIndicator.TitleViewCallback() {
            @Override
            public void pressPosition(int position) {
                // The callback may be null; taps are then dropped.
                if (callback != null) {
                    callback.pressPosition(position);
                }
            }
        });

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_recycler_tag_view;
    }

    /**
     * Receives the index of the tapped title as reported by the indicator.
     */
    public interface TitleViewCallback {
        void pressPosition(int position);
    }

}
