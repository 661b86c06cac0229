/*
 * Parses an incoming query in the online namespace into a new UserOnlineIQ, keeping only the text
 * of a body child. It advances the pull parser event by event, skips unknown tags and stops at the
 * end of the query element the parser was positioned on.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserOnlineProvider extends IQProvider<UserOnlineIQ> {
    public final static String ELEMENT = "query";
    public final static String NAMESPACE = "urn:xmpp:online";

    @Override
    public UserOnlineIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        UserOnlineIQ iq = new UserOnlineIQ();

        boolean done = false;
        // The loop has no other exit, so the input must contain the closing query tag at
        // initialDepth; nextText on body also consumes that child's end tag.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (parser.getName()) {

                    case "body":
                        iq.setBody(parser.nextText());
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                switch (parser.getName()) {
                    case ELEMENT:
                        // Checking depth as well as the name makes an inner element named query,
                        // which closes at a greater depth, leave the loop running.
                        if (parser.getDepth() == initialDepth) {
                            done = true;
                        }
                        break;
                }
            }
        }

        return iq;
    }
}
