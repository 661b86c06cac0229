/*
 * Builds a ChattingAllIQ whose body is the plain text content of the query element in the at-all
 * namespace.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChattingAllIQProvider extends IQProvider<ChattingAllIQ> {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:chatting:atAll";

    @Override
    public ChattingAllIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        ChattingAllIQ chattingAllIQ = new ChattingAllIQ();

        // Smack hands over the parser on the query start tag, and nextText stops on its end tag. A
        // child element inside query makes nextText throw XmlPullParserException.
        chattingAllIQ.setBody(parser.nextText());

        return chattingAllIQ;
    }
}
