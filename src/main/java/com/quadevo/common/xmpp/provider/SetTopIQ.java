/*
 * Set-top IQ with a query child in urn:xmpp:settop holding body and extendtype text children.
 * SetTopIQProvider fills it, and getIQChildElementBuilder writes both back after closing the
 * opening tag.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;

/**
 * 置顶
 */
public class SetTopIQ extends IQ{
    /**
     * The provider uses this default form, which fixes the child element name and namespace.
     */
    public SetTopIQ (){
        this("query", "urn:xmpp:settop");
    }
    private String body;
    private String extendtype;
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getExtendtype() {
        return extendtype;
    }

    public void setExtendtype(String extendtype) {
        this.extendtype = extendtype;
    }


    public SetTopIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the start tag so that body and extendtype become children of query.
        xml.rightAngleBracket();
        xml.append("<body>"+body+"</body>");
        xml.append("<extendtype>"+extendtype+"</extendtype>");
        return xml;
    }
}
