/*
 * Holds a video address with a getter and setter. messageId has no accessor and is used only as a
 * public field.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 要播放的视频：所在消息id与视频地址
 */
public class Video implements Serializable {
    public String messageId;
    public String video;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
