/*
 * Drives the visitor-profile screens of the customer-service chat through Robolectric against a
 * canned HTTP backend and, in one test, a live chat server. Each test registers the replies it
 * needs with backend.on and opens an activity from an Intent. It then acts on the views and reads
 * the recorded request bodies through backend.requests, checking toasts, dialogs and started
 * activities. setUp logs in as 10001 and gives every test a successful saveVisitorInfo reply.
 * tearDown stops the chat server only when a test started one, and always stops the backend.
 */
package com.zalralix.ckg.ui.message.group;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;
import static org.robolectric.Shadows.shadowOf;

/**
 * 访客资料 — in a customer-service chat (type 6) the top-right opens CustomerActivity for the conversation's
 * gid: the visitor's profile is read from scs/visitor/getVisitorInfo into the fields, an edit is saved with
 * saveVisitorInfo; a profile with every field empty is refused with "访客资料未填写". Tapping the visitor's avatar
 * on his message looks him up (getOtherUserInfo) and, for a visitor (status 4), opens the same profile. The service
 * group's chat with fewer than four stored messages shows the history the server keeps (message/app/history).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VisitorProfileJobTest {

    /**
     * Started fresh in setUp for each test and stopped in tearDown; tests add or replace endpoint
     * replies on it before opening a screen.
     */
    private TestBackend backend;
    /**
     * Stays null except in the test that reads server-kept history, which is why tearDown checks
     * it before stopping it.
     */
    private TestChat chat;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Registered for every test, though only showsAndSavesTheVisitorsProfile expects a save
        // request; anEmptyProfileIsNotSaved checks that this endpoint receives nothing.
        backend.on("scs/visitor/saveVisitorInfo", "{\"result\":1,\"data\":true}");
    }

    @After
    public void tearDown() throws Exception {
        if (chat != null) {
            chat.stop();
        }
        backend.stop();
    }


    /**
     * Stores a local group row under the given gid with the name and type the service-chat tests
     * use, so ChatActivity finds the group in the local database when it opens.
     */
    private static void saveServiceGroup(String gid) {
        Group group = new Group();
        group.id = gid;
        group.name = "访客 李先生";
        group.type = 70;
        SQLiteDBService.getInstance().saveGroup(group);
    }

    /**
     * Builds ChatActivity for a group conversation by gid and runs create, start and resume
     * through setup(), so the views and the chat fragment are ready when it returns.
     */
    private static ChatActivity openChat(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("CHAT_TYPE", 1);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Opens the profile screen for the fixed conversation g5. The getVisitorInfo reply must be
     * registered before this call, because the screen reads the profile while it is set up, as the
     * request count of 1 right after opening shows.
     */
    private CustomerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class);
        intent.putExtra("gid", "g5");
        return Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
    }

    @Test
    public void showsAndSavesTheVisitorsProfile() throws Exception {
        // The reply fills name and phone and leaves area empty, so the saved body can be checked
        // for values that came from the server rather than from typing.
        backend.on("scs/visitor/getVisitorInfo", "{\"result\":1,\"data\":{\"name\":\"李先生\",\"phone\":\"13900000000\",\"area\":\"\"}}");
        CustomerActivity activity = open();
        EditText name = activity.findViewById(R.id.et_customer_name);
        assertEquals("李先生", name.getText().toString());
        assertEquals(1, backend.requests("scs/visitor/getVisitorInfo").size());

        ((EditText) activity.findViewById(R.id.et_customer_need)).setText(" 两室一厅 ");
        activity.findViewById(R.id.btn_save_visitor).performClick();

        // Only the first recorded save is read; it carries the gid the screen was opened with, and
        // name and phone pass through unchanged from the loaded profile.
        JSONObject body = new JSONObject(backend.requests("scs/visitor/saveVisitorInfo").get(0).getBody().readUtf8());
        assertEquals("g5", body.getString("gid"));
        assertEquals("李先生", body.getString("name"));
        assertEquals("13900000000", body.getString("phone"));
        assertEquals("两室一厅", body.getString("requirements"));
        assertEquals("保存成功", toastText());
    }

    @Test
    public void anEmptyProfileIsNotSaved() {
        // An empty data object leaves every field blank, which is the case the save button must
        // refuse.
        backend.on("scs/visitor/getVisitorInfo", "{\"result\":1,\"data\":{}}");
        CustomerActivity activity = open();

        activity.findViewById(R.id.btn_save_visitor).performClick();

        assertEquals("访客资料未填写", toastText());
        // The refusal comes before any network call, so the save endpoint registered in setUp
        // records no request.
        assertTrue(backend.requests("scs/visitor/saveVisitorInfo").isEmpty());
    }

    @Test
    public void tappingTheVisitorsAvatarOpensHisProfile() throws Exception {
        // Status 4 in this lookup reply is what the class comment calls a visitor, which is what
        // makes the avatar tap open the profile screen.
        backend.on("contact/getOtherUserInfo", "{\"result\":1,\"data\":{\"status\":4}}");
        saveServiceGroup("g5");
        for (int i = 1; i <= 4; i++) { // a customer-service chat with fewer than 4 stored messages asks for history
            // Each stored message comes from uid 20005 in g5 with a rising sequenceId and created
            // time, so the first row after the list headers is one of his messages, with an avatar
            // to tap.
            Message received = new Message("20005", "0");
            received.message_id = "v-" + i;
            received.gid = "g5";
            received.themeId = "0";
            received.fromNick = "李先生";
            received.body = "请问还有房吗";
            received.is_SendMessage = 0;
            received.sequenceId = (long) i;
            received.created = System.currentTimeMillis() + i;
            SQLiteDBService.getInstance().saveGroupMessageByMsg(received);
        }
        ChatActivity screen = openChat("g5");
        ListView rows = screen.chatFragment.chartListView;

        // getView builds the row at the first position past the headers; clicking its avatar
        // starts the user lookup for that message's sender.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.civ_icon).performClick();

        JSONObject body = new JSONObject(backend.requests("contact/getOtherUserInfo").get(0).getBody().readUtf8());
        // The lookup is keyed by getUid, which must equal the sender uid given to the stored
        // messages, 20005.
        assertEquals("20005", body.getString("getUid"));
        // The started Intent carries the conversation gid, not the visitor's uid, so the profile
        // screen loads the same conversation's data.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("g5", profile.getStringExtra("gid"));
    }

    @Test
    public void theServiceChatShowsTheMessagesTheServerKeeps() throws Exception {
        // Only this test needs a chat server; g6 holds the logged-in user 10001 and the visitor
        // 20006.
        chat = TestChat.start();
        chat.server.setMembers("g6", "10001", "20006");
        TestChat.Peer visitor = chat.peer("20006");
        for (String text : new String[]{"请问还有房吗", "两室一厅"}) {
            org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message("g6@conference.ai", text);
            message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
            // Each text goes in order as a groupchat stanza to the room address, so the server
            // keeps two history entries.
            visitor.connection.sendStanza(message);
        }
        // The group row is saved but none of its messages are, so the chat starts with nothing
        // stored locally and must show what the server returns.
        saveServiceGroup("g6");
        // Waits until the server's history query for user 10001 in g6 returns both messages, so
        // opening the chat does not race the delivery.
        TestChat.waitFor(() -> chat.server.history("10001", "", "g6", "0", "", 0, 10).size() == 2);

        // mChatList is the fragment's backing list after setup; its order must follow the send
        // order, and each entry keeps its sender's uid.
        List<Message> rows = openChat("g6").chatFragment.mChatList;

        assertEquals(2, rows.size());
        assertEquals("请问还有房吗", rows.get(0).body);
        assertEquals("两室一厅", rows.get(1).body);
        assertEquals("20006", rows.get(1).from_uid);
    }

    @Test
    public void endingTheServiceChatAsksAndSendsEndSession() throws Exception {
        // The end dialog's confirm posts this endpoint, and its success reply lets the activity
        // finish.
        backend.on("scs/service/endSession", "{\"result\":1,\"data\":true}");
        saveServiceGroup("g5");
        ChatActivity activity = openChat("g5");
        android.widget.TextView summary = activity.findViewById(R.id.tv_right_new); // its tap: scs/service/summaryVisitorInfo
        // In the service group's chat the title bar's right text is visible and carries the
        // summary label.
        assertEquals(android.view.View.VISIBLE, summary.getVisibility());
        assertEquals("汇总访客资料", summary.getText().toString());
        activity.stopChatShow("1"); // what the more panel's 结束会话 calls
        // The dialog's question sits in tv_balance, with tv_hint as cancel and tv_next as the
        // confirm action.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("是否结束本次会话", ((android.widget.TextView) dialog.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("取消", ((android.widget.TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        android.widget.TextView end = dialog.findViewById(R.id.tv_next);
        assertEquals("结束会话", end.getText().toString());

        end.performClick();
        JSONObject body = new JSONObject(backend.requests("scs/service/endSession").get(0).getBody().readUtf8());
        assertEquals("g5", body.getString("gid"));
        // endSessionType echoes the argument given to stopChatShow, here 1, and the chat closes
        // after the reply.
        assertEquals("1", body.getString("endSessionType"));
        assertTrue(activity.isFinishing());
    }
}
