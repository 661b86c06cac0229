/*
 * Stores one enterprise conversation and one ordinary conversation in tb_simple_message for user
 * 10001, opens ServiceNumberActivity with CHAT_TYPE 4, and checks that the list holds only the
 * enterprise row and that tapping it starts ChatActivity with type 4 and the sender as peer.
 */
package com.zalralix.ckg.ui.message.service_number;

import android.content.Intent;
import android.widget.ListView;

import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 企业号 — the conversation list's 企业号 row opens ServiceNumberActivity (CHAT_TYPE 4): it lists only the
 * conversations with enterprise accounts (is_enterprise) from tb_simple_message, and a tap opens the enterprise
 * chat (ChatActivity type 4) with the account that wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseAccountsJobTest {

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
        // Clearing the table first means the list count depends only on the two rows stored next.
        BaseDaoFactory.getInstance().getUserDatabase().delete("tb_simple_message", null, null);
        SQLiteDBService db = SQLiteDBService.getInstance();
        // The rows differ in is_enterprise (1 for e1 from 30001, 0 for p1 from 10002), the flag
        // the list is expected to filter on.
        db.saveSimpleMessage(message("e1", "30001", 1, "欢迎关注众邦企业号"));
        db.saveSimpleMessage(message("p1", "10002", 0, "在吗"));
    }

    /**
     * Every row is addressed to 10001 with gid "0" and the same created time, so only sender, flag
     * and body set them apart.
     */
    private static Message message(String id, String from, int enterprise, String body) {
        Message msg = new Message();
        msg.message_id = id;
        msg.from_uid = from;
        msg.to_uid = "10001";
        msg.gid = "0";
        msg.body = body;
        msg.created = 1000L;
        msg.is_enterprise = enterprise;
        return msg;
    }

    @Test
    public void listsTheEnterpriseConversationsAndOpensTheirChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceNumberActivity.class);
        intent.putExtra("CHAT_TYPE", 4);
        ServiceNumberActivity activity = Robolectric.buildActivity(ServiceNumberActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // One row: e1 is kept and p1 is filtered out.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(4, chat.getIntExtra("CHAT_TYPE", 0));
        // The peer passed to the chat is the stored row's from_uid, 30001.
        assertEquals("30001", chat.getStringExtra("to_uid"));
    }
}
