/*
 * A read-only service entry of id, name, thumb and count, all Strings. count must be parsed before
 * any arithmetic.
 */
package com.quadevo.common.bean.find;

import java.io.Serializable;

/**
 * 会员服务
 */
public class MemberServiceBean implements Serializable {
    public String id;
    public String name;
    public String thumb;
    public String count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCount() {
        return count;
    }
}
