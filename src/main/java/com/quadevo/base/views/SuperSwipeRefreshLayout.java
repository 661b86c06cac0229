/*
 * ViewGroup that lays a header view just above one content child and moves both down by mOffset
 * when the user pulls, at half the finger distance. Interception takes a gesture only while not
 * refreshing and while the content cannot scroll further up; onTouchEvent then sets mOffset, which
 * relays out the children, and reports the distance and each crossing of the header height to the
 * listener. On release past the header height it enters refreshing, animates to the header height
 * and calls onRefresh; otherwise it animates back to 0. setRefreshing sets the flag and animates
 * open or closed, and no pull is taken while the flag is true.
 */
package com.quadevo.base.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新布局，下拉时显示自定义头部(setHeaderView)
 * <p>
 * 下拉过程中回调 onPullDistance 和 onPullEnable(拉过头部高度为 true)，松开时若已可刷新则保持头部并回调 onRefresh；
 * 刷新结束后调用 setRefreshing(false) 收起
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * Offset per finger pixel: a 200 px pull moves the header 100 px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds for each animation to the header height or to 0.
     */
    private static final long ANIMATION_DURATION = 200;

    private View mHeaderView;
    /**
     * First child that is not the header, found once in getTarget and then kept.
     */
    private View mTarget;
    private OnPullRefreshListener mListener;
    private final int mTouchSlop;
    private float mInitialDownY;
    private boolean mIsBeingDragged;
    private boolean mRefreshing;
    /**
     * Whether the current pull has reached the header height; each change is reported through
     * onPullEnable.
     */
    private boolean mPullEnable;
    /**
     * Pixels the content is pushed down, which is also the header's bottom edge; 0 keeps the
     * header fully above the view.
     */
    private int mOffset;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        // Only one header is a child at a time; the old one is removed first.
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        if (view != null) {
            // getTarget skips this view by identity, so it is never taken as the content.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 设置刷新状态；false 时收起头部
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // The header height comes from the last measure pass and is 0 before the first one.
        animateOffsetTo(refreshing ? getHeaderHeight() : 0);
    }

    private int getHeaderHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private View getTarget() {
        if (mTarget == null) {
            // If every child is the header, mTarget stays null and measure and layout skip the
            // content.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View target = getTarget();
        if (target != null) {
            // The content gets the parent's specs, and its height sets this view's height when not
            // exact.
            measureChild(target, widthMeasureSpec, heightMeasureSpec);
            height = target.getMeasuredHeight();
        }
        if (mHeaderView != null) {
            // The header gets an unspecified height so it always takes its natural height,
            // whatever space the parent offers.
            measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // An exact height spec is used as is; otherwise the height is the content height plus
        // vertical padding.
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop() + mOffset,
                    width - getPaddingRight(), getPaddingTop() + mOffset + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int headerHeight = mHeaderView.getMeasuredHeight();
            // The header ends at mOffset and ignores padding, so at offset 0 it sits entirely
            // above the top edge.
            mHeaderView.layout(0, mOffset - headerHeight, width, mOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While the content can still scroll up, the gesture is left to it, so a pull starts only
        // at the top of the content.
        if (!isEnabled() || mRefreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement past the slop counts; upward movement never starts a
                // pull.
                if (ev.getY() - mInitialDownY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are ignored while refreshing, so the header stays where setRefreshing put it.
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example with a 120 px header: a finger 300 px below the down point gives 150,
                // which is under the 240 px cap of twice the header height; upward movement clamps
                // to 0.
                int offset = (int) Math.max(0, (ev.getY() - mInitialDownY) * DRAG_RATE);
                offset = Math.min(offset, getHeaderHeight() * 2);
                setOffset(offset);
                if (mListener != null) {
                    mListener.onPullDistance(offset);
                    // With a 120 px header, 150 gives true and 100 gives false; with no header it
                    // is never true.
                    boolean enable = offset >= getHeaderHeight() && getHeaderHeight() > 0;
                    // The listener hears only changes, not every move.
                    if (enable != mPullEnable) {
                        mPullEnable = enable;
                        mListener.onPullEnable(enable);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mPullEnable) {
                    // Cleared here so the next pull starts below the threshold again.
                    mPullEnable = false;
                    mRefreshing = true;
                    animateOffsetTo(getHeaderHeight());
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    // A release short of the threshold closes the header.
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        // The new offset takes effect in onLayout on the next layout pass.
        requestLayout();
    }

    private void animateOffsetTo(int to) {
        // Animates from wherever the offset is now, so a release mid-pull slides smoothly from the
        // finger position.
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * onPullDistance gets the clamped offset on each move, onPullEnable each threshold crossing,
     * and onRefresh the release past the threshold.
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }
}
