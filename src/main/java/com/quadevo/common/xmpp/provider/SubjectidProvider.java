/*
 * Acts as both the parser and the parsed value for subjectid elements. parse reads the text into a
 * fresh instance, and as an ExtensionElement the same class reports its element name, its
 * namespace and its XML.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息id(subjectid)
 */
public class SubjectidProvider extends ExtensionElementProvider<SubjectidProvider> implements ExtensionElement {

    /**
     * getElementName and getNamespace return these, and toXML uses the element name as its tag.
     */
    public static final String ELEMENT = "subjectid";
    public static final String NAMESPACE = "jabber:client";


    private String value;


    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public CharSequence toXML() {
        // Writes the tag with no xmlns attribute; a value of "42" gives <subjectid>42</subjectid>.
        return "<"+ELEMENT+">"+value+"</"+ELEMENT+">";
    }

    /**
     * Stores the text in a new instance and returns it, so each parse yields its own element.
     */
    @Override
    public SubjectidProvider parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        SubjectidProvider element = new SubjectidProvider();
        element.setValue(parser.nextText());
        return element;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
