/*
 * Builds a receipt extension <x xmlns="urn:xmpp:receive">. Its text is a message id, and its
 * sequenceId and sendTime attributes carry the numbers set on it.
 */
package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 消息回执：文本为被回执的消息id，属性 sequenceId 为消息序号，sendTime 为服务器时间
 */
public class ReceiveElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:receive";
    public static final String ELEMENT = "x";

    private String value;
    /**
     * -1 stands for no sequence id and is written as "-1" when never set; time defaults to 0.
     */
    private long sequenceId = -1;
    private long time;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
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
        // This constructor starts the element with its name and namespace and leaves the tag open
        // for attributes. Both attributes are then always written.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("sequenceId", String.valueOf(sequenceId));
        xml.attribute("sendTime", String.valueOf(time));
        xml.rightAngleBracket();
        // A null value gives an empty element body, and the closing </x> is still written.
        if (value != null) {
            xml.escape(value);
        }
        xml.closeElement(this);
        return xml;
    }
}
