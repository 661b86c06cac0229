/*
 * Holds three lists of group member data records, with no logic.
 */
package com.quadevo.common.bean.group;

import java.util.List;

public class MemberListBean {
    public List<GroupMemberDataBean> user;
    public List<GroupMemberDataBean> member;
    public List<GroupMemberDataBean> common;
}
