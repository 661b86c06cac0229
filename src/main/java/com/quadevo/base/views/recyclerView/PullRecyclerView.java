/*
 * A LinearLayout that builds a SwipeRefreshLayout around a RecyclerView and sends both gestures to
 * one PullListener. A pull-down calls onRefresh; scrolling down until the last item is visible
 * under a LinearLayoutManager calls onLoadMore once and sets a flag that blocks further loads. The
 * caller must call setPullCompleted after either action ends, which clears that flag and hides the
 * spinner; until then load-more never fires again.
 */
package com.quadevo.base.views.recyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新、滑到底部加载更多的 RecyclerView
 */
public class PullRecyclerView extends LinearLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private PullListener mPullListener;
    /**
     * True from the onLoadMore call until setPullCompleted, so consecutive scroll events start
     * only one load.
     */
    private boolean isLoadingMore = false;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        // The RecyclerView has no layout manager until setLinearLayout is called or one is set
        // through getRecyclerView; load-more needs a LinearLayoutManager.
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullListener != null) {
                    mPullListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) count, and none while a load or a refresh is
                // running.
                if (dy <= 0 || isLoadingMore || mSwipeRefreshLayout.isRefreshing() || mPullListener == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Example: 10 items with last visible position 9 meet 9 >= 9 and start a load.
                if (layoutManager instanceof LinearLayoutManager && adapter != null
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Set before the callback so a scroll event during onLoadMore cannot start a
                    // second load.
                    isLoadingMore = true;
                    mPullListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 竖向列表
     */
    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the SwipeRefreshLayout's queue, so the change runs after pending work there
        // and repeated calls apply in order.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * 刷新或加载完成后调用
     */
    public void setPullCompleted() {
        // The load flag clears at once, while the spinner is hidden through the posted call.
        isLoadingMore = false;
        setRefreshing(false);
    }

    public void setOnPullListener(PullListener listener) {
        mPullListener = listener;
    }

    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }
}
