/*
 * Carries a list of per-conversation resets, each naming a user, a group, a subject id and a
 * group-chat flag.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

import java.util.List;

public class MessageResetAllBean implements IExtendTpye {

    public List<MessageResetData> list;

    public static class MessageResetData {
        public String uid;
        public String gid;
        public int groupChat;
        public String subjectId;
    }

}
