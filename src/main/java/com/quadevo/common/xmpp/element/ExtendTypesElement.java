/*
 * Wraps a list of messages in an <extendtypes> element of urn:xmpp:sync. Each message is
 * serialized by LastMessageElement.messageToXML, so they share one message format with the other
 * sync elements.
 */
package com.quadevo.common.xmpp.element;

import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 同步消息：离线期间的扩展类型消息
 */
public class ExtendTypesElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:sync";
    public static final String ELEMENT = "extendtypes";

    public List<Message> extendTypeList;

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
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.openElement(ELEMENT);
        // A null or empty list still writes the empty <extendtypes></extendtypes> wrapper.
        if (extendTypeList != null) {
            for (Message message : extendTypeList) {
                xml.append(LastMessageElement.messageToXML(message));
            }
        }
        xml.closeElement(ELEMENT);
        return xml;
    }
}
