/*
 * Holder for a no-argument refresh callback; the private constructor means it is never
 * instantiated.
 */
package com.quadevo.base.views.pulltorefreshview;

/**
 * 下拉刷新的回调(不带参数的 onRefresh)；控件本身见 PullToRefreshListView
 */
public final class PullToRefreshBase {

    private PullToRefreshBase() {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
