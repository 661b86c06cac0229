/*
 * Builds a SenderElement from a sender element, taking its uid and name attributes and using the
 * element text as the value.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.SenderElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息发送者,包括消息内容（value）
 */
public class SenderProvider extends ExtensionElementProvider<SenderElement> {

    @Override
    public SenderElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException,
            SmackException {
        // The "0" uid and empty name apply only when the element has no attributes at all. When it
        // has some, both values come from the lookups, which return null for an absent attribute.
        String uid = "0";
        String uname = "";
        int att = parser.getAttributeCount();
        if (att > 0) {
            uid = parser.getAttributeValue("", "uid");
            uname = parser.getAttributeValue("", "name");
        }
        // Read last, because nextText moves the parser to the end tag, where the attributes are no
        // longer available.
        String sender = parser.nextText();
        SenderElement senderElement = new SenderElement();
        senderElement.setValue(sender);
        senderElement.setName(uname);
        senderElement.setUid(uid);
        return senderElement;
    }
}
