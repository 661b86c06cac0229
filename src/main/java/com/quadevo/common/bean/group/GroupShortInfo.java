/*
 * A group summary whose id and name can be set. isOfficial and type are boxed Integers that stay
 * null when absent, so unboxing them unchecked throws NullPointerException.
 */
package com.quadevo.common.bean.group;

import java.io.Serializable;

/**
 * 群的简要信息
 */
public class GroupShortInfo implements Serializable {
    public String groupId;
    public String groupName;
    public Integer isOfficial;
    public Integer type;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getIsOfficial() {
        return isOfficial;
    }
}
