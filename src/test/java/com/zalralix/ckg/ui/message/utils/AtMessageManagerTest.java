package com.zalralix.ckg.ui.message.utils;

import com.quadevo.common.bean.AtMessageBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * @ mentions: a group message that @-mentions me (at = "1") is kept in tb_at_message when it is stored, so the
 * chat can show "有人@我" for its topic until the topic is read; a recalled message drops its mention.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMessageManagerTest {

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
        AtMessageManager.getInstance().clear();
    }

    private static Message groupMessage(String id, String at, String themeId) {
        Message msg = new Message("10002", "0");
        msg.message_id = id;
        msg.gid = "20001";
        msg.themeId = themeId;
        msg.at = at;
        msg.fromNick = "张三";
        msg.body = "@tester 下午开会";
        msg.created = System.currentTimeMillis();
        return msg;
    }

    @Test
    public void aStoredMentionMarksItsTopicUntilTheTopicIsRead() {
        SQLiteDBService db = SQLiteDBService.getInstance();
        db.saveGroupMessageByMsg(groupMessage("m-plain", "0", "7"));
        db.saveGroupMessageByMsg(groupMessage("m-at-1", "1", "7"));
        db.saveGroupMessageByMsg(groupMessage("m-at-2", "1", "7"));

        AtMessageManager manager = AtMessageManager.getInstance();
        assertTrue(manager.isAtMessageToTheme("20001", "7"));
        assertFalse(manager.isAtMessageToTheme("20001", "0"));
        AtMessageBean top = manager.getTopAtMessage("20001", "7");
        assertEquals("m-at-1", top.messageId);
        assertEquals("张三", top.fromNick);

        // kept in the database: a fresh manager (after an account switch) still finds it
        manager.clear();
        assertEquals("m-at-1", manager.getTopAtMessage("20001", "7").messageId);

        // reading the topic (unread count reset) clears the mention, also in the database
        db.setSimpleMessageNotNumber("0", "20001", 0, "7");
        assertFalse(manager.isAtMessageToTheme("20001", "7"));
        manager.clear();
        assertNull(manager.getTopAtMessage("20001", "7"));
    }

    @Test
    public void aRecalledMessageDropsItsMention() {
        SQLiteDBService db = SQLiteDBService.getInstance();
        Message mention = groupMessage("m-at-3", "1", "7");
        db.saveGroupMessageByMsg(mention);

        mention.extend_type = "retract_msg";
        mention.body = "张三撤回了一条消息";
        db.recallChatMessage(mention);

        assertFalse(AtMessageManager.getInstance().isAtMessageToTheme("20001", "7"));
    }
}
