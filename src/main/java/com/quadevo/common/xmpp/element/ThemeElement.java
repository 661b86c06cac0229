/*
 * Smack extension <theme xmlns='jabber:client'> whose id attribute and text body are both
 * optional. toXML writes the attribute, closes the start tag, escapes the text and then closes the
 * element.
 */
package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息扩展：主题，属性 id 为主题id，文本为主题名称
 */
public class ThemeElement implements ExtensionElement {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "theme";

    private String id;
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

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
        // optAttribute skips the attribute when id is null, so the output can be a bare <theme>
        // with no id.
        xml.optAttribute("id", id);
        xml.rightAngleBracket();
        // A null value gives an element with no body, e.g. <theme id='x'></theme>.
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }
}
