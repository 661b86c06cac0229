/*
 * Takes an element's complete text and returns it wrapped in an ExtendtypeElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ExtendtypeElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExtendtypeProvider extends ExtensionElementProvider<ExtendtypeElement> {
    @Override
    public ExtendtypeElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        // The value is kept as a string with no parsing, and the parser is left on the element's
        // end tag for the caller.
        String value = parser.nextText();

        ExtendtypeElement extendtypeElement = new ExtendtypeElement();
        extendtypeElement.setValue(value);


        return extendtypeElement;
    }
}
