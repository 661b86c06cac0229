/*
 * Serializable holder of one meeting call's host, conference id, user id and two int codes.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

public class MeetingCallingBean implements Serializable {
    public String host_uid;
    public int type;
    public String conf_id;
    public int reason;
    public String user_id;
}
