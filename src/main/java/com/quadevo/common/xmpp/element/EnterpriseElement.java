package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息扩展：是否企业消息，0：否；1：是
 */
public class EnterpriseElement implements ExtensionElement {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "is_enterprise";

    private Integer value;

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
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
            xml.escape(String.valueOf(value));
        }
        xml.closeElement(this);
        return xml;
    }
}
