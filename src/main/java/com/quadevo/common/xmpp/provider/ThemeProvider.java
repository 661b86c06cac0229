/*
 * Parses a theme extension element into a ThemeElement. The id attribute becomes the id, "0" when
 * the tag has no attributes, and the element text becomes the value. nextText leaves the parser on
 * the element's end tag.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ThemeElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeProvider extends ExtensionElementProvider<ThemeElement> {
    @Override
    public ThemeElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        String id="0";
        int attributeCount = parser.getAttributeCount();
        if (attributeCount > 0) {
            // With attributes but none named id, the id becomes null rather than "0".
            id = parser.getAttributeValue("", "id");
        }
        String themeName = parser.nextText();
        ThemeElement element=new ThemeElement();
        element.setId(id);
        element.setValue(themeName);
        return element;
    }
}
