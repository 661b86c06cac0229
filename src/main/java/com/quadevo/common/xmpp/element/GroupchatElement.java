package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息扩展：是否群聊
 */
public class GroupchatElement implements ExtensionElement {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "groupchat";

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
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
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }
}
