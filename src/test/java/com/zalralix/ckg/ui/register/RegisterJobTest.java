/*
 * Runs RegisterActivity and the screens after it under Robolectric against a TestBackend, checking
 * the sign-up requests, the field checks, the login that follows a sign-up, and the profile steps.
 * setUp starts the backend, builds the register screen and taps iv_protocol once, so every test
 * submits with that view toggled. submit fills the four fields, taps the button, drains the main
 * looper and returns the tv_info_ver text, where the screen shows its check message.
 * signUpWithEmail does the same on EmailRegisterActivity. Canned replies are registered with
 * backend.on before the action that sends the request.
 */
package com.zalralix.ckg.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.testing.Screens;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with a phone number on RegisterActivity (cowork/user/app/account/signUp), then the login that follows
 * and the profile screen (cowork/user/app/info/saveProfile).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * This path is used both to stub the reply and to count the sign-up requests that were sent.
     */
    private static final String SIGN_UP = "cowork/user/app/account/signUp";
    private TestBackend backend;
    private Activity register;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.iv_protocol).performClick();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Each call overwrites all four fields, so repeated calls in one test carry no values over
     * from the last.
     */
    private String submit(String phone, String name, String pwd, String code) {
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_username)).setText(name);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_auth_code)).setText(code);
        register.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) register.findViewById(R.id.tv_info_ver)).getText().toString();
    }

    /** Fills the email sign-up form with a valid entry and submits it. */
    private static Activity signUpWithEmail() {
        Activity email = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("ww@example.com");
        ((EditText) email.findViewById(R.id.et_username)).setText("王五");
        ((EditText) email.findViewById(R.id.et_pwd)).setText("secret12");
        ((EditText) email.findViewById(R.id.et_auth_code)).setText("1234");
        email.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        return email;
    }

    @Test
    public void registeringLogsInAndOpensTheProfile() {
        // Sign-up answers with the new id 10003. The login reply that follows carries uid 10003
        // with token tk3, and the uid is expected in the app's preference map below.
        backend.on(SIGN_UP, "{\"result\":1,\"data\":{\"id\":\"10003\"}}");
        backend.on("cowork/user/app/account/login", "{\"result\":1,\"data\":{\"token\":{\"uid\":\"10003\",\"token\":\"tk3\"},"
                + "\"user\":{\"id\":\"10003\",\"name\":\"王五\",\"phone\":\"13700137000\",\"password\":\"pw\"}}}");
        // The labels are checked before the submit to pin the screen's starting state.
        assertEquals("获取验证码", ((TextView) register.findViewById(R.id.tv_auth_code)).getText().toString());
        assertEquals("注册", ((TextView) register.findViewById(R.id.btn_login)).getText().toString());

        submit("13700137000", "王五", "secret12", "123456");

        String body = backend.requests(SIGN_UP).get(0).getBody().readUtf8();
        // The body is JSON with the phone under account, plus the name and the six-digit code.
        assertTrue(body, body.contains("\"account\":\"13700137000\"") && body.contains("\"name\":\"王五\"") && body.contains("\"code\":\"123456\""));
        assertEquals("10003", MyApplication.getInstance().getPerferceMap().get("uid"));
        // After the login, the next screen must be PerfectUserInfoActivity.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(PerfectUserInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theProfileIsCompletedAndTheHomeOpens() {
        TestBackend.logIn("10003");
        backend.on("cowork/user/app/info/saveProfile", "{\"result\":1,\"data\":{}}");
        // islogin true is the extra the profile screen is opened with here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectUserInfoActivity.class).putExtra("islogin", true);
        Activity profile = Robolectric.buildActivity(PerfectUserInfoActivity.class, intent).setup().get();

        ((EditText) profile.findViewById(R.id.et_profession)).setText("工程师");
        // Opening the sex picker and tapping tv_man sets the gender, which the body carries as
        // "1".
        profile.findViewById(R.id.tv_select_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        profile.findViewById(R.id.btn_complete).performClick();
        ShadowLooper.idleMainLooper();

        String body = backend.requests("cowork/user/app/info/saveProfile").get(0).getBody().readUtf8();
        // No birthday was picked, so the body must not contain that key at all.
        assertTrue(body, body.contains("\"profession\":\"工程师\"") && body.contains("\"gender\":\"1\"") && !body.contains("birthday"));
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfessionPickedForTheWorkFieldIsShown() {
        TestBackend.logIn("10003");
        // getProfession answers with a bare JSON array holding one profession, 教师.
        backend.on("site/app/site/getProfession", "[{\"id\":\"1\",\"name\":\"教师\"}]");
        Activity info = Robolectric.buildActivity(CompleteInformationActivity.class).setup().get();
        info.findViewById(R.id.tv_work).performClick();
        // Tapping tv_work starts the picker. The same intent builds the picker and is later passed
        // as the request to receiveResult.
        Intent pick = shadowOf(info).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ChoseTerritoryActivity.class, pick).setup().get();
        // Idling lets the profession request finish and fill the list before the item click.
        ShadowLooper.idleMainLooper();
        ListView professions = picker.findViewById(R.id.listView);
        // Position 0 picks 教师. The picker's result code and intent are then handed back to info
        // explicitly with receiveResult.
        professions.performItemClick(null, 0, 0);

        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("教师", ((TextView) info.findViewById(R.id.tv_work)).getText().toString());
    }

    @Test
    public void registeringWithAnEmailSignsUpWithTypeTwo() {
        backend.on("login/app/account/signUp", "{\"result\":1,\"data\":{\"id\":\"10004\"}}");
        Activity email = signUpWithEmail();

        // The email sign-up sends its fields in the query string: type=2, the email with @ encoded
        // as %40, and the code.
        String path = backend.requests("login/app/account/signUp").get(0).getPath();
        assertTrue(path, path.contains("type=2") && path.contains("account=ww%40example.com") && path.contains("code=1234"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the sign-up success dialog's one tap logs in
        assertEquals("登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_certain)).getText().toString());
    }

    @Test
    public void theTitleBarOffersEmailRegistration() {
        TextView right = register.findViewById(R.id.rl_titlebar).findViewById(R.id.tv_right);
        assertEquals("邮箱注册", right.getText().toString());
        right.performClick();
        assertEquals(EmailRegisterActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFieldIsCheckedBeforeSigningUp() {
        // Each call breaks one field while the others stay valid: a ten-digit phone, a name with
        // Latin letters, a five-character password, an empty code, and then a five-digit code.
        assertEquals("请输入正确的手机号", submit("1370013700", "王五", "secret12", "123456"));
        assertEquals("姓名格式错误", submit("13700137000", "王五abc", "secret12", "123456"));
        assertEquals("密码长度为6-16位", submit("13700137000", "王五", "12345", "123456"));
        assertEquals("请输入验证码", submit("13700137000", "王五", "secret12", ""));
        assertEquals("验证码输入有误", submit("13700137000", "王五", "secret12", "12345"));
        // Every case is rejected on the device, so the sign-up path is never called.
        assertTrue(backend.requests(SIGN_UP).isEmpty());
    }

    @Test
    public void aRefusedLoginAfterSigningUpLetsTheUserSubmitAgain() {
        backend.on(SIGN_UP, "{\"result\":1,\"data\":{\"id\":\"10003\"}}");
        // The login reply has result 0 and a message, which is the refused case.
        backend.on("cowork/user/app/account/login", "{\"result\":0,\"message\":\"登录失败\"}");

        submit("13700137000", "王五", "secret12", "123456");
        // The server's message is shown as a toast.
        assertEquals("登录失败", Screens.toastText());
        submit("13700137000", "王五", "secret12", "123456");

        // Two sign-up requests show that the refused login left the form able to submit again.
        assertEquals(2, backend.requests(SIGN_UP).size());
    }

    @Test
    public void aRefusedLoginAfterAnEmailSignUpShowsTheServersMessage() {
        backend.on("login/app/account/signUp", "{\"result\":1,\"data\":{\"id\":\"10004\"}}");
        backend.on("cowork/user/app/account/login", "{\"result\":0,\"message\":\"登录失败\"}");
        Activity email = signUpWithEmail();

        // tv_certain is the success dialog's 登录 button; tapping it sends the login request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_certain).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, backend.requests("cowork/user/app/account/login").size());
        assertEquals("登录失败", Screens.toastText());
        // The refused login starts no next screen, so nothing is queued.
        assertEquals(null, shadowOf(email).getNextStartedActivity());
    }
}
