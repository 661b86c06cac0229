/*
 * Response envelope that wraps one CodeBean in data, next to a message text and an int result.
 */
package com.quadevo.common.bean.code;

public class BaseCodeBean {
    public String message;
    public CodeBean data;
    public int result;
}
