/*
 * Robolectric tests of LoginActivity against a stubbed cowork/user/app/account/login. enter()
 * fills phone and password, optionally taps the agreement box, taps login and idles the main
 * looper. A success stores uid and token, starts BackgroundService and opens MainActivity. Local
 * checks stop bad input before any request. Answer 6301 twice leads to an SMS-login hint, and 1100
 * to the appeal screen with the account.
 */
package com.zalralix.ckg.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with phone number and password on LoginActivity (cowork/user/app/account/login).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private static final String LOGIN = "cowork/user/app/account/login";
    private TestBackend backend;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // A new activity each test, so the agreement box starts unticked.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void enter(String phone, String pwd, boolean agree) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        if (agree) {
            // A box of zero height could not be tapped by a user, so the test makes sure it has a
            // height before tapping it.
            assertTrue("a user can tick the agreement box", login.findViewById(R.id.iv_protocol).getHeight() > 0);
            login.findViewById(R.id.iv_protocol).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        // Runs the reply callbacks before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        return ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void passwordLoginSavesTheSessionAndOpensTheHome() throws Exception {
        // A successful answer carrying the token pair and the user record.
        backend.on(LOGIN, "{\"result\":1,\"data\":{\"token\":{\"uid\":\"10001\",\"token\":\"tk1\",\"refreshToken\":\"rt1\"},"
                + "\"user\":{\"id\":\"10001\",\"name\":\"张三\",\"phone\":\"13800138000\",\"password\":\"pw\",\"stateCode\":\"86\"}}}");

        // Masking with TYPE_MASK_VARIATION leaves only the variation bits, which must be the
        // password variation.
        assertEquals("the password is hidden when the screen opens", android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) login.findViewById(R.id.et_pwd)).getInputType() & android.text.InputType.TYPE_MASK_VARIATION);
        enter("13800138000", "secret12", true);

        String body = backend.requests(LOGIN).get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"account\":\"13800138000\"") && body.contains("\"password\":\"secret12\""));
        assertEquals("10001", MyApplication.getInstance().getPerferceMap().get("uid"));
        assertEquals("tk1", MyApplication.getInstance().getPerferceMap().get("token"));
        assertTrue(MyApplication.getInstance().isLogined());
        // A successful login starts the background service before the home screen opens.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void smsCodeLoginSendsTheCodeInsteadOfAPassword() {
        backend.on("cowork/user/app/account/sendPhoneVerifyCodeV2", "{\"result\":1,\"data\":\"\"}");
        backend.on(LOGIN, "{\"result\":1,\"data\":{\"token\":{\"uid\":\"10001\",\"token\":\"tk1\"},"
                + "\"user\":{\"id\":\"10001\",\"name\":\"张三\",\"phone\":\"13800138000\",\"password\":\"pw\"}}}");
        // Switches to code login, which sends the code in place of a password.
        login.findViewById(R.id.rl_code_login).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        login.findViewById(R.id.tv_auth_code).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, backend.requests("cowork/user/app/account/sendPhoneVerifyCodeV2").size());

        ((EditText) login.findViewById(R.id.et_auth_code)).setText("654321");
        // The agreement must be ticked here too, or the login would stop at the agreement check.
        login.findViewById(R.id.iv_protocol).performClick();
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();

        String body = backend.requests(LOGIN).get(0).getBody().readUtf8();
        // The body carries the code and no password key at all.
        assertTrue(body, body.contains("\"code\":\"654321\"") && !body.contains("\"password\""));
        assertEquals("tk1", MyApplication.getInstance().getPerferceMap().get("token"));
    }

    @Test
    public void inputChecksStopTheLoginBeforeAnyRequest() {
        // The agreement check comes first: valid phone and password are still refused while the
        // box is unticked.
        enter("13800138000", "secret12", false);
        assertEquals("请阅读并同意软件许可及服务协议和隐私政策", toast());

        // Ten digits, one short of a valid phone number; this call ticks the box.
        enter("1380013800", "secret12", true);
        assertEquals("请输入正确的手机号", toast());

        // The box stays ticked from the previous call, so it is the 5-character password that is
        // refused.
        enter("13800138000", "12345", false);
        assertEquals("请输入6-16位密码", toast());

        // Seventeen characters, one over the upper limit of 16.
        enter("13800138000", "12345678901234567", false);
        assertEquals("请输入6-16位密码", toast());

        assertTrue(backend.requests(LOGIN).isEmpty());
    }

    @Test
    public void theSecondWrongPasswordOffersTheSmsLogin() {
        // Every login answers 6301, the wrong-password code.
        backend.on(LOGIN, "{\"result\":6301,\"message\":\"密码错误\"}");

        enter("13800138000", "secret12", true);
        assertEquals("密码错误", toast());
        // The second attempt reuses the filled fields and the ticked box.
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();

        // Both attempts reach the backend; the hint follows only the second failure.
        assertEquals(2, backend.requests(LOGIN).size());
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint);
        assertNotNull(hint);
        assertEquals("密码错误,建议使用短信验证码登陆", hint.getText().toString());
    }

    @Test
    public void aLockedAccountLeadsToTheAppeal() {
        // 1100 marks the account as locked.
        backend.on(LOGIN, "{\"result\":1100,\"message\":\"账号已锁定\"}");

        enter("13800138000", "secret12", true);
        // The first child of tv_next's parent is the dialog text, which must mention an appeal.
        assertTrue(((TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).getParent()).getChildAt(0)).getText().toString().contains("申诉"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();

        Intent appeal = shadowOf(login).getNextStartedActivity();
        assertEquals(UserAppealActivity.class.getName(), appeal.getComponent().getClassName());
        // The typed phone is passed to the appeal screen as its account.
        assertEquals("13800138000", appeal.getStringExtra("account"));
    }
}
