/*
 * Routes incoming stanzas to parsers. IQs handled by getIQParser are matched by namespace against
 * a map filled once in the constructor. Messages, presences, group messages and notifications each
 * get a fresh parser object built from the stanza, its XML and the listener, which is then started
 * at once. Every public entry point is synchronized on the instance, so one factory runs one parse
 * at a time.
 */
package com.quadevo.xmpp.xmpp;

import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.Presence;
import com.quadevo.xmpp.xmpp.parser.iq.FeedBackIQPackactParser;
import com.quadevo.xmpp.xmpp.parser.iq.IQPackageCallback;
import com.quadevo.xmpp.xmpp.parser.iq.IQParse;
import com.quadevo.xmpp.xmpp.parser.iq.XmppPingPackactParser;
import com.quadevo.xmpp.xmpp.parser.message.GroupChatNotifyParser;
import com.quadevo.xmpp.xmpp.parser.message.GroupMessageParser;
import com.quadevo.xmpp.xmpp.parser.message.GroupNotifyMessageParser;
import com.quadevo.xmpp.xmpp.parser.message.MessageParser;
import com.quadevo.xmpp.xmpp.parser.message.PlazaParser;
import com.quadevo.xmpp.xmpp.parser.presence.PresenceParser;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.HashMap;

/**
 * Xmpp解析器工厂.
 */
public class XmppParseConfigue {
    /**
     * Maps an IQ namespace string to the callback that parses it, and holds two entries after
     * construction.
     */
    private HashMap<String, IQPackageCallback> map;

    public XmppParseConfigue() {
        map = new HashMap<String, IQPackageCallback>();
        registerIQParseMethod();
    }

    /**
     * Calling it again replaces both entries with new parser instances, since HashMap.put
     * overwrites an existing key.
     */
    public void registerIQParseMethod() {
        map.put("jabber:iq:suggest", new FeedBackIQPackactParser() {});
        map.put("urn:xmpp:ping", new XmppPingPackactParser() {});
    }

    public synchronized void getIQParser(IQ packact, String msg,
                                         XmppListener xmppListener) {
        // A namespace with no entry, for example jabber:iq:roster, is ignored with no callback and
        // no log, while urn:xmpp:ping goes to XmppPingPackactParser.
        if (map.get(packact.getNameSpace()) != null) {
            IQPackageCallback callback = map.get(packact.getNameSpace());
            Mylog.d("开始解析" + packact.getNameSpace());
            // Exceptions from a callback are printed and caught, so the caller keeps running after
            // a bad packet.
            try {
				callback.parseIQPackage(packact, msg, xmppListener);
            } catch (Exception e) {
				e.printStackTrace();
            }
        }
    }

    public synchronized void getMessageParser(Message msg, String xml, XmppListener listener) {
        // msg must not be null, since its toString is called before parsing starts.
        Mylog.e("tracer >>>>>>>>>>>>>>>> getMessageParser" + msg.toString());
        new MessageParser(msg, xml, listener).startParseMessage();
    }

    public synchronized void getPresenceParser(Presence presence,
                                               String xml, XmppListener listener) {
        new PresenceParser(presence, xml, listener).startParsePresence();
    }

    /**
     * 用来解析Group的Message
     *
     * @param gmsg
     * @param xml
     * @param listener
     */
    public synchronized void getGroupMessageParser(Message gmsg, String xml,
                                                   XmppListener listener) {
        new GroupMessageParser(gmsg, xml, listener).startParseMessage();

    }
    /**
     * Unlike getIQParser, hands any IQ to IQParse regardless of namespace.
     */
    public synchronized void getIQMSGParser(IQ gmsg, String xml,XmppListener listener) {
        new IQParse(gmsg, xml, listener).startParseMessage();


    }
    public synchronized void getGroupNotifyMessageParser(String xml, XmppListener listener) {
        new  GroupNotifyMessageParser(xml, listener).startParseMessage();


    }

    /**
     * 解析群提醒
     * @param gcNotify
     * @param xml
     * @param listener
     */
    public synchronized void getGroupChatNotifyParser(Message gcNotify, String xml,
                                                      XmppListener listener) {
        new GroupChatNotifyParser(gcNotify, xml, listener).startParseMessage();
    }
    /**
     * @param gcNotify
     * @param xml
     * @param listener
     */
    public synchronized void getPlazaParser(Message gcNotify, String xml,
                                            XmppListener listener) {
        new PlazaParser(null, xml, listener).startParsePresence();
    }
}
