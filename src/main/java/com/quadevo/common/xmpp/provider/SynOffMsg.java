/*
 * Offline-sync IQ under query/urn:xmpp:sync whose content callers fill through public fields.
 * Serialization writes a chats wrapper holding each ChatElement's XML. It then writes
 * lastmessageid, unread and chattings wrappers around their elements' XML, each only when its
 * field is set.
 */
package com.quadevo.common.xmpp.provider;

import com.quadevo.common.xmpp.element.ChatElement;
import com.quadevo.common.xmpp.element.ChattingElement;
import com.quadevo.common.xmpp.element.ExtendTypesElement;
import com.quadevo.common.xmpp.element.LastMsgIdElement;
import com.quadevo.common.xmpp.element.UnreadElement;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * 离线同步队列
 */
public class SynOffMsg extends IQ {
    public SynOffMsg() {
        this("query", "urn:xmpp:sync");
    }

    /**
     * A null list and an empty list both produce an empty <chats></chats> wrapper, which is always
     * written.
     */
    public List<ChatElement> chatsElements;
    public LastMsgIdElement lastMsgIdElement;
    public UnreadElement unreadElement;
    public ChattingElement chattingElement;
    public ExtendTypesElement extendTypesElement;

    public SynOffMsg(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Ends the opening query tag before the children are written.
        xml.rightAngleBracket();

        xml.append("<chats>");
        if (chatsElements != null) {
            for (ChatElement chatElement : chatsElements) {
                xml.append(chatElement.toXML());
            }
        }
        xml.append("</chats>");
        // Each optional wrapper is left out entirely when its element is null.
        if (lastMsgIdElement != null) {
            xml.append("<lastmessageid>" + lastMsgIdElement.toXML() + "</lastmessageid>");
        }
        if (unreadElement != null) {
            xml.append("<unread>" + unreadElement.toXML()+ "</unread>");
        }
        if (chattingElement != null) {
            xml.append("<chattings>" + chattingElement.toXML()+ "</chattings>");
        }
        return xml;
    }
}
