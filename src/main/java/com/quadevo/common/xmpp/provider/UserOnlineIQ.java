/*
 * IQ that carries a single body string under the query element of the online namespace. The
 * no-argument constructor takes the element name and namespace from UserOnlineProvider, so the
 * parser and this serializer stay on the same names.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class UserOnlineIQ extends IQ {
    private String body;

    public UserOnlineIQ() {
        this(UserOnlineProvider.ELEMENT, UserOnlineProvider.NAMESPACE);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public UserOnlineIQ(String childElement, String namespace) {
        super(childElement, namespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder xml) {
        // rightAngleBracket closes the opening query tag before any child is written; body is
        // XML-escaped so characters such as < or & in it cannot break the stanza.
        xml.rightAngleBracket();

        xml.append("<body>" + StringUtils.escapeForXML(body) + "</body>");

        return xml;
    }
}
