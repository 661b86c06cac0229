/*
 * Holds a gift event under data: sender and receiver ids and names, plus an integer gift id.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class GiftMessage {

    public GiftMessageData data;

    public static class GiftMessageData {
        public String fromUserId;
        public String fromUserName;
        public String toUserId;
        public String toUserName;
        public int giftId;
    }

}
