/*
 * Holds one mass-send message's text or link, type, length, recipient count and title, creation
 * time, and the playback fields voiceProgress and isPlay.
 */
package com.quadevo.common.bean.mass;

/**
 * 群发结果
 *
 */

public class MassListDataBean {
    public int id;
    public String msg;
    public String msgLink;
    /** 1语言  3链接*/
    public int msgType;
    public String link_location;
    public long msgLength;
    public int sendUserCount;
    public String sendUserTitle;
    public long createTime;
    public int voiceProgress;
    public boolean isPlay;

}
