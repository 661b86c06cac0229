/*
 * Wraps a single order number string, with no behaviour.
 */
package com.quadevo.xmpp.xmpp.bean;

public class EleTransferBean {
    public String orderNo;
}
