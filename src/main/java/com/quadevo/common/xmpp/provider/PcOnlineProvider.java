/*
 * Reads an online-status query into a PcOnlineIQ by walking parser events until the query's own
 * end tag. It copies the text of body and extendtype children and passes over any other child.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 登录在电脑端
 */
public class PcOnlineProvider extends IQProvider<PcOnlineIQ> {

    /**
     * The element and namespace this provider is meant to be registered under; they match the ones
     * PcOnlineIQ's constructor uses.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:OnlineStatus";

    @Override
    public PcOnlineIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        PcOnlineIQ pcOnlineIQ = new PcOnlineIQ();
        while (true) {
            int eventType = parser.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    switch (name) {
                        case "body":
                            // nextText consumes the child's text and its end tag, so the loop
                            // resumes after the child.
                            pcOnlineIQ.setBody(parser.nextText());
                            break;
                        case "extendtype":
                            pcOnlineIQ.setExtendtype(parser.nextText());
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (ELEMENT.equals(parser.getName())) {
                        // The depth check stops only at the end tag of the outer query, because
                        // initialDepth is the depth of its start tag. A nested query closes
                        // deeper, for example at depth 3 against 2, and the loop goes on.
                        if (parser.getDepth() == initialDepth) {
                            return pcOnlineIQ;
                        }
                    }
                    break;

            }
        }

    }
}
