/*
 * Callbacks through which a presenter reports request start, end and failure to its view.
 */
package com.quadevo.base.mvpframe.base;

/**
 * MVP 的 View：请求开始、结束和出错时的回调
 */
public interface BaseView {

    void onRequestStart();

    void onRequestEnd();

    void onInternetError();

    void onRequestError(String msg);
}
