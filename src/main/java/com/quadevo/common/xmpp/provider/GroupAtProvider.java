/*
 * Wraps an element's text content in a GroupAtElement, which is returned with no further checks.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.GroupAtElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupAtProvider extends ExtensionElementProvider<GroupAtElement> {
    @Override
    public GroupAtElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // nextText reads only plain text and throws XmlPullParserException if a child element
        // follows.
        String value = parser.nextText();

        GroupAtElement groupAtElement = new GroupAtElement();
        groupAtElement.setValue(value);
        return groupAtElement;
    }
}
