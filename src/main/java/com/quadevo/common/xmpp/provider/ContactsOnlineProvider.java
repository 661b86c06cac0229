/*
 * Parses the contacts-namespace query element into a ContactsOnlineIQ by reading pull-parser
 * events until that element closes, keeping the text of its body child.
 */
package com.quadevo.common.xmpp.provider;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactsOnlineProvider extends IQProvider<ContactsOnlineIQ> {

    /**
     * Used by ContactsOnlineIQ's default constructor as its element name and namespace; the
     * namespace is what separates this query from the others.
     */
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:xmpp:contacts";

    @Override
    public ContactsOnlineIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        ContactsOnlineIQ contactsOnlineIQ = new ContactsOnlineIQ();

        int eventType;
        String elementName;

        // The parse ends only at the return on the matching end tag; every other event is passed
        // over.
        while (true) {

            eventType = parser.next();

            elementName = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:

                    switch (elementName) {

                        case "body":
                            // nextText moves the parser to body's end tag, so that tag is never
                            // handled by the END_TAG case. If body is missing, it stays null.
                            contactsOnlineIQ.setBody(parser.nextText());
                            break;
                    }

                    break;

                case XmlPullParser.END_TAG:

                    switch (elementName) {
                        case ELEMENT:

                            // Depth is compared because a query element nested deeper would
                            // otherwise end parsing early.
                            if (parser.getDepth() == initialDepth)
                                return contactsOnlineIQ;

                            break;
                    }

                    break;
            }
        }
    }
}
