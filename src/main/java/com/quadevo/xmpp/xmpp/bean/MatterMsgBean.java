/*
 * Serializable record of one matter notice, with no logic: ids, type and text fields, two long
 * times and a list of user ids.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;
import java.util.List;

public class MatterMsgBean implements Serializable {
    public String gid;
    public String matter_id;
    public String user_id;
    public long notice_time;
    public long created;
    public String type;
    public String msg;
    public String to_uid;
    public String uname;
    public String content;
    public List<String> uids;
}
