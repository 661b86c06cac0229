/*
 * Single-text extension <sendtime> in namespace jabber:client, value kept as a String.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：发送时间
 */
public class SendtimeElement extends TextElement<String> {

    public SendtimeElement() {
        super("sendtime", "jabber:client");
    }
}
