/*
 * IQ holding one body string under the query element in GroupOnlineProvider's namespace.
 * GroupOnlineProvider fills it, and getIQChildElementBuilder writes it back out.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;

public class GroupOnlineIQ extends IQ {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public GroupOnlineIQ() {
        this(GroupOnlineProvider.ELEMENT, GroupOnlineProvider.NAMESPACE);
    }

    public GroupOnlineIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Ends the opening tag so the body element becomes content of the child element; Smack
        // closes the child element itself.
        xml.rightAngleBracket();
        xml.append("<body>"+this.body+"</body>");
        return xml;
    }
}
