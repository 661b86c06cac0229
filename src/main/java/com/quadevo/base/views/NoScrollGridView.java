/*
 * Expands a GridView to its full content height and exposes isOnMeasure, which is true from the
 * start of a measure pass until the next layout. Code holding this view, such as an adapter, can
 * use it to tell measuring calls apart from real ones.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView，展开全部高度；测量期间 isOnMeasure 为 true，适配器可据此跳过绑定
 */
public class NoScrollGridView extends GridView {

    /**
     * Written only by onMeasure (true) and onLayout (false); it stays true if a measure pass is
     * not followed by a layout.
     */
    public boolean isOnMeasure;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before super.onLayout, so children positioned during this layout already see
        // false.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
