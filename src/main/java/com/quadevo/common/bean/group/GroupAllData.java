/*
 * Pairs a group's Group record with its member lists.
 */
package com.quadevo.common.bean.group;

import com.quadevo.xmpp.xmpp.bean.Group;

/**
 * @ClassName: GroupAllData
 */
public class GroupAllData {

    public Group groupInfo;
    public MemberListBean memberList;
}
