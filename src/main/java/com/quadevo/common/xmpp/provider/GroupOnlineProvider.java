/*
 * Parses the onlines-namespace query element into a GroupOnlineIQ, taking the text of its body
 * child and returning when the starting element closes.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupOnlineProvider extends IQProvider<GroupOnlineIQ> {

    /**
     * GroupOnlineIQ's no-argument constructor reads these constants as its child element name and
     * namespace.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:onlines";

    @Override
    public GroupOnlineIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        GroupOnlineIQ groupOnlineIQ = new GroupOnlineIQ();

        int eventType;
        String elementName;

        // Runs until the return below; text events and tags without a case are skipped.
        while (true) {

            eventType = parser.next();

            elementName = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:

                    switch (elementName) {

                        case "body":
                            // nextText consumes through body's end tag, and a second body element
                            // overwrites the first.
                            groupOnlineIQ.setBody(parser.nextText());
                            break;
                    }

                    break;

                case XmlPullParser.END_TAG:

                    switch (elementName) {

                        case ELEMENT:

                            // getDepth on an end tag reports the closing element's depth, so only
                            // the query that began the parse returns the IQ.
                            if (parser.getDepth() == initialDepth)
                                return groupOnlineIQ;

                            break;
                    }


                    break;

            }
        }

    }
}
