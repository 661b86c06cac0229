package com.quadevo.common.bean.meeting;

/**
 * rtm消息视频通话
 * <p>
 * 极光 消息回调 视频通话
 *
 */
public class VideoMeetingData {

    /**
     * meetingInfo : {"token":"","role":2,"isMuted":false,"isVideoMuted":false,"isInivting":false}
     * token :
     * channelName :
     * type : 1 是否自己一个人 创建会议 2 创建多人会议
     * members : [{"id":"11","role":"1","token":"","isMuted":false,"isVideoMuted":false,"isInviting":false}]
     */
    public MeetingMemberBean meetingInfo;
    /**
     * meetingInfo reuses MeetingMemberBean, so its member lists follow the same status values.
     */
    public String token;
    public String channelName; //视频房间号
    public int type;//是否自己一个人 创建会议 2 创建多人会议



}
