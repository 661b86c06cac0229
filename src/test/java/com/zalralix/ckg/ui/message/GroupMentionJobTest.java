/*
 * Robolectric tests cover @-mentions in a group chat while logged in as 10001. openGroup builds
 * ChatActivity for a group, and each test reads the input box and the last entry of mChatList
 * after pressing send. The first test starts a TestChat server holding the group's members and a
 * peer 10002, connects the app, and types "@" to start the member picker. It feeds the chosen
 * member back through BaseSelectedManager and an OK result, then waits for the delivered stanza at
 * the peer. The second test seeds a received group message, clears the network and mentions its
 * sender by long-pressing the avatar in the rendered row.
 */
package com.zalralix.ckg.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.element.GroupAtElement;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 群聊@成员 — typing "@" in a group chat opens the member picker, or long-pressing a member's avatar mentions
 * him; the member is written into the text as "@name " and the sent group message, carrying his id in its at field,
 * reaches him through the chat server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GroupMentionJobTest {

    private TestBackend backend;
    /**
     * Only the first test sets this, so tearDown stops it when it is non-null, before stopping the
     * backend.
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

    /**
     * No to_uid is passed: gid names the group and CHAT_TYPE 1 marks a group chat.
     */
    private static ChatActivity openGroup(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("CHAT_TYPE", 1);
        intent.putExtra("theme_id", "0");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void aPickedMemberIsMentionedAndTheMessageReachesHim() throws Exception {
        chat = TestChat.start();
        chat.server.setMembers("20002", "10001", "10002");
        TestChat.Peer zhang = chat.peer("10002");
        chat.connectApp();
        ChatActivity activity = openGroup("20002");
        ChatFragment screen = activity.chatFragment;
        EditText input = screen.getView().findViewById(R.id.et_content);
        // 下午开会 is four characters, so the cursor and the inserted "@" both sit at the end. The
        // insert makes the screen start the picker for group 20002.
        input.setText("下午开会");
        input.setSelection(4);
        input.getText().insert(4, "@");

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("20002", picker.getStringExtra("group_id"));
        // Simulates the pick by adding the member to the selection singleton, then returns
        // RESULT_OK with an empty Intent. The name therefore comes from the manager, and "@张三 "
        // with its trailing space lands after the text.
        BaseSelectBean member = new BaseSelectBean();
        member.userId = "10002";
        member.name = "张三";
        BaseSelectedManager.getInstance().addOrRemove(member);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("下午开会@张三 ", input.getText().toString());

        screen.getView().findViewById(R.id.btn_send).performClick();

        Message sent = screen.mChatList.get(screen.mChatList.size() - 1);
        assertEquals("下午开会@张三 ", sent.body);
        assertEquals("20002", sent.gid);
        // The mention is carried as the member's id in at, separate from the visible name in body.
        assertEquals("10002", sent.at);
        // Waits until peer 10002 receives this body. The stanza arrives from the group's
        // conference address with an "at" extension in the jabber:client namespace holding 10002.
        org.jivesoftware.smack.packet.Message got = zhang.await(m -> "下午开会@张三 ".equals(m.getBody()));
        assertEquals("20002@conference.ai", got.getFrom());
        assertEquals("10002", ((GroupAtElement) got.getExtension("at", "jabber:client")).getValue());
    }

    @Test
    public void longPressingAMembersAvatarMentionsHim() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network; this test starts no chat server and checks only the locally
        // sent message.
        shadowOf(cm).setActiveNetworkInfo(null);
        Message received = new Message("10003", "0");
        received.message_id = "g-1";
        received.gid = "20001";
        received.themeId = "0";
        received.fromNick = "李四";
        received.body = "大家好";
        received.is_SendMessage = 0;
        received.sequenceId = 1L;
        received.created = System.currentTimeMillis();
        // Saved as a received group message (is_SendMessage 0) from 10003, nicknamed 李四, in group
        // 20001.
        SQLiteDBService.getInstance().saveGroupMessageByMsg(received);
        ChatActivity activity = openGroup("20001");
        ChatFragment chat = activity.chatFragment;
        ListView rows = chat.chartListView;
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);

        // The long press writes "@李四 " into the input, and the sent message then carries 10003 in
        // at.
        row.findViewById(R.id.civ_icon).performLongClick();
        EditText input = chat.getView().findViewById(R.id.et_content);
        assertEquals("@李四 ", input.getText().toString());
        input.append("收到请回复");
        chat.getView().findViewById(R.id.btn_send).performClick();

        Message sent = chat.mChatList.get(chat.mChatList.size() - 1);
        assertEquals("@李四 收到请回复", sent.body);
        assertEquals("10003", sent.at);
    }
}
