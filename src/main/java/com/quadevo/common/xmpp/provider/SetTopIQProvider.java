/*
 * Reads a set-top query into a SetTopIQ by looping over parser events. It copies body and
 * extendtype text as they appear and returns when the query closes at its starting depth.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetTopIQProvider extends IQProvider<SetTopIQ> {

    /**
     * These match the element and namespace set by SetTopIQ's default constructor.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:settop";

    @Override
    public SetTopIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        SetTopIQ settop = new SetTopIQ();
        while (true) {
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    switch (name) {
                        case "body":
                            // nextText leaves the parser on the child's end tag, so the next event
                            // comes after the child.
                            settop.setBody(parser.nextText());
                            break;
                        case "extendtype":
                            settop.setExtendtype(parser.nextText());
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (ELEMENT.equals(parser.getName())) {
                        // Stops only at the outer query. A deeper query end tag, for example at
                        // depth 4 with initialDepth 2, keeps the loop running.
                        if (parser.getDepth() == initialDepth) {
                            return settop;
                        }
                    }
                    break;
            }
        }
    }
}
