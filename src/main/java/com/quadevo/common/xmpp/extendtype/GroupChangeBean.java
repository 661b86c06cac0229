/*
 * Describes a group membership change: the group, the acting user, the target user and the
 * creator, plus a message text.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class GroupChangeBean implements IExtendTpye {

    /**
     * "gid":"222",
     * "user_id":"111",
     * "to_user_id":"333",
     * "creator":"444"
     */
    public String group_id;
    public String user_id;
    public String to_user_id;
    public String creator;
    public String msg;

}
