/*
 * Collects RxJava subscriptions so one clear call cancels them all.
 */
package com.quadevo.base.mvpframe.rx;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 管理rxjava的订阅，页面销毁时统一取消
 */
public class RxManager {

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void add(Subscription m) {
        // An unsubscribed composite would cancel anything added to it at once, so a fresh one is
        // created after clear.
        if (mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(m);
    }

    public void clear() {
        mCompositeSubscription.unsubscribe();
    }
}
