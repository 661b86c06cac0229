package com.zalralix.ckg.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioGroup;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * J6: four quick taps on the login title open the environment dialog; the chosen environment is saved, the hosts
 * switch to it and the saved login is dropped.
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
        // the app's preference singleton outlives the test; the next test starts from fresh preferences
        PreferenceUtils.preferenceUtils = null;
    }

    @Test
    public void choosingDevSwitchesTheHostsAndLogsOut() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.iv_login_title).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rg_check_http_host)).check(R.id.rb_dev);
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertEquals("DEV", PreferenceUtils.getInstance(login, "LoginPref_v3").getString("http_host", ""));
        assertEquals(HttpUrls.Server.DEV, HttpUrls.server);
        assertEquals("DEV", HttpUrls.DB_NAME);
        assertFalse(MyApplication.getInstance().isLogined());
    }
}
