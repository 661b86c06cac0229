/*
 * Lays out a single sticker view centred in the container, measuring children with the container's
 * own size constraints.
 */
package com.quadevo.base.views.karelou.imaging.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class IMGStickerContainer extends ViewGroup {

    public IMGStickerContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only exactly one child is positioned; with none or several, the children are left
        // unlaid.
        if (getChildCount() == 1) {
            View stickerInfoView = getChildAt(0);
            // Example: a 400x300 container with a 100x60 child places it at left 150, top 120,
            // right 250, bottom 180, relative to the container.
            if (stickerInfoView != null) {
                // Centre the single child within the container's own bounds
                stickerInfoView.layout(
                        ((r - l) >> 1) - (stickerInfoView.getMeasuredWidth() >> 1),
                        ((b - t) >> 1) - (stickerInfoView.getMeasuredHeight() >> 1),
                        ((r - l) >> 1) + (stickerInfoView.getMeasuredWidth() >> 1),
                        ((b - t) >> 1) + (stickerInfoView.getMeasuredHeight() >> 1));
            }
        }
    }
}
