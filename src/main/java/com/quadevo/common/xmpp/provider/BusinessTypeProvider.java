/*
 * Reads an element's text as an integer and wraps it in a BusinessTypeElement, using 0 when the
 * text is empty.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.BusinessTypeElement;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusinessTypeProvider extends ExtensionElementProvider<BusinessTypeElement> {
    @Override
    public BusinessTypeElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {


        Integer value;

        String string = parser.nextText();

        // When TextUtil.isEmpty reports the text empty, the value is 0. Otherwise parseInt turns
        // "42" into 42 and throws NumberFormatException for input such as "4a", " 4" or a number
        // beyond the int range.
        if (TextUtil.isEmpty(string))
            value = 0;
        else
            value = Integer.parseInt(string);


        BusinessTypeElement businessTypeElement = new BusinessTypeElement();
        businessTypeElement.setValue(value);


        return businessTypeElement;
    }
}
