/*
 * A GifImageView, so one grid cell can show animated GIFs as well as still images; getImageView
 * returns the view itself for code that loads still images into an ImageView.
 */
package com.quadevo.base.views.multi_image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 多图网格中的一格：可显示静态图和 GIF
 */
public class MultiDrawable extends GifImageView {

    public MultiDrawable(Context context) {
        super(context);
    }

    public MultiDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用于加载静态图的 ImageView(即本身)
     */
    public ImageView getImageView() {
        return this;
    }
}
