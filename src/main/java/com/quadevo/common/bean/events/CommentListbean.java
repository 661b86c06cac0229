/*
 * Serializable participant entry holding a user id, contact name, phone, creation time and avatar
 * as strings; ActionDetailBean uses it for apply_list.
 */
package com.quadevo.common.bean.events;

import java.io.Serializable;

public class CommentListbean implements Serializable {
    public String user_id;
    public String link_man;
    public String mobile;
    public String created;
    public String avatar;

    @Override
    public String toString() {
        return "Commentlist [user_id=" + user_id + ", link_man=" + link_man
                + ", mobile=" + mobile + ", created=" + created + ", avatar="
                + avatar + "]";
    }

}
