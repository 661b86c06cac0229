/*
 * Sizes a ListView's width to its widest row. onMeasure asks getMaxWidthOfChildren to measure
 * every adapter row with no constraint, adds the horizontal padding, caps the sum at the parent's
 * limit and then forces that value as an exact width.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度随最宽的一项变化的 ListView(用于弹出菜单)
 */
public class ListViewAdaptWidth extends ListView {

    public ListViewAdaptWidth(Context context) {
        super(context);
    }

    public ListViewAdaptWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewAdaptWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight();
        // An UNSPECIFIED parent gives no size to cap against, so the content width is used as is;
        // e.g. widest row 180, padding 8+8 and an AT_MOST spec of 150 give width 150.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    private int getMaxWidthOfChildren() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            // With no adapter there are no rows, so the width comes from padding alone.
            return 0;
        }
        int maxWidth = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // One view is passed back as convertView, which lets the adapter reuse it; each row is
            // measured right after binding, before the next call overwrites it.
            view = adapter.getView(i, view, this);
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }
}
