package com.zalralix.ckg.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.IXmppNotify;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.R;
import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.message.single.ActPersonalChatSet;
import com.zalralix.ckg.ui.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会话列表 — the Msg tab lists the conversations of the messages other users sent through the chat server,
 * newest first, each with its last message and the number of unread messages; long-pressing a conversation offers
 * 会话置顶, 取消置顶 and 免打扰, which the server's notice to the user's own sessions applies to the row and its menu;
 * the backend keeps them, so the pinned chats it lists on a reload and the mutes it gives the next start agree.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConversationListJobTest {

    private TestBackend backend;
    private TestChat chat;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // a Msg tab left open would go on taking the next test's messages
        screen.pause().stop().destroy();
        if (chat != null) {
            chat.stop();
        }
        backend.stop();
    }

    private static void receive(String id, String from, String body, long created) {
        Message msg = new Message(from, "10001");
        msg.message_id = id;
        msg.gid = "0";
        msg.body = body;
        msg.fromNick = "用户" + from;
        msg.is_read = 0;
        msg.is_SendMessage = 0;
        msg.created = created;
        msg.themeId = "0";
        SQLiteDBService.getInstance().saveChatMessage(msg);
    }

    private NewMessageFragment openMsgTab() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return msgTab(screen.get());
    }

    private static NewMessageFragment msgTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewMessageFragment) {
                return (NewMessageFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void receivedConversationsAreListedNewestFirstWithTheirUnreadCount() throws Exception {
        chat = TestChat.start();
        TestChat.Peer zhang = chat.peer("10003");
        TestChat.Peer li = chat.peer("10004");
        chat.connectApp();
        chat.send(zhang, "c1", "第一条");
        chat.send(zhang, "c2", "第二条");

        NewMessageFragment list = openMsgTab();
        assertNotNull(list);
        ListView listView = list.getView().findViewById(R.id.listView);
        // position 0 is the search header; the newest conversation comes first
        TestChat.waitFor(() -> "第二条".equals(text(listView, 1, R.id.tv_msg)));
        chat.send(li, "c3", "你好");

        TestChat.waitFor(() -> "你好".equals(text(listView, 1, R.id.tv_msg)));
        assertEquals("1", text(listView, 1, R.id.tv_unread));
        assertEquals("第二条", text(listView, 2, R.id.tv_msg));
        assertEquals("2", text(listView, 2, R.id.tv_unread));
        assertTrue("the conversation row lies within the Msg tab", listView.getChildCount() > 1 && listView.getChildAt(1).getHeight() > 0 && listView.getTop() + listView.getChildAt(1).getBottom() <= list.getView().getHeight());
    }

    /** Texts sent while the user is logged off are their chat's row, with the newest text and their count, after the saved-login start. */
    @Test
    public void textsSentWhileLoggedOffShowAfterTheSavedLoginStart() throws Exception {
        chat = TestChat.start();
        TestChat.Peer wang = chat.peer("10006");
        for (String body : new String[]{"在吗", "下午三点见"}) {
            org.jivesoftware.smack.packet.Message text = new org.jivesoftware.smack.packet.Message("10001@ai", body);
            text.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            wang.connection.sendStanza(text);
        }
        TestChat.waitFor(() -> chat.server.history("10001", "10006", "0", "0", "", 0, 10).size() == 2);

        startFromSplash();
        // the sync's answer writes the chat's row; the list open meanwhile skips reloads within a second (by the wall
        // clock) of its own load, which a quick answer falls in, so the row is looked for on the list opened next
        TestChat.waitFor(() -> SQLiteDBService.getInstance().getSimpleMessage(StringUtils.getMixId("10001", "10006"), "0") != null);
        screen.pause().stop().destroy();

        ListView listView = openMsgTab().getView().findViewById(R.id.listView);
        int row = rowOf(listView, "下午三点见");
        assertTrue(row > 0);
        assertEquals("2", text(listView, row, R.id.tv_unread));
    }

    /** The tab asks the backend 3 s after it loads whether its chat connection is online: it is, and stays up. */
    @Test
    public void theChatConnectionStaysUpPastTheOnlineCheck() throws Exception {
        chat = TestChat.start();
        chat.connectApp();
        openMsgTab();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(1, backend.requests("app/isOnline").size());
        assertTrue(XmppSmackManager.getInstence().isLogined());
    }

    /** A service user picks 在线 in the 客服状态 dialog: the row then reads 在线. */
    @Test
    public void aServiceUserWhoGoesOnlineIsShownOnline() throws Exception {
        backend.on("findMessageGroupChatListV2", "{\"messageGroupVOList\":[{\"id\":\"s1\",\"type\":3,\"messageGroupChatList\":[]}]}");
        View me = openMsgTab().getView().findViewById(R.id.iv_my_icon);
        me.performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sub_menu);
        menu.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);

        me.performClick();
        assertEquals("在线", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.tv_item_mark)).getText().toString());
    }

    /** The app started again with the saved login: the splash, then MainActivity and BackgroundService. */
    private void startFromSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        Robolectric.buildService(BackgroundService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** The position of the row whose last message is {@code msg}, -1 without one (the other tests' chats stay in the store). */
    private static int rowOf(ListView list, String msg) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (msg.equals(text(list, i, R.id.tv_msg))) {
                return i;
            }
        }
        return -1;
    }

    private static String text(ListView list, int position, int id) {
        if (list.getAdapter().getCount() <= position) {
            return null;
        }
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Long-presses the row at {@code position} and returns its menu. */
    private static ListView longPress(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, position, position);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_msg_long_click);
    }

    private static int indexOf(ListView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView item = menu.getAdapter().getView(i, null, menu).findViewById(R.id.tv_item_name);
            if (name.equals(item.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pinUnpinAndMuteFromTheListShowOnTheRowAndItsMenu() throws Exception {
        chat = TestChat.start();
        chat.connectApp();
        // older than any conversation the other test leaves in the store, 在吗 the oldest: the last row
        receive("c9", "10002", "在吗", 1000);
        receive("c10", "10005", "开会", 2000);
        ListView listView = openMsgTab().getView().findViewById(R.id.listView);
        // the user looks at the list before pressing: its reloads within a second of opening (by the wall clock) are skipped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        int last = listView.getAdapter().getCount() - 1;
        assertEquals("在吗", text(listView, last, R.id.tv_msg));

        choose(listView, last, "会话置顶");
        JSONObject body = new JSONObject(backend.requests("chatSetting/setTop").get(0).getBody().readUtf8());
        assertEquals("10002", body.getString("toUid"));
        TestChat.waitFor(() -> "在吗".equals(text(listView, 1, R.id.tv_msg)));
        assertNotEquals(-1, indexOf(longPress(listView, 1), "取消置顶"));

        choose(listView, 1, "取消置顶");
        assertEquals(last + 1, listView.getAdapter().getCount()); // no row is dropped
        TestChat.waitFor(() -> "在吗".equals(text(listView, last, R.id.tv_msg)));
        assertNotEquals(-1, indexOf(longPress(listView, last), "会话置顶"));

        // pinned again and muted: both show on the row and its menu
        choose(listView, last, "会话置顶");
        TestChat.waitFor(() -> "在吗".equals(text(listView, 1, R.id.tv_msg)));
        choose(listView, 1, "免打扰");
        TestChat.waitFor(() -> shown(listView, 1, R.id.iv_disturb));
        assertTrue(shown(listView, 1, R.id.view_top_icon));

        // 开会 pinned from its chat settings: the list reloads the pinned chats from the backend, 在吗 still among them
        int reloads = backend.requests("findMessageGroupChatListV2").size();
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), ActPersonalChatSet.class).putExtra("user_id", "10005");
        ActivityController<ActPersonalChatSet> set = Robolectric.buildActivity(ActPersonalChatSet.class, settings).setup();
        set.get().findViewById(R.id.iv_chat_set_top_onself).performClick();
        set.pause().stop().destroy();
        TestChat.waitFor(() -> backend.requests("findMessageGroupChatListV2").size() > reloads
                && "开会".equals(text(listView, 1, R.id.tv_msg)) && shown(listView, 1, R.id.view_top_icon));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("在吗", text(listView, 2, R.id.tv_msg));
        assertTrue(shown(listView, 2, R.id.view_top_icon));
        assertTrue(shown(listView, 2, R.id.iv_disturb));

        // the app started again with the saved login (splash, MainActivity, and BackgroundService, which reads the
        // mutes back from the backend): the next message in 在吗's chat finds it pinned and muted, with no vibration
        screen.pause().stop().destroy();
        startFromSplash();
        ListView again = msgTab(screen.get()).getView().findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.send(chat.peer("10002"), "c11", "还在吗");
        TestChat.waitFor(() -> "还在吗".equals(text(again, 1, R.id.tv_msg)));
        assertTrue(shown(again, 1, R.id.view_top_icon));
        assertTrue(shown(again, 1, R.id.iv_disturb));
        assertNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getPattern());
        ListView menu = longPress(again, 1);
        assertNotEquals(-1, indexOf(menu, "取消置顶"));
        assertNotEquals(-1, indexOf(menu, "开启新消息提醒"));
    }

    /** A notice that the user was moved out of a team, naming no group, still reaches the screens opened after the Msg tab. */
    @Test
    public void aTeamRemovalNoticeWithoutAGroupReachesTheScreensOpenedLater() throws Exception {
        receive("c20", "10007", "周报", 1500);
        openMsgTab();
        XmppNotifyManager.getInstance().init("10001");
        List<String> arrived = new ArrayList<>();
        IXmppNotify chatScreen = new IXmppNotify() {
            @Override
            public boolean XmppIsCallbackEnable() {
                return true;
            }

            @Override
            public void XmppOnNewMessageArrivedEvent(Message data) {
                arrived.add(data.message_id);
            }
        };
        XmppNotifyManager.getInstance().registerListener(chatScreen);
        Message notice = new Message("1001", "10001");
        notice.message_id = "kick-1";
        notice.gid = "0";
        notice.themeId = "0";
        notice.extend_type = "kick_dir";
        notice.body = "{\"msg\":\"你已被移出团队\"}";
        notice.is_read = 0;
        notice.is_SendMessage = 0;
        notice.created = System.currentTimeMillis();
        try {
            XmppSmackManager.getInstence().onJxaMessageEvent(notice);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Collections.singletonList("kick-1"), arrived);
        } finally {
            XmppNotifyManager.getInstance().unRegisterListener(chatScreen);
        }
    }

    /** A long press on the search header above the chats opens no menu. */
    @Test
    public void aLongPressOnTheSearchHeaderOpensNoMenu() throws Exception {
        receive("c22", "10007", "周报", 1500);
        ListView listView = openMsgTab().getView().findViewById(R.id.listView);
        View header = listView.getAdapter().getView(0, null, listView);

        assertFalse(listView.getOnItemLongClickListener().onItemLongClick(listView, header, 0, 0));
    }

    /** With chat folders on, the last chat, below its folder's title, offers its menu with 消息记录. */
    @Test
    public void withChatFoldersOnTheLastChatOffersItsMenu() throws Exception {
        receive("c23", "10007", "周报", 1500);
        ListView listView = openMsgTab().getView().findViewById(R.id.listView);
        // the user turns folders on with one folder: the tab fetches them again on the folder screens' broadcast
        backend.on("findMessageGroupChatListV2", "{\"enableGroup\":true,\"messageGroupVOList\":[{\"id\":\"g1\",\"type\":2,\"name\":\"消息\",\"messageGroupChatList\":[]}]}");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConstantReceiver.NOTIFY_MESSAGE_GROUP));
        try {
            TestChat.waitFor(() -> "消息".equals(text(listView, 1, R.id.tv_name)));
            int last = listView.getAdapter().getCount() - 1;

            assertNotEquals(-1, indexOf(longPress(listView, last), "消息记录"));
        } finally {
            // and off again, as the other tests' lists have no folders
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConstantReceiver.NOTIFY_MESSAGE_GROUP).putExtra("enable", 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 消息记录 on a chat whose last message the user sent opens the history with the peer. */
    @Test
    public void historyOfAChatTheUserWroteLastOpensWithThePeer() throws Exception {
        Message sent = new Message("10001", "10008");
        sent.message_id = "c24";
        sent.gid = "0";
        sent.body = "我到了";
        sent.is_read = 1;
        sent.is_SendMessage = 1;
        sent.created = 1600L;
        sent.themeId = "0";
        SQLiteDBService.getInstance().saveChatMessage(sent);
        ListView listView = openMsgTab().getView().findViewById(R.id.listView);

        choose(listView, rowOf(listView, "我到了"), "消息记录");

        assertEquals("10008", shadowOf(screen.get()).getNextStartedActivity().getStringExtra("to_uid"));
    }

    /** A pinned chat older than every unpinned one, once unpinned, is the last row. */
    @Test
    public void aChatUnpinnedOlderThanTheRestIsTheLastRow() throws Exception {
        receive("c25", "10009", "好的", 1L);
        SimpleMessage pinned = SQLiteDBService.getInstance().getSimpleMessage(StringUtils.getMixId("10001", "10009"), "0");
        pinned.isTop = 1;
        SQLiteDBService.getInstance().upDateSimpleMessageIsTop(pinned);
        try {
            NewMessageFragment list = openMsgTab();
            ListView listView = list.getView().findViewById(R.id.listView);
            assertEquals("好的", text(listView, 1, R.id.tv_msg));

            list.notifyMsgIsTop(pinned.getMix_id(), 0, SimpleMessageType.CHATMESSAGE);

            assertEquals(listView.getAdapter().getCount() - 1, rowOf(listView, "好的"));
        } finally {
            // and gone again, as the other tests' lists have their own chats first and last
            SQLiteDBService.getInstance().deleteSMessage(pinned.getMix_id(), SimpleMessageType.CHATMESSAGE);
        }
    }

    /** The only chat in the list, once pinned, is still its row. */
    @Test
    public void theOnlyChatPinnedIsStillListed() throws Exception {
        receive("c26", "10010", "明天见", 2500L);
        NewMessageFragment list = openMsgTab();
        ListView listView = list.getView().findViewById(R.id.listView);
        // the other tests' chats stay in the store: the list is left with this one
        MessageManager.getInstance().getSMsgAllList().removeIf(row -> !"明天见".equals(row.msg));

        list.notifyMsgIsTop(StringUtils.getMixId("10001", "10010"), 1, SimpleMessageType.CHATMESSAGE);

        assertEquals(1, rowOf(listView, "明天见"));
    }

    private static boolean shown(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Long-presses the row at {@code position} and chooses {@code name} from its menu. */
    private static void choose(ListView listView, int position, String name) {
        ListView menu = longPress(listView, position);
        int item = indexOf(menu, name);
        menu.performItemClick(null, item, item);
    }
}
