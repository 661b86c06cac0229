/*
 * Binds a String-valued TextElement to element guest in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：是否是新客
 */
public class GuestElement extends TextElement<String> {

    public GuestElement() {
        super("guest", "jabber:client");
    }
}
