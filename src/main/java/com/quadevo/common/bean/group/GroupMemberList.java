/*
 * Holds a member count and two lists of group member user records.
 */
package com.quadevo.common.bean.group;

import java.util.List;

/**
 * @ClassName: GroupMemberList
 */
public class GroupMemberList {

    public int userCount;

    public List<GroupMemberUserBean> userList;

    public List<GroupMemberUserBean> memberList;
}
