/*
 * Extension payload for a real-time meeting message, naming the channel, host, creator, invitee
 * list and inviting user, plus the device, meeting type and cancellation and timeout settings; as
 * an IExtendTpye it fits the message's extension slot.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.util.List;

public class RtcMeetingSync implements IExtendTpye {
    public String gid;
    public String type;
    public String msg;
    public String channelName;
    public String userId;
    public String hostUserId;
    public String createName;
    public List<UserBean> inviteUserList;
    public String inviteUserId;
    public String inviteName;
    public String inviteMsg;
    public String name;
    /**
     * 接口返回的  后面规定1：pad 2: phone 3 : pc 4: web
     */
    public String device;
    public int meetingType;//0:普通会议 1：v签视频
    public boolean isOrderInvite;//是否发送邀请连接，不保存数据库
    public int cancelTYpe;
    //0:被邀请者主动取消会议定时器
    public int robotCallServiceTimeOut;
    public String visitorName;
    public String visitorAvatar;
    public String robotUid;
}
