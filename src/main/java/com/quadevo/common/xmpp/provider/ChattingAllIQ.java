/*
 * IQ with a body string for the query element in ChattingAllIQProvider's namespace;
 * ChattingAllIQProvider sets body when parsing.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;

public class ChattingAllIQ extends IQ {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }


    public ChattingAllIQ() {
        this(ChattingAllIQProvider.ELEMENT, ChattingAllIQProvider.NAMESPACE);
    }

    public ChattingAllIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only closes the opening tag; Smack appends the matching end tag after this builder
        // returns.
        xml.rightAngleBracket();
        return xml;
    }
}
