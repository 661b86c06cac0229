/*
 * Reads an element's text as an integer and returns it in an EnterpriseElement, defaulting to 0
 * for empty text.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.EnterpriseElement;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnterpriseProvider extends ExtensionElementProvider<EnterpriseElement> {
    @Override
    public EnterpriseElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        Integer value;

        String string = parser.nextText();
        // Empty text, as TextUtil.isEmpty decides, gives 0. Otherwise "7" gives 7, while text such
        // as "7x" or a value beyond the int range makes parseInt throw NumberFormatException.
        if (TextUtil.isEmpty(string))
            value = 0;
        else
            value = Integer.parseInt(string);


        EnterpriseElement enterpriseElement = new EnterpriseElement();
        enterpriseElement.setValue(value);


        return enterpriseElement;
    }
}
