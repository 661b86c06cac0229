/*
 * Notification message: data carries a total and a list of items, each naming a user by id and
 * name with integer role and state, plus named codes 0 and 1 for leaving and entering.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

import java.util.List;

public class NotificationMessage extends AbsRtmMessage {

    public Notification data;

    public static class Notification {
        public int total;
        public List<NotificationItem> list;
    }

    public static class NotificationItem {
        public static final int NOTIFICATION_LEAVE_ROOM = 0;
        public static final int NOTIFICATION_ENTER_ROOM = 1;

        public int role;
        public int state;
        public String userId;
        public String userName;
    }


}
