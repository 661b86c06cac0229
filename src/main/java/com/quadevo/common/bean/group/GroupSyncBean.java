/*
 * Bundles a Group with its member records for syncing.
 */
package com.quadevo.common.bean.group;

import com.quadevo.xmpp.xmpp.bean.Group;

import java.util.List;

/**
 * 同步联系人数据
 */
public class GroupSyncBean {

    public List<GroupMemberUserBean> list;
    public Group group;


}
