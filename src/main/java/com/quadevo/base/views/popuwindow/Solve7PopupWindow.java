/*
 * A PopupWindow whose showAsDropDown, on Android 7.0 and later, first sets the height to the space
 * between the anchor's visible bottom and the bottom of the screen.
 */
package com.quadevo.base.views.popuwindow;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 修正 Android 7.0 起 showAsDropDown 在高度为 MATCH_PARENT 或过高时盖住锚点的问题：高度改为锚点下方到屏幕底部
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: screen height 1920 and anchor bottom 300 give a height of 1620; that height
            // stays set for later shows.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
