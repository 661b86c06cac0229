/*
 * Stores a send-time element's text, unparsed, in a SendtimeElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.SendtimeElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendtimeProvider extends ExtensionElementProvider<SendtimeElement> {

    @Override
    public SendtimeElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // The value stays a string, so no number format is checked here. The parser is left on the
        // end tag, as Smack requires.
        String value = parser.nextText();
        SendtimeElement sendtimeElement = new SendtimeElement();
        sendtimeElement.setValue(value);
        return sendtimeElement;
    }
}
