/*
 * Covers 注销账号 on LogoutUserActivity, opened by the open helper with a phone and country code. A
 * typed code is checked locally, and only a valid one opens the confirmation dialog. Its right
 * button sends cancelAccount, followed by a signOut that blanks the stored login. Its left button
 * sends nothing. The daily limit on code requests is kept in the sendPhoneCodeNum preference as
 * one count digit followed by a millisecond timestamp, which the tests write directly to set up
 * today's or an earlier day's count.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.login.LoginActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 注销账号 — the SMS code is checked for its format, the confirmation dialog sends account/cancelAccount with the
 * code, and a granted cancellation signs out, blanks the stored login and opens the login screen. The code is sent
 * (sendPhoneVerifyCodeV2, type cancelAccount) at most ten times a day.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // cancelAccount and signOut are both answered with success; on returns the backend so
        // calls can be chained.
        backend.on("cowork/user/app/account/cancelAccount", "{\"result\":1}")
                .on("cowork/user/app/account/signOut", "{\"result\":1}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    /**
     * The phone and state_code extras are what the send-code request echoes as phone and
     * stateCode.
     */
    private LogoutUserActivity open() {
        Intent intent = new Intent().putExtra("phone", "13800000000").putExtra("state_code", "86");
        return Robolectric.buildActivity(LogoutUserActivity.class, intent).setup().get();
    }

    @Test
    public void confirmedCancellationSendsTheCodeAndEndsTheLogin() throws Exception {
        LogoutUserActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_logout_auth_code)).setText("123456");
        assertEquals("获取验证码", ((TextView) activity.findViewById(R.id.tv_logout_auth_code)).getText().toString());
        assertEquals("注销账号", ((TextView) activity.findViewById(R.id.btn_logout_next)).getText().toString());
        // A six-character code passes the check, so the confirmation opens; tv_right confirms.
        activity.findViewById(R.id.btn_logout_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_right).performClick();

        JSONObject body = new JSONObject(backend.requests("account/cancelAccount").get(0).getBody().readUtf8());
        assertEquals("10001", body.getString("uid"));
        assertEquals("123456", body.getString("code"));
        // Exactly one sign-out follows the granted cancellation.
        assertEquals(1, backend.requests("account/signOut").size());
        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_UID, "x"));
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_TOKEN, "x"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void onlyFourOrSixCharacterCodesGoOn() {
        LogoutUserActivity activity = open();
        EditText code = activity.findViewById(R.id.et_logout_auth_code);
        // Five characters fail the format check; an empty field gets its own message below.
        code.setText("12345");
        activity.findViewById(R.id.btn_logout_next).performClick();
        assertEquals("验证码格式错误", toastText());
        code.setText("");
        activity.findViewById(R.id.btn_logout_next).performClick();
        assertEquals("请输入验证码", toastText());
        // Neither rejected code opened a dialog, since no dialog has been shown yet in this test.
        assertNull("no confirmation without a valid code", ShadowDialog.getLatestDialog());

        code.setText("1234");
        activity.findViewById(R.id.btn_logout_next).performClick();
        // Four characters are accepted, but tv_left cancels, so no cancelAccount request goes out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertEquals(0, backend.requests("account/cancelAccount").size());
    }

    @Test
    public void theCodeIsSentForCancellationAtMostTenTimesADay() throws Exception {
        backend.on("cowork/user/app/account/sendPhoneVerifyCodeV2", "{\"result\":1}");
        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), PreferenceConstants.LOGIN_PREF);
        // The count digit is written as 0 by the first send of a day (see the last test), so 9
        // with today's timestamp means ten sends are used and the next is refused.
        preferences.put("sendPhoneCodeNum", "9" + System.currentTimeMillis());
        LogoutUserActivity activity = open();
        activity.findViewById(R.id.tv_logout_auth_code).performClick();
        assertEquals("验证码发送次数已用完，请明天再试！", toastText());
        assertEquals(0, backend.requests("sendPhoneVerifyCodeV2").size());

        // 2 × 24 × 3600 × 1000 = 172,800,000 ms, so the stored day is two days back and the limit
        // no longer applies.
        preferences.put("sendPhoneCodeNum", "9" + (System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        activity.findViewById(R.id.tv_logout_auth_code).performClick();
        JSONObject body = new JSONObject(backend.requests("sendPhoneVerifyCodeV2").get(0).getBody().readUtf8());
        assertEquals("13800000000", body.getString("phone"));
        assertEquals("86", body.getString("stateCode"));
        assertEquals("cancelAccount", body.getString("type"));
        // After a send the button is disabled.
        assertFalse(activity.findViewById(R.id.tv_logout_auth_code).isEnabled());
    }

    @Test
    public void aNewDayStartsTheDailyCountAfresh() {
        backend.on("cowork/user/app/account/sendPhoneVerifyCodeV2", "{\"result\":1}");
        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), PreferenceConstants.LOGIN_PREF);
        // A count of 8 from two days ago is ignored: the day changed, so the count starts again.
        preferences.put("sendPhoneCodeNum", "8" + (System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        LogoutUserActivity activity = open();
        activity.findViewById(R.id.tv_logout_auth_code).performClick();
        assertEquals(1, backend.requests("sendPhoneVerifyCodeV2").size());
        // today's first send: nine more are left today
        assertEquals("0", preferences.getString("sendPhoneCodeNum", "").substring(0, 1));
    }
}
