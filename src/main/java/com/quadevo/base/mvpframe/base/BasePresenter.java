/*
 * Presenter base holding the view and model set by attachVM; detachVM unsubscribes everything
 * added to mRxManager before clearing both references, so code running afterwards sees null.
 */
package com.quadevo.base.mvpframe.base;

import com.quadevo.base.mvpframe.rx.RxManager;

/**
 * MVP 的 Presenter：持有 Model 和 View，请求的订阅交给 mRxManager，解绑时一起取消
 */
public abstract class BasePresenter<M, V> {

    public M mModel;
    public V mView;
    public RxManager mRxManager = new RxManager();

    public void attachVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
    }

    public void detachVM() {
        mRxManager.clear();
        mView = null;
        mModel = null;
    }
}
