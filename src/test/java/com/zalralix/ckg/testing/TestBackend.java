package com.zalralix.ckg.testing;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.api.CwkNetWorks;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The backend a test talks to: a MockWebServer on this machine, which HttpUrls points at through its settings
 * (system properties ckg.host / ckg.port). Replies are chosen by the request path; requests are recorded.
 * Rx work runs at once on the calling thread, so a screen's request has been answered when the click returns.
 */
public final class TestBackend {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new LinkedHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();

    public static TestBackend start() throws IOException {
        TestBackend backend = new TestBackend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (backend) {
                    backend.requests.add(request);
                    for (Map.Entry<String, String> reply : backend.replies.entrySet()) {
                        if (request.getPath().contains(reply.getKey())) {
                            return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.getValue());
                        }
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        backend.server.start();
        System.setProperty("ckg.host", backend.server.getHostName());
        System.setProperty("ckg.port", String.valueOf(backend.server.getPort()));
        HttpUrls.initHttpHost(RuntimeEnvironment.getApplication(), HttpUrls.DB_NAME, 0);
        NetWorks.clear();
        CwkNetWorks.clear();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        return backend;
    }

    /** Answers every request whose path contains {@code pathPart} with {@code json}. */
    public synchronized TestBackend on(String pathPart, String json) {
        replies.put(pathPart, json);
        return this;
    }

    /** The requests received so far whose path contains {@code pathPart}. */
    public synchronized List<RecordedRequest> requests(String pathPart) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().contains(pathPart)) {
                found.add(request);
            }
        }
        return found;
    }

    public void stop() throws IOException {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        server.shutdown();
        System.clearProperty("ckg.host");
        System.clearProperty("ckg.port");
    }

    /** The state a successful login leaves (PreferenceUtils.saveLoginData's keys, then the user's database). */
    public static void logIn(String uid) {
        MyApplication app = MyApplication.getInstance();
        PreferenceUtils preferences = PreferenceUtils.getInstance(app, PreferenceConstants.LOGIN_PREF);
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
}
