/*
 * Reads a relogin query into a ReloginIQ by stepping through parser events and returning at the
 * query's closing tag. It copies the text of body, type and extendtype children in whatever order
 * they arrive.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 重复登录
 */
public class ReloginIQProvider extends IQProvider<ReloginIQ> {

    /**
     * Registration keys for this provider; they equal the element and namespace fixed by
     * ReloginIQ's no-argument constructor.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:relogin";

    @Override
    public ReloginIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        ReloginIQ reloginIQ = new ReloginIQ();
        while (true) {
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String ele = parser.getName();
                    // Child names not listed here fall through the switch untouched, and later
                    // next calls step past their text and end tags.
                    switch (ele){
                        case "body":
                            reloginIQ.setBody(parser.nextText());
                            break;
                        case "type":
                            // Calls the String overload, so only the payload type changes and the
                            // IQ's stanza type is left alone.
                            reloginIQ.setType(parser.nextText());
                            break;
                        case "extendtype":
                            reloginIQ.setExtendtype(parser.nextText());
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (ELEMENT.equals(parser.getName())) {
                        // Returns only at the outer query's end tag, found by matching both the
                        // name and the start depth passed in. A query nested inside a child closes
                        // at a greater depth, so the loop goes on.
                        if (parser.getDepth() == initialDepth) {
                            return reloginIQ;
                        }
                    }
                    break;
            }
        }
    }
}
