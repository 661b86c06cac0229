/*
 * An ExpandableListView that draws a floating group header over its top edge. The list is its own
 * scroll listener, so every scroll and every layout pass maps the first visible flat position to a
 * group and child and calls configureHeaderView. That method asks the HeaderAdapter for a state:
 * gone hides the header, visible pins it fully opaque at the top, and pushed up slides it up and
 * fades it as the first row's bottom rises above the header height. The header is not added as a
 * child; it is measured in onMeasure, placed by hand and drawn after the rows in dispatchDraw. A
 * tap released over the header toggles that group and passes the new state to setGroupClickStatus.
 */
package com.quadevo.base.views.pinnedview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题固定在顶部的 ExpandableListView：滚动时顶部显示当前组的标题，下一组到达时把它推上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private HeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Read by dispatchDraw and onTouchEvent; set only by configureHeaderView.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Registering itself is what moves the header while scrolling; a later outside call to
        // setOnScrollListener replaces this listener and the header stops following the scroll.
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    /**
     * 固定在顶部的标题 View
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // MATCH_PARENT width with WRAP_CONTENT height, applied when onMeasure measures the
            // header against the list's own specs.
            mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must also implement HeaderAdapter or this cast throws ClassCastException; a
        // null adapter casts to null, which disables the header.
        mAdapter = (HeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child, so the framework never measures it; it is measured here
            // against the list's specs.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The packed position is split into group and child; the child is -1 when the top row is a
        // group row.
        long flatPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPos = ExpandableListView.getPackedPositionChild(flatPos);
        // The header is laid out at the top here so it has bounds before configureHeaderView moves
        // it.
        if (mHeaderView != null && mAdapter != null && mAdapter.getHeaderState(groupPos, childPos) != HeaderAdapter.PINNED_HEADER_GONE) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }
        configureHeaderView(groupPos, childPos);
    }

    /**
     * 按顶部可见项决定标题的显示和位置
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        // An empty list returns early and leaves the previous visibility flag as it was.
        if (mHeaderView == null || mAdapter == null || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
            return;
        }
        int state = mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                // 255 is full opacity.
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
                // Layout is redone only when the header has moved, so each scroll callback does
                // not relayout it.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child on screen the header is treated as fully in place.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y;
                int alpha;
                // When the first row ends above the header's bottom, the header shifts up by the
                // difference and fades in proportion. Example: height 60 and bottom 45 give y =
                // -15 and alpha = 255*45/60 = 191.
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    alpha = 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows with the list's drawing time, so it stays on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * Only ACTION_UP is tested, against the rectangle from the origin to the measured header size,
     * even while the header is pushed up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 点击固定的标题时展开或收起该组
        if (mHeaderViewVisible && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getX() <= mHeaderViewWidth && ev.getY() <= mHeaderViewHeight) {
            // The group comes from the top row, the same group the header shows.
            long flatPos = getExpandableListPosition(getFirstVisiblePosition());
            int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
            // A negative group means the top row did not map to a group; the touch is still
            // consumed.
            if (groupPosition >= 0) {
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                    // The status passed is 0 after collapsing and 1 after expanding.
                    mAdapter.setGroupClickStatus(groupPosition, 0);
                } else {
                    expandGroup(groupPosition);
                    mAdapter.setGroupClickStatus(groupPosition, 1);
                }
                // Scrolls so the toggled group's row is at the top.
                setSelectedGroup(groupPosition);
            }
            // Returning true skips super.onTouchEvent, so the list does not also handle this
            // release as a tap on the row under the header.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same unpacking as onLayout, using the position supplied by the scroll callback.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        configureHeaderView(ExpandableListView.getPackedPositionGroup(flatPos),
                ExpandableListView.getPackedPositionChild(flatPos));
    }

    /**
     * 适配器提供标题的状态和内容
     */
    public interface HeaderAdapter {
        /**
         * Values returned by getHeaderState; any other value leaves the header as it was.
         */
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }
}
