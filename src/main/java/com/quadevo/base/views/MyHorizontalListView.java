/*
 * Adds no behaviour to HorizontalListView; its two constructors only forward to the parent's
 * matching constructors.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表，宽度可由 ScreenUtil.updateListViewWidth 按内容设置
 */
public class MyHorizontalListView extends HorizontalListView {

    public MyHorizontalListView(Context context) {
        super(context);
    }

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
