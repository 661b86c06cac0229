/*
 * Binds an Integer-valued TextElement to element is_enterprise in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：是否企业消息，0：否；1：是
 */
public class EnterpriseElement extends TextElement<Integer> {

    public EnterpriseElement() {
        super("is_enterprise", "jabber:client");
    }
}
