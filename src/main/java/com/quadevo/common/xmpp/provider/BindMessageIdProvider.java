/*
 * Reads an extension element's entire text content and returns it wrapped in a
 * BindMessageIdElement; attributes are not read.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.BindMessageIdElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BindMessageIdProvider extends ExtensionElementProvider<BindMessageIdElement> {
    @Override
    public BindMessageIdElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // nextText reads from the element's start tag through its end tag and leaves the parser on
        // that end tag, which is where Smack expects it when parse returns.
        String value = parser.nextText();

        BindMessageIdElement bindMessageIdElement = new BindMessageIdElement();
        bindMessageIdElement.setValue(value);


        return bindMessageIdElement;
    }
}
