/*
 * Tip section holding two strings, msg_send and msg_rec, with no logic.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

public class TipMsgBean {

    public String msg_send;
    public String msg_rec;

}
