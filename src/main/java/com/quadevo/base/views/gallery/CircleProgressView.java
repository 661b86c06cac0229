/*
 * View that draws a full ring as a track, an arc for progress starting at the top, and the
 * whole-number percentage centred inside; setMax and setProgress store their values and call
 * invalidate to redraw.
 */
package com.quadevo.base.views.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度(下载进度)，中间显示百分比
 */
public class CircleProgressView extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, converted with density, so it is 9 px at density 3.
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the text follow the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // Zero or negative max resets to 100, which keeps the divisions in onDraw from dividing by
        // zero.
        this.max = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max using the max set at the time of the call, so 150 with max 100 becomes
        // 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Subtracting the stroke keeps the ring inside the view, because the stroke extends half
        // its width beyond the oval. Example: a 100×80 view with a 9 px stroke gives a 71 px
        // square whose left edge is at 14.5 and top edge at 4.5.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        ringPaint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        // -90 starts the arc at the top, and the sweep is 360*progress/max, so 25 of 100 sweeps 90
        // degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        // Integer division truncates, so 2 of 3 shows 66%; moving the baseline by half of descent
        // plus ascent centres the text vertically.
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
