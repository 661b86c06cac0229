/*
 * Tests the chat's more panel for 名片 and 电话 against a TestBackend logged in as 10001. tapMore is
 * the shared route into the panel and is also called from SendPicturesJobTest. It opens the chat
 * with 10002, opens the panel, then walks every pager page and grid entry until one label matches,
 * and clicks it. The call tests register a getOtherUserInfo reply before tapping; the card test
 * reads the picker intent that the chat started.
 */
package com.zalralix.ckg.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 名片 / 给对方打电话 — more → 名片 opens the contact picker in card mode for this chat; more → 电话 asks
 * getOtherUserInfo for the peer; a number the peer lets me see is offered in the call dialog, and a peer without a
 * visible number gets 无该联系人电话信息.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePeerJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** Opens the chat with 10002, taps the given entry of the more panel and returns the chat screen. */
    public static ChatActivity tapMore(String label) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // the more panel starts hidden: the user opens it with + and it is laid out
        activity.chatFragment.getView().findViewById(R.id.btn_add).performClick();
        // Idling the main looper for 200 ms runs the queued work, so the pager and its pages exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewPager pager = activity.chatFragment.getView().findViewById(R.id.chat_vp_keybord);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Each page is selected without animation, and then the children the pager holds at
            // that point are searched.
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                GridView grid = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.gv_keybord);
                for (int p = 0; p < grid.getAdapter().getCount(); p++) {
                    // Each entry is rendered fresh from the grid adapter, and the click goes to
                    // its tv_keybord_item text view.
                    View item = grid.getAdapter().getView(p, null, grid);
                    TextView text = item.findViewById(R.id.tv_keybord_item);
                    if (label.equals(text.getText().toString())) {
                        text.performClick();
                        return activity;
                    }
                }
            }
        }
        // Reached only when no page holds the label, so a renamed entry fails here with its name
        // instead of with a null.
        throw new AssertionError("no more-panel entry " + label);
    }

    @Test
    public void aVisibleNumberIsOfferedForTheCall() throws Exception {
        // This reply differs from the hidden case below in isSameOrganize: 1 here, 0 there.
        backend.on("contact/getOtherUserInfo", "{\"result\":1,\"data\":{\"id\":\"10002\",\"name\":\"张三\","
                + "\"phone\":\"13912345678\",\"isSameOrganize\":1,\"publicPhone\":0,\"contactPhones\":\"\"}}");

        tapMore("电话");

        JSONObject body = new JSONObject(backend.requests("contact/getOtherUserInfo").get(0).getBody().readUtf8());
        // The request names the peer under the key getUid.
        assertEquals("10002", body.getString("getUid"));
        Dialog call = ShadowDialog.getLatestDialog();
        assertNotNull(call);
        // The dialog groups the 11 digits 3-4-4 with spaces, so 13912345678 shows as 139 1234
        // 5678.
        assertEquals("139 1234 5678", ((TextView) call.findViewById(R.id.call_up_num)).getText().toString());
    }

    @Test
    public void aHiddenNumberIsNotOffered() {
        backend.on("contact/getOtherUserInfo", "{\"result\":1,\"data\":{\"id\":\"10002\",\"name\":\"张三\","
                + "\"phone\":\"13912345678\",\"isSameOrganize\":0,\"publicPhone\":0,\"isContact\":\"1\"}}");

        tapMore("电话");

        assertEquals("无该联系人电话信息", Screens.toastText());
    }

    @Test
    public void aCardIsPickedForThisChat() {
        ChatActivity chat = tapMore("名片");

        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(BaseSelectUserActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(13, picker.getIntExtra("form_type", 0));
        assertEquals("10002", picker.getStringExtra("to_uid"));
    }
}
