/*
 * Turns the call-namespace query element into a CallPhoneIQ. It walks pull-parser events, keeps
 * the text of any body child, and stops when the element it started on closes.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CallPhoneProvider extends IQProvider<CallPhoneIQ> {

    /**
     * CallPhoneIQ's no-argument constructor takes its child element name and namespace from these
     * two constants.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:call";

    @Override
    public CallPhoneIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        CallPhoneIQ callPhoneIQ = new CallPhoneIQ();

        int eventType;
        String elementName;

        // The loop has no other exit than the return at the matching end tag, so text, whitespace
        // and unknown tags are all stepped over.
        while (true) {

            eventType = parser.next();

            elementName = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:

                    switch (elementName) {

                        case "body":
                            // nextText consumes through body's end tag, so the loop never sees
                            // that end tag. If body appears twice, the later text replaces the
                            // earlier one.
                            callPhoneIQ.setBody(parser.nextText());
                            break;
                    }

                    break;

                case XmlPullParser.END_TAG:

                    switch (elementName) {
                        case ELEMENT:

                            // On an end tag, getDepth is the depth of the element being closed, so
                            // a nested query deeper in the tree does not end parsing.
                            if (parser.getDepth() == initialDepth)
                                return callPhoneIQ;

                            break;
                    }

                    break;
            }
        }
    }
}
