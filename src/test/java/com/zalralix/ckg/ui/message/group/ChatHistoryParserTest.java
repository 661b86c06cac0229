/*
 * Feeds Parser.parserMessage a history array in the server's camelCase shape, built with Gson's
 * JsonObject, and checks the Message beans it returns. These cover direction ids, millisecond
 * timestamps, links, red-packet and forwarded bodies, and the packet bean kept in mIExtendTpye.
 * The same beans then go to a ChatAdapter for peer 10002, and each position is checked for its
 * view type code and for the delegate stored as the row's tag. A second test runs the four
 * sender/receiver combinations of a grabbed packet and checks the body text produced for each.
 */
package com.zalralix.ckg.ui.message.group;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.adapter.ChatAdapter;
import com.zalralix.ckg.ui.message.adapter.FarwardMsgLeftDelegate;
import com.zalralix.ckg.ui.message.adapter.ImageMsgRightDelegate;
import com.zalralix.ckg.ui.message.adapter.RedMsgLeftDelegate;
import com.zalralix.ckg.ui.message.adapter.TextMsgDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat history as the server returns it (camelCase messages) becomes message beans through Parser, and the chat
 * list picks the row for each kind and direction: a peer's text on the left, my picture on the right, a red
 * packet and a forwarded message as their cards; a grabbed packet reads from my side of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryParserTest {

    /**
     * The same Gson instance writes the packet beans into message bodies and is passed to Parser
     * to read them back.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        // Logging in as 10001 sets "me", which is how both Parser and the adapter decide which
        // side a message or grabbed packet is on.
        TestBackend.logIn("10001");
    }

    private static JsonObject message(String id, String from, String extendType, String mediaType, String body) {
        JsonObject obj = new JsonObject();
        obj.addProperty("messageId", id);
        obj.addProperty("from", from);
        // Example: from "10002" gives to "10001@ai". The test expects to_uid "10001", so Parser
        // removes the suffix.
        obj.addProperty("to", ("10001".equals(from) ? "10002" : "10001") + "@ai");
        obj.addProperty("gid", "0");
        obj.addProperty("mixId", "200030003");
        obj.addProperty("extendType", extendType);
        obj.addProperty("mediaType", mediaType);
        obj.addProperty("body", body);
        // 1700000000 seconds must come back as 1700000000000, so Parser multiplies created by
        // 1000.
        obj.addProperty("created", 1700000000L);
        return obj;
    }

    @Test
    public void eachKindOfMessageGetsItsRow() {
        JsonArray history = new JsonArray();
        history.add(message("m1", "10002", "", "text", "你好"));
        JsonObject image = message("m2", "10001", "", "image", "[图片]");
        image.addProperty("link", "https://files.example/a.jpg");
        history.add(image);
        NewRedEnvelopeMsgBean packet = new NewRedEnvelopeMsgBean();
        packet.redPacketId = 9;
        packet.amount = "8.88";
        packet.msg = "恭喜发财";
        // The packet body is the bean as JSON. Parser replaces the shown body with "[积分包]" and
        // keeps the decoded bean, with amount "8.88", in mIExtendTpye.
        history.add(message("m3", "10002", "fund_new_red_packet_new", "", gson.toJson(packet)));
        history.add(message("m4", "10002", "transfer", "",
                "{\"msg\":\"[链接]周报\",\"item_type\":\"link\",\"item_id\":\"5\"}"));

        List<Message> messages = Parser.parserMessage(history, gson);

        assertEquals(4, messages.size());
        assertEquals("10002", messages.get(3).from_uid);
        assertEquals("10001", messages.get(0).to_uid);
        assertEquals(1700000000000L, (long) messages.get(0).created);
        assertEquals("https://files.example/a.jpg", messages.get(1).link);
        assertEquals("[积分包]", messages.get(2).body);
        assertEquals("8.88", ((NewRedEnvelopeMsgBean) messages.get(2).mIExtendTpye).amount);
        assertEquals("[链接]周报", messages.get(3).body);

        SimpleUserBean peer = new SimpleUserBean();
        peer.user_id = "10002";
        peer.gid = "0";
        // The adapter takes the peer, the number 0 and the logged-in id 10001, and it sorts
        // incoming from outgoing rows by comparing senders with that id.
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), messages, peer, 0, "10001");
        // 0, 3, 11 and 6 are the adapter's own view type codes. The delegate class checked below
        // confirms each row independently of these numbers.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(1));
        assertEquals(11, adapter.getItemViewType(2));
        assertEquals(6, adapter.getItemViewType(3));
        assertTrue(rowOf(adapter, 0) instanceof TextMsgDelegate);
        assertTrue(rowOf(adapter, 1) instanceof ImageMsgRightDelegate);
        assertTrue(rowOf(adapter, 2) instanceof RedMsgLeftDelegate);
        assertTrue(rowOf(adapter, 3) instanceof FarwardMsgLeftDelegate);
    }

    /**
     * Builds each row fresh with no recycled view and no parent, and returns its tag, where the
     * adapter keeps the delegate that bound it.
     */
    private static Object rowOf(ChatAdapter adapter, int position) {
        View row = adapter.getView(position, null, null);
        return row.getTag();
    }

    @Test
    public void aGrabbedPacketIsToldFromMySide() {
        String[][] cases = {
                // sender, receiver, expected body
                {"10001", "10001", "你领取了自己发的积分包"},
                {"10001", "10003", "李四领取了你的积分包"},
                {"10002", "10001", "你领取了张三的积分包"},
                {"10002", "10003", "李四领取了张三的积分包"},
        };
        JsonArray history = new JsonArray();
        for (String[] c : cases) {
            NewRedEnvelopeMsgBean grab = new NewRedEnvelopeMsgBean();
            grab.senderUserId = c[0];
            // Each name is "我" when the id is 10001. The expected texts still say "你", so Parser
            // builds the wording from the ids, not from these names.
            grab.senderUserName = "10001".equals(c[0]) ? "我" : "张三";
            grab.receiveUserId = c[1];
            grab.receiveUserName = "10001".equals(c[1]) ? "我" : "李四";
            // Every message is sent by 10002 and its id is g0 to g3, taken from the array size. So
            // the wording depends only on the packet's sender and receiver ids. Example: sender
            // 10002 and receiver 10001 give "你领取了张三的积分包".
            history.add(message("g" + history.size(), "10002", "fund_grab_red_packet_new", "", gson.toJson(grab)));
        }

        List<Message> messages = Parser.parserMessage(history, gson);

        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][2], messages.get(i).body);
        }
    }
}
