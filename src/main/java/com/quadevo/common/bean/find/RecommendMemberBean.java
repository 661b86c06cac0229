/*
 * A read-only member entry except for is_contact, whose setter lets the contact state change on
 * the loaded object without reloading it.
 */
package com.quadevo.common.bean.find;

import java.io.Serializable;

/**
 * 推荐的会员，is_contact 为 1 表示已关注
 */
public class RecommendMemberBean implements Serializable {
    public String id;
    public String name;
    public String service;
    /**
     * is_contact is a String, so checks against it compare text.
     */
    public String is_contact;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getService() {
        return service;
    }

    public String getIs_contact() {
        return is_contact;
    }

    public void setIs_contact(String is_contact) {
        this.is_contact = is_contact;
    }
}
