/*
 * PK state update carrying event, state and result codes, both sides' ranks, and a start time and
 * countdown held as longs.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class PKStateMessage extends  AbsRtmMessage {

    public PKStateMessageBody data;

    public static class PKStateMessageBody {
        public long countDown;
        public int event;
        public int localRank;
        public int remoteRank;
        public int result;
        public long startTime;
        public int state;
    }

}
