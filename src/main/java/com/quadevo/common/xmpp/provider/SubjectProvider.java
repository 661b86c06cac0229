/*
 * Wraps a subject element's text, the message id, in a SubjectElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.SubjectElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息id(subject)
 */
public class SubjectProvider extends ExtensionElementProvider<SubjectElement> {

    @Override
    public SubjectElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        parser.getAttributeValue("id","subject");
        // Reads the whole text and stops on the end tag. Nested tags inside subject make nextText
        // throw.
        String value = parser.nextText();
        SubjectElement subjectElement = new SubjectElement();
        subjectElement.setValue(value);
        return subjectElement;
    }
}
