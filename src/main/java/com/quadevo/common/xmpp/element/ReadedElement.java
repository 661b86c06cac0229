/*
 * Binds an Integer-valued TextElement to element readed in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：是否已读
 */
public class ReadedElement extends TextElement<Integer> {

    public ReadedElement() {
        super("readed", "jabber:client");
    }
}
