/*
 * Serializable record that pairs a recipient's user id with a mark string.
 */
package com.quadevo.common.bean.notice;

import java.io.Serializable;

/**
 * @Description:发布消息：接收通知人
 */
public class ReleaseUserBean implements Serializable {
    public String user_id;
    public String mark;
}
