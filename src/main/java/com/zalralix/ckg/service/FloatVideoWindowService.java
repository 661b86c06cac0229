/*
 * Shows a small draggable overlay window above other apps while the service runs, and opens
 * VideoCallActivity when the window is tapped. onCreate first builds the window parameters and
 * adds the inflated layout to the WindowManager, then wires the inner layout's click and touch
 * listeners. onDestroy removes the view. The touch listener moves the window by changing the
 * shared wmParams coordinates, and its return value decides whether the click listener fires.
 * Bound clients reach the running instance through MyBinder.
 */
package com.zalralix.ckg.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.imlibrary.R;

public class FloatVideoWindowService extends Service {

    private WindowManager mWindowManager;
    /**
     * Shared between window creation and the touch listener, which changes its x and y and pushes
     * them back with updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;
    private View mFloatingLayout;
    private LayoutInflater inflater;
    /**
     * 视频预览位置小浮动窗口
     */
    private LinearLayout smallSizePreviewLayout;

    /**
     * Last raw touch position seen during a drag. Each move adds the offset since this point to
     * the window position and then advances it.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    /**
     * Raw positions at finger down and finger up, compared on release to tell a drag from a tap.
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;

    /**
     * Set false on each finger down and true on a release after any movement; the touch listener
     * returns it.
     */
    private boolean isMove;

    private boolean clickflag;


    public FloatVideoWindowService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose getService hands the caller this running instance.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        // The window must be added before initFloating, which looks up the preview layout inside
        // mFloatingLayout.
        super.onCreate();

        // 初始化windowManager
        initWindow();

        // 绑定控件监听
        initFloating();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the overlay so it does not stay on screen after the service stops; skipped when
        // no view was inflated.
        if (mFloatingLayout != null) {
            mWindowManager.removeView(mFloatingLayout);
        }
    }

    public class MyBinder extends Binder {

        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }

    }


    /**
     * 初始化windowManager
     */
    private void initWindow() {

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = createLayoutParams();
        // With left/top gravity, x and y are offsets from the screen's top-left corner, which the
        // drag arithmetic relies on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 悬浮窗的开始位置
        wmParams.x = 70;
        wmParams.y = 210;


        // 悬浮球 所在的悬浮窗布局View
        inflater = LayoutInflater.from(getApplicationContext());
        mFloatingLayout = inflater.inflate(R.layout.float_video_window, null);
        mWindowManager.addView(mFloatingLayout, wmParams);

    }


    /**
     * Fills the wmParams field itself and returns the same object. The overlay type depends on the
     * API level: TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before it. The flags
     * keep the window from taking focus and let touches outside it reach other windows.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        wmParams = new WindowManager.LayoutParams();
        // 设置Window flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置悬浮窗口长宽数据
        int windowViewWidth = UIUtils.dip2px(getApplication(), 50.0F);
        wmParams.width = windowViewWidth;
        wmParams.height = windowViewWidth;
        return wmParams;
    }


    private class FloatingListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // MotionEvent event值:ev.getRawX()触摸时距手机显示屏幕左上角的距离x值；ev.getX()触摸时距离自身view左上角的距离x值
                    // 触摸时点的坐标距离
                    mTouchCurrentX = (int) event.getRawX();

                    mTouchCurrentY = (int) event.getRawY();

                    // Example: last point (100, 200) and new point (130, 220) move the window by
                    // (30, 20). The last point then becomes (130, 220), so the next move adds only
                    // its own offset.
                    wmParams.x += mTouchCurrentX - mTouchStartX;

                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);

                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;

                    break;

                case MotionEvent.ACTION_UP:

                    // 手指放开的点的坐标距离
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();

                    // Any offset of one pixel or more on either axis counts as a drag.
                    if (Math.abs(mStartX - mStopX) >= 1
                            || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }

                    break;

            }

            // During down and move events this is false, so the view still handles them itself. On
            // a drag release, true consumes ACTION_UP and the view's click is not performed. On a
            // tap release, false lets the click listener open the call screen.
            return isMove;
        }

    }


    /**
     * 绑定小功能入口相关控件
     */
    private void initFloating() {
        smallSizePreviewLayout = mFloatingLayout.findViewById(R.id.ll_video_window);

        smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(),VideoCallActivity.class);
                // NEW_TASK is required because the activity is started from a service context
                // rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        smallSizePreviewLayout.setOnTouchListener(new FloatingListener());
    }

}
