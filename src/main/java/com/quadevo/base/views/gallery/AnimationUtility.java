/*
 * A single static helper returns the screen area a drawable occupies inside an ImageView. It maps
 * the drawable's intrinsic bounds through the image matrix and offsets them by the view's screen
 * position plus padding, the same steps as AnimationRect.buildFromImageView, but it returns null
 * where that method falls back to the view's rectangle.
 */
package com.quadevo.base.views.gallery;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片动画的计算
 */
public class AnimationUtility {

    /**
     * 图片在 ImageView 中按当前矩阵显示后在屏幕上的区域，没有图片时为 null
     */
    public static Rect getBitmapRectFromImageView(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = imageView.getImageMatrix();
        if (matrix != null) {
            matrix.mapRect(bounds);
        }
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        bounds.offset(location[0] + imageView.getPaddingLeft(), location[1] + imageView.getPaddingTop());
        Rect rect = new Rect();
        // round takes each edge to the nearest integer, so a mapped edge at 10.5 becomes 11.
        bounds.round(rect);
        return rect;
    }
}
