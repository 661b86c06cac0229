/*
 * Binds a String-valued TextElement to element len in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：文件长度
 */
public class LenElement extends TextElement<String> {

    public LenElement() {
        super("len", "jabber:client");
    }
}
