/*
 * Drives merge-forwarding end to end under Robolectric. Each test logs in as 10001 and starts a
 * TestBackend; the forwarding tests also start a TestChat server whose peers receive what the app
 * sends. The first test seeds a chat through the chat server, forwards from the open ChatActivity
 * with ForwardJobTest's helpers, and parses the stanza that peer 10003 receives as the merged JSON
 * record. The viewer tests store a merge_transfer Message with its JSON in json_data, open
 * MergeMsgDetailActivity by message_id and read the rendered rows through textOf.
 */
package com.zalralix.ckg.ui.message;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 合并转发 sends mergeTransfer, and the chat server brings the chosen person the merged record
 * (merge_transfer); a merge-forwarded chat record opens as 聊天记录 and lists the forwarded messages; a record that is
 * not stored closes with 消息查看异常.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MergeForwardJobTest {

    private TestBackend backend;
    /**
     * Stays null in tests that never start a chat server, which is why tearDown checks it before
     * stopping.
     */
    private TestChat chat;

    @Before
    public void setUp() throws Exception {
        // Logging in as 10001 fixes the sender id asserted below as 10001@ai.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        if (chat != null) {
            chat.stop();
        }
        backend.stop();
    }

    @Test
    public void theMergedRecordReachesTheChosenPerson() throws Exception {
        chat = TestChat.start();
        TestChat.Peer zhang = chat.peer("10004");
        TestChat.Peer li = chat.peer("10003");
        chat.connectApp();
        // The two texts from 10004, in this order, become the record; the assertions read
        // profile[0] and body[1], so their order matters.
        chat.send(zhang, "m-1", "在吗");
        chat.send(zhang, "m-2", "方案发你了");
        chat.send(li, "m-3", "你好"); // the chat with 10003 is a recent chat in the picker
        // Opens a one-to-one chat with 10004 using gid "0", CHAT_TYPE 0 and theme_id "0", the same
        // extras the other chat-opening helpers in these tests use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10004");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");

        // The fully set-up chat screen and the value 1 go to ForwardJobTest.forward, and its
        // result goes to sendTo with the target 10003.
        ForwardJobTest.sendTo(ForwardJobTest.forward(Robolectric.buildActivity(ChatActivity.class, intent).setup().get(), 1), "10003");

        // Waits for the first stanza at 10003 whose body mentions profile, which passes over
        // stanzas without a body and plain texts.
        org.jivesoftware.smack.packet.Message merged = li.await(m -> m.getBody() != null && m.getBody().contains("profile"));
        assertEquals("10001@ai", merged.getFrom());
        // The body is the record JSON: profile holds "sender：text" summary lines with a full-width
        // colon, and body holds one object per forwarded message, so index 1 is the second text
        // from 10004.
        JSONObject record = new JSONObject(merged.getBody());
        assertEquals("10004：在吗", record.getJSONArray("profile").getString(0));
        assertEquals("方案发你了", record.getJSONArray("body").getJSONObject(1).getString("body"));
    }

    /** A leave message to a customer-service chat (a type 70 group) goes out with its business type 1. */
    @Test
    public void theLeaveMessageToAServiceChatGoesOutAsOne() throws Exception {
        chat = TestChat.start();
        // The server lists 10001 and 10003 as members of g7, so a message sent to the group
        // reaches peer 10003.
        chat.server.setMembers("g7", "10001", "10003");
        TestChat.Peer li = chat.peer("10003");
        chat.connectApp();
        Group service = new Group();
        service.id = "g7";
        service.type = 70;
        SQLiteDBService.getInstance().saveGroup(service);
        Message hello = new Message("10003", "0");
        hello.message_id = "g-1";
        hello.gid = "g7";
        hello.themeId = "0";
        hello.body = "你好";
        hello.created = System.currentTimeMillis();
        SQLiteDBService.getInstance().saveGroupMessageByMsg(hello); // the service chat is a recent chat in the picker
        // The message to forward is queued on the shared BaseSelectedManager singleton instead of
        // being picked on screen; only the leave text passed to sendTo is checked.
        BaseSelectedManager.getInstance().getForward_msgs().add(MessageUtil.createTextMsg("10001", "10002", "0", "0", "", "方案", null));

        // Opens BaseSelectActivity with form_type 24 and hands it to sendTo with target g7 and the
        // extra text 请看一下.
        ForwardJobTest.sendTo(new Intent(RuntimeEnvironment.getApplication(), BaseSelectActivity.class).putExtra("form_type", 24), "g7", "请看一下");

        // Matches the stanza whose body is exactly the leave text, then searches its serialized
        // XML for a businessType element holding 1.
        assertTrue(li.await(m -> "请看一下".equals(m.getBody())).toXML().toString().contains(">1</businessType>"));
    }

    /**
     * Builds one entry in the shape of the record's body array; to, gid, mixId and created are
     * fixed values, and the tests read only body.
     */
    private static JSONObject entry(String id, String from, String body) throws Exception {
        return new JSONObject().put("messageId", id).put("from", from).put("to", "10003").put("gid", "0")
                .put("mixId", "1").put("extendType", "").put("mediaType", "text").put("body", body)
                .put("created", 1700000000L);
    }

    /**
     * Runs the full create-start-resume cycle, so any finish caused by a missing record has
     * already happened when this returns.
     */
    private static MergeMsgDetailActivity open(String messageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeMsgDetailActivity.class);
        intent.putExtra("message_id", messageId);
        return Robolectric.buildActivity(MergeMsgDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aStoredRecordListsItsMessages() throws Exception {
        // The two entries in body give the two rows asserted below; profile holds the matching
        // summary lines.
        JSONObject record = new JSONObject()
                .put("isNewTransfer", true)
                .put("profile", new JSONArray().put("张三：在吗").put("李四：在"))
                .put("body", new JSONArray().put(entry("f1", "10002", "在吗")).put(entry("f2", "10003", "在")));
        // Stored as a one-to-one message from 10002 to the logged-in user with extend_type
        // merge_transfer; the viewer looks it up by message_id merge-1.
        Message merged = new Message("10002", "10001");
        merged.message_id = "merge-1";
        merged.gid = "0";
        merged.themeId = "0";
        merged.extend_type = "merge_transfer";
        merged.json_data = record.toString();
        merged.body = "[聊天记录]";
        merged.created = System.currentTimeMillis();
        SQLiteDBService.getInstance().saveChatMessage(merged);

        MergeMsgDetailActivity activity = open("merge-1");

        ListView list = activity.findViewById(R.id.lv_could_msg);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("在吗", textOf(list, 0));
        assertEquals("在", textOf(list, 1));
    }

    @Test
    public void aStoredRecordWithoutProfileListsItsMessages() throws Exception {
        // Same as above but with no profile key and no body text; the row still comes from the
        // body array.
        Message merged = new Message("10002", "10001");
        merged.message_id = "merge-2";
        merged.gid = "0";
        merged.themeId = "0";
        merged.extend_type = "merge_transfer";
        merged.json_data = new JSONObject().put("isNewTransfer", true)
                .put("body", new JSONArray().put(entry("f3", "10002", "在吗"))).toString();
        merged.created = System.currentTimeMillis();
        SQLiteDBService.getInstance().saveChatMessage(merged);

        assertEquals("在吗", textOf(open("merge-2").findViewById(R.id.lv_could_msg), 0));
    }

    /**
     * Renders the adapter row at position with no recycled view and reads its tv_msg text, so the
     * ListView never has to be laid out.
     */
    private static String textOf(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void aMissingRecordClosesWithAHint() {
        // Nothing is stored under merge-missing, so the viewer finishes during setup and leaves a
        // toast.
        MergeMsgDetailActivity activity = open("merge-missing");

        assertTrue(activity.isFinishing());
        assertEquals("消息查看异常", Screens.toastText());
    }
}
