/*
 * Serializable holder of a user id and that user's online status string, both in public fields.
 */
package com.quadevo.common;

import java.io.Serializable;

/*用户在线状态*/
public class UserOnlineBean implements Serializable{
    public String userId;
    public String status;// 用户在线状态
}
