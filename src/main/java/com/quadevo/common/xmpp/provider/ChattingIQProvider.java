/*
 * Parses the query element of the chatting-at namespace into a ChattingIQ. It steps through
 * pull-parser events, copies the text of the uid, gid, groupchat and subjectid children, and
 * returns when the starting element closes.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChattingIQProvider extends IQProvider<ChattingIQ> {

    /**
     * ChattingIQ's default constructor uses these constants. The element name query is shared with
     * the other IQ providers here, so only the namespace tells them apart.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:chatting:at";

    @Override
    public ChattingIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        ChattingIQ chattingIQ = new ChattingIQ();

        int eventType;
        String elementName;


        // Exits only through the return below; text events and tags that match no case just lead
        // to the next event.
        while (true) {

            eventType = parser.next();

            elementName = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:

                    // Unlisted child tags match no case and are ignored. A repeated tag, such as
                    // two uid elements, keeps the last text.
                    switch (elementName) {

                        case "uid":
                            chattingIQ.setUid(parser.nextText());
                            break;
                        case "gid":
                            chattingIQ.setGid(parser.nextText());
                            break;
                        case "groupchat":
                            chattingIQ.setGroupchat(parser.nextText());
                            break;
                        case "subjectid":
                            chattingIQ.setSubjectid(parser.nextText());
                            break;

                    }

                    break;

                case XmlPullParser.END_TAG:

                    switch (elementName) {

                        case ELEMENT:
                            // Returns only on a query end tag at the starting depth. For example,
                            // when parsing starts at depth 2, a nested query closing at depth 3
                            // only continues the loop.
                            if (parser.getDepth() == initialDepth)
                                return chattingIQ;
                            break;
                    }


                    break;

            }
        }
    }
}
