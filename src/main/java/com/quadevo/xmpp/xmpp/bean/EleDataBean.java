/*
 * Plain record with string fields for trade amounts, ids and notes, and a long created value.
 */
package com.quadevo.xmpp.xmpp.bean;

public class EleDataBean {
    public String serial_number;
    public String balance;
    public long created;
    public String money;
    public String trade_id;
    public String msg;
    public String to_uid;
    public String type;
    public String trade_note;
}
