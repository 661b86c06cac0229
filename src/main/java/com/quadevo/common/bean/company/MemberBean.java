/*
 * Serializable member entry that keeps an id, name, avatar and selection flag in private fields
 * behind accessors. It can be built empty or from all four values.
 */
package com.quadevo.common.bean.company;

import java.io.Serializable;

public class MemberBean implements Serializable {

    private String user_id;
    private String user_name;
    private String user_avatar;
    /**
     * Defaults to false when the no-argument constructor is used.
     */
    private boolean has_selected;

    public MemberBean(){

    }

    public MemberBean(String user_id, String user_name, String user_avatar, boolean has_selected) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_avatar = user_avatar;
        this.has_selected = has_selected;
    }

    @Override
    public String toString() {
        return "MemberBean [user_id=" + user_id + ", user_name=" + user_name + ", user_avatar="
                + user_avatar + ", has_selected=" + has_selected + "]";
    }

    /**
     * The user_id field is exposed through getUid and setUid; there is no getUser_id or
     * setUser_id, so code that expects accessors named after the field will not find them.
     */
    public String getUid() {
        return user_id;
    }

    public void setUid(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    /**
     * The boolean getter uses the is prefix, which JavaBeans conventions expect for boolean
     * properties.
     */
    public boolean isHas_selected() {
        return has_selected;
    }

    public void setHas_selected(boolean has_selected) {
        this.has_selected = has_selected;
    }

}
