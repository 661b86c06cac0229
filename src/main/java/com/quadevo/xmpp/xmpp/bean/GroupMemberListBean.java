/*
 * Serializable holder for one group member's uid, name and member type; memberType is the only
 * field with a setter.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

/**
 * 群成员，memberType 1 为真实用户
 */
public class GroupMemberListBean implements Serializable {
    public String uid;
    public String name;
    public int memberType;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }
}
