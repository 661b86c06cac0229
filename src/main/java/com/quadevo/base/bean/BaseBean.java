/*
 * Generic response envelope with a numeric result, a message, an optional error (code and text)
 * and a typed data payload.
 */
package com.quadevo.base.bean;

public class BaseBean<T> {

    /**
     * result : 1
     * message :
     * data
     */
    //状态值
    public int result;
    //错误信息
    public String message;
    public ErrorBean error;
    //数据
    public T data;

    public class ErrorBean {
        public int code;
        public String msg;
    }
}
