package com.quadevo.common.xmpp;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Below the chat screen: a sent message is stored in tb_message first ("sending", status 2); without an
 * XMPP connection XmppSmackManager refuses to send and queues it; once it is older than 60 s the queue reports it
 * failed (status 1), so the chat shows the resend icon.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppSendPathTest {

    private static Message outgoing(String id, String gid, long created) {
        Message msg = new Message();
        msg.message_id = id;
        msg.from_uid = "10001";
        msg.to_uid = "0".equals(gid) ? "10002" : "0";
        msg.uid = "10001";
        msg.gid = gid;
        msg.body = "你好";
        msg.created = created;
        msg.is_SendMessage = 1;
        msg.is_read = 1;
        msg.send_status = 2;
        return msg;
    }

    @Test
    public void unsentChatAndGroupMessagesAreQueuedThenMarkedFailed() {
        TestBackend.logIn("10001");
        XmppNotifyManager.getInstance().init("10001");
        SQLiteDBService db = SQLiteDBService.getInstance();
        long aMinuteAgo = System.currentTimeMillis() - 61 * 1000;
        Message chat = outgoing("send-1", "0", aMinuteAgo);
        Message group = outgoing("send-2", "5475", aMinuteAgo);
        group.at = "10002";

        assertTrue(db.saveChatMessage(chat));
        assertTrue(db.saveGroupMessageByMsg(group));
        assertFalse("no XMPP connection", XmppSmackManager.getInstence().xmppSendChatMessage(chat));
        assertFalse("no XMPP connection", XmppSmackManager.getInstence().xmppSendGroupMessage(group));
        assertEquals(Integer.valueOf(2), db.getChatMessage("send-1").send_status);

        XmppSmackManager.getInstence().notifyAllListener();

        assertEquals(Integer.valueOf(1), db.getChatMessage("send-1").send_status);
        assertEquals(Integer.valueOf(1), db.getChatMessage("send-2").send_status);
    }
}
