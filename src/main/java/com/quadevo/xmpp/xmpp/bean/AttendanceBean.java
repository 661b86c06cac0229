/*
 * Holds attendance data as public fields with no logic; every field is a string except the int
 * is_expire, and the class implements Serializable.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

public class AttendanceBean implements Serializable{
    public String attendance_id;
    public String subject;
    public String from;
    public String created;
    public String org_id;
    public String attendance_setting_id;
    public String attendance_url;
    public int is_expire;
    public String msg_assistant_id;
    public String to_uid;
}
