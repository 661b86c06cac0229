/*
 * Keeps at most one floating overlay view for an ongoing conference call, attached to the system
 * window manager and tracked in static fields. createSmallWindow inflates and adds the view only
 * when none is held, removeSmallWindow takes it off and clears the reference, and isWindowShowing
 * reports whether the reference is set. Tapping the view brings the meeting screen forward and
 * then removes the overlay, so showing and hiding both pass through the same static state.
 */
package com.zalralix.ckg.ui.message.callmeeting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zalralix.ckg.ui.message.callmeeting.ActAddMeetingUser;
import com.zalralix.mylibrary.R;

/**
 * 电话会议进行中，应用退到后台时显示的悬浮小窗；点击回到会议页面
 */
public class MyWindowManager {

    /**
     * Set when the overlay is created and cleared when it is removed; create and remove both check
     * it, so a second create or remove call does nothing.
     */
    private static View smallWindow;
    /**
     * Looked up once from the first context passed in and reused afterwards.
     */
    private static WindowManager mWindowManager;

    /**
     * 创建悬浮小窗，显示在屏幕右侧中间
     */
    public static void createSmallWindow(final Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (smallWindow == null) {
            smallWindow = View.inflate(context, R.layout.float_window_small, null);
            smallWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActAddMeetingUser.class);
                    // NEW_TASK is needed because the stored context may not be an activity;
                    // REORDER_TO_FRONT brings an existing meeting screen forward instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    removeSmallWindow(context);
                }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Android O and later only accept the application overlay type for windows drawn over
            // other apps; older releases use the phone type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.RGBA_8888;
            // The overlay neither takes focus nor blocks touches outside its own bounds, so the
            // app underneath stays usable while it is shown.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(smallWindow, params);
        }
    }

    /**
     * 移除悬浮小窗
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * 悬浮小窗是否正在显示
     */
    public static boolean isWindowShowing() {
        return smallWindow != null;
    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}
