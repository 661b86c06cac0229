/*
 * A radio button that can draw a red dot near its top right corner. setShowTag stores the flag and
 * invalidates, and onDraw paints the dot over the normal button.
 */
package com.zalralix.ckg.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 首页底部标签按钮(放在 RadioGroup 里)，setShowTag 在右上角显示小红点
 */
public class TabButton extends RadioButton {

    private boolean isShowTag;
    private Paint mPaint;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        // Passes the platform radio button style, so the button keeps the look of a plain
        // RadioButton.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
    }

    /**
     * 是否显示小红点
     */
    public void setShowTag(boolean isShowTag) {
        this.isShowTag = isShowTag;
        invalidate();
    }

    public boolean isShowTag() {
        return isShowTag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowTag) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            // The dot has a radius of 4dp and is centred four radii right of the middle and two
            // radii down. At density 2 that is an 8px dot at (width/2 + 32, 16).
            canvas.drawCircle(getWidth() / 2f + radius * 4, radius * 2, radius, mPaint);
        }
    }
}
