/*
 * Binds a String-valued TextElement to element query in namespace jabber:chatting:atAll; only the
 * namespace differs from ChattingQueryElement.
 */
package com.quadevo.common.xmpp.element;

/**
 * @所有人消息查询
 */
public class ChattingAllQueryElement extends TextElement<String> {

    public ChattingAllQueryElement() {
        super("query", "jabber:chatting:atAll");
    }
}
