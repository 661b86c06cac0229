/*
 * Unread counts split into two lists, one for groups and one for users.
 */
package com.quadevo.common.xmpp.extendtype;

import java.util.List;

public class UnreadBean {
    public List<UnreadDataBean> gidUnreadList;
    public List<UnreadDataBean> uidUnreadList;
}
