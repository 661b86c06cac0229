package com.zalralix.ckg.ui.user.setting;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: 退出登录 — Settings → 退出登录 → confirm sends account/signOut for this uid; on success the stored password,
 * uid and token are blanked and the login screen opens; a refused sign-out leaves the login in place.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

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

    private SettingActivity confirmLogout() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_log_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }

    /** ToastUtils shows its text in a custom view. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void confirmedLogoutSignsOutClearsTheLoginAndOpensLogin() throws Exception {
        backend.on("cowork/user/app/account/signOut", "{\"result\":1}");
        SettingActivity activity = confirmLogout();

        RecordedRequest signOut = backend.requests("cowork/user/app/account/signOut").get(0);
        JSONObject body = new JSONObject(signOut.getBody().readUtf8());
        assertEquals("10001", body.getString("uid"));
        assertEquals("0", body.getString("isConflict"));

        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_UID, "x"));
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_TOKEN, "x"));
        assertEquals("", preferences.getString(PreferenceConstants.LOGIN_USERPWD, "x"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("type", 0));
    }

    @Test
    public void refusedLogoutKeepsTheLoginAndShowsTheReason() {
        backend.on("cowork/user/app/account/signOut", "{\"result\":0,\"error\":{\"msg\":\"退出失败\"}}");
        SettingActivity activity = confirmLogout();

        assertEquals("退出失败", toastText());
        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        assertEquals("10001", preferences.getString(PreferenceConstants.LOGIN_UID, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
