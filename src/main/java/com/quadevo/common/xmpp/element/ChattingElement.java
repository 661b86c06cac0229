/*
 * Holds one text value under the chattings name in urn:xmpp:sync and produces only that text as
 * XML.
 */
package com.quadevo.common.xmpp.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 同步消息：@我的会话（json）。SynOffMsg 自己写外层的 &lt;chattings&gt; 标签，这里只输出转义后的文本
 */
public class ChattingElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:sync";
    public static final String ELEMENT = "chattings";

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
        XmlStringBuilder xml = new XmlStringBuilder();
        if (value != null) {
            // Only the XML-escaped text is produced, so & becomes &amp;. A null value gives an
            // empty string, with no tag in either case.
            xml.escape(value);
        }
        return xml;
    }
}
