/*
 * Binds a String-valued TextElement to element receipt in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：回执类型
 */
public class ReceiptElement extends TextElement<String> {

    public ReceiptElement() {
        super("receipt", "jabber:client");
    }
}
