/*
 * Returns an element's text content wrapped in a LinkElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.LinkElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LinkProvider extends ExtensionElementProvider<LinkElement> {
    @Override
    public LinkElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // The value is taken as is, and the parser stops on the element's end tag as required by
        // the caller.
        String value = parser.nextText();

        LinkElement linkElement = new LinkElement();
        linkElement.setValue(value);


        return linkElement;
    }
}
