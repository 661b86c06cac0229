/*
 * Opens AboutAppActivity once and clicks 检测更新 twice, swapping the canned checkVersion answer
 * between the clicks. After each click it idles the main looper so the answer is handled. It then
 * reads either the text in the custom toast view on BaseAppLication.toast or the intent the screen
 * started.
 */
package com.zalralix.ckg.ui.user.setting.about;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.splash.AppUpdateDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings → 关于 → 检测更新 asks cowork/mgt/publishVersion/checkVersion: an up-to-date app says so, a newer
 * version opens the update screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateJobTest {

    /**
     * Full path used both to register answers and to count recorded requests.
     */
    private static final String CHECK_VERSION = "cowork/mgt/publishVersion/checkVersion";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void theManualCheckTellsOrOffersTheUpdate() {
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();

        // isNewVersion false should give only the up-to-date toast.
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":{\"versionName\":\"4.2.4\",\"isNewVersion\":false}}");
        about.findViewById(R.id.rl_test_update).performClick();
        ShadowLooper.idleMainLooper();
        // The toast uses a custom view, so its text is read from R.id.message.
        assertEquals("亲,您当前的是最新版本", ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString());

        // Registering again on the same path replaces the answer, so the second click sees the
        // newer version.
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":{\"versionName\":\"4.3.0\",\"isNewVersion\":true,\"isTooOld\":false,"
                + "\"detail\":\"新功能\",\"url\":\"http://127.0.0.1/app.apk\"}}");
        about.findViewById(R.id.rl_test_update).performClick();
        ShadowLooper.idleMainLooper();
        // The version name from the answer is passed on as the version extra.
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(AppUpdateDialogActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("4.3.0", update.getStringExtra("version"));
        // One request per click: the first result is not reused.
        assertEquals(2, backend.requests(CHECK_VERSION).size());
    }
}
