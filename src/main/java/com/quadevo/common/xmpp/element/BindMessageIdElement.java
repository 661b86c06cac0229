/*
 * Binds a String-valued TextElement to element bindMessageId in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：关联的消息id
 */
public class BindMessageIdElement extends TextElement<String> {

    public BindMessageIdElement() {
        super("bindMessageId", "jabber:client");
    }
}
