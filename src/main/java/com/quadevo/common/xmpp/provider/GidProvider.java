/*
 * Returns an element's text content wrapped in a GidElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.GidElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GidProvider extends ExtensionElementProvider<GidElement> {
    @Override
    public GidElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        // Kept as a string without conversion; the parser ends on the element's own end tag.
        String value = parser.nextText();

        GidElement gidElement = new GidElement();
        gidElement.setValue(value);


        return gidElement;
    }
}
