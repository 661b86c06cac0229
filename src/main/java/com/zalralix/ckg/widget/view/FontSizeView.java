/*
 * Draws a horizontal track with six evenly spaced ticks and a shadowed round thumb, and turns a
 * tap or drag into the nearest tick index from 0 to 5. onTouchEvent maps the touch x to an index
 * and passes any change to setDefaultPosition. That method clamps the index, stores it, notifies
 * the listener and invalidates, so onDraw repaints the thumb there. Drawing and hit testing share
 * the same padding and step, so a tick is hit exactly where it is drawn.
 */
package com.zalralix.ckg.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字体大小选择条：一条横线上有若干档位，点击或拖动到最近的档位，回调档位序号(从 0 开始)
 */
public class FontSizeView extends View {

    /** 档位数 */
    private static final int SIZE = 6;

    /**
     * Starts on index 1, the second tick, until setDefaultPosition is called.
     */
    private int currentPosition = 1;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChangeCallbackListener onChangeCallbackListener;

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(4, 0, 2, Color.GRAY);
        // The software layer lets the thumb's shadow layer be drawn, because hardware-accelerated
        // canvases skip shadow layers on shapes before API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 60dp of height, and resolveSize lets an exact or smaller parent spec win.
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float getPadding() {
        return 30 * getResources().getDisplayMetrics().density;
    }

    private float getStep() {
        // The step is the distance between neighbouring ticks: the width inside 30dp of padding on
        // each side, split into five gaps. Example: a width of 360px at density 1 gives (360 - 60)
        // / 5 = 60px.
        return (getWidth() - 2 * getPadding()) / (SIZE - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float y = getHeight() / 2f;
        float left = getPadding();
        float step = getStep();
        canvas.drawLine(left, y, left + step * (SIZE - 1), y, linePaint);
        for (int i = 0; i < SIZE; i++) {
            float x = left + step * i;
            canvas.drawLine(x, y - 6 * density, x, y + 6 * density, linePaint);
        }
        canvas.drawCircle(left + step * currentPosition, y, 12 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rounds to the nearest tick. For example, x = 100 with a step of 60 gives round(70 / 60)
        // = 1. The clamp then keeps touches past either end on tick 0 or tick 5.
        int position = Math.round((event.getX() - getPadding()) / getStep());
        position = Math.max(0, Math.min(SIZE - 1, position));
        // The listener is notified only when the index changes, so a drag fires it once per tick
        // crossed rather than on every move.
        if (position != currentPosition) {
            setDefaultPosition(position);
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the following move events
        // coming to this view.
        return true;
    }

    /**
     * 选中某档位并回调
     */
    public void setDefaultPosition(int position) {
        // Direct calls are clamped too. Unlike a touch, this notifies even when the index is
        // unchanged.
        currentPosition = Math.max(0, Math.min(SIZE - 1, position));
        if (onChangeCallbackListener != null) {
            onChangeCallbackListener.onChangeListener(currentPosition);
        }
        invalidate();
    }

    /**
     * 档位数
     */
    public int getSize() {
        return SIZE;
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        onChangeCallbackListener = listener;
    }

    public interface OnChangeCallbackListener {
        void onChangeListener(int position);
    }
}
