package com.zalralix.ckg.api;

import com.quadevo.base.bean.BaseBean;

/**
 * 接口响应
 */

public interface INetWorkCall<T> {
    /**
     * 请求成功
     *
     * @param bean 响应数据
     */
    void onNext(BaseBean<T> bean);

    /**
     * 请求结束
     */
    void onCompleted();

    /***
     * 请求异常
     * @param e 异常
     */
    void onError(Throwable e);
}
