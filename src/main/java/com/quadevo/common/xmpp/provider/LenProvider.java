/*
 * Wraps an element's text content in a LenElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.LenElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LenProvider extends ExtensionElementProvider<LenElement> {
    @Override
    public LenElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        // Stored as a string with no numeric parsing, unlike the business type and enterprise
        // providers, so the format is not checked here.
        String value = parser.nextText();

        LenElement lenElement = new LenElement();
        lenElement.setValue(value);


        return lenElement;
    }
}
