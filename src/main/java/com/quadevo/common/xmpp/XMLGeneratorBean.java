/*
 * Lets XML built through the inherited XMLGenerator be sent as a raw Smack stream element; toXML
 * returns getXml's result unchanged.
 */
package com.quadevo.common.xmpp;

import com.quadevo.xmpp.xmpp.XMLGenerator;

import org.jivesoftware.smack.packet.PlainStreamElement;

/**
 * 用 XMLGenerator 拼好的 xml，可直接交给 Smack 的连接发送
 */
public class XMLGeneratorBean extends XMLGenerator implements PlainStreamElement {

    @Override
    public CharSequence toXML() {
        return getXml();
    }
}
