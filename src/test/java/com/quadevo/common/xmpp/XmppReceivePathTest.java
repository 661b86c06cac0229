/*
 * Feeds hand-built Message beans straight into XmppSmackManager.onJxaMessageEvent and checks the
 * result on two sides: the rows in the database and the calls on a registered listener. Each test
 * logs in as user 10001 and initialises XmppNotifyManager for that same uid before feeding
 * anything. Each feed is followed by idling the Robolectric main looper, so work the manager
 * posted there has run before anything is asserted.
 */
package com.quadevo.common.xmpp;

import android.os.Looper;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.IXmppNotify;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A received chat message (what XmppConectionService hands to XmppSmackManager for a chat stanza) is stored in
 * tb_message and its conversation row, then delivered on the main thread to the screens listening for it; a message
 * of a deleted subject is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppReceivePathTest {

    /**
     * Builds an incoming message from 10002 to the logged-in 10001. The first test passes an empty
     * themeId for a message outside any subject, and a deleted subject's id for the message that
     * must be dropped.
     */
    private static Message received(String id, String themeId) {
        Message msg = new Message();
        msg.message_id = id;
        msg.from_uid = "10002";
        msg.to_uid = "10001";
        msg.body = "收到";
        msg.themeId = themeId;
        msg.created = 5000L;
        return msg;
    }

    @Test
    public void receivedMessageIsStoredThenDeliveredUnlessItsSubjectWasDeleted() {
        TestBackend.logIn("10001");
        // Bound to the same uid that TestBackend logged in, which is also the to_uid of every
        // message built by received.
        XmppNotifyManager.getInstance().init("10001");
        SQLiteDBService db = SQLiteDBService.getInstance();
        final List<Message> arrived = new ArrayList<>();
        // Acts as a chat screen. It reports itself enabled so the manager calls it, and it records
        // each message it is handed so deliveries can be counted.
        IXmppNotify chatScreen = new IXmppNotify() {
            @Override
            public boolean XmppIsCallbackEnable() {
                return true;
            }

            @Override
            public void XmppOnNewMessageArrivedEvent(Message data) {
                arrived.add(data);
            }
        };
        XmppNotifyManager.getInstance().registerListener(chatScreen);
        // XmppNotifyManager is a singleton that outlives this test. Removing the listener in
        // finally keeps later tests from pushing messages into this list, even when an assertion
        // fails.
        try {
            XmppSmackManager.getInstence().onJxaMessageEvent(received("recv-1", ""));
            // Runs whatever the receive path posted to the main looper, so delivery to chatScreen
            // has happened before the asserts.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("收到", db.getChatMessage("recv-1").body);
            // The conversation row is keyed by the mixed id of the two users plus group id "0".
            // Its messageId follows the message just received.
            assertEquals("recv-1", db.getSimpleMessage(StringUtils.getMixId("10002", "10001"), "0").messageId);
            assertEquals(1, arrived.size());
            assertEquals("recv-1", arrived.get(0).message_id);

            MessageThemeDataBean theme = new MessageThemeDataBean();
            theme.id = "t-del";
            theme.gid = "0";
            theme.uid = "10001";
            theme.toUid = "10002";
            // Saves a subject between the two users and then deletes it, so "t-del" now names a
            // subject that no longer exists.
            db.saveMessageTheme(theme, true);
            db.deleteByThemeId("t-del");
            XmppSmackManager.getInstence().onJxaMessageEvent(received("recv-2", "t-del"));
            shadowOf(Looper.getMainLooper()).idle();

            // The message of the deleted subject is neither stored nor delivered: there is no row
            // for recv-2, and the listener count stays at 1 from the first message.
            assertNull(db.getChatMessage("recv-2"));
            assertEquals(1, arrived.size());
        } finally {
            XmppNotifyManager.getInstance().unRegisterListener(chatScreen);
        }
    }

    @Test
    public void aMergedRecordWithoutProfileIsStored() {
        TestBackend.logIn("10001");
        XmppNotifyManager.getInstance().init("10001");
        Message merged = received("recv-3", "");
        // A merged-forward record whose body holds an empty list and no profile data.
        merged.extend_type = "merge_transfer";
        merged.body = "{\"body\":[]}";
        XmppSmackManager.getInstence().onJxaMessageEvent(merged);
        shadowOf(Looper.getMainLooper()).idle();

        // The stored body is the fixed forwarded-messages label, not the JSON that arrived.
        assertEquals("[转发多条消息]", SQLiteDBService.getInstance().getChatMessage("recv-3").body);
    }
}
