/*
 * One row of a mixed search list, with fields for every kind of row in a single class. bean_type
 * and type are primitive ints that default to 0 when unset, so a row whose bean_type was never
 * filled reads as bean_type 0. Every other field is a String and reads null when absent.
 */
package com.quadevo.common.bean.find;

import java.io.Serializable;

/**
 * 发现页搜索结果的一行：bean_type 0 标题、1~5 各类结果、6 更多、7 间隔
 */
public class FindSearchBean implements Serializable {
    public int bean_type;
    /**
     * type is separate from both bean_type and the String find_type. Only bean_type, type and name
     * have setters.
     */
    public int type;
    public String find_type;
    public String id;
    public String name;
    public String user_id;
    public String user_name;
    public String content;
    public String thumb;
    /**
     * count is a String, so it must be parsed before any arithmetic.
     */
    public String count;
    public String introduce;
    public String avatar;
    public String service;

    public int getBean_type() {
        return bean_type;
    }

    public void setBean_type(int bean_type) {
        this.bean_type = bean_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCount() {
        return count;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getService() {
        return service;
    }
}
