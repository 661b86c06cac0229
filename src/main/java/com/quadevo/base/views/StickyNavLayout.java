/*
 * Vertical LinearLayout that scrolls its own content by up to the first child's measured height,
 * so an upward drag first slides that header out and the children below it then stay pinned at the
 * top. onInterceptTouchEvent takes a vertical drag once it passes the touch slop and its direction
 * can still move the header. onTouchEvent turns drag steps into scrollBy and a fast release into
 * an OverScroller fling, and computeScroll feeds fling positions back into scrollTo. scrollTo
 * keeps every position within 0 to the header height and tells the listener whether the header is
 * fully shown again. mLastY and mDragging are shared by the intercept and touch handlers.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 顶部可收起的布局：第一个子 View 为头部，上滑时先把头部滑出屏幕，其余子 View(如标题栏和 ViewPager)随后吸顶；
 * 里面的可滚动 View(如 MyScrollView)可用 requestDisallowInterceptTouchEvent 决定由谁处理滑动
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * Runs flings; computeScroll reads its position on each frame until it reports finished.
     */
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMaximumVelocity;
    private final int mMinimumVelocity;
    /**
     * Obtained on the first touch event and recycled on up or cancel, so it lives for one gesture
     * only.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Y of the last handled event; each move scrolls by the difference from it and then moves it
     * forward.
     */
    private float mLastY;
    private boolean mDragging;
    private MyScrollView.OnOverScrolledToTopListener mOnOverScrolledListener;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * 头部的高度，即最多可滚动的距离
     */
    private int getTopViewHeight() {
        View top = getChildAt(0);
        // With no child the height is 0, so scrollTo pins every position to 0.
        return top == null ? 0 : top.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal LinearLayout pass runs first; the last child is then measured again to take
        // the full height minus the middle children, without the header, so the pinned part fills
        // the view exactly once the header is scrolled away. Example: 1000 px tall with a 100 px
        // bar between header and last child gives the last child exactly 900 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 头部收起后，下面的内容占满整个高度
        if (getChildCount() > 1) {
            View last = getChildAt(getChildCount() - 1);
            int others = 0;
            for (int i = 1; i < getChildCount() - 1; i++) {
                others += getChildAt(i).getMeasuredHeight();
            }
            int height = getMeasuredHeight() - others;
            // If the middle children already take all the height, the last child keeps its size
            // from the first pass.
            if (height > 0) {
                last.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Negative dy means the finger moved up.
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    // The header counts as hidden once the scroll reaches its height.
                    boolean hidden = getScrollY() >= getTopViewHeight();
                    // 头部没收起时上滑，或已滚动时下滑，由本布局处理
                    if ((!hidden && dy < 0) || (getScrollY() > 0 && dy > 0)) {
                        mDragging = true;
                        // Resetting mLastY keeps the slop distance out of the first scrollBy in
                        // onTouchEvent.
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling, so the finger catches the content where it is.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = event.getY();
                // Returning true on down keeps the rest of the gesture coming to this view when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                // When the gesture reaches this view without interception, dragging still starts
                // only after the slop.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Scrolls against the finger: dy -30 (finger up) scrolls by +30 and hides more
                    // header; scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                // Velocity in pixels per second, capped at the system maximum fling speed.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    // The velocity is negated to match scroll direction, and the Y limits 0 and
                    // header height keep the fling inside the same range scrollTo allows.
                    mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopViewHeight());
                    // Invalidating starts the computeScroll loop that plays the fling.
                    invalidate();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 滚动后回调是否已回到顶部(头部完全展开)
     */
    public void setOnOverScrolledToTopListener(MyScrollView.OnOverScrolledToTopListener listener) {
        mOnOverScrolledListener = listener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example with a 300 px header: y 350 becomes 300 and y -20 becomes 0.
        y = Math.max(0, Math.min(y, getTopViewHeight()));
        // Only a real change moves the view and calls the listener, so repeated calls at a bound
        // stay silent.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (mOnOverScrolledListener != null) {
                // Passes true only when the header is fully shown (scroll 0).
                mOnOverScrolledListener.onOverScrolled(y == 0);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false when the fling ends; until then each frame scrolls and
        // asks for the next.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }
}
