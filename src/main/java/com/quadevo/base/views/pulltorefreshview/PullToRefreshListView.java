/*
 * Extends the handmark pull-to-refresh ListView with an overload that takes the local no-argument
 * listener and adapts it to the library's typed callback.
 */
package com.quadevo.base.views.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView(基于 com.handmark.pulltorefresh)，回调用不带参数的 PullToRefreshBase.OnRefreshListener
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener listener) {
        // The inner class is the library's own OnRefreshListener type, so this call reaches the
        // library setter and not this overload; the refreshView argument is dropped, and a null
        // listener installs a callback that does nothing.
        setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }
}
