package com.zalralix.ckg.ui.message;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.utils.MessageUtil;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Act on a message — long-pressing my sent text offers 撤回 only within two minutes of sending; choosing it
 * asks the server to retract the message (localRetract with its id), and the recall notice the chat server then
 * brings replaces the message; 复制 puts the text on the clipboard; 引用 sends the reply typed next with the quote and
 * shows it with the quote.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecallJobTest {

    private TestBackend backend;
    private TestChat chat;
    private ChatActivity activity;

    @Before
    public void setUp() throws Exception {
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

    /** Stores my sent text {@code id} to {@code peer}, opens that chat and long-presses the text; returns the menu shown. */
    private View longPress(String peer, String id, long sentAgoMillis) {
        Message mine = new Message("10001", peer);
        mine.message_id = id;
        mine.gid = "0";
        mine.themeId = "0";
        mine.body = "发错了";
        mine.is_SendMessage = 1;
        mine.send_status = 0;
        mine.sequenceId = 1L; // a numbered message is shown from the local store without a history request
        mine.is_read = 1;
        mine.created = System.currentTimeMillis();
        SQLiteDBService.getInstance().saveChatMessage(mine);

        open(peer);
        // the send time on the app's clock (a text created now is stamped 300 ms back)
        long appNow = MessageUtil.createTextMsg("10001", peer, "0", "0", "", "", null).created + 300;
        activity.chatFragment.mChatList.get(activity.chatFragment.mChatList.size() - 1).created = appNow - sentAgoMillis;
        return longPressLast();
    }

    private void open(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", peer);
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Long-presses the last message of the open chat; returns the menu shown. */
    private View longPressLast() {
        ListView rows = activity.chatFragment.chartListView;
        int position = activity.chatFragment.mChatList.size() - 1;
        View row = rows.getAdapter().getView(position + rows.getHeaderViewsCount(), null, rows);
        row.findViewById(R.id.tv_msg).performLongClick();

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }

    private static View findTagged(View view, String tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFreshMessageIsRetractedAndTheRecallNoticeReplacesIt() throws Exception {
        chat = TestChat.start();
        TestChat.Peer peer = chat.peer("10003");
        chat.connectApp();
        open("10003");
        ((EditText) activity.chatFragment.getView().findViewById(R.id.et_content)).setText("发错了");
        activity.chatFragment.getView().findViewById(R.id.btn_send).performClick();
        List<Message> rows = activity.chatFragment.mChatList;
        String id = rows.get(rows.size() - 1).message_id;
        TestChat.waitFor(() -> Integer.valueOf(0).equals(rows.get(rows.size() - 1).send_status)); // relayed and confirmed

        findTagged(longPressLast(), "撤回").performClick();

        JSONObject body = new JSONObject(backend.requests("message/app/localRetract").get(0).getBody().readUtf8());
        assertEquals(id, body.getString("msgId"));
        // the backend has the chat server tell both users of the chat
        org.jivesoftware.smack.packet.Message notice = peer.await(m -> m.getBody() != null && m.getBody().contains(id) && !id.equals(m.getStanzaId()));
        assertEquals("对方撤回了一条消息", new JSONObject(notice.getBody()).getString("msg"));
        TestChat.waitFor(() -> "你撤回了一条消息".equals(rows.get(rows.size() - 1).body));
        assertEquals("retract_msg", rows.get(rows.size() - 1).extend_type);
        assertEquals("你撤回了一条消息", SQLiteDBService.getInstance().getChatMessage(id).body);
    }

    @Test
    public void aMessageOlderThanTwoMinutesCannotBeRetracted() {
        View menu = longPress("10002", "sent-1", 3 * 60 * 1000);

        assertNull(findTagged(menu, "撤回"));
        assertNotNull(findTagged(menu, "删除"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        findTagged(longPress("10002", "sent-1", 3 * 60 * 1000), "复制").performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("发错了", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aQuotedReplyIsSentAndShownWithTheQuote() throws Exception {
        chat = TestChat.start();
        TestChat.Peer peer = chat.peer("10004");
        chat.connectApp();
        findTagged(longPress("10004", "quote-1", 30 * 1000), "引用").performClick();
        View screen = activity.chatFragment.getView();
        ((EditText) screen.findViewById(R.id.et_content)).setText("已改好");
        screen.findViewById(R.id.btn_send).performClick();

        int last = activity.chatFragment.mChatList.size() - 1;
        Message reply = activity.chatFragment.mChatList.get(last);
        org.jivesoftware.smack.packet.Message got = peer.await(m -> reply.message_id.equals(m.getStanzaId()));
        assertTrue(got.getBody().contains("\"msg\":\"已改好\""));
        ListView rows = activity.chatFragment.chartListView;
        View row = rows.getAdapter().getView(last + rows.getHeaderViewsCount(), null, rows);
        assertEquals("已改好", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_message_quote)).getText().toString().endsWith(":发错了"));
    }
}
