/*
 * Single-text extension whose tag is subjectid, in jabber:client, with a String value.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：主题id
 */
public class SubjectElement extends TextElement<String> {

    public SubjectElement() {
        super("subjectid", "jabber:client");
    }
}
