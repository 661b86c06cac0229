/*
 * IQ holding four strings, subjectid, gid, uid and groupchat, under the query element in
 * ChattingIQProvider's namespace. ChattingIQProvider fills them from incoming XML, and
 * getIQChildElementBuilder writes all four back out as child elements.
 */
package com.quadevo.common.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;

public class ChattingIQ extends IQ {

    /**
     * All four fields start as null and change only through the setters, which the provider calls
     * once for each matching child element.
     */
    private String groupchat;
    private String gid;//具体某个群的id
    private String uid;//对象的id
    private String subjectid;

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupchat() {
        return groupchat;
    }

    public void setGroupchat(String groupchat) {
        this.groupchat = groupchat;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public ChattingIQ() {
        this(ChattingIQProvider.ELEMENT, ChattingIQProvider.NAMESPACE);
    }

    public ChattingIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // After the opening tag is closed, the children are written in a fixed order (subjectid,
        // gid, uid, groupchat), while the provider accepts them in any order.
        xml.rightAngleBracket();
        xml.append("<subjectid>"+this.subjectid+"</subjectid>");
        xml.append("<gid>" + this.gid + "</gid>");
        xml.append("<uid>" + this.uid + "</uid>");
        xml.append("<groupchat>"+this.groupchat+"</groupchat>");
        return xml;
    }
}
