/*
 * Mutable per-user tile state shared between the list builder and the adapter, which read and
 * write the public fields directly.
 */
package com.zalralix.ckg.ui.videocall.propeller;

import android.view.SurfaceView;

/**
 * 视频格子中一个用户的状态。mStatus 按位：0x01 关闭视频，0x02 静音，0x04 邀请中
 */
public class UserStatusData {

    public static final int VIDEO_MUTED = 0x01;
    public static final int AUDIO_MUTED = 0x02;
    public static final int INVITING = 0x04;

    public int mUid;

    public SurfaceView mView;

    /**
     * Null means no status has been received yet. The flags combine by OR; for example, 0x03 means
     * video and audio are both muted.
     */
    public Integer mStatus;

    public int mVolume;

    public String mName;

    public String mVideoInfo;

    public UserStatusData(int uid, SurfaceView view, Integer status, int volume, String name) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status;
        this.mVolume = volume;
        this.mName = name;
    }
}
