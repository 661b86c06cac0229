/*
 * Custom View that fills a closed triangular path with a paint on every draw. The attribute-set
 * constructor builds its own anti-aliased paint in the popu_backgrounp color. It also builds an
 * upward-pointing triangle 32 units wide and 16 tall with its apex at (16, 0). The other
 * constructor uses the caller's path and paint as given and skips init.
 */
package com.quadevo.base.views.popuwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zalralix.imlibrary.R;

public class PathTopView extends View {

    private Paint mPaint;
    private Path mPath;

    /**
     * Path and Paint are kept by reference, so changes the caller makes to them appear when the
     * view next draws.
     */
    public PathTopView(Context context, Path path, Paint paint) {
        super(context, null);
        this.mPath = path;
        this.mPaint = paint;
    }

    public PathTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //定义颜色
        mPaint.setColor(this.getResources().getColor(R.color.popu_backgrounp));
        //创建pathView
        mPath = new Path();
        //定义三个点
        mPath.moveTo(0, 16); //A
        mPath.lineTo(16 * 2, 16); //B
        mPath.lineTo(16, 0); //C
        //close 会将路径终点和起始点闭合
        mPath.close(); //不调用close的话就是A，B，C三个点，调用后变为ABC闭合
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //在画布上画这个三角
        canvas.drawPath(mPath, mPaint);
    }
}
