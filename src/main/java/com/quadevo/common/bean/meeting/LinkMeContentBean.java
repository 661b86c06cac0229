/*
 * Carries the inviting user, video room channel and action key for a share.
 */
package com.quadevo.common.bean.meeting;

/**
 * @ClassName: LinkMeContentBean
 */
public class LinkMeContentBean {

    public String inviteUserId;
    public String channelName; //视频房间号
    public String actionKey; // "NEW_SHARE_MEETING_NUM"
}
