/*
 * Binds a String-valued TextElement to element gid in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：群id
 */
public class GidElement extends TextElement<String> {

    public GidElement() {
        super("gid", "jabber:client");
    }
}
