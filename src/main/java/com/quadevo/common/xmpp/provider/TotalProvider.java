/*
 * Parses an IQ child holding only text into a TotalIQ and stores that text unconverted as its
 * number string. nextText throws if the child has nested elements and otherwise ends on its end
 * tag.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.TotalIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TotalProvider extends IQProvider<TotalIQ> {
    public static final String NAMESPACE = "jabber:client";
    public static final String ELEMENT = "total";

    @Override
    public TotalIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        TotalIQ numberIQ = new TotalIQ();
        String numberStr = parser.nextText();
        numberIQ.setNumber(numberStr);
        return numberIQ;
    }
}
