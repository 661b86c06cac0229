package com.quadevo.base.views.dsbridge;

/**
 * 异步 JS 调用的结果回调：Java 处理完后调用 complete 把结果交回页面
 */
public interface CompletionHandler {

    void complete();

    void complete(String retValue);
}
