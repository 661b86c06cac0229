/*
 * Walks ChangePwdActivity through its two fragment steps for the login password (type 0), against
 * backend replies that accept both the check and the reset. step idles the main looper so that a
 * pending fragment change is committed, then returns the view of the fragment now in fl_layout.
 * checkedCurrentPassword fills the first step and taps 下一步, and enter fills both new-password
 * fields and taps 确定. The tests read the request bodies and the toast text to see what was sent,
 * and what was held back.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 修改登录密码 — the current password is checked (account/checkPassword), then the new one, typed twice, is
 * sent with the old one to account/resetPassword; success says so and closes the screen. The two entries must
 * match and be at least 6 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPasswordJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Both endpoints succeed in every test, so the rejection test depends on checks made
        // before any reset request.
        backend.on("cowork/user/app/account/checkPassword", "{\"result\":1}")
                .on("cowork/user/app/account/resetPassword", "{\"result\":1}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    /**
     * Calling it again after a tap returns the next step's view, because the same container is
     * queried each time.
     */
    private static View step(ChangePwdActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout).getView();
    }

    /** Opens the screen for the login password and passes the check of the current one. */
    private ChangePwdActivity checkedCurrentPassword() {
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        View check = step(activity);
        ((EditText) check.findViewById(R.id.ed_password)).setText("secret1");
        // The button label tells the check step apart from the reset step, since both use
        // btn_login and ed_password.
        assertEquals("下一步", ((TextView) check.findViewById(R.id.btn_login)).getText().toString());
        check.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static void enter(View reset, String password, String again) {
        ((EditText) reset.findViewById(R.id.ed_password)).setText(password);
        ((EditText) reset.findViewById(R.id.ed_password_again)).setText(again);
        reset.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theCheckedOldPasswordAndTheNewOneGoToResetPassword() throws Exception {
        ChangePwdActivity activity = checkedCurrentPassword();
        JSONObject check = new JSONObject(backend.requests("account/checkPassword").get(0).getBody().readUtf8());
        assertEquals("10001", check.getString("uid"));
        assertEquals("secret1", check.getString("password"));

        View step = step(activity);
        assertEquals("确定", ((TextView) step.findViewById(R.id.btn_login)).getText().toString());
        enter(step, "newpass1", "newpass1");
        JSONObject reset = new JSONObject(backend.requests("account/resetPassword").get(0).getBody().readUtf8());
        assertEquals("10001", reset.getString("uid"));
        // The password checked in the first step is sent again as oldPass.
        assertEquals("secret1", reset.getString("oldPass"));
        assertEquals("newpass1", reset.getString("newPass"));
        assertEquals("密码修改成功", toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMismatchedOrShortNewPasswordIsNotSent() {
        ChangePwdActivity activity = checkedCurrentPassword();
        View reset = step(activity);
        // Entries that do not match are rejected first.
        enter(reset, "newpass1", "newpass2");
        assertEquals("两次输入密码不一致", toastText());
        // 12345 matches itself but is 5 characters long, one short of the minimum of 6.
        enter(reset, "12345", "12345");
        assertEquals("密码必须为6—16位字符", toastText());
        // Neither attempt reaches the server, and the screen stays open.
        assertEquals(0, backend.requests("account/resetPassword").size());
        assertFalse(activity.isFinishing());
    }
}
