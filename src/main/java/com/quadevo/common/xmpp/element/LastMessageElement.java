/*
 * Serializes sync messages as XML. toXML wraps the assigned message in <lastMessage>. The shared
 * static messageToXML, also used by ItemThemeElement and ExtendTypesElement, turns one Message
 * into a <message> element. That element has id, to, from and type attributes, followed by
 * children for body, sender, media, file, group, theme, sequence and send-time data. Most children
 * are skipped when their field is null.
 */
package com.quadevo.common.xmpp.element;

import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 同步消息：会话的最后一条消息
 */
public class LastMessageElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:sync";
    public static final String ELEMENT = "lastMessage";

    public Message message;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        // A null message writes only the empty <lastMessage></lastMessage> pair.
        xml.openElement(ELEMENT);
        if (message != null) {
            xml.append(messageToXML(message));
        }
        xml.closeElement(ELEMENT);
        return xml;
    }

    /**
     * 同步消息里的一条 message，群消息(gid 不为 0)的 type 为 groupchat，否则为 chat
     */
    static XmlStringBuilder messageToXML(Message message) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement("message");
        xml.optAttribute("id", message.message_id);
        xml.optAttribute("to", message.to_uid);
        xml.optAttribute("from", message.from_uid);
        // Only a non-empty gid other than "0" marks a group. A gid of "25" gives groupchat, while
        // null, "" or "0" give chat.
        boolean isGroup = !TextUtils.isEmpty(message.gid) && !"0".equals(message.gid);
        xml.attribute("type", isGroup ? "groupchat" : "chat");
        xml.rightAngleBracket();
        xml.optElement("body", message.body);
        // The sender child appears only when there is a nickname. It reuses from_uid as its uid
        // and has no text content.
        if (!TextUtils.isEmpty(message.fromNick)) {
            xml.halfOpenElement("sender");
            xml.optAttribute("uid", message.from_uid);
            xml.optAttribute("name", message.fromNick);
            xml.rightAngleBracket();
            xml.closeElement("sender");
        }
        // optElement writes nothing when the value is null.
        xml.optElement("extendtype", message.extend_type);
        xml.optElement("receipt", message.receiptType);
        xml.optElement("media", message.mediatype);
        xml.optElement("data", message.string2ImageCode);
        xml.optElement("html", message.html);
        xml.optElement("link", message.link);
        if (message.len != null) {
            xml.element("len", String.valueOf(message.len));
        }
        xml.optElement("filename", message.filename);
        xml.optElement("gid", message.gid);
        xml.optElement("at", message.at);
        xml.optElement("guest", message.guest);
        xml.optElement("bindMessageId", message.bindMessageId);
        if (message.is_enterprise != null) {
            xml.element("is_enterprise", String.valueOf(message.is_enterprise));
        }
        // readed is always written, whatever isReadTemp holds.
        xml.element("readed", String.valueOf(message.isReadTemp));
        // The theme id goes into the id attribute and the theme name is escaped as text; a null
        // name leaves the element empty.
        if (!TextUtils.isEmpty(message.subjectid)) {
            xml.halfOpenElement("theme");
            xml.attribute("id", message.subjectid);
            xml.rightAngleBracket();
            if (message.themeName != null) {
                xml.escape(message.themeName);
            }
            xml.closeElement("theme");
        }
        if (message.sequenceId != null) {
            xml.element("sequenceId", String.valueOf(message.sequenceId));
        }
        // Null, zero or negative created times are skipped. Otherwise the millisecond timestamp is
        // formatted in the device's default time zone, with a colon before the milliseconds.
        if (message.created != null && message.created > 0) {
            xml.element("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(message.created)));
        }
        xml.closeElement("message");
        return xml;
    }
}
