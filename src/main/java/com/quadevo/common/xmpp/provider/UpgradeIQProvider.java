/*
 * Parses an incoming IQ whose child element is the query in the upgrade namespace into a new
 * UpgradeIQ. It walks pull-parser events forward, copies the text of any type, extandtype or body
 * child into the matching setter, and ignores every other tag. It returns once the query element
 * the parser started on has closed.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpgradeIQProvider extends IQProvider<UpgradeIQ> {
    public final static String ELEMENT = "query";
    public final static String NAMESPACE = "urn:xmpp:upgrade";

    @Override
    public UpgradeIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        UpgradeIQ iq = new UpgradeIQ();

        // nextText consumes each child's end tag, so the END_TAG events seen here belong to the
        // query element itself or to children that were skipped.
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "type":
                        iq.setType(parser.nextText());
                        break;

                    case "extandtype":
                        iq.setExtandtype(parser.nextText());
                        break;

                    case "body":
                        iq.setBody(parser.nextText());
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                switch (parser.getName()) {
                    case ELEMENT:
                        // The depth at an end tag equals the depth of its start tag, so a nested
                        // element also named query, which closes deeper, does not end the loop;
                        // only the outer query at initialDepth does.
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
