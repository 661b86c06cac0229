/*
 * Holds an int code, an amount string and two long time values.
 */
package com.quadevo.xmpp.xmpp.bean;

public class EleTransferDetailBean {
    public int code;
    public String amount;
    public long pay_time;
    public long to_time;
}
