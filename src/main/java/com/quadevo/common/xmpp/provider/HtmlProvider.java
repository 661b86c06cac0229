/*
 * Wraps an element's text content in an HtmlElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.HtmlElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HtmlProvider extends ExtensionElementProvider<HtmlElement> {
    @Override
    public HtmlElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // nextText accepts only text, so markup sent as real child elements rather than escaped
        // text makes it throw XmlPullParserException.
        String value = parser.nextText();

        HtmlElement htmlElement = new HtmlElement();
        htmlElement.setValue(value);


        return htmlElement;
    }
}
