/*
 * Acts as both the provider and the extension element for a uid child in the jabber:client
 * namespace. parse stores the element's text as the value, and toXML writes that value back
 * between uid tags. getElementName and getNamespace report the two constants.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UidProvider extends ExtensionElementProvider<UidProvider> implements ExtensionElement {
    public static final String NAMESPACE="jabber:client";
    public static final String ELEMENT="uid";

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
        // The value is inserted as-is; an unset value is written as the text null, because string
        // concatenation renders null that way.
        return "<uid>"+value+"</uid>";
    }

    @Override
    public UidProvider parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // Fills and returns a new instance, so every parse result holds its own value.
        UidProvider uid=new UidProvider();
        uid.setValue(parser.nextText());
        return uid;
    }
}
