/*
 * Wraps an element's text content in a FilenameElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.FilenameElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilenameProvider extends ExtensionElementProvider<FilenameElement> {
    @Override
    public FilenameElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        // nextText returns the text between the start and end tags unchanged, and leaves the
        // parser on the end tag as Smack requires.
        String value = parser.nextText();

        FilenameElement filenameElement = new FilenameElement();
        filenameElement.setValue(value);


        return filenameElement;
    }
}
