package com.zalralix.ckg.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioGroup;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.user.setting.about.AboutAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Four quick taps on the login title open the environment dialog; the chosen environment is saved, the hosts
 * switch to it and the saved login is dropped. In 关于, seven quick taps on the version row open the same dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchEnvironmentJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        HttpUrls.initHttpHost(MyApplication.getInstance(), "FORMAL", 0);
        backend.stop();
    }

    /** Taps the view {@code times} times quickly; returns the dialog shown last. */
    private static Dialog tap(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void choosingDevSwitchesTheHostsAndLogsOut() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = tap(login, R.id.iv_login_title, 4);
        ((RadioGroup) dialog.findViewById(R.id.rg_check_http_host)).check(R.id.rb_dev);
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertEquals("DEV", PreferenceUtils.getInstance(login, "LoginPref_v3").getString("http_host", ""));
        assertEquals(HttpUrls.Server.DEV, HttpUrls.server);
        assertEquals("DEV", HttpUrls.DB_NAME);
        assertFalse(MyApplication.getInstance().isLogined());
    }

    @Test
    public void sevenTapsOnAboutsVersionOpenTheEnvironmentDialog() {
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        Dialog dialog = tap(about, R.id.rl_ckg_version, 7);
        assertTrue(dialog.isShowing());
        assertEquals(R.id.rb_formal, ((RadioGroup) dialog.findViewById(R.id.rg_check_http_host)).getCheckedRadioButtonId());
    }
}
