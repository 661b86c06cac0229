/*
 * The unread count for one id, together with a subject id.
 */
package com.quadevo.common.xmpp.extendtype;

public class UnreadDataBean{
    public String id;
    public int unReadCount;
    public String subjectId;           // 会话置顶使用
}
