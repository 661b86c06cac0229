/*
 * Returns an element's text content wrapped in a GuestElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.GuestElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuestProvider extends ExtensionElementProvider<GuestElement> {
    @Override
    public GuestElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // nextText reads plain text only and stops on the end tag; a nested child element makes it
        // throw.
        String value = parser.nextText();

        GuestElement guestElement = new GuestElement();
        guestElement.setValue(value);


        return guestElement;
    }
}
