/*
 * One chat record: sender, receiver, text, creation time in milliseconds, type, channel name and
 * role.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class RtmDataInfo  {
    public String fromUserId;
    public String fromUserName;
    public String toUserId;
    public String message;
    public long created;
    public int type;
    public String ChannelName;
    public int role;
}
