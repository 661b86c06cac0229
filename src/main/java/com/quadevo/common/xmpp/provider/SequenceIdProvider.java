/*
 * Parses a sequence-id element's text as a long into a SequenceIdElement, using -1 when the text
 * is empty.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.SequenceIdElement;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SequenceIdProvider extends ExtensionElementProvider<SequenceIdElement> {

    @Override
    public SequenceIdElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        String seq = parser.nextText();
        // -1 marks an absent id, the same default ReceiveProvider uses. Text such as "abc" makes
        // parseLong throw instead.
        long sequenceId = -1;
        if(!TextUtil.isEmpty(seq)){
            sequenceId = Long.parseLong(seq);
        }
        SequenceIdElement sequenceIdElement = new SequenceIdElement();
        sequenceIdElement.setValue(sequenceId);
        return sequenceIdElement;
    }
}
