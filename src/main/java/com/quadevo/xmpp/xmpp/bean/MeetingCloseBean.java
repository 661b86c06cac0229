/*
 * Wraps a result string and a nested DataBean whose meeting details, including times and counts,
 * are all strings.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

public class MeetingCloseBean implements Serializable {
    public String result;
    public DataBean data;
    /**
     * Must stay Serializable, because the outer bean's data field is serialized with it.
     */
    public static class DataBean implements Serializable {
        public String imcuconfid;
        public String iconfstatus;
        public String tstarttime;
        public String tendtime;
        public String tduration;
        public String tchargetime;
        public String iuserid;
        public String nactmember;
        public String ncountmember;
        public String ncharge;
        public String duration;
    }
}
