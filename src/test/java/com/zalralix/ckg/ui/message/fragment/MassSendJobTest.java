/*
 * Opens ChatActivity in mass-send mode (CHAT_TYPE 5) and sends a typed text. With batch id m9, the
 * recipients come from getSendUserList into the shared BaseSelectedManager. The JSON body of
 * addGroupSend is then checked for the text, a msgType of 1, and each recipient's id and target
 * type, in order. After a successful send the activity finishes with RESULT_OK. Without a batch id
 * there are no recipients, so a toast is shown, no request is sent, and the page stays open.
 */
package com.zalralix.ckg.ui.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 群发 — 再发一次 in MassListActivity opens ChatActivity type 5 with the batch id: getSendUserList fills the
 * recipients (user, group, department), a typed text goes out through EditMassManager as addGroupSend with each
 * recipient's target type, and the page closes with RESULT_OK. Without recipients nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MassSendJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // BaseSelectedManager is a process-wide singleton, so it is cleared before and after each
        // test to keep selections from another test out of the count of 3.
        BaseSelectedManager.getInstance().clear();
        // One recipient of each target type (1, 2, 3) lets the test check that every type is
        // carried through to addGroupSend unchanged.
        backend.on("groupSend/getSendUserList", "{\"result\":1,\"data\":["
                + "{\"sendTargetId\":\"20001\",\"sendTargetName\":\"张三\",\"sendTargetType\":1},"
                + "{\"sendTargetId\":\"g1\",\"sendTargetName\":\"项目群\",\"sendTargetType\":2},"
                + "{\"sendTargetId\":\"d3\",\"sendTargetName\":\"研发部\",\"sendTargetType\":3}]}");
        backend.on("groupSend/addGroupSend", "{\"result\":1,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        BaseSelectedManager.getInstance().clear();
        backend.stop();
    }

    /**
     * to_uid and gid are "0" because a mass send has no single peer. mass_id is added only when
     * given, so open(null) starts with no batch and therefore no recipients.
     */
    private static ChatActivity open(String massId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "0");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 5);
        intent.putExtra("theme_id", "0");
        if (massId != null) {
            intent.putExtra("mass_id", massId);
        }
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * The send button reads whatever text is in et_content at click time, so the text is set
     * first.
     */
    private static void send(ChatActivity activity, String text) {
        ((EditText) activity.chatFragment.getView().findViewById(R.id.et_content)).setText(text);
        activity.chatFragment.getView().findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void resendsTheTextToTheBatchsRecipients() throws Exception {
        ChatActivity activity = open("m9");
        // The three recipients are already selected right after setup, which shows the batch list
        // is loaded while the activity is being created.
        assertEquals(3, BaseSelectedManager.getInstance().getSelectNoMembers().size());

        send(activity, "国庆放假通知");

        JSONObject body = new JSONObject(backend.requests("groupSend/addGroupSend").get(0).getBody().readUtf8());
        assertEquals("国庆放假通知", body.getString("msg"));
        assertEquals(1, body.getInt("msgType"));
        JSONArray targets = body.getJSONArray("sendUserList");
        assertEquals(3, targets.length());
        // The targets keep the order getSendUserList returned them in: 20001, then g1, then d3.
        assertEquals("20001", targets.getJSONObject(0).getString("sendTargetId"));
        assertEquals(1, targets.getJSONObject(0).getInt("sendTargetType"));
        assertEquals("g1", targets.getJSONObject(1).getString("sendTargetId"));
        assertEquals(2, targets.getJSONObject(1).getInt("sendTargetType"));
        assertEquals("d3", targets.getJSONObject(2).getString("sendTargetId"));
        assertEquals(3, targets.getJSONObject(2).getInt("sendTargetType"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutRecipientsNothingIsSent() {
        ChatActivity activity = open(null);

        send(activity, "国庆放假通知");

        // The toast uses a custom view, so its text is read from the R.id.message view inside it.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("请先选择接收人", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertTrue(backend.requests("groupSend/addGroupSend").isEmpty());
        // The page must stay open, so the user can pick recipients and try again.
        assertFalse(activity.isFinishing());
    }
}
