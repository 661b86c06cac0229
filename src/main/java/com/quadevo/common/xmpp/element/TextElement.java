/*
 * Base for Smack extension elements that carry one text value. Subclasses fix the tag name and
 * namespace through the constructor, callers fill the value with setValue, and toXML renders the
 * start tag with xmlns, the escaped text and the end tag.
 */
package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 只含一段文本的消息扩展：&lt;name xmlns='namespace'&gt;value&lt;/name&gt;
 */
public abstract class TextElement<T> implements ExtensionElement {

    private final String element;
    private final String namespace;
    /**
     * Stays null until setValue is called; a null value renders as an empty element.
     */
    private T value;

    protected TextElement(String element, String namespace) {
        this.element = element;
        this.namespace = namespace;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String getElementName() {
        return element;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        if (value != null) {
            // String.valueOf lets any T, such as a Long, be written, and escape turns characters
            // like < and & into entities.
            xml.escape(String.valueOf(value));
        }
        xml.closeElement(this);
        return xml;
    }
}
