/*
 * Builds PushHuaWeiActivity with the extras that a tapped push carries and checks which screen it
 * starts next. open fills in gid, from_uid, to_uid and a fixed theme_id, runs the activity through
 * setup, and returns the intent it started, or null if it started none. Each test gets a fresh
 * TestBackend. Only the first test logs in, so the second runs with no saved login.
 */
package com.zalralix.ckg.ui.push;

import android.app.Activity;
import android.content.Intent;

import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.message.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a vendor push (PushHuaWeiActivity gets the push fields as extras) opens the chat it belongs to:
 * a group for a gid, else the other person of a one-to-one message; without a saved login the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOpenJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * A gid of "0" means no group, as the one-to-one cases below pass it; fromUid is the sender
     * and toUid the receiver.
     */
    private static Intent open(String gid, String fromUid, String toUid) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushHuaWeiActivity.class);
        push.putExtra("gid", gid);
        push.putExtra("from_uid", fromUid);
        push.putExtra("to_uid", toUid);
        push.putExtra("theme_id", "0");
        Activity activity = Robolectric.buildActivity(PushHuaWeiActivity.class, push).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPushOpensItsChat() {
        TestBackend.logIn("10001");

        // A non-zero gid opens the group chat, marked by a CHAT_TYPE of 1.
        Intent group = open("20001", "10002", "0");
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("20001", group.getStringExtra("gid"));
        assertEquals(1, group.getIntExtra("CHAT_TYPE", 0));

        // For a message sent to the logged-in user 10001, the chat partner is the sender, 10002.
        Intent received = open("0", "10002", "10001");
        assertEquals("10002", received.getStringExtra("to_uid"));
        assertEquals("0", received.getStringExtra("gid"));

        // For a message sent by 10001 itself, the partner is the receiver, 10003.
        Intent sentByMe = open("0", "10001", "10003");
        assertEquals("10003", sentByMe.getStringExtra("to_uid"));
    }

    @Test
    public void withoutASavedLoginThePushOpensTheLogin() {
        // No logIn call here, so the same group push leads to LoginActivity instead of the chat.
        Intent next = open("20001", "10002", "0");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
