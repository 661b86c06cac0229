/*
 * Binds a String-valued TextElement to element query in namespace jabber:chatting:at.
 */
package com.quadevo.common.xmpp.element;

/**
 * @消息查询
 */
public class ChattingQueryElement extends TextElement<String> {

    public ChattingQueryElement() {
        super("query", "jabber:chatting:at");
    }
}
