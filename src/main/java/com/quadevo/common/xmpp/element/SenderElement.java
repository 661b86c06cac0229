/*
 * Builds a <sender xmlns="jabber:client"> extension with optional uid and name attributes and the
 * escaped value as its text. Unlike the sender child built in LastMessageElement.messageToXML,
 * this one carries an xmlns attribute and may hold text.
 */
package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息扩展：发送者，属性 uid 为发送者id，name 为发送者昵称
 */
public class SenderElement implements ExtensionElement {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "sender";

    private String value;
    private String uid;
    private String name;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
        // optAttribute leaves out uid or name when it is null.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute("uid", uid);
        xml.optAttribute("name", name);
        xml.rightAngleBracket();
        // A null value leaves the element empty but still closed, as <sender ...></sender>.
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }
}
