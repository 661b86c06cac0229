/*
 * Holds an avatar upload address and today's upload count.
 */
package com.quadevo.common.bean;

public class IotAvatarBean {

    /**
     * avatar : 头像上传地址
     * todayUploadCount : 0
     */

    public String avatar;
    public int todayUploadCount;
}
