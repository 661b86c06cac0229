/*
 * Describes one theme within a synced conversation. toXML writes <themeItem> with optional
 * themeId, at and themeValue attributes, a <count> child, and a <msgs> wrapper. The wrapper holds
 * each listed Message in the format built by LastMessageElement.messageToXML. ChatElement places
 * these inside its <itemThemes> list.
 */
package com.quadevo.common.xmpp.element;

import com.quadevo.xmpp.xmpp.bean.Message;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 同步消息：会话中一个主题的未读数与消息
 */
public class ItemThemeElement implements ExtensionElement {
    public static final String NAMESPACE = "urn:xmpp:sync";
    public static final String ELEMENT = "themeItem";

    private String themeId;
    private String themeName;
    private String at;
    private int count;

    public List<Message> list = new ArrayList<>();

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
        xml.optAttribute("themeId", themeId);
        xml.optAttribute("at", at);
        // The theme name is written under the attribute name themeValue, not themeName.
        xml.optAttribute("themeValue", themeName);
        xml.rightAngleBracket();
        // count is a child element rather than an attribute and is always present; an unset count
        // writes <count>0</count>.
        xml.element("count", String.valueOf(count));
        xml.openElement("msgs");
        // A null or empty list still yields an empty <msgs></msgs>.
        if (list != null) {
            for (Message message : list) {
                xml.append(LastMessageElement.messageToXML(message));
            }
        }
        xml.closeElement("msgs");
        xml.closeElement(ELEMENT);
        return xml;
    }
}
