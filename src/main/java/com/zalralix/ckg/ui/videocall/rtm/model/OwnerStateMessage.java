/*
 * Describes the owner's state: audio and video flags as ints, a numeric uid, user id and name.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class OwnerStateMessage extends AbsRtmMessage {

    public OwnerState data;

    public static class OwnerState {
        public int enableAudio;
        public int enableVideo;
        public int uid;
        public String userId;
        public String userName;
    }

}
