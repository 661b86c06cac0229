/*
 * Wraps an element's text content in a GroupchatElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.GroupchatElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupchatProvider extends ExtensionElementProvider<GroupchatElement> {
    @Override
    public GroupchatElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // The text is stored as is, and the parser is left on the element's end tag when parse
        // returns.
        String value = parser.nextText();

        GroupchatElement groupchatElement = new GroupchatElement();
        groupchatElement.setValue(value);


        return groupchatElement;
    }
}
