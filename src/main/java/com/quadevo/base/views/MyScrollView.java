/*
 * A ScrollView that tracks whether it sits at its top edge, its bottom edge or in between, and
 * decides during each drag whether its parent may take over the gesture. onOverScrolled sets the
 * topY and bottomY flags and reports the top state to an optional listener. dispatchTouchEvent
 * reads those flags, together with mLastY from the previous event. Until setMoreHeight enables it,
 * touches pass straight to the normal ScrollView handling.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {  //与StickyNavLayout配套使用

    /**
     * Starts true because a new scroll view sits at scrollY 0. Both flags are changed only in
     * onOverScrolled.
     */
    Boolean topY = true; //View顶部
    Boolean bottomY = false; //View底部
    /**
     * 是否获得了MaxHeight
     */
    Boolean moreHeight = false;
    /**
     * 用于接收外界传来的最大高度
     */
    int height = 0;

    //滑动坐标
    float mLastY = 0;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional. When it is null, onOverScrolled only updates the flags.
     */
    private OnOverScrolledToTopListener mOnOverScrolledListener;

    /**
     * @return the OnOverScrolledListener
     */
    public OnOverScrolledToTopListener getOnOverScrolledListener() {
        return mOnOverScrolledListener;
    }

    /**
     * @param onOverScrolledListener the OnOverScrolledListener to set
     */
    public void setOnOverScrolledToTopListener(
            OnOverScrolledToTopListener onOverScrolledListener) {
        this.mOnOverScrolledListener = onOverScrolledListener;
    }

    /**
     * scrollToTop接口回调
     */
    public interface OnOverScrolledToTopListener {
        /**
         * Receives true when the latest over-scroll callback had scrollY 0, and false otherwise.
         */
        public void onOverScrolled(boolean scrolledToTop);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Example: scrollY 300 with clampedY true means the offset is held at its maximum, so it
        // is the bottom. scrollY 120 with clampedY false is the middle. scrollY 0 falls to the
        // else branch and is the top.
        if (scrollY != 0 && clampedY) {  //已滚动且被边界限制，视为到达底部
            topY = false;
            bottomY = true;
        } else if (scrollY != 0 && !clampedY) { //正在滚动，既不在顶部也不在底部
            topY = false;
            bottomY = false;
        } else {    //顶部
            topY = true;
            bottomY = false;
        }
        // Called on every over-scroll callback, not only when the state changes.
        if (mOnOverScrolledListener != null)
            mOnOverScrolledListener.onOverScrolled(topY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Until setMoreHeight(true, …) is called, this method adds nothing to normal dispatch.
        if (!moreHeight) {

            return super.dispatchTouchEvent(ev);
        }

        // getY is relative to this view, so diffY measures finger travel between two consecutive
        // events.
        float currentY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:   // 手指按下，记下当前的坐标
                // The gesture begins owned by this view. The move branch may later hand it to the
                // parent.
                getParent().requestDisallowInterceptTouchEvent(true); //禁止父View拦截事件
                mLastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                /**
                 * 当前的坐标和上一次的坐标进行比较 如果currentY-mLastY>0说明手指在向下滑动 反之，则手指在向上滑动
                 */
                float diffY = currentY - mLastY;
                // The finger moves down, e.g. mLastY 200 and currentY 230 give a diffY of 30.
                if (diffY > 0) {
                    // The cast assumes the direct parent is a StickyNavLayout. Any other parent
                    // type throws ClassCastException here.
                    final int scrollMoveY = ((StickyNavLayout) getParent()).getScrollY();
                    if (scrollMoveY > 0)
                        getParent().requestDisallowInterceptTouchEvent(false); //父View（StickyNavLayout）已滚动时由父View处理事件
                    else {
                        if (topY) {  //scrollview顶部下滑，由自身处理
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else
                            getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (diffY < 0) { //scrollview上滑
                    // At the bottom with the finger moving up, interception is allowed so the
                    // parent scrolls. Otherwise the earlier request stays in force.
                    if (bottomY) { //scrollview底部的上滑时，由父View处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                // Updated after every move, so the next diffY is measured from this event rather
                // than from the down point.
                mLastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                // Lifts the block so the parent starts the next gesture free to intercept.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 用于接收外界传来的高度
     *
     * @param moreHeight
     */
    public void setMoreHeight(Boolean moreHeight, int height) {
        this.moreHeight = moreHeight;
        this.height = height;
    }

    /**
     * Lets callers block parent interception outside of touch dispatch.
     */
    public void setTouchEvent() {
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
