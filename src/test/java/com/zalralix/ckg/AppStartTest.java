/*
 * Walks one first-run session end to end in a single test. Each screen is built from the intent
 * the previous one started. The helper next idles the main looper in slices until the current
 * activity has started another, checks the target, and builds it from that very intent, so extras
 * carry over. A running counter, asked, moves forward after each tab, so each tab is judged only
 * on the requests it made itself. show and collect flatten a view tree into its visible texts for
 * the printed log.
 */
package com.zalralix.ckg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.splash.LeafletsActivity;
import com.zalralix.ckg.ui.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, as a user meets it: Robolectric creates MyApplication from the manifest and
 * launches the launcher, against the backend stand-in (stubs/backend) and the chat server's (stubs/chat): consent,
 * the guide, the login typed into its fields, then MainActivity, whose chat connection logs in, with each tab loaded
 * from the backend. The README's start command runs this class; it prints each screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStartTest {

    @Test
    public void firstStartConsentsThenLogsInTypedIntoTheTabsFromTheBackend() throws Exception {
        // Confirms that Robolectric created the manifest's application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Both servers start before any screen. The finally block stops both even if an assertion
        // fails midway.
        TestChat chat = TestChat.start();
        TestBackend backend = TestBackend.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("Splash", splash.getWindow().getDecorView());
            // getLatestDialog returns the dialog shown most recently; null means the splash never
            // showed one.
            Dialog consent = ShadowDialog.getLatestDialog();
            assertNotNull("privacy dialog on the first run", consent);
            show("Privacy dialog", consent.getWindow().getDecorView());
            // Clicking this check view accepts the dialog and lets the splash go on.
            consent.findViewById(R.id.tv_dialog_check).performClick();

            // the keys and the version check come from the backend; the first install goes on to the guide
            Activity guide = next(splash, LeafletsActivity.class);
            // Each path has been requested exactly once since the servers started.
            assertEquals(1, backend.requests("cowork/user/out/api/getFrontRsaKeyVo").size());
            assertEquals(1, backend.requests("cowork/mgt/publishVersion/checkVersion").size());
            show("Guide", guide.getWindow().getDecorView());

            // a later start goes to the login screen, where a user types the phone number and password
            Activity splash2 = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // A second splash on the same app state now leads to the login screen instead of the
            // guide.
            Activity login = next(splash2, LoginActivity.class);
            // The first run's consent is now stored as 1.
            assertEquals(1, PreferenceUtils.getInstance(login, PreferenceConstants.LOGIN_PREF).getInt("is_check_permission_v2", 0));
            ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
            ((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
            login.findViewById(R.id.iv_protocol).performClick();
            show("Login", login.getWindow().getDecorView());
            login.findViewById(R.id.btn_login).performClick();

            // The login body is JSON. The first recorded request to the login path must carry the
            // typed account and password unchanged.
            JSONObject sent = new JSONObject(backend.requests("cowork/user/app/account/login").get(0).getBody().readUtf8());
            assertEquals("13800000000", sent.getString("account"));
            assertEquals("secret1", sent.getString("password"));
            // the login starts BackgroundService, which logs in to the chat server when MainActivity asks it to
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Robolectric only records startService, so the started service is built and given its
            // start command by hand.
            Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
            // requests("") serves as the list of all requests so far, and its size is the baseline
            // for the first tab.
            int asked = backend.requests("").size();
            FragmentActivity main = (FragmentActivity) next(login, MainActivity.class);
            PreferenceUtils saved = PreferenceUtils.getInstance(main, PreferenceConstants.LOGIN_PREF);
            assertEquals("13800000000", saved.getString(PreferenceConstants.LOGIN_PHONE, ""));
            assertTrue(saved.getString(PreferenceConstants.LOGIN_UID, "").length() > 0);
            // Waits until the chat connection's detail text reports isAuthenticated:true.
            TestChat.waitFor(() -> XmppSmackManager.getInstence().getImDetail().contains("isAuthenticated:true"));
            System.out.println("== Chat: connected to " + HttpUrls.BaseImUrl + ":" + HttpUrls.IM_APART);

            // ids and names are parallel arrays: the tab at index i must show a fragment whose
            // simple class name starts with names[i].
            int[] ids = {R.id.home_msg, R.id.home_work, R.id.home_CommunityTab, R.id.home_service, R.id.home_userTab};
            String[] names = {"NewMessageFragment", "WorkFragment", "MetaFragment", "ServiceFragment", "UserFragment"};
            for (int i = 0; i < ids.length; i++) {
                main.findViewById(ids[i]).performClick();
                // Lets the click's fragment work run on the main looper before shown inspects the
                // fragment manager.
                ShadowLooper.idleMainLooper();
                Fragment shown = shown(main);
                assertNotNull("tab " + names[i] + " shows no fragment", shown);
                assertTrue(shown.getClass().getSimpleName().startsWith(names[i]));
                List<RecordedRequest> all = backend.requests("");
                // Each tab must add at least one request beyond those counted before it.
                assertTrue("tab " + names[i] + " asked the backend nothing", all.size() > asked);
                StringBuilder paths = new StringBuilder();
                for (RecordedRequest request : all.subList(asked, all.size())) {
                    // The query string is cut off so only the path is printed.
                    paths.append(' ').append(request.getPath().replaceFirst("\\?.*", ""));
                }
                // Moves the baseline forward so the next tab is judged only on its own requests.
                asked = all.size();
                System.out.println("== Main, tab " + shown.getClass().getSimpleName() + ", loaded from the backend:" + paths);
                show("Main, tab " + shown.getClass().getSimpleName(), shown.getView());
            }
        } finally {
            backend.stop();
            chat.stop();
        }
    }

    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent next = null;
        // Up to 100 rounds of 100 ms of main-looper time, about 10 s in all, stopping at the first
        // started intent. getNextStartedActivity removes the intent it returns.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen followed " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the recorded intent gives the new screen exactly the extras its caller put
        // in.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Returns the first fragment in fragment-manager order that is added, not hidden and has a
     * view, or null if none does.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The hidden check picks the visible tab when other tabs' fragments are still added.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    static void show(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Prints one line per screen: its label, then the bracketed texts in tree order.
        System.out.println("== " + screen + ":" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // A view that is not visible skips its whole subtree, so the texts of its children are not
        // printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are left out, and each text is bracketed to keep neighbouring texts
            // apart.
            if (t != null && t.length() > 0) {
                texts.append(" [").append(t).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
