/*
 * Wraps the text content of an extension element in a DataElement.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.DataElement;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataProvider extends ExtensionElementProvider<DataElement> {
    @Override
    public DataElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        // The text is stored as is, with no conversion. nextText throws if the element holds child
        // elements instead of plain text.
        String value = parser.nextText();

        DataElement dataElement = new DataElement();
        dataElement.setValue(value);


        return dataElement;
    }
}
