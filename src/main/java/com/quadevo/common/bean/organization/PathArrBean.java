/*
 * Serializable id-name step of a directory path, with an optional avatar and a flag that records
 * whether the member count was already added.
 */
package com.quadevo.common.bean.organization;

import java.io.Serializable;

public class PathArrBean implements Serializable {
    public String id;
    public String name;
    public String avatar;
    public boolean isAddMemberCount;//判断名人成员数是否已经添加了。

    public PathArrBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public PathArrBean() {

    }
}
