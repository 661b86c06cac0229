/*
 * Clips an ImageView to a rectangle whose two top corners can be rounded separately, while the
 * bottom corners stay square. The radii are in pixels and start at 0, which gives a plain
 * rectangle.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可分别设置各角圆角半径的图片
 */
public class RoundImageView extends ImageView {

    private int leftTopRadius;
    private int rightTopRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftTopRadius(int radius) {
        this.leftTopRadius = radius;
        invalidate();
    }

    public void setRightTopRadius(int radius) {
        this.rightTopRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // addRoundRect takes x,y radius pairs per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so the last four zeros keep the bottom corners square.
        float[] radii = {leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, 0, 0, 0, 0};
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw restricts the image to the path; restore drops the clip
        // afterwards.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
