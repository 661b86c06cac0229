/*
 * Exercises sending and receiving one-to-one text through ChatActivity's ChatFragment, with a
 * TestBackend logged in as 10001. Tests that need the chat server also start a TestChat whose
 * peers exchange stanzas with the app; they start it, add peers and call connectApp before opening
 * the chat. openChat builds the chat screen for a peer and returns its fragment. The tests type
 * into et_content, click btn_send, and check mChatList, the local store, what the peer receives,
 * and rows rendered by mChatAdapter.
 */
package com.zalralix.ckg.ui.message;

import android.content.Intent;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.R;
import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 单聊发送文字 — in a one-to-one chat the typed text is stored in tb_message, shown in the chat list and the input
 * is cleared; it reaches the other user through the chat server, whose confirmation turns the row sent; a text from
 * the other user shows in the open chat; empty text is refused.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SendTextJobTest {

    private TestBackend backend;
    /**
     * Stays null in tests without a chat server, so tearDown stops it only when it was started.
     */
    private TestChat chat;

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

    private static ChatFragment openChat() {
        // Defaults to peer 10002.
        return openChat("10002");
    }

    private static ChatFragment openChat(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", peer);
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");
        // message_id is passed as a long 0.
        intent.putExtra("message_id", 0L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        return activity.chatFragment;
    }

    @Test
    public void typedTextReachesTheOtherUserAndTurnsSent() throws Exception {
        chat = TestChat.start();
        TestChat.Peer peer = chat.peer("10002");
        chat.connectApp();
        ChatFragment screen = openChat();
        EditText input = screen.getView().findViewById(R.id.et_content);
        input.setText("明天九点开会");
        // Counted before sending, so the assertion checks for exactly one new row.
        int before = screen.mChatList.size();

        screen.getView().findViewById(R.id.btn_send).performClick();

        assertEquals(before + 1, screen.mChatList.size());
        Message sent = screen.mChatList.get(screen.mChatList.size() - 1);
        assertEquals("明天九点开会", sent.body);
        assertEquals("10001", sent.from_uid);
        assertEquals("10002", sent.to_uid);
        assertEquals("", input.getText().toString());
        assertNotNull(SQLiteDBService.getInstance().getChatMessage(sent.message_id));
        // The peer's stanza has the local message_id as its stanza id and 10001@ai as its sender,
        // which ties the received text to the stored row.
        org.jivesoftware.smack.packet.Message got = peer.await(m -> "明天九点开会".equals(m.getBody()));
        assertEquals(sent.message_id, got.getStanzaId());
        assertEquals("10001@ai", got.getFrom());
        // send_status 0 marks the message as sent; both the stored row and the in-memory Message
        // must reach it.
        TestChat.waitFor(() -> SQLiteDBService.getInstance().getChatMessage(sent.message_id).send_status == 0);
        TestChat.waitFor(() -> sent.send_status == 0);
        // The row is rendered into a throwaway FrameLayout parent so its spinner and resend icon
        // can be inspected.
        View row = screen.mChatAdapter.getView(screen.mChatList.size() - 1, null, new FrameLayout(screen.getActivity()));
        assertFalse(Screens.shownIn(row, R.id.pb_detail_just_send) || Screens.shownIn(row, R.id.iv_detail_nosend)); // no spinner, no 重发
    }

    @Test
    public void aTextFromTheOtherUserShowsInTheOpenChat() throws Exception {
        chat = TestChat.start();
        TestChat.Peer peer = chat.peer("10002");
        chat.connectApp();
        ChatFragment screen = openChat();
        // Addressed to 10001@ai as type chat and sent over the 10002 peer's own connection, so it
        // reaches the app as an incoming one-to-one text.
        org.jivesoftware.smack.packet.Message text = new org.jivesoftware.smack.packet.Message("10001@ai", "收到，准时到");
        text.setType(org.jivesoftware.smack.packet.Message.Type.chat);

        peer.connection.sendStanza(text);

        TestChat.waitFor(() -> !screen.mChatList.isEmpty() && "收到，准时到".equals(screen.mChatList.get(screen.mChatList.size() - 1).body));
        Message shown = screen.mChatList.get(screen.mChatList.size() - 1);
        assertEquals("10002", shown.from_uid);
        // is_SendMessage 0 marks the row as received, not sent.
        assertEquals(Integer.valueOf(0), shown.is_SendMessage);
    }

    /** With BackgroundService running, as after a saved-login start: it rings for the reply, which the open chat shows. */
    @Test
    public void aReplyShowsInTheOpenChatWhileBackgroundServiceRuns() throws Exception {
        // The getOtherUserInfo answer for 10003 is registered before anything can request it.
        backend.on("contact/getOtherUserInfo", "{\"result\":1,\"data\":{\"id\":\"10003\",\"name\":\"张三\"}}");
        chat = TestChat.start();
        TestChat.Peer peer = chat.peer("10003");
        // The service is created and given a start command before connectApp, so it is already
        // running when the reply arrives.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        chat.connectApp();
        ChatFragment screen = openChat("10003");

        chat.send(peer, "reply-10003", "收到，谢谢");

        TestChat.waitFor(() -> !screen.mChatList.isEmpty() && "收到，谢谢".equals(screen.mChatList.get(screen.mChatList.size() - 1).body));
    }

    /** A chat whose texts have another chat's between them reopens at its newest text, on the screen at the bottom. */
    @Test
    public void aChatWithAnotherChatsTextsBetweenReopensAtItsNewest() throws Exception {
        chat = TestChat.start();
        // users the other tests leave no texts with in the store
        TestChat.Peer peer = chat.peer("10006");
        TestChat.Peer other = chat.peer("10007");
        chat.connectApp();
        // Each of the five rounds sends one text to 10006 and one to 10007, so the two chats'
        // texts alternate.
        for (int i = 1; i <= 5; i++) {
            chat.send(peer, "mine-" + i, "第" + i + "条");
            chat.send(other, "other-" + i, "另一个聊天");
        }

        ChatFragment screen = openChat("10006");

        ListView rows = screen.chartListView;
        // Header views come first and then one row per mChatList entry; for example, one header
        // and five rows put the newest at position 5.
        int newest = rows.getHeaderViewsCount() + screen.mChatList.size() - 1;
        assertEquals("第5条", screen.mChatList.get(screen.mChatList.size() - 1).body);
        // The newest row must fall inside the visible range right after the chat opens.
        assertTrue(rows.getFirstVisiblePosition() <= newest && newest <= rows.getLastVisiblePosition());
    }

    @Test
    public void blankTextIsRefused() {
        ChatFragment chat = openChat();
        EditText input = chat.getView().findViewById(R.id.et_content);
        // Only spaces count as empty text, so no row is added and a toast appears.
        input.setText("   ");
        int before = chat.mChatList.size();

        chat.getView().findViewById(R.id.btn_send).performClick();

        assertEquals(before, chat.mChatList.size());
        assertEquals("消息内容不能为空!", Screens.toastText());
    }

    /** An emoji picked in the face panel goes in as its [name] and shows as its picture in the chat. */
    @Test
    public void pickedEmojiIsSentAsItsNameAndShownAsItsPicture() {
        ChatFragment chat = openChat();
        // The face button shows the rl_face panel that holds the rc_face list.
        chat.getView().findViewById(R.id.btn_addface).performClick();
        RecyclerView faces = chat.getView().findViewById(R.id.rc_face);
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.rl_face).getVisibility());
        // "所有表情" title, then the first list's entries
        RecyclerView.ViewHolder first = faces.getAdapter().createViewHolder(faces, faces.getAdapter().getItemViewType(1));
        // The holder is created and bound directly through the adapter, with no layout pass, so
        // the view at position 1 can be clicked.
        faces.getAdapter().bindViewHolder(first, 1);

        first.itemView.findViewById(R.id.iv_face).performClick();
        EditText input = chat.getView().findViewById(R.id.et_content);
        // Picking the face puts its bracketed name into the input as plain text.
        assertEquals("[微笑]", input.getText().toString());
        chat.getView().findViewById(R.id.btn_send).performClick();

        Message sent = chat.mChatList.get(chat.mChatList.size() - 1);
        assertEquals("[微笑]", sent.body);
        View row = chat.mChatAdapter.getView(chat.mChatList.size() - 1, null, new FrameLayout(chat.getActivity()));
        CharSequence shown = ((TextView) row.findViewById(R.id.tv_msg)).getText();
        // The rendered text is a Spanned with at least one ImageSpan, so the name is drawn as a
        // picture.
        assertTrue(((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length > 0);
    }
}
