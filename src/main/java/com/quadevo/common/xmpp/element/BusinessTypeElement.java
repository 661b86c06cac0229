/*
 * Binds an Integer-valued TextElement to element businessType in namespace jabber:client.
 */
package com.quadevo.common.xmpp.element;

/**
 * 消息扩展：公众号业务类型
 */
public class BusinessTypeElement extends TextElement<Integer> {

    public BusinessTypeElement() {
        super("businessType", "jabber:client");
    }
}
