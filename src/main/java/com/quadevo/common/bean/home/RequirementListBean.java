package com.quadevo.common.bean.home;

import java.io.Serializable;

/**
 * 需求列表的一项
 */
public class RequirementListBean implements Serializable {
    public String user_id;
    public String user_name;
    public String content;
    public String show_time;
    public String cat_name;
    public String reply_cnt;
    public String like_cnt;
    public String has_like;
    public String media;

    public String getUser_id() {
        return user_id;
    }

    public String getContent() {
        return content;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getReply_cnt() {
        return reply_cnt;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getHas_like() {
        return has_like;
    }

    public void setHas_like(String has_like) {
        this.has_like = has_like;
    }

    public String getMedia() {
        return media;
    }
}
