/*
 * Pairs a voice_url with an int voice_time through plain getters and setters.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 备忘录的一段语音：地址与时长(秒)
 */
public class VoicesBean implements Serializable {
    public String voice_url;
    /**
     * voice_time is a primitive int, so a missing duration reads 0 rather than null.
     */
    public int voice_time;

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(int voice_time) {
        this.voice_time = voice_time;
    }
}
