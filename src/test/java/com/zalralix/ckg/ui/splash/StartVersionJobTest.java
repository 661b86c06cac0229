/*
 * Runs SplashActivity against a backend that serves the front RSA key pair and a checkVersion
 * reply set by each test, then follows what the splash starts or shows. startedBy advances the
 * main looper in 100 ms steps until a next activity appears, because the next screen starts only
 * after queued work runs. The tests cover a forced update, a check whose data is null, an
 * up-to-date login that reaches MainActivity (also after a stop and restart), and a missing
 * network that holds the check back until connectivity returns. tearDown clears the static
 * SignUtils keys so that keys from one test do not carry into the next.
 */
package com.zalralix.ckg.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the privacy consent: the start asks checkVersion and the RSA keys; a too-old version forces the update
 * screen, a check answered without version data says the update failed and closes, an up-to-date one with a saved login goes on to the home (also when the user leaves the splash and
 * returns before it moves on); without a network it warns and retries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartVersionJobTest {

    /**
     * The one full path is used both to register the reply and to count requests.
     */
    private static final String CHECK_VERSION = "cowork/mgt/publishVersion/checkVersion";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        // aTooOldVersionForcesTheUpdate checks that PUB from this reply ends up in
        // SignUtils.PUBLIC_KEY_FRONT.
        backend.on("cowork/user/out/api/getFrontRsaKeyVo", "{\"result\":1,\"data\":{\"publicKeyFront\":\"PUB\",\"privateKeyFront\":\"PRI\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // These fields are static, so without this they would survive into later tests in the same
        // process.
        SignUtils.PUBLIC_KEY_FRONT = null;
        SignUtils.PRIVATE_KEY_BACK = null;
    }

    /**
     * At most 30 × 100 ms = 3 s of main-looper time is advanced before the test fails; each step
     * moves the clock forward and runs whatever has come due.
     */
    private Intent startedBy(Activity splash) {
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("no screen followed the splash", next);
        return next;
    }

    @Test
    public void aTooOldVersionForcesTheUpdate() {
        // A newer versionName together with isTooOld true makes the update compulsory.
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":{\"versionName\":\"9.9.9\",\"isNewVersion\":true,\"isTooOld\":true,"
                + "\"detail\":\"修复问题\",\"url\":\"http://127.0.0.1/app.apk\"}}");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(1, backend.requests(CHECK_VERSION).size());
        assertEquals("PUB", SignUtils.PUBLIC_KEY_FRONT);
        Intent update = startedBy(splash);
        assertEquals(AppUpdateDialogActivity.class.getName(), update.getComponent().getClassName());
        // The update screen receives isTooOld and the version name as extras.
        assertTrue(update.getBooleanExtra("isTooOld", false));
        assertEquals("9.9.9", update.getStringExtra("version"));
    }

    @Test
    public void aSuccessfulCheckWithoutVersionDataSaysTheUpdateFailed() {
        // The result is 1 but data is null, so the call succeeds yet carries no version.
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":null}");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One short idle lets the reply be handled before the toast and the finish are checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(1, backend.requests(CHECK_VERSION).size());
        // The text is read from the message view of the latest toast.
        assertEquals("更新失败,请检查网络或者联系我们", ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anUpToDateVersionWithASavedLoginOpensTheHome() {
        // The version is neither new nor too old, and setUp logged the user in, so the splash goes
        // to MainActivity.
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":{\"versionName\":\"4.2.4\",\"isNewVersion\":false,\"isTooOld\":false}}");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), startedBy(splash).getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItMovesOnOpensTheHomeOnReturn() {
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":{\"versionName\":\"4.2.4\",\"isNewVersion\":false,\"isTooOld\":false}}");
        // The splash is paused and stopped right after setup, and one second of looper time then
        // passes while it is in the background.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After restart and resume it must still start MainActivity, so the move to the home
        // screen is not lost while the splash is stopped.
        splash.restart().resume();
        assertEquals(MainActivity.class.getName(), startedBy(splash.get()).getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheStartWarnsAndAsksAgainOnceItIsBack() {
        backend.on(CHECK_VERSION, "{\"result\":1,\"data\":{\"versionName\":\"4.2.4\",\"isNewVersion\":false}}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that the same one can be put back later.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // With no active network the splash must warn and send no checkVersion request.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("当前无网络,请检查网络连接!", ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString());
        assertTrue(backend.requests(CHECK_VERSION).isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Once the network is back, 400 ms of looper time lets the retry run, and exactly one
        // check is then sent.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(1, backend.requests(CHECK_VERSION).size());
    }
}
