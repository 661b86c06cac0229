package com.zalralix.ckg.testing;

import android.media.RingtoneManager;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.xmpp.XmppConectionService;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.api.CwkNetWorks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import standin.backend.BackendStandIn;

/**
 * The backend a test talks to: the backend stand-in (stubs/backend) on this machine, which HttpUrls points at
 * through its settings (system properties ckg.host / ckg.port). A test's replies go to the stand-in by request
 * path; other declared paths get its empty replies. Rx work runs at once on the calling thread, so a screen's
 * request has been answered when the click returns.
 */
public final class TestBackend {

    /** The server's log of each request, which would hide the screens the start prints. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final BackendStandIn standIn;

    private TestBackend(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    public static TestBackend start() throws IOException {
        TestBackend backend;
        SERVER_LOG.setLevel(Level.WARNING);
        try {
            backend = new TestBackend(BackendStandIn.start(0, null));
        } catch (Exception e) {
            throw new IOException(e);
        }
        ownPreferences();
        System.setProperty("ckg.host", "127.0.0.1");
        System.setProperty("ckg.port", String.valueOf(backend.standIn.port()));
        HttpUrls.initHttpHost(RuntimeEnvironment.getApplication(), HttpUrls.DB_NAME, 0);
        // the default notification sound a device always has (RingtoneManager.getRingtone answers null without it)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
        NetWorks.clear();
        CwkNetWorks.clear();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        onMainThread(Schedulers.immediate());
        return backend;
    }

    /** AndroidSchedulers.mainThread() hands out {@code scheduler} from now on (start() makes it the immediate one). */
    public static void onMainThread(Scheduler scheduler) {
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return scheduler;
            }
        });
        AndroidSchedulers.reset();
        AndroidSchedulers.mainThread();
    }

    /** Answers every request whose path contains {@code pathPart} with {@code json}. */
    public TestBackend on(String pathPart, String json) {
        standIn.on(pathPart, json);
        return this;
    }

    /** The requests received so far whose path contains {@code pathPart}. */
    public List<RecordedRequest> requests(String pathPart) {
        return standIn.requests(pathPart);
    }

    /**
     * Also waits for the chat login that a saved login starts (MyApplication.xmppLoginV2) on its own thread: its run
     * reads the preferences, so if it went on into the next test it could make them again from this test's saved login;
     * then drops the preference singleton, which the next test's application makes anew.
     */
    public void stop() throws IOException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof XmppConectionService) {
                try {
                    thread.join(30000);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        standIn.stop();
        System.clearProperty("ckg.host");
        System.clearProperty("ckg.port");
        PreferenceUtils.preferenceUtils = null;
    }

    /** The state a successful login leaves (PreferenceUtils.saveLoginData's keys, then the user's database). */
    public static void logIn(String uid) {
        MyApplication app = MyApplication.getInstance();
        PreferenceUtils preferences = ownPreferences();
        preferences.put("is_check_permission_v2", 1);
        preferences.put(PreferenceConstants.LOGIN_TYPE, "1");
        preferences.put(PreferenceConstants.LOGIN_PHONE, "13800000000");
        preferences.put(PreferenceConstants.LOGIN_USERNAME, "tester");
        preferences.put(PreferenceConstants.LOGIN_NICKNAME, "tester");
        preferences.put(PreferenceConstants.LOGIN_USERPWD, "secret1");
        preferences.put(PreferenceConstants.LOGIN_UID, uid);
        preferences.put(PreferenceConstants.LOGIN_TOKEN, "token-" + uid);
        app.initSQLiteDBService();
    }

    /**
     * The preference singleton made anew from this test's application: the one there may be was made from an earlier
     * test's application (a class that keeps it, or a late thread of that test), whose saved login isn't this test's.
     */
    private static PreferenceUtils ownPreferences() {
        PreferenceUtils.preferenceUtils = null;
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), PreferenceConstants.LOGIN_PREF);
    }
}
