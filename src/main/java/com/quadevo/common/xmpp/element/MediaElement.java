/*
 * Binds a String-valued TextElement to element media in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：消息类型
 */
public class MediaElement extends TextElement<String> {

    public MediaElement() {
        super("media", "jabber:client");
    }
}
