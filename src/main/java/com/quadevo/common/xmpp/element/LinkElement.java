/*
 * Binds a String-valued TextElement to element link in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：链接
 */
public class LinkElement extends TextElement<String> {

    public LinkElement() {
        super("link", "jabber:client");
    }
}
