/*
 * Meeting record with host, creator, timing and mute settings, and its members split into lists by
 * state. In the sample above, status 2 members sit in doingMemberList, status 1 in waitMemberList
 * and status 3 in quitMemberList. inviteUserList, noAcceptMemberList and storageIdList use the
 * same MeetingMemberListBean type.
 */
package com.quadevo.common.bean.meeting;

import java.util.List;

public class MeetingMemberBean {
    /**
     * id : 216520
     * token :
     * modifyAt : 0
     * createAt : 1589359183000
     * createType : 1
     * currentPage : 1
     * channelName : test234
     * type : 1
     * createBy : 2
     * createName : fcr_101
     * startTime : 1589516374000
     * inviteTime : 0
     * sign : 0
     * endTime : 1589359287000
     * status : 1
     * uid : 102
     * remindTime : 0
     * pageSize : 10
     * userId : 159
     * remarks :
     * hostName : fcr_102
     * hostUserId : 102
     * doingMemberList : [{"id":408550,"modifyAt":0,"currentPage":1,"name":"fcr_102","meetingId":216520,"pageSize":10,"createAt":1589359183000,"inviteUserId":"2","sign":0,"viewType":0,"createName":"fcr_101","status":"2","uid":"102","userId":"159","from":0}]
     * waitMemberList : [{"id":408552,"modifyAt":0,"currentPage":1,"name":"fcr_103","meetingId":216520,"pageSize":10,"createAt":1589359229000,"inviteUserId":"2","sign":0,"viewType":0,"createName":"fcr_101","status":"1","uid":"103","userId":"161","from":0}]
     * quitMemberList : [{"id":408553,"modifyAt":1589359324000,"currentPage":1,"name":"fcr_104","meetingId":216520,"pageSize":10,"createAt":1589359275000,"inviteUserId":"2","sign":0,"viewType":0,"createName":"fcr_101","status":"3","uid":"104","userId":"162","from":0}]
     */

    public String id;
    /**
     * Numeric values such as times, pages and ids are kept as strings here, so callers must parse
     * them before doing arithmetic or comparisons.
     */
    public String token;
    public String modifyAt;
    public String createAt;
    public String createType;
    public String currentPage;
    public String channelName;
    public String type;
    public String createBy;
    public String createName;
    public String startTime;
    public String inviteTime;
    public String sign;
    public String endTime;
    public String status;
    public String uid;

    public String remindTime;
    public String pageSize;
    public String userId;
    public String remarks;
    public String hostName;
    /**
     * Unlike the string ids around it, hostUserId is an int, so it stays 0 when the payload leaves
     * it unset.
     */
    public int hostUserId;
    public List<MeetingMemberListBean> doingMemberList;
    public List<MeetingMemberListBean> waitMemberList;
    public List<MeetingMemberListBean> quitMemberList;
    public List<MeetingMemberListBean> inviteUserList;
    public List<MeetingMemberListBean> noAcceptMemberList;
    /**
     * isAllSilenced : 0
     * isAllNoVideo : 0
     */

    public int isAllSilenced;
    public int isAllNoVideo;
    /**
     * voiceMute and videoMute are ints that default to 0, separate from the mute fields on each
     * member.
     */
    public int voiceMute;
    public int videoMute;
    public String subjectName;//主题
    public String inviteUserId;
    public String kickUserId;
    public String toUserId;

    //已经添加的成员
    public List<MeetingMemberListBean> storageIdList;
}
