/*
 * Robolectric tests of the message, conversation, theme, account, upload and contact tables on the
 * logged-in user's database. They go through SQLiteDBService and the reflection daos from
 * BaseDaoFactory. Each test logs in as ME, starts from emptied message tables, writes rows and
 * reads them back. Most of them check the unread numbers kept on conversation rows and their
 * total.
 */
package com.quadevo.common.dao;

import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.bean.FileUploadInfo;
import com.quadevo.common.bean.GroupUserBean;
import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.db.BaseDaoFactory;
import com.google.gson.Gson;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The daos' round trips on the user's SQLite database, through SQLiteDBService as the app uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * ME is the logged-in user, and PEER is the other side of the chats.
     */
    private static final String ME = "10001";
    private static final String PEER = "10002";

    private SQLiteDBService db;

    @Before
    public void logIn() {
        TestBackend.logIn(ME);
        // SQLiteDBService is a singleton, so the same service and open database are shared by
        // every test in the run.
        db = SQLiteDBService.getInstance();
        // the service and its database outlive a test in the same run: start each test from empty tables
        for (String table : new String[]{"tb_message", "tb_simple_message", "tb_message_theme"}) {
            BaseDaoFactory.getInstance().getUserDatabase().delete(table, null, null);
        }
    }

    /**
     * Builds a one-to-one message sent by PEER to ME. The group tests add gid, uid and nick to
     * turn it into a group message.
     */
    private static Message incoming(String id, String body, long created) {
        Message msg = new Message();
        msg.message_id = id;
        msg.from_uid = PEER;
        msg.to_uid = ME;
        msg.body = body;
        msg.created = created;
        return msg;
    }

    @Test
    public void receivedMessagesAreStoredOnceAndSummedInTheirConversation() {
        assertTrue(db.saveChatMessage(incoming("m1", "早上好", 1000L)));
        // A repeated message_id returns false and is not counted again, as the unread number of 2
        // below shows.
        assertFalse("the same message id is stored once", db.saveChatMessage(incoming("m1", "早上好", 1000L)));
        assertTrue(db.saveChatMessage(incoming("m2", "在吗", 2000L)));

        assertEquals("在吗", db.getChatMessage("m2").body);
        // The conversation row is found by the mixed id of both users. The unread test reads such
        // a row with the two ids in the other order, so the order does not change which row is
        // reached.
        String mixId = StringUtils.getMixId(PEER, ME);
        SimpleMessage row = db.getSimpleMessage(mixId, "0");
        assertNotNull(row);
        assertEquals("在吗", row.msg);
        assertEquals("m2", row.messageId);
        // Each saved incoming message adds one to the row's unread number.
        assertEquals(Integer.valueOf(2), row.notReadNumble);
        assertEquals(2, db.getSMessageNotReadCount());
        // Both messages share one conversation row.
        assertEquals(1, db.getSMessageList().size());

        // an older message arriving late only counts as unread, the row keeps the newest text
        db.saveChatMessage(incoming("m0", "昨天的", 500L));
        assertEquals("在吗", db.getSimpleMessage(mixId, "0").msg);
        assertEquals(Integer.valueOf(3), db.getSimpleMessage(mixId, "0").notReadNumble);

        // Setting the row's number to 0 takes it out of the total unread count.
        db.setSimpleMessageNotNumber(mixId, "0", 0, "");
        assertEquals(0, db.getSMessageNotReadCount());

        db.deleteSMessageByMixId(mixId);
        assertNull(db.getSimpleMessage(mixId, "0"));
    }

    @Test
    public void groupMessageRowIsKeyedByGroupAndRemovedWithTheGroup() {
        Message gmsg = incoming("g1", "开会了", 3000L);
        gmsg.gid = "5475";
        gmsg.uid = PEER;
        gmsg.fromNick = "李四";
        // A group's conversation row is read by the group id alone, not by a mixed id of users.
        assertTrue(db.saveGroupMessageByMsg(gmsg));

        SimpleMessage row = db.getSMessageByGroupId("5475");
        assertEquals("开会了", row.msg);
        // The sender's nick is kept on the row as the group sender name.
        assertEquals("李四", row.groupSendName);
        assertEquals(Integer.valueOf(1), row.notReadNumble);

        db.upDateSimpleMessageDisturb(1, 1, "5475");
        assertEquals("a muted group does not count in the badge", 0, db.getSMessageNotReadCount());

        db.deleteGroupMessageByGroupId("5475");
        assertNull(db.getSMessageByGroupId("5475"));
    }

    @Test
    public void themeUnreadNumbersAreSummedForEitherDirectionOfAChat() {
        MessageThemeDataBean theme = new MessageThemeDataBean();
        theme.id = "8270";
        theme.gid = "0";
        theme.uid = ME;
        theme.toUid = PEER;
        theme.subject = "项目";
        theme.number = 4;
        // The two themes run in opposite directions of the same chat, with numbers 4 and 2.
        db.saveMessageTheme(theme, true);
        MessageThemeDataBean other = new MessageThemeDataBean();
        other.id = "8271";
        other.gid = "0";
        other.uid = PEER;
        other.toUid = ME;
        other.subject = "合同";
        other.number = 2;
        db.saveMessageTheme(other, true);

        // 4 + 2 = 6, whichever user is named first.
        assertEquals(6, db.getThemeSum("0", ME, PEER));
        assertEquals(6, db.getThemeSum("0", PEER, ME));
        List<MessageThemeDataBean> themes = db.getMessageTheme("0", ME, PEER);
        assertEquals(2, themes.size());
        assertEquals(4, db.getNumberByThemeId("8270"));

        db.deleteByThemeId("8270");
        // Deleting a theme marks it as deleted, so its number leaves the sum (6 - 4 = 2) and the
        // theme leaves the list.
        assertTrue(db.isSubjectDelete("8270"));
        assertFalse(db.isSubjectDelete("8271"));
        assertEquals(2, db.getThemeSum("0", ME, PEER));
        assertEquals(1, db.getMessageTheme("0", ME, PEER).size());
    }

    /**
     * The offline sync's unread json sets each theme's count; a conversation's badge becomes the sum of its themes.
     */
    @Test
    public void serverUnreadCountsBecomeThemeNumbersAndConversationBadges() {
        db.saveChatMessage(incoming("m1", "在吗", 1000L));
        Message gmsg = incoming("g1", "开会了", 2000L);
        gmsg.gid = "5475";
        gmsg.uid = PEER;
        // These saves create the two conversation rows, each with an unread number of 1, which the
        // unread json then updates.
        db.saveGroupMessageByMsg(gmsg);

        UnreadBean unread = new Gson().fromJson("{\"gidUnreadList\":["
                + "{\"id\":\"5475\",\"unReadCount\":3,\"subjectId\":\"t1\"},"
                + "{\"id\":\"5475\",\"unReadCount\":2,\"subjectId\":\"t2\"}],"
                + "\"uidUnreadList\":[{\"id\":\"" + PEER + "\",\"unReadCount\":4,\"subjectId\":\"t3\"}]}", UnreadBean.class);
        db.saveMessageUnread(unread);

        assertEquals(3, db.getNumberByThemeId("t1"));
        // Group 5475's themes t1 and t2 give 3 + 2 = 5. The 1 left by the saved message is
        // replaced, not added to.
        assertEquals(Integer.valueOf(5), db.getSMessageByGroupId("5475").notReadNumble);
        // PEER's theme t3 gives 4, and the total becomes 5 + 4 = 9.
        assertEquals(Integer.valueOf(4), db.getSimpleMessage(StringUtils.getMixId(ME, PEER), "0").notReadNumble);
        assertEquals(9, db.getSMessageNotReadCount());
    }

    @Test
    public void accountRowsRoundTripThroughTheReflectionDao() {
        AccountDao accounts = BaseDaoFactory.getInstance().getDataHelper(AccountDao.class, AccountBean.class);
        accounts.delete(new AccountBean()); // an empty where matches every row
        AccountBean account = new AccountBean();
        account.login_id = "20001";
        account.account = "13800000000";
        account.status = 1;
        account.login_time = 1700000000000L;
        accounts.insertOrReplace(account);

        // This row is found as the current account here, and after updateLogin no current account
        // is found.
        AccountBean current = accounts.getCurrentAccount();
        assertEquals("20001", current.login_id);
        // login_time reads back as the same Long value.
        assertEquals(Long.valueOf(1700000000000L), current.login_time);

        AccountBean where = new AccountBean();
        where.login_id = "20001";
        AccountBean change = new AccountBean();
        change.account = "tester";
        // update returns the number of changed rows: one, the row matching where.
        assertEquals(1, accounts.update(change, where));
        assertEquals("tester", accounts.query(where).get(0).account);

        accounts.updateLogin();
        assertNull(accounts.getCurrentAccount());
    }

    @Test
    public void savedUploadProgressIsReadBackToResume() {
        FileUploadInfo upload = new FileUploadInfo();
        upload.fileMd5 = "md5-resume";
        upload.uid = ME;
        upload.count = 2;
        upload.fileSize = 2048L;
        // The total progress equals the sum of the per-part progress, 1024 + 476 = 1500.
        upload.uploadProgress = 1500L;
        upload.prgressArray = new long[]{1024L, 476L};
        db.saveFileUpload(upload);

        FileUploadInfo stored = db.getFileUpload("md5-resume", ME);
        assertEquals(1500L, stored.uploadProgress);
        // The long array round trips element for element.
        assertArrayEquals(new long[]{1024L, 476L}, stored.prgressArray);
    }

    @Test
    public void contactPickerListsFriendsOnly() {
        // tb_user is not emptied in setup, so this test clears it itself.
        BaseDaoFactory.getInstance().getUserDatabase().delete("tb_user", null, null);
        UserBean friend = new UserBean();
        friend.userId = "10003";
        friend.userName = "王五";
        friend.isContact = "1";
        db.saveUserBean(friend);
        UserBean stranger = new UserBean(); // met in a group chat, not a friend
        stranger.userId = "10004";
        stranger.userName = "赵六";
        // The stranger has no isContact value set.
        db.saveUserBean(stranger);

        // Only the user whose isContact is set to 1 is picked.
        List<BaseSelectBean> picked = db.getBaseSelectUser("");
        assertEquals(1, picked.size());
        assertEquals("10003", picked.get(0).userId);
    }

    @Test
    public void aGroupMemberIsFoundByTheGroupIdAsStored() {
        // The group member dao comes from getUserHelper, which is also given the application
        // context.
        GroupUserDao members = BaseDaoFactory.getInstance().getUserHelper(GroupUserDao.class, GroupUserBean.class, RuntimeEnvironment.getApplication());
        GroupUserBean member = new GroupUserBean();
        member.uid = PEER;
        member.gid = "5475";
        member.name = "李四";
        members.insertOrReplace(member);

        // The member is looked up by uid and by the group id exactly as it was stored.
        assertEquals("李四", members.getSimpleUser(PEER, "5475").name);
    }
}
