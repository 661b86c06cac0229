/*
 * A View that fills one Path with one Paint on every draw; the XML constructor builds a downward
 * triangle filled with a color resource.
 */
package com.quadevo.base.views.popuwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalralix.imlibrary.R;

/**
 * 画一个路径的 View：默认是弹窗下方朝下的三角(宽 32、高 16 像素)，也可传入路径(如翻页箭头)
 */
public class PathView extends View {

    private Paint mPaint;
    private Path mPath;

    /**
     * Path and paint are kept as given, so later changes to them show at the next draw.
     */
    public PathView(Context context, Path path, Paint paint) {
        super(context, null);
        this.mPath = path;
        this.mPaint = paint;
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(this.getResources().getColor(R.color.popu_backgrounp));
        mPath = new Path();
        mPath.moveTo(0, 0);
        // Points (0,0), (32,0) and (16,16) in pixels: a 32-wide top edge narrowing to a tip 16
        // below its middle. The path does not scale with the view's size.
        mPath.lineTo(16 * 2, 0);
        mPath.lineTo(16, 16);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }
}
