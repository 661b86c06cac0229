/*
 * Binds a String-valued TextElement to element groupchat in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：是否群聊
 */
public class GroupchatElement extends TextElement<String> {

    public GroupchatElement() {
        super("groupchat", "jabber:client");
    }
}
