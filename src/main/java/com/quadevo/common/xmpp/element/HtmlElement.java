/*
 * Binds a String-valued TextElement to element html in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：富文本
 */
public class HtmlElement extends TextElement<String> {

    public HtmlElement() {
        super("html", "jabber:client");
    }
}
