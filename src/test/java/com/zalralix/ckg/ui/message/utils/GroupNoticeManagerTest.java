/*
 * Checks that group notices saved through the SQLite database singleton are reported by the
 * GroupNoticeManager singleton. Of two notices for one group, the newer one is reported. An
 * ordinary message in another group reports none. Marking the group read clears the notice, and
 * deleting a notice also empties the stored unread notice list. Each test logs in as user 10001
 * first and needs no stubbed backend.
 */
package com.zalralix.ckg.ui.message.utils;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Group notices (group_notice messages): the newest unread notice of a group is kept in tb_group_notice and shown
 * on top of the group chat until the group is read; a cancelled notice (cancel_group_notice) is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeManagerTest {

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
    }

    /**
     * Builds a message from sender 10002 with extend_type group_notice and the current time as
     * created. A caller that needs an ordinary message overwrites extend_type afterwards.
     */
    private static Message notice(String id, String gid, String body) {
        Message msg = new Message("10002", "0");
        msg.message_id = id;
        msg.gid = gid;
        msg.themeId = "0";
        msg.extend_type = "group_notice";
        msg.body = body;
        msg.created = System.currentTimeMillis();
        return msg;
    }

    @Test
    public void theNewestNoticeShowsUntilTheGroupIsRead() {
        SQLiteDBService db = SQLiteDBService.getInstance();
        db.saveGroupMessageByMsg(notice("n1", "20001", "周五团建"));
        db.saveGroupMessageByMsg(notice("n2", "20001", "团建改到周六"));
        Message text = notice("t1", "20002", "普通消息");
        // An empty extend_type turns this into an ordinary message, so group 20002 must not report
        // a notice.
        text.extend_type = "";
        db.saveGroupMessageByMsg(text);

        GroupNoticeManager manager = GroupNoticeManager.getInstance();
        assertEquals("团建改到周六", manager.getGropNoticeMessage("20001").body);
        assertEquals("n2", manager.getGropNoticeMessage("20001").messageId);
        assertFalse(manager.isGroupNoticeMessage("20002"));

        // Sets group 20001's unread count to 0; after this the kept notice must no longer be
        // reported.
        db.setSimpleMessageNotNumber("0", "20001", 0, "0");
        assertFalse(manager.isGroupNoticeMessage("20001"));
    }

    @Test
    public void aCancelledNoticeIsRemovedForGood() {
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("n3", "20003", "明天放假"));
        GroupNoticeManager manager = GroupNoticeManager.getInstance();
        assertTrue(manager.isGroupNoticeMessage("20003"));

        manager.deleteGroupNotice("20003");

        assertFalse(manager.isGroupNoticeMessage("20003"));
        // Deletion must reach the stored table too, not only the manager's answer, so the unread
        // notice list must be empty afterwards.
        assertTrue(SQLiteDBService.getInstance().getAllNotReadGroupNoticeMessage().isEmpty());
    }
}
