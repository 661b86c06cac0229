/*
 * Binds a String-valued TextElement to element data in namespace urn:xmpp:bob.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：图片数据（Base64）
 */
public class DataElement extends TextElement<String> {

    public DataElement() {
        super("data", "urn:xmpp:bob");
    }
}
