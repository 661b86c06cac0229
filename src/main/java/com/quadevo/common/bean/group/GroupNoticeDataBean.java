package com.quadevo.common.bean.group;

/**
 * 群公告bean
 */
public class GroupNoticeDataBean {
    /**
     * id
     */
    public String id;
    /**
     * 群id
     */
    public String groupId;
    /**
     * 用户id
     */
    public String userId;
    /**
     * isHaveNoticeAuth is the text "0" or "1", not a boolean, so compare it as a string.
     */
    public String userName;
    /**
     * 内容
     */
    public String msg;
    /**
     * 头像
     */
    public String userAvatar;
    /**
     * 时间
     */
    public long createTime;

    //是否拥有管理群公告权限  0-没有 1-有
    public String isHaveNoticeAuth;
}
