/*
 * Generic response envelope with the same shape as BaseBean: a result, a message, an optional
 * error with code and text, and a typed data payload.
 */
package com.quadevo.base.bean;

public class OssBaseBean<T> {
    /**
     * result : 1
     * message :
     * data
     */

    public int result;
    public String message;
    public ErrorBean error;
    //数据
    public T data;

    public class ErrorBean {
        // 错误码
        public int code;
        // 错误信息
        public String msg;
    }
}
