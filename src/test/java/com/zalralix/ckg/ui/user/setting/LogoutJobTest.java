/*
 * Covers every way a session ends: a confirmed 退出登录 on SettingActivity, a refused sign-out, a
 * second login pushed through TestChat while BackgroundService exists, and TokenInterceptor run
 * alone in an OkHttpClient against its own MockWebServer. The first three read the recorded
 * account/signOut body from TestBackend. All four then compare the LOGIN_PREF values and the next
 * started activity. Conscrypt is switched off for the whole class.
 */
package com.zalralix.ckg.ui.user.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.quadevo.base.api.TokenInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 退出登录 — Settings → 退出登录 → confirm sends account/signOut for this uid; on success the stored password,
 * uid and token are blanked and the login screen opens; a refused sign-out leaves the login in place. Forced:
 * any request answered 403 (but a client-log upload) ends the session the same way; other answers renew the token.
 * A second login of the user from another client with the app's resource signs the app out to Login too.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LogoutJobTest {

    /**
     * Fake backend; each test registers its own signOut answer before confirming.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // The interceptor test later expects the Authorization header token-10001, the token this
        // login leaves behind.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Opens settings, checks the button's label and that it is laid out within its parent, opens
     * and checks the confirmation dialog, then confirms. It returns the activity so callers can
     * read its preferences and started intents. Callers must register the signOut answer first,
     * because confirming sends the request.
     */
    private SettingActivity confirmLogout() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("退出登录", ((TextView) activity.findViewById(R.id.btn_log_out)).getText().toString());
        // Height above 0 means the button was laid out; its bottom not exceeding the parent's
        // height means it is not pushed off its container.
        org.junit.Assert.assertTrue("退出登录 lies on the screen", activity.findViewById(R.id.btn_log_out).getHeight() > 0 && activity.findViewById(R.id.btn_log_out).getBottom() <= ((View) activity.findViewById(R.id.btn_log_out).getParent()).getHeight());
        activity.findViewById(R.id.btn_log_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the question holds its title, text and two buttons, and tv_balance (CommonDialog's) stays hidden
        assertEquals(5, ((ViewGroup) confirm.findViewById(R.id.btn_confirm).getParent()).getChildCount());
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_balance).getVisibility());
        confirm.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }

    /** ToastUtils shows its text in a custom view. */

    @Test
    public void confirmedLogoutSignsOutClearsTheLoginAndOpensLogin() throws Exception {
        backend.on("cowork/user/app/account/signOut", "{\"result\":1}");
        SettingActivity activity = confirmLogout();

        // First recorded signOut request; its body is JSON.
        RecordedRequest signOut = backend.requests("cowork/user/app/account/signOut").get(0);
        JSONObject body = new JSONObject(signOut.getBody().readUtf8());
        assertEquals("10001", body.getString("uid"));
        // A user-chosen sign-out sends isConflict 0, while the conflict case below expects 1.
        assertEquals("0", body.getString("isConflict"));

        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        // Default "x" means the key must still be present, holding an empty string, for the
        // assertion to pass.
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_UID, "x"));
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_TOKEN, "x"));
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_USERPWD, "x"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets type 1 on a manual sign-out.
        assertEquals(1, login.getIntExtra("type", 0));
    }

    @Test
    public void aSecondLoginOfTheUserSignsOutAndOpensLoginWithTheReason() throws Exception {
        backend.on("cowork/user/app/account/signOut", "{\"result\":1}");
        TestChat chat = TestChat.start();
        // The service is only created, before the chat peer appears, and is destroyed in finally
        // together with the chat.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        try {
            chat.connectApp();
            // A peer with the same uid and the app's own XMPP resource stands for the same user
            // logging in elsewhere.
            chat.peer("10001", NetUtils.getXmppResource(RuntimeEnvironment.getApplication()));
            Intent[] login = new Intent[1];
            // The one-element array lets the lambda hand back the intent it caught; waitFor keeps
            // polling until the application records a started activity.
            TestChat.waitFor(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

            assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
            JSONObject body = new JSONObject(backend.requests("cowork/user/app/account/signOut").get(0).getBody().readUtf8());
            assertEquals("1", body.getString("isConflict"));
            PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), PreferenceConstants.LOGIN_PREF);
            assertEquals("", preferences.getString(PreferenceConstants.LOGIN_UID, "x"));
            assertEquals("", preferences.getString(PreferenceConstants.LOGIN_TOKEN, "x"));
            // Launching the login screen with the captured intent is what shows the reason dialog.
            Robolectric.buildActivity(LoginActivity.class, login[0]).setup();
            assertEquals("账号在其他手机登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        } finally {
            service.destroy();
            chat.stop();
        }
    }

    @Test
    public void refusedLogoutKeepsTheLoginAndShowsTheReason() {
        // result 0 with error.msg: the message is expected as a toast, and nothing is cleared.
        backend.on("cowork/user/app/account/signOut", "{\"result\":0,\"error\":{\"msg\":\"退出失败\"}}");
        SettingActivity activity = confirmLogout();

        assertEquals("退出失败", toastText());
        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        assertEquals("10001", preferences.getString(PreferenceConstants.LOGIN_UID, ""));
        // No screen was started, so the user stays on settings.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aForbiddenAnswerEndsTheSessionAndOtherAnswersRenewTheToken() throws Exception {
        // Three answers are served in order: a 200 carrying new token headers, then two 403s.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Authorization", "token-new").setHeader("refreshToken", "refresh-new"));
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(new MockResponse().setResponseCode(403));
        server.start();
        // A bare client holding only TokenInterceptor, so nothing but the interceptor acts on
        // these answers.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), PreferenceConstants.LOGIN_PREF);
        try {
            client.newCall(new Request.Builder().url(server.url("/cowork/x")).build()).execute().close();
            // The first request carried the stored token; the answer's Authorization header then
            // replaced it.
            assertEquals("token-10001", server.takeRequest().getHeader("Authorization"));
            assertEquals("token-new", preferences.getString(PreferenceConstants.LOGIN_TOKEN, ""));

            // 403 on the client-log upload path is exempt: uid stays and no screen opens.
            client.newCall(new Request.Builder().url(server.url("/cowork/log/reportClientLog")).build()).execute().close();
            assertEquals("10001", preferences.getString(PreferenceConstants.LOGIN_UID, ""));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // 403 on any other path ends the session: uid and token are blanked, and login opens
            // with the expiry message as hitMsg.
            client.newCall(new Request.Builder().url(server.url("/cowork/y")).build()).execute().close();
            assertEquals("", preferences.getString(PreferenceConstants.LOGIN_UID, "x"));
            assertEquals("", preferences.getString(PreferenceConstants.LOGIN_TOKEN, "x"));
            Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("登录已过期,请重新登录", login.getStringExtra("hitMsg"));
        } finally {
            // Shut down in finally so a failed assertion does not leave the server running.
            server.shutdown();
        }
    }
}
