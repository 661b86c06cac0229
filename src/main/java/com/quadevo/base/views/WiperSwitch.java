/*
 * Switch view drawn by hand as a rounded track colored by state, with a white knob at the left or
 * right end. A tap, down then up, flips nowStatus, calls the listener and redraws; setChecked
 * changes the state and redraws without calling the listener.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：点击切换，状态变化时回调 OnChangedListener；setChecked 只改变显示
 */
public class WiperSwitch extends View {

    /**
     * True draws the on color with the knob at the right end.
     */
    private boolean nowStatus = false;
    private OnChangedListener listener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public WiperSwitch(Context context) {
        super(context);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size 50 by 30 dp; resolveSize keeps it within the parent's limits or takes an
        // exact size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Corner radius of half the height gives the track round ends.
        float r = h / 2f;
        mPaint.setColor(nowStatus ? Color.parseColor("#4cd964") : Color.parseColor("#e5e5e5"));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob center sits one radius from the end it rests at.
        float cx = nowStatus ? w - r : r;
        // Two pixels smaller than the track radius, leaving a thin track-colored ring.
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down event is what makes the up event arrive.
                return true;
            case MotionEvent.ACTION_UP:
                nowStatus = !nowStatus;
                if (listener != null) {
                    // Called after the state flips, so it receives the new value.
                    listener.OnChanged(WiperSwitch.this, nowStatus);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        // No listener call here, unlike a tap.
        this.nowStatus = checked;
        invalidate();
    }

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }
}
