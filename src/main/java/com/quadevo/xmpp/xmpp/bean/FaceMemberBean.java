/*
 * Serializable holder, filled by Gson, for one face-to-face group membership update, with getters
 * and setters for all three fields.
 */
package com.quadevo.xmpp.xmpp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 面对面建群的成员：加入者的 uid 与昵称(user_name)；delUser 为退出者的 uid，有值时表示有人退出
 */
public class FaceMemberBean implements Serializable {
    public String uid;
    /**
     * Gson reads this field from the JSON key user_name instead of the field name.
     */
    @SerializedName("user_name")
    public String userName;
    public String delUser;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDelUser() {
        return delUser;
    }

    public void setDelUser(String delUser) {
        this.delUser = delUser;
    }
}
