package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息扩展：消息序号
 */
public class SequenceIdElement implements ExtensionElement {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "sequenceId";

    private long value;

    public void setValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.escape(String.valueOf(value));
        xml.closeElement(this);
        return xml;
    }
}
