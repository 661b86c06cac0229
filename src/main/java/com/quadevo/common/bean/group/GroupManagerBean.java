package com.quadevo.common.bean.group;

/**
 * 群管理bean
 *
 * @ClassName: GroupManagerBean
 */
public class GroupManagerBean {
    /**
     *         "groupMember": true, //// 是否在群里
     *         "creator": false //// 是否群主
     */
    public boolean groupMember;
    /**
     * visitorGroupType is a String, so its greater-than-zero rule needs a numeric parse first.
     */
    public boolean creator;
    public String groupName;
    public int memberCount;
    public boolean isSpecial;
    //访客专属 1 大于0 是专属访客群
    public String visitorGroupType;
}
