/*
 * A four-string Serializable record with getters only. Any field the source leaves out reads as
 * null.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 用户的简要信息
 */
public class PersonShortInfo implements Serializable {
    public String userId;
    public String userName;
    public String phone;
    public String email;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
