/*
 * Relogin IQ under query/urn:xmpp:relogin carrying body, type and extendtype text children.
 * ReloginIQProvider fills it from incoming stanzas, and getIQChildElementBuilder writes body, type
 * and extendtype in that order.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;

/**
 * 重复登录
 */
public class ReloginIQ extends IQ{
    public ReloginIQ (){
        this("query", "urn:xmpp:relogin");
    }
    private String body;
    private String extendtype;
    /**
     * Plain-text type taken from the payload, separate from the stanza's own IQ.Type held by the
     * base class.
     */
    private String type;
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

    /**
     * 登录结果的类别
     */
    public  String getTypeStr(){
        return type;
    }
    /**
     * Overloads the base class setType(IQ.Type) by parameter type, so passing a String sets only
     * this field.
     */
    public void setType(String type) {
        this.type = type;
    }


    public ReloginIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Ends the opening query tag so that the three children are written as its content.
        xml.rightAngleBracket();
        xml.append("<body>"+body+"</body>");
        xml.append("<type>"+type+"</type>");
        xml.append("<extendtype>"+extendtype+"</extendtype>");
        return xml;
    }
}
