/*
 * Binds a String-valued TextElement to element filename in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：文件名
 */
public class FilenameElement extends TextElement<String> {

    public FilenameElement() {
        super("filename", "jabber:client");
    }
}
