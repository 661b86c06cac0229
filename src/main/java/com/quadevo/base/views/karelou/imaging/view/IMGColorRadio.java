/*
 * A RadioButton that hides the standard radio circle and draws itself as a filled dot in its own
 * color. When checked, a larger white disc is drawn first behind the dot, so that the dot appears
 * with a white ring around it.
 */
package com.quadevo.base.views.karelou.imaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 颜色选择按钮：画一个该颜色的圆点，选中时外面加白圈
 */
public class IMGColorRadio extends RadioButton {

    private int mColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGColorRadio(Context context) {
        this(context, null);
    }

    public IMGColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the button drawable removed, the two circles drawn in onDraw are all that shows of
        // the button.
        setButtonDrawable(null);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        // Redraws so that the new color appears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 60% of half the shorter side. For example, in a 100x80 view cx=50, cy=40
        // and radius=24, and the checked ring reaches 31.2.
        float radius = Math.min(cx, cy) * 0.6f;
        if (isChecked()) {
            mPaint.setColor(Color.WHITE);
            // The white disc is drawn before the colored dot, so it shows only as a band 0.3
            // radius wide around the dot.
            canvas.drawCircle(cx, cy, radius * 1.3f, mPaint);
        }
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
