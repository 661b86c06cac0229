/*
 * Drives the forgotten-password screens under Robolectric against a TestBackend started for each
 * test. Each test stubs a reply with backend.on, fills fields and clicks, idles the main looper,
 * then checks the recorded request bodies, the last toast and the screen's result. setUp opens
 * ResetPwdActivity with a phone number and state code as extras, and tearDown stops the backend.
 * One test instead opens ForgetPwdActivity, sends a code, follows the intent it starts and then
 * uses up the daily send count.
 */
package com.zalralix.ckg.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reset a forgotten password: ForgetPwdActivity sends the code (sendPhoneVerifyCodeV2, type forgot) and opens
 * ResetPwdActivity, which sends the new password (cowork/user/app/account/forgot).
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {

    /**
     * Used both to stub the reply and to look up the recorded requests, so the two must name the
     * same path.
     */
    private static final String FORGOT = "cowork/user/app/account/forgot";
    private TestBackend backend;
    private Activity reset;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The extras give the screen the phone number and state code; the phone number must come
        // back as the request's account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class);
        intent.putExtra("phone_number", "13800138000");
        intent.putExtra("state_code", "86");
        reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Fills the code and password, clicks confirm and idles the main looper, so the toast and
     * finish the click leads to are in place before the caller asserts.
     */
    private void confirm(String code, String pwd) {
        ((EditText) reset.findViewById(R.id.ed_verfy)).setText(code);
        ((EditText) reset.findViewById(R.id.et_pwd)).setText(pwd);
        reset.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the text of the toast the application last stored in its static toast field.
     */
    private static String toast() {
        return ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void theNewPasswordIsSentAndTheScreenCloses() {
        backend.on(FORGOT, "{\"result\":1,\"data\":\"\"}");

        confirm("123456", "newpass1");

        // Only the first recorded request is read; contains checks keep the test independent of
        // the JSON key order.
        String body = backend.requests(FORGOT).get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"account\":\"13800138000\"") && body.contains("\"code\":\"123456\"")
                && body.contains("\"newPassword\":\"newpass1\""));
        // On success the screen toasts, finishes and reports RESULT_OK to its caller.
        assertEquals("密码修改成功", toast());
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
    }

    @Test
    public void theForgottenPasswordStartsWithACodeAtMostTenADay() {
        backend.on("cowork/user/app/account/sendPhoneVerifyCodeV2", "{\"result\":1,\"data\":\"\"}");
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.ed_user_phone)).setText("13800138000");
        assertEquals("获取验证码", ((TextView) forget.findViewById(R.id.btn_login)).getText().toString());
        forget.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();

        String body = backend.requests("cowork/user/app/account/sendPhoneVerifyCodeV2").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("13800138000") && body.contains("forgot"));
        // After the code is sent, the screen starts ResetPwdActivity and passes the phone number
        // on.
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("phone_number"));

        // Stores a value made of "9" and the current time under sendPhoneCodeNum; with it in place
        // the next click must be refused.
        PreferenceUtils.getInstance(forget).put("sendPhoneCodeNum", "9" + System.currentTimeMillis());
        forget.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("验证码发送次数已用完，请明天再试！", toast());
        // Still one request: the refused click never reached the backend.
        assertEquals(1, backend.requests("cowork/user/app/account/sendPhoneVerifyCodeV2").size());
    }

    @Test
    public void aBadCodeOrPasswordLengthIsRefused() {
        // A 5-digit code is refused with the code message.
        confirm("12345", "newpass1");
        assertEquals("请输入正确的验证码", toast());
        confirm("123456", "12345");
        assertEquals("请输入6-16位密码", toast());
        // Both password bounds are exercised, since 5 and 17 characters lie just outside 6 to 16;
        // when the code is also wrong, the password message is the one shown.
        confirm("1234", "12345678901234567");
        assertEquals("请输入6-16位密码", toast());
        // None of the three refused attempts sent the reset request.
        assertTrue(backend.requests(FORGOT).isEmpty());
    }
}
