/*
 * A plain Serializable record of one saved item. Every field is public, but only some have
 * accessors, so the rest are set and read directly as fields.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 我的收藏的一项（文件收藏时 ext/fileName/storageId/fileType/url/size 来自收藏内容）
 */
public class MyCollectBean implements Serializable {
    public String id;
    public String user_id;
    public String user_name;
    public String created;
    public String item_id;
    public String content;
    public String ext;
    public String fileName;
    public String storageId;
    public String fileType;
    public String url;
    /**
     * size is a primitive long, so it reads 0 rather than null when no value was supplied.
     */
    public long size;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
