/*
 * Wraps one PopupWindow around a caller-supplied view sized to its content; show and dismiss both
 * check isShowing first, so a repeated show or a dismiss while hidden does nothing.
 */
package com.zalralix.ckg.ui.work.memo.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 录音时弹出的提示窗
 */
public class PopupWindowFactory {

    private final PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window beneath keeps key focus while the popup is up.
        mPop.setFocusable(false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second show while visible keeps the first position instead of moving the window.
        if (mPop.isShowing()) {
            return;
        }
        mPop.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
