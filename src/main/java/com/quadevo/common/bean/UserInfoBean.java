/*
 * Three public strings. companyName has no getter, unlike user_name and service, so it is read
 * directly as a field.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 发布者的用户信息
 */
public class UserInfoBean implements Serializable {
    public String user_name;
    public String service;
    public String companyName;

    public String getUser_name() {
        return user_name;
    }

    public String getService() {
        return service;
    }
}
