/*
 * Static helpers that show or hide a footer view by switching it between VISIBLE and GONE; a null
 * view is ignored.
 */
package com.quadevo.base.views.recyclerView;

import android.view.View;

/**
 * 列表底部"加载中"视图的显示和隐藏
 */
public class LoadMoreRecyclerViewFooter {

    public static void showLoadMoreView(View footerView) {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public static void hintLoadMoreView(View footerView) {
        if (footerView != null) {
            // GONE rather than INVISIBLE, so the hidden footer takes no space.
            footerView.setVisibility(View.GONE);
        }
    }
}
