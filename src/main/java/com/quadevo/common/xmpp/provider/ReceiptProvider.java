/*
 * Wraps a receipt element's text, as a raw string, in a ReceiptElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ReceiptElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiptProvider extends ExtensionElementProvider<ReceiptElement> {

    @Override
    public ReceiptElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // Takes all the text and stops on the end tag. A receipt with child elements makes
        // nextText throw rather than return.
        String value = parser.nextText();
        ReceiptElement sendtimeElement = new ReceiptElement();
        sendtimeElement.setValue(value);
        return sendtimeElement;
    }
}
