/*
 * Adds nothing to LinearLayout beyond its context and attribute constructors, so it measures and
 * lays out exactly like a plain LinearLayout.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 发帖页的根布局(随软键盘调整大小)
 */
public class KeyboardLinerLayout extends LinearLayout {

    public KeyboardLinerLayout(Context context) {
        super(context);
    }

    public KeyboardLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
