/*
 * Builds a ReceiveElement from an element's text plus its optional sequenceId and sendTime
 * attributes. Both attributes are parsed as longs, with defaults of -1 and 0 when they are not
 * given.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ReceiveElement;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiveProvider extends ExtensionElementProvider<ReceiveElement> {

    @Override
    public ReceiveElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        long sequenceId = -1;
        long time = 0;
        // Attributes must be read here, while the parser sits on the start tag. After nextText it
        // is on the end tag and they are no longer available.
        int att = parser.getAttributeCount();
        if (att > 0) {
            // The empty namespace argument matches attributes without a prefix. Only non-empty
            // values are parsed, and text such as "12a" makes parseLong throw
            // NumberFormatException.
            String sId = parser.getAttributeValue("", "sequenceId");
            if(!TextUtil.isEmpty(sId)){
                sequenceId = Long.parseLong(sId);
            }
            String t = parser.getAttributeValue("", "sendTime");
            if(!TextUtil.isEmpty(t)){
                time = Long.parseLong(t);
            }
        }
        String value = parser.nextText();
        ReceiveElement receiveElement = new ReceiveElement();
        receiveElement.setValue(value);
        receiveElement.setSequenceId(sequenceId);
        receiveElement.setTime(time);
        return receiveElement;
    }
}
