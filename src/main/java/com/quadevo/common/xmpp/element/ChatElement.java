/*
 * Describes one synced conversation as a Smack extension in urn:xmpp:sync. Setters fill the
 * attributes, while callers assign lastMessage and items directly. toXML then writes <chat> with
 * gid, from, to, count and isGroup attributes, the optional lastMessage element, and an
 * <itemThemes> wrapper around each ItemThemeElement's XML. The chat tag itself carries no xmlns
 * attribute.
 */
package com.quadevo.common.xmpp.element;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 同步消息：一个会话（单聊或群聊）的未读数、最后一条消息和各主题
 */
public class ChatElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:sync";
    public static final String ELEMENT = "chat";

    private String gid;
    private String from;
    private String to;
    private int count;
    private boolean group;

    public LastMessageElement lastMessage;

    public List<ItemThemeElement> items = new ArrayList<>();

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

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
        xml.halfOpenElement(ELEMENT);
        // optAttribute drops null values, so an unset gid, from or to does not appear.
        xml.optAttribute("gid", gid);
        xml.optAttribute("from", from);
        xml.optAttribute("to", to);
        // count and isGroup are always written; when unset they read 0 and "false".
        xml.attribute("count", count);
        xml.attribute("isGroup", String.valueOf(group));
        xml.rightAngleBracket();
        if (lastMessage != null) {
            xml.append(lastMessage.toXML());
        }
        // The wrapper is written even with no items, giving an empty <itemThemes></itemThemes>.
        xml.openElement("itemThemes");
        if (items != null) {
            for (ItemThemeElement item : items) {
                xml.append(item.toXML());
            }
        }
        xml.closeElement("itemThemes");
        xml.closeElement(ELEMENT);
        return xml;
    }
}
