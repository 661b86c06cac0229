/*
 * Extra payload for a sync event: group settings, member lists, id update lists and optional robot
 * control data.
 */
package com.quadevo.common.xmpp.extendtype;

import java.util.List;

public class SyncDateExtra {
    public String groupName;
    public String url;
    public int level;
    public int enable;
    public List<GroupMemberNotifyBean> uidList;
    public List<String> gidUpdateList;
    public List<String> uidUpdateList;
    public List<String> delUidList;
    public RobotControlData robotData;
}
