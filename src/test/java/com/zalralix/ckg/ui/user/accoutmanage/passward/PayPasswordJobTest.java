/*
 * Drives the pay-password screens through Robolectric against a TestBackend that answers the three
 * wallet card endpoints with result 1. It then inspects the recorded requests, the toast, the
 * login preferences and whether the activity is finishing. The set flow fills two fields on
 * ActSetPayPasswrod and taps next. The change flow opens ChangePwdActivity, submits the old
 * password on the fragment in fl_layout, then fills the page that follows. Requests are read by
 * path, so an endpoint nobody called gives an empty list, which the rejection tests use to prove
 * nothing was sent.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 快捷支付密码 — setting it sends the 6-digit password RSA-encrypted to wallet/app/card/setPassword and marks
 * the user as having one; changing it checks the old one (verifyPassword) and sends that same ciphertext as the old
 * password with the new one (resetPassword). Entries must be 6 characters and match.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordJobTest {

    /**
     * Started fresh for each test and stopped in tearDown; setUp registers the canned replies that
     * every test here shares.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // The uid 10001 logged in here reappears as the uid query parameter and inside the
        // preference key is_pay_password10001.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("wallet/app/card/setPassword", "{\"result\":1}")
                .on("wallet/app/card/verifyPassword", "{\"result\":1}")
                .on("wallet/app/card/resetPassword", "{\"result\":1}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    /**
     * Fills the password field and its repeat on the set screen and taps next. Validation runs on
     * that tap, so calling it again on the same activity reruns the checks with the new values.
     */
    private static void enter(Activity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.ed_set_pwd)).setText(password);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(again);
        activity.findViewById(R.id.btn_set_pwd_next).performClick();
    }

    /** Opens the pay-password change on its first page and submits the old password there. */
    private static ChangePwdActivity checkOldPayPassword(String old) {
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // Runs the main looper's pending work so the first fragment is attached to fl_layout
        // before findFragmentById looks for it.
        ShadowLooper.idleMainLooper();
        View check = activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout).getView();
        ((EditText) check.findViewById(R.id.ed_password)).setText(old);
        check.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Types the new password twice on the page that follows the check, and submits it. */
    private static void enterNewPayPassword(ChangePwdActivity activity, String password) {
        // Lets the work queued after the check's reply run first, so fl_layout holds the following
        // page rather than the check page whose ed_password was just filled.
        ShadowLooper.idleMainLooper();
        View reset = activity.getSupportFragmentManager().findFragmentById(R.id.fl_layout).getView();
        ((EditText) reset.findViewById(R.id.ed_password)).setText(password);
        ((EditText) reset.findViewById(R.id.ed_password_again)).setText(password);
        reset.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aNewPayPasswordIsSentEncryptedAndRemembered() {
        ActSetPayPasswrod activity = Robolectric.buildActivity(ActSetPayPasswrod.class).setup().get();
        enter(activity, "123456", "123456");

        HttpUrl set = backend.requests("wallet/app/card/setPassword").get(0).getRequestUrl();
        assertEquals("10001", set.queryParameter("uid"));
        assertFalse(set.queryParameter("psw").isEmpty());
        // Trimmed before comparing, so the test fails only if the sent value matches the plain
        // digits in content, which would mean the password went out unencrypted.
        assertNotEquals("123456", set.queryParameter("psw").trim());
        assertEquals("密码已设置成功", toastText());
        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        // The flag is stored under is_pay_password followed by the uid, here is_pay_password10001,
        // with the value "1".
        assertEquals("1", preferences.getString("is_pay_password10001", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPayPasswordMustBeSixCharactersTypedTwiceAlike() {
        ActSetPayPasswrod activity = Robolectric.buildActivity(ActSetPayPasswrod.class).setup().get();
        // Five characters fail the length rule, so the format message appears. The next entry,
        // 123456 against 654321, passes the length check and fails the match.
        enter(activity, "12345", "12345");
        assertEquals("密码格式不正确", toastText());
        enter(activity, "123456", "654321");
        assertEquals("两次密码不一致", toastText());
        // Neither rejected entry reached the backend.
        assertEquals(0, backend.requests("wallet/app/card/setPassword").size());
    }

    @Test
    public void changingItSendsTheCheckedOldCiphertextWithTheNewOne() {
        ChangePwdActivity activity = checkOldPayPassword("123456");
        // The verify request's psw is kept exactly as sent, untrimmed, so the equality check below
        // compares the exact strings.
        String checkedOld = backend.requests("wallet/app/card/verifyPassword").get(0).getRequestUrl().queryParameter("psw");
        assertNotEquals("123456", checkedOld.trim());

        enterNewPayPassword(activity, "654321");
        HttpUrl change = backend.requests("wallet/app/card/resetPassword").get(0).getRequestUrl();
        // Exact equality: the reset carries the very string that was sent to verifyPassword, not a
        // second encryption of the old password.
        assertEquals(checkedOld, change.queryParameter("old_psw"));
        assertNotEquals("654321", change.queryParameter("new_psw").trim());
        assertEquals("密码修改成功", toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortNewPayPasswordIsNotSent() {
        ChangePwdActivity activity = checkOldPayPassword("123456");

        // Three digits; the reset page rejects them locally, sends nothing and keeps the activity
        // open.
        enterNewPayPassword(activity, "123");
        assertEquals("请输入6位数的新密码", toastText());
        assertEquals(0, backend.requests("wallet/app/card/resetPassword").size());
        assertFalse(activity.isFinishing());
    }
}
