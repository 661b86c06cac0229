/*
 * IQ stanza whose child element is <total xmlns='jabber:client'> carrying a count as text; Smack
 * calls getIQChildElementBuilder to fill the child's body.
 */
package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.IQ;

/**
 * 未读消息总数
 */
public class TotalIQ extends IQ {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "total";

    private String number;

    public TotalIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The start tag is closed before the text is written; with a null number the child is
        // empty.
        xml.rightAngleBracket();
        if (number != null) {
            xml.escape(number);
        }
        return xml;
    }
}
