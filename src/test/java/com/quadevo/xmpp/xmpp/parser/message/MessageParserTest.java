/*
 * Runs MessageParser on literal chat stanzas and checks the fields it writes into a Message
 * supplied by the caller. The listener is a reflective proxy that collects whatever reaches
 * onJxaMessageEvent. The test therefore sees both the filled bean and whether it was passed on.
 */
package com.quadevo.xmpp.xmpp.parser.message;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The message parser turns a chat stanza into the message bean it hands to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

    /**
     * Implements XmppListener through a proxy so only the one method under test needs handling.
     */
    private static XmppListener recorder(final List<Message> received) {
        return (XmppListener) Proxy.newProxyInstance(XmppListener.class.getClassLoader(), new Class[]{XmppListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onJxaMessageEvent")) {
                        received.add((Message) args[0]);
                    }
                    // Every other listener call does nothing. Methods returning primitive boolean
                    // get false, because a proxy returning null for a primitive return type throws
                    // NullPointerException.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    @Test
    public void chatStanzaFillsTheMessageAndReachesTheListener() throws Exception {
        // The body's entities are escaped once, but the html text is escaped twice, so the parser
        // has to undo the second layer itself.
        String stanza = "<message from='10002@ai' to='10001@ai' type='chat' id='m1'>"
                + "<id>m1</id><body>hi &amp; &lt;you&gt;</body><subject id='8270'>项目</subject>"
                + "<html>&amp;lt;b&amp;gt;&amp;nbsp;&amp;nbsp;x</html><delay stamp='2024-01-02 03:04:05'/>"
                + "<readed>0</readed><len>12</len><gid>0</gid></message>";
        List<Message> received = new ArrayList<>();
        Message msg = new Message();
        new MessageParser(msg, stanza, recorder(received)).startParseMessage();

        assertEquals(1, received.size());
        assertEquals("m1", msg.message_id);
        // The escaped body comes back decoded.
        assertEquals("hi & <you>", msg.body);
        assertEquals("8270", msg.themeId);
        assertEquals("项目", msg.themeName);
        // After both layers are undone, the tag becomes plain "<b>", and the two &nbsp; entities
        // together come out as one tab.
        assertEquals("<b>\tx", msg.html);
        // The delay element sets delay to "1". Its stamp, read as local time in the yyyy-MM-dd
        // HH:mm:ss pattern, becomes created in milliseconds.
        assertEquals("1", msg.delay);
        assertEquals(Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05").getTime()), msg.created);
        assertEquals(Integer.valueOf(0), msg.is_read);
        // The len text 12 is parsed into a Long.
        assertEquals(Long.valueOf(12), msg.len);
    }

    @Test
    public void themeZeroMeansNoThemeName() throws Exception {
        List<Message> received = new ArrayList<>();
        Message msg = new Message();
        new MessageParser(msg, "<message type='chat'><subject id='0'>默认</subject><readed>1</readed></message>",
                recorder(received)).startParseMessage();
        // Subject id "0" keeps the id but blanks the name, even though the stanza gave one. readed
        // 1 sets is_read to 1.
        assertEquals("0", msg.themeId);
        assertEquals("", msg.themeName);
        assertEquals(Integer.valueOf(1), msg.is_read);
    }
}
