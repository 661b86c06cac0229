/*
 * Wraps an RtmDataInfo under data, fills it at construction and stamps created with the current
 * time.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class RtmDataMessage extends AbsRtmMessage {

    public RtmDataInfo data;


    public RtmDataMessage(String fromUserId, String fromUserName, String message, int cmd, int role, int type, String toUserId) {
        data = new RtmDataInfo();
        data.fromUserId = fromUserId;
        data.fromUserName = fromUserName;
        data.message = message;
        data.role = role;
        data.type = type;
        data.toUserId = toUserId;
        data.created = System.currentTimeMillis();
        this.cmd = cmd;
    }
    /**
     * Leaves role, type and toUserId at their defaults (0, 0, null), unlike the seven-argument
     * constructor.
     */
    public RtmDataMessage(String fromUserId, String fromUserName, String message,int cmd) {
        data = new RtmDataInfo();
        data.fromUserId = fromUserId;
        data.fromUserName = fromUserName;
        data.message = message;
        data.created = System.currentTimeMillis();
        this.cmd = cmd;
    }

    /**
     * Leaves data null, so anyone using this constructor must assign data before reading it.
     */
    public RtmDataMessage() {

    }
}
