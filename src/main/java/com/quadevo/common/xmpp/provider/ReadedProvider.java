/*
 * Parses a read-marker element's text as an integer into a ReadedElement, using 0 when the text is
 * empty.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ReadedElement;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadedProvider extends ExtensionElementProvider<ReadedElement> {

    @Override
    public ReadedElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        String v = parser.nextText();
        // Empty text keeps 0. Non-numeric text such as "x" makes parseInt throw
        // NumberFormatException, which propagates out of parse.
        Integer value = 0;
        if(!TextUtil.isEmpty(v)){
            value = Integer.parseInt(v);
        }
        ReadedElement readedElement = new ReadedElement();
        readedElement.setValue(value);
        return readedElement;
    }
}
