/*
 * Robolectric tests drive the chat screen's multi-select forward flow against a local test
 * backend, logged in as user 10001. Messages are written straight into the SQLite store,
 * ChatActivity is built over them, and the forward button and the way dialog are clicked to
 * capture the Intent that starts BaseSelectActivity. The messages queued for sending are read back
 * from the BaseSelectedManager singleton. The share and recent-file tests fill that singleton
 * directly before building the picker themselves. sendTo then drives the picker through confirm
 * and send and waits for its background send to finish.
 */
package com.zalralix.ckg.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.RecentlyFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 转发 — the messages ticked in multi-select are forwarded one by one (逐条转发) or merged (合并转发): the
 * recipient picker opens in the matching mode with the chosen messages to send; a file sent from the picker is
 * listed in Recent Files; a meeting invitation rebound in multi-select shows its own meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardJobTest {

    /**
     * Started fresh for each test and stopped in tearDown; aForwardedFileIsListedInRecentFiles
     * registers a canned response on it.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Logs in before the backend starts; 10001 is also the sender id every stored message
        // uses.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Saves one outgoing message from 10001 to peer in the one-to-one chat (gid and themeId "0"),
     * marked as sent and read. created is offset by sequence, so sequences 1 and 2 get distinct
     * timestamps that rise in the same order as sequenceId.
     */
    private static void store(String peer, String id, long sequence, String body) {
        Message mine = new Message("10001", peer);
        mine.message_id = id;
        mine.gid = "0";
        mine.themeId = "0";
        mine.body = body;
        mine.is_SendMessage = 1;
        mine.send_status = 0;
        mine.is_read = 1;
        mine.sequenceId = sequence;
        mine.created = System.currentTimeMillis() + sequence;
        SQLiteDBService.getInstance().saveChatMessage(mine);
    }

    /** Stores two messages in the chat with 10002 and opens that chat. */
    private static ChatActivity openChatWithTwoMessages() {
        store("10002", "f-1", 1, "第一段");
        store("10002", "f-2", 2, "第二段");
        // The extras select the one-to-one chat with 10002: CHAT_TYPE 0 and gid and theme "0"
        // match what store wrote, so the chat shows f-1 and f-2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");
        // setup() takes the activity through create, start and resume, so the fragment's view and
        // message list exist before the caller clicks anything.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Stores two messages in the chat with 10002 and forwards them the given way; returns the picker started. */
    private static Intent forward(int way) {
        return forward(openChatWithTwoMessages(), way);
    }

    /** Ticks every message of the open chat, taps 转发 and picks the given way; returns the picker started. */
    static Intent forward(ChatActivity activity, int way) {
        // Ticks by setting isSelect on every loaded message directly rather than clicking rows;
        // the tests then check that both ticked messages reach the forward list.
        ChatFragment chat = activity.chatFragment;
        for (Message message : chat.mChatList) {
            message.isSelect = true;
        }
        chat.getView().findViewById(R.id.iv_forward).performClick();
        // The forward button opens a dialog listing the two ways: position 0 is 逐条转发 and position
        // 1 is 合并转发. That is why way is passed as both the position and the id of the click.
        Dialog ways = ShadowDialog.getLatestDialog();
        ListView list = ways.findViewById(R.id.listView);
        assertEquals("逐条转发", list.getAdapter().getItem(0));
        assertEquals("合并转发", list.getAdapter().getItem(1));
        list.performItemClick(null, way, way);
        // Returns the next Intent the chat activity started, which is the picker's; the picker
        // itself is not created here.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the picker, picks the recent chat with {@code uid} (or group), confirms and sends; returns when the picker closes. */
    static void sendTo(Intent intent, String uid) throws InterruptedException {
        sendTo(intent, uid, "");
    }

    /** As {@link #sendTo(Intent, String)}, with {@code leave} typed as the leave message. */
    static void sendTo(Intent intent, String uid, String leave) throws InterruptedException {
        // The loop starts at position 1, skipping the list's first row. It clicks every row whose
        // userId or groupId equals uid, so a user and a group sharing that id would both be
        // picked.
        BaseSelectActivity picker = Robolectric.buildActivity(BaseSelectActivity.class, intent).setup().get();
        ListView chats = picker.findViewById(R.id.lv_select);
        for (int i = 1; i < chats.getCount(); i++) {
            BaseSelectBean chosen = (BaseSelectBean) chats.getItemAtPosition(i);
            if (uid.equals(chosen.userId) || uid.equals(chosen.groupId)) {
                chats.performItemClick(null, i, i);
            }
        }
        // Confirm opens a send dialog whose et_content takes the leave message and whose tv_send
        // sends.
        picker.findViewById(R.id.tv_confirm).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(leave);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // so the posted result runs. It stops as soon as the picker is finishing and returns
        // without failing if it never does.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) { // sending runs on a pool thread, then posts back
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void oneByOneForwardingSendsCopiesOfTheTickedMessages() {
        Intent picker = forward(0);

        assertEquals(BaseSelectActivity.class.getName(), picker.getComponent().getClassName());
        // One-by-one mode gives form_type 24; the merged test expects 23.
        assertEquals(24, picker.getIntExtra("form_type", 0));
        assertTrue(picker.getBooleanExtra("is_item_to_item", false));
        assertEquals("10002", picker.getStringExtra("original_to_uid"));
        // The queued copies keep the store order and body, and their send_status is 0.
        List<Message> toSend = BaseSelectedManager.getInstance().getForward_msgs();
        assertEquals(2, toSend.size());
        assertEquals("第一段", toSend.get(0).body);
        assertEquals(0, (int) toSend.get(0).send_status);
    }

    @Test
    public void mergedForwardingOpensThePickerInMergeMode() {
        Intent picker = forward(1);

        assertEquals(23, picker.getIntExtra("form_type", 0));
        assertEquals(2, BaseSelectedManager.getInstance().getForward_msgs().size());
    }

    @Test
    public void forwardingAfterTheDeleteMenuWasOpenedStillForwards() {
        // Ticks one message, opens the delete menu and cancels it. Both messages must still be in
        // the chat, and a later forward, which ticks both again, must still queue two.
        ChatActivity activity = openChatWithTwoMessages();
        ChatFragment chat = activity.chatFragment;
        chat.mChatList.get(0).isSelect = true;
        chat.getView().findViewById(R.id.iv_detele).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        Intent picker = forward(activity, 0);

        assertEquals(BaseSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, chat.mChatList.size());
        assertEquals(2, BaseSelectedManager.getInstance().getForward_msgs().size());
    }

    /** A ticked reply forwarded one by one can go to another app: 微信 asks to merge it first instead of refusing it. */
    @Test
    public void aRepliedMessageForwardedOneByOneCanBeSharedToAnotherApp() {
        // Queues a reply-type transfer message straight into the manager, bypassing the chat
        // screen. It then opens the picker with the same extras that forward(0) produces.
        BaseSelectedManager.getInstance().getForward_msgs().add(MessageUtil.createTransferMsg("10001", "10002", "0", "0", "",
                "好的", null, "{\"msg\":\"好的\"}", "Replay"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSelectActivity.class);
        intent.putExtra("form_type", 24);
        intent.putExtra("is_item_to_item", true);
        BaseSelectActivity picker = Robolectric.buildActivity(BaseSelectActivity.class, intent).setup().get();
        RecyclerView apps = picker.findViewById(R.id.rc_transfer_msg);
        // Creates a holder of view type 0 and binds position 1 by hand; the assertion checks that
        // this row is the 微信 button.
        RecyclerView.ViewHolder wechat = apps.getAdapter().createViewHolder(apps, 0);
        apps.getAdapter().bindViewHolder(wechat, 1);
        assertEquals("微信", ((TextView) wechat.itemView.findViewById(R.id.compat_button)).getText().toString());

        wechat.itemView.findViewById(R.id.compat_button).performClick();

        // Tapping 微信 with a reply queued shows a dialog whose confirm button reads 确认合并转发.
        assertEquals("确认合并转发", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)).getText().toString());
    }

    @Test
    public void aMeetingInvitationRecycledInMultiSelectShowsItsOwnMeeting() {
        // Each row is {message id, meeting type, creator name}. The loop stores them as
        // rtcmeeting_share messages to 10005, with json_data built from the type and creator.
        String[][] meetings = {{"m-1", "1", "张三"}, {"m-2", "2", "李四"}};
        for (int i = 0; i < meetings.length; i++) {
            Message mine = new Message("10001", "10005");
            mine.message_id = meetings[i][0];
            mine.gid = "0";
            mine.themeId = "0";
            mine.extend_type = "rtcmeeting_share";
            mine.json_data = "{\"type\":\"" + meetings[i][1] + "\",\"createName\":\"" + meetings[i][2] + "\"}";
            mine.body = "[会议邀请]";
            mine.is_SendMessage = 1;
            mine.send_status = 0;
            mine.is_read = 1;
            mine.sequenceId = i + 1L;
            mine.created = System.currentTimeMillis() + i + 1;
            SQLiteDBService.getInstance().saveChatMessage(mine);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10005");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView rows = activity.chatFragment.chartListView;
        // The first message's row is built with no convertView. After entering multi-select, that
        // same view is passed back as convertView for the second message. The assertion then
        // proves the reused row shows 李四's meeting, not 张三's.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);

        activity.goingSelectMore();
        row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);

        assertEquals("邀请你参加视频会议\n“李四发起的会议”",
                ((TextView) row.findViewById(R.id.tv_meeting_content)).getText().toString());
    }

    @Test
    public void aForwardedFileIsListedInRecentFiles() throws Exception {
        // Stubs the saveChatFile endpoint with a success result so that forwarding the file can
        // complete.
        backend.on("file/app/im/saveChatFile", "{\"result\":1,\"data\":{}}");
        store("10003", "r-1", 1, "你好"); // the chat with 10003 is a recent chat in the picker
        // Queues a 2048-byte file message named 季度方案.pdf, which sendTo forwards one by one to the
        // recent chat with 10003.
        BaseSelectedManager.getInstance().getForward_msgs().add(MessageUtil.createFileMsg("10001", "10002", "0", "0", "",
                "http://files.example.com/file?storageId=s9", 2048L, null, null, "季度方案.pdf", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSelectActivity.class);
        intent.putExtra("form_type", 24);
        intent.putExtra("is_item_to_item", true);
        sendTo(intent, "10003");

        // After sending, Recent Files must list exactly that one file.
        RecentlyFileActivity recent = Robolectric.buildActivity(RecentlyFileActivity.class).setup().get();
        ListView files = recent.findViewById(R.id.listView);
        assertEquals(1, files.getCount());
        assertEquals("季度方案.pdf", ((FileGroupDataBean) files.getItemAtPosition(0)).name);
    }
}
