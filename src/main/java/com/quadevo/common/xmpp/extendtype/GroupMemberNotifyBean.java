package com.quadevo.common.xmpp.extendtype;

/**
 * Description: 群组审批流程通知
 */
public class GroupMemberNotifyBean {

    /**
     * mark : 张三
     * atDir : 5cc7be1200e2b5a92ad377c3ba36f4c8
     * gid : 5ed293dcfce0d437d2b59ad7093de932
     * defaultMark : 示例昵称
     * dirId : 5cc7be1200e2b5a92ad377c3ba36f4c8
     * groupName : 张三的下午茶
     * uid : k13800000001
     */

    public String mark;
    /**
     * This bean is not an IExtendTpye; it arrives through SyncDateExtra.uidList. atDir and dirId
     * are independent fields.
     */
    public String atDir;
    public String gid;
    public String defaultMark;
    public String dirId;
    public String groupName;
    public String uid;

}
