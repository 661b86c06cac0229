/*
 * One comment as a read-only record: the author's id and name, the target user's id and name, the
 * text, the display time, and the author's nested UserInfoBean.
 */
package com.quadevo.common.bean.home;

import com.quadevo.common.bean.UserInfoBean;
import java.io.Serializable;

/**
 * 动态的一条评论
 */
public class HomeDetailCommentBean implements Serializable {
    public String id;
    public String item_id;
    public String user_id;
    public String user_name;
    /**
     * to_user_id and to_user_name are plain Strings that stay null when the source gives no value
     * for them.
     */
    public String to_user_id;
    public String to_user_name;
    public String content;
    public String show_time;
    /**
     * getUser_info returns the nested bean itself, or null when it is absent.
     */
    public UserInfoBean user_info;

    public String getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public String getContent() {
        return content;
    }

    public String getShow_time() {
        return show_time;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }
}
