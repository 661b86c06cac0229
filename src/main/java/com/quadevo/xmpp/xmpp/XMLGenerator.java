/*
 * Builds an XML string in a buffer while a stack tracks the open elements, so endTag needs no
 * name. A start tag is left without its closing '>' until a child or text arrives, which lets
 * attribute calls extend it. An element closed with nothing inside becomes self-closing.
 */
package com.quadevo.xmpp.xmpp;

import java.io.IOException;
import java.util.Stack;

/**
 * 拼装要发送的 xml：startTag 打开节点，attribute 写当前节点的属性，text 写转义后的文本，endTag 关闭最近打开的节点
 */
public class XMLGenerator {

    private StringBuilder xml = new StringBuilder();

    private Stack<String> tags = new Stack<>();

    /**
     * 当前节点的开始标签还没写 '&gt;'，可以继续写属性
     */
    private boolean tagOpen = false;

    public void startTag(String tag) throws IOException {
        closeStartTag();
        xml.append('<').append(tag);
        tags.push(tag);
        tagOpen = true;
    }

    /**
     * Must follow startTag with no text or child in between, because it appends straight to the
     * buffer. Values are wrapped in single quotes.
     */
    public void attribute(String name, String value) throws IOException {
        xml.append(' ').append(name).append("='").append(escape(value)).append('\'');
    }

    public void text(String text) throws IOException {
        closeStartTag();
        xml.append(escape(text));
    }

    public void endTag() throws IOException {
        // pop throws EmptyStackException when endTag is called more times than startTag.
        String tag = tags.pop();
        if (tagOpen) {
            // Example: startTag("a"), attribute("x", "1"), endTag() gives <a x='1'/>.
            xml.append("/>");
            tagOpen = false;
        } else {
            // Example: startTag("a"), text("hi"), endTag() gives <a>hi</a>.
            xml.append("</").append(tag).append('>');
        }
    }

    public String getXml() {
        return xml.toString();
    }

    private void closeStartTag() {
        if (tagOpen) {
            xml.append('>');
            tagOpen = false;
        }
    }

    private String escape(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first so the ampersands of the entities added after it are not escaped
        // again; null becomes an empty string.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
