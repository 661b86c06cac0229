/*
 * PK invitation: data gives an int type and the inviting room with its id, name and owner, while
 * version sits on the message itself.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class PKInvitationMessage extends AbsRtmMessage {

    public PKMessageData data;

    public static class PKMessageData {
        public FromRoom fromRoom;
        public int type;
    }

    public int version;

    /**
     * Non-static inner class, so an instance needs an enclosing PKInvitationMessage to be created.
     */
    public class FromRoom {
        public Owner owner;
        public String roomId;
        public String roomName;

    }

    public class Owner {
        public int uid;
        public String userId;
        public String userName;

    }

}
