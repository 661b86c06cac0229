/*
 * Returns an extension element's whole text content wrapped in a ChattingQueryElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ChattingQueryElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChattingQueryProvider extends ExtensionElementProvider<ExtensionElement> {
    /**
     * Declared against ExtensionElement, but this covariant override returns ChattingQueryElement,
     * so callers that hold this provider type get the concrete element.
     */
    @Override
    public ChattingQueryElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // Consumes up to and including the element's end tag.
        String value = parser.nextText();

        ChattingQueryElement chattingQueryElement = new ChattingQueryElement();
        chattingQueryElement.setValue(value);


        return chattingQueryElement;
    }
}
