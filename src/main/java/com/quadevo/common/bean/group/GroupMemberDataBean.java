package com.quadevo.common.bean.group;

/**
 * memberType is an int here (110 or 102), unlike the string memberType in GroupMemberUserBean.
 */
public class GroupMemberDataBean {
    /**
     * 用户id （uid）
     */
    public String memberId;
    /**
     * 昵称
     */
    public String nick;
    /**
     * 备注（对群）
     */
    public String remark;
    /**
     * 用户名称（姓名）
     */
    public String name;
    /**
     * 类型 110 群 102 人
     */
    public int memberType;
    public String defaultNick;
}
