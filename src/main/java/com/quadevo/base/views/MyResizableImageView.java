/*
 * A GifImageView whose height follows its width once setSize supplies a positive width-to-height
 * ratio; while the ratio is zero or negative, it measures normally.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import pl.droidsonroids.gif.GifImageView;

/**
 * 按宽高比显示的图片(也可显示 GIF)：高度 = 宽度 / 宽高比
 */
public class MyResizableImageView extends GifImageView {

    private float ratio = 0;

    public MyResizableImageView(Context context) {
        super(context);
    }

    public MyResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio 宽高比，如 1.77 为 16:9
     */
    public void setSize(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is taken from the spec whatever its mode; e.g. width 720 and ratio 1.77 give a
        // height of (int)(720 / 1.77) = 406.
        setMeasuredDimension(width, (int) (width / ratio));
    }
}
