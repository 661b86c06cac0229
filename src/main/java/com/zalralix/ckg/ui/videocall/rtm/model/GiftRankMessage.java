/*
 * Gift ranking message: data holds a total count and a list of ranked users, each with avatar, id
 * and name.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

import java.util.List;

public class GiftRankMessage extends AbsRtmMessage {

    public GiftRank data;

    public static class GiftRank {
        public int total;
        public List<GiftRankItem> list;
    }

    public static class GiftRankItem {
        public String avatar;
        public String userId;
        public String userName;
    }
}
