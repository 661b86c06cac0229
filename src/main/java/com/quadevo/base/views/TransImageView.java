/*
 * ImageView that turns half transparent while pressed and fully opaque again when released, giving
 * touch feedback without a separate pressed image.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时变为半透明的图片按钮
 */
public class TransImageView extends ImageView {

    public TransImageView(Context context) {
        super(context);
    }

    public TransImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha follows the pressed state, so an alpha set elsewhere is replaced at the next press
        // change.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
