package com.quadevo.base.mvpframe.rx;

import rx.Subscriber;

/**
 * 请求回调的基类
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
}
