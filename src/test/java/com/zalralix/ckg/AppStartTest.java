package com.zalralix.ckg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.splash.LeafletsActivity;
import com.zalralix.ckg.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, as a user meets it: Robolectric creates MyApplication from the manifest and
 * launches the launcher. The README's start command runs this class; it prints each screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartAsksForConsentThenFallsBackToGuideAndLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("Splash", splash.getWindow().getDecorView());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog on the first run", consent);
        show("Privacy dialog", consent.getWindow().getDecorView());
        consent.findViewById(R.id.tv_dialog_check).performClick();

        // no backend answers: the 5 s fall-back goes on to the guide on the first install
        Activity guide = next(splash, LeafletsActivity.class);
        show("Guide", guide.getWindow().getDecorView());

        // a later start goes to the login screen
        Activity splash2 = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = next(splash2, LoginActivity.class);
        show("Login", login.getWindow().getDecorView());
        assertEquals(1, PreferenceUtils.getInstance(login, PreferenceConstants.LOGIN_PREF).getInt("is_check_permission_v2", 0));
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen followed " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void show(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + screen + ":" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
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
