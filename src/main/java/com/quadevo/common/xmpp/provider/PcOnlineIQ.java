/*
 * Online-status IQ whose query child, in namespace urn:xmpp:OnlineStatus, carries a body and an
 * extendtype text element. PcOnlineProvider builds it from incoming stanzas, and
 * getIQChildElementBuilder writes the same two children back out.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;

/**
 * 登录在电脑端
 */
public class PcOnlineIQ extends IQ {
    /**
     * PcOnlineProvider uses this no-argument form, which fixes the child element to query in the
     * OnlineStatus namespace.
     */
    public PcOnlineIQ() {
        this("query", "urn:xmpp:OnlineStatus");
    }

    private String body;
    private String extendtype;


    public PcOnlineIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening query tag so that the children written next become its content.
        xml.rightAngleBracket();
        xml.append("<body>" + body + "</body>");
        xml.append("<extendtype>" + extendtype + "</extendtype>");
        return xml;
    }

    public String getExtendtype() {
        return extendtype;
    }

    public void setExtendtype(String extendtype) {
        this.extendtype = extendtype;
    }
}
