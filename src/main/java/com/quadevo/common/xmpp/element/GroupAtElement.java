/*
 * Binds a String-valued TextElement to element at in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：群@
 */
public class GroupAtElement extends TextElement<String> {

    public GroupAtElement() {
        super("at", "jabber:client");
    }
}
