/*
 * Builds an outgoing IQ whose query child, in the urn:xmpp:upgrade namespace by default, carries
 * body, type and extandtype elements. Callers fill the fields through the setters, and Smack calls
 * getIQChildElementBuilder when it serialises the IQ.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class UpgradeIQ extends IQ {
    private String body;
    private String type;
    private String extandtype;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExtandtype() {
        return extandtype;
    }

    public void setExtandtype(String extandtype) {
        this.extandtype = extandtype;
    }

    public String getTypeStr() {
        return type;
    }

    /**
     * Takes a String, so it sets the child field, not the stanza type that IQ.setType(IQ.Type) and
     * IQ.getType handle; read it back with getTypeStr.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the query start tag; without this the appended children would land inside the
        // start tag.
        xml.rightAngleBracket();
        // Fields are XML-escaped; an unset field is written as the text "null".
        xml.append("<body>"+StringUtils.escapeForXML(body)+"</body>");
        xml.append("<type>"+StringUtils.escapeForXML(type)+"</type>");
        xml.append("<extandtype>"+StringUtils.escapeForXML(extandtype)+"</extandtype>");
        return xml;
    }

    public UpgradeIQ(){
        this("query","urn:xmpp:upgrade");
    }
    public UpgradeIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }
}
