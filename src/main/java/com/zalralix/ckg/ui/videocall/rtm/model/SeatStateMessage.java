/*
 * Seat state snapshot: each list item pairs a seat, with number and state, and a user's audio,
 * video and identity fields.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

import java.util.List;

public class SeatStateMessage extends AbsRtmMessage {


    /**
     * A list directly, not a wrapper object as in the other message types.
     */
    public List<SeatStateMessageDataItem> data;

    public static class SeatStateMessageDataItem {
        public SeatState  seat;
        public UserState  user;
    }

    public static class UserState {

        public int enableAudio  ;
        public int enableVideo  ;
        public int uid          ;
        public String userId     ;
        public String userName   ;
    }

    public static class SeatState {
        public int no   ;
        public int state;
    }

}
