/*
 * Single-text extension <sequenceId> in jabber:client, with a Long value written through
 * String.valueOf.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：消息序号
 */
public class SequenceIdElement extends TextElement<Long> {

    public SequenceIdElement() {
        super("sequenceId", "jabber:client");
    }
}
