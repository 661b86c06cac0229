/*
 * Binds a String-valued TextElement to element extendtype in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：扩展类型
 */
public class ExtendtypeElement extends TextElement<String> {

    public ExtendtypeElement() {
        super("extendtype", "jabber:client");
    }
}
