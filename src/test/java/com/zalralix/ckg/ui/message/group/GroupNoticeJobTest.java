/*
 * Opens EditGroupNoticeActivity for group g1 with a getGroupNotice reply whose isHaveNoticeAuth is
 * chosen per test. A manager ("1") sees the current notice, switches to editing, and changes the
 * text. The manager then backs out, chooses to keep editing, and finally publishes through the
 * confirm dialog. The test checks the editGroupNotice body, RESULT_OK and finishing. A member
 * ("0") finds the right-hand button gone.
 */
package com.zalralix.ckg.ui.message.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 群公告 — GroupDetailActivity's 群公告 opens EditGroupNoticeActivity (gid): group/getGroupNotice shows the
 * notice; a manager taps 编辑, changes it and publishes (confirm 发布) → group/editGroupNotice, RESULT_OK. Backing out
 * of the edit and choosing 继续编辑 must not block the later 发布. A member without notice rights gets no button.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The publish reply is registered for every test; the notice reply is registered in
        // open(), because it varies with the auth flag.
        backend.on("group/editGroupNotice", "{\"result\":1,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * The notice reply must be registered before the activity is built, because the notice is
     * fetched during setup. auth is placed verbatim as a string in isHaveNoticeAuth.
     */
    private EditGroupNoticeActivity open(String auth) {
        backend.on("group/getGroupNotice", "{\"result\":1,\"data\":{\"msg\":\"周五大扫除\",\"userId\":\"10002\","
                + "\"userName\":\"张三\",\"createTime\":1700000000000,\"isHaveNoticeAuth\":\"" + auth + "\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupNoticeActivity.class);
        intent.putExtra("gid", "g1");
        return Robolectric.buildActivity(EditGroupNoticeActivity.class, intent).setup().get();
    }

    @Test
    public void aManagerEditsAndPublishesTheNotice() throws Exception {
        EditGroupNoticeActivity activity = open("1");
        EditText notice = activity.findViewById(R.id.et_group_notice_detail);
        assertEquals("周五大扫除", notice.getText().toString());
        View right = activity.findViewById(R.id.tv_notice_right);

        right.performClick();                       // 编辑
        notice.setText("周六大扫除");
        // Backing out in the middle of an edit opens a dialog instead of leaving, and that dialog
        // is fetched as the latest one.
        activity.findViewById(R.id.iv_notice_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right).performClick();   // 继续编辑
        right.performClick();                       // 完成
        // The publish confirm is a new dialog, so the latest dialog is looked up again rather than
        // reusing the one from the back press.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();   // 发布

        JSONObject body = new JSONObject(backend.requests("group/editGroupNotice").get(0).getBody().readUtf8());
        assertEquals("g1", body.getString("groupId"));
        // The body carries the edited text, not the fetched one, so the earlier 继续编辑 kept the edit
        // in place.
        assertEquals("周六大扫除", body.getString("msg"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMemberWithoutNoticeRightsCannotEdit() {
        EditGroupNoticeActivity activity = open("0");
        // GONE rather than disabled: with auth "0" the edit and publish button is not shown at
        // all.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_notice_right).getVisibility());
    }
}
