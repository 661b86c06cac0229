/*
 * Wraps the full list of members across a group hierarchy.
 */
package com.quadevo.common.bean.group;

import java.util.List;

/**
 * 获取创客号对应整个层级群所有成员bean
 */
public class GroupOrgMemberBean {

    public List<GroupMemberUserBean> member;

}
