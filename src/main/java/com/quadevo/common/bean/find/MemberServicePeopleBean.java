/*
 * A read-only record of a person's id, name and service text, with getters and no setters.
 */
package com.quadevo.common.bean.find;

import java.io.Serializable;

/**
 * 提供某项会员服务的人
 */
public class MemberServicePeopleBean implements Serializable {
    public String id;
    public String name;
    public String service;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getService() {
        return service;
    }
}
