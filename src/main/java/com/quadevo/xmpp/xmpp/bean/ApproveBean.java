/*
 * Holds approval-related values as public fields with no logic: created is a long, and the other
 * sixteen fields are strings that callers read and write directly.
 */
package com.quadevo.xmpp.xmpp.bean;

public class ApproveBean {
    public String type;
    public long created;
    public String user_id;
    public String company_id;
    public String approval_id;
    public String approval_name;
    public String msg;
    public String username;
    public String template_id;
    public String template_name;
    public String from_uid;
    public String to_uid;
    public String action;
    public String dir_id;
    public String act_username;
    public String act;
    public String act_user_id;
}
