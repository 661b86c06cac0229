/*
 * One post as a Serializable record, holding a nested ForwardBean in original_info and the
 * author's UserInfoBean. The like count and the like, collect and contact states are Strings with
 * setters, so they can be changed on the loaded object without another load.
 */
package com.quadevo.common.bean.home;

import com.quadevo.common.bean.UserInfoBean;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子/需求的一条动态
 */
public class HomePostBean implements Serializable {
    public String id;
    public String user_id;
    public String user_name;
    public String content;
    public String type;
    public String media;
    /**
     * getPhotos returns the stored ArrayList itself, so adding or removing through it changes this
     * post. setPhotos replaces the reference.
     */
    public ArrayList<String> photos;
    public ForwardBean original_info;
    /**
     * like_cnt and reply_cnt are Strings. Changing a count means parsing it, adjusting it and
     * writing it back through setLike_cnt, and reply_cnt has no setter.
     */
    public String like_cnt;
    public String reply_cnt;
    public String has_like;
    public String has_collect;
    public String is_contact;
    public String show_time;
    public String cat_name;
    /**
     * is_ad is a primitive int with no accessor and reads 0 when unset. cat_name and user_info
     * also have no accessors in this class.
     */
    public int is_ad;
    public UserInfoBean user_info;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getMedia() {
        return media;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ForwardBean getOriginal_info() {
        return original_info;
    }

    public void setOriginal_info(ForwardBean original_info) {
        this.original_info = original_info;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getReply_cnt() {
        return reply_cnt;
    }

    public String getHas_like() {
        return has_like;
    }

    public void setHas_like(String has_like) {
        this.has_like = has_like;
    }

    public String getHas_collect() {
        return has_collect;
    }

    public void setHas_collect(String has_collect) {
        this.has_collect = has_collect;
    }

    public String getIs_contact() {
        return is_contact;
    }

    public void setIs_contact(String is_contact) {
        this.is_contact = is_contact;
    }

    public String getShow_time() {
        return show_time;
    }
}
