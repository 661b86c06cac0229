/*
 * Draws a thin horizontal bar with the percentage text riding at the end of the filled part: first
 * the filled segment, then the text, then the grey remainder. setProgress clamps the value into
 * 0..max and invalidates. onMeasure takes the height of the taller of the text and the bar. onDraw
 * splits the width left over after the text and its two gaps in proportion to progress.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalralix.mylibrary.R;

/**
 * 带百分比数字的横向进度条
 */
public class NumberProgress extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgress(Context context) {
        this(context, null);
    }

    public NumberProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 2 * density;
        textOffset = 4 * density;
        int color = getResources().getColor(R.color.colorPrimary);
        reachedPaint.setColor(color);
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(color);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamping keeps onDraw's reached end inside the track; e.g. 150 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text height (descent - ascent) usually exceeds the 2dp bar, so it sets the height;
        // resolveSize lets an exact or tighter parent spec win.
        int height = (int) (Math.max(textPaint.descent() - textPaint.ascent(), barHeight) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision; progress 37 of 100 shows 37%, and
        // fractions are truncated.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The track length excludes the text and both gaps, so the label stays inside the right
        // padding even at max.
        float total = right - left - textWidth - textOffset * 2;
        // E.g. width 300, no padding, text 30 and gaps of 8 give total 254, and progress 50 puts
        // reachedEnd at 127.
        float reachedEnd = left + total * progress / max;
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Subtracting half of descent + ascent centres the glyphs vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At max, unreachedStart works out to exactly right, so no grey segment is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
