/*
 * Turns a media extension element into a MediaElement, using the element's whole text content as
 * the value.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.MediaElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 媒体provider
 */
public class MyMediaProvider extends ExtensionElementProvider<MediaElement> {

    @Override
    public MediaElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // nextText reads the text and leaves the parser on the element's end tag, which is where
        // Smack expects a provider to stop. Child tags inside the element make it throw.
        String value = parser.nextText();
        MediaElement messageElement = new MediaElement();
        messageElement.setValue(value);
        return messageElement;
    }
}
