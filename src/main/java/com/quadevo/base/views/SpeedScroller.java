/*
 * Scroller that runs every startScroll for mDuration milliseconds, so a ViewPager using it turns
 * pages at one fixed speed whatever duration the pager asks for. setmDuration changes the length
 * for later scrolls.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，用来控制 ViewPager 翻页的速度
 */
public class SpeedScroller extends Scroller {

    /**
     * Length of each scroll in milliseconds, 1500 unless setmDuration changes it; both startScroll
     * overloads read it.
     */
    private int mDuration = 1500;

    public SpeedScroller(Context context) {
        super(context);
    }

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is replaced by mDuration here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * 翻页时长(毫秒)
     */
    public void setmDuration(int time) {
        mDuration = time;
    }
}
