package com.zalralix.ckg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start with a saved login (what LoginActivity saves on success): the splash goes on to MainActivity, whose
 * tabs each show their fragment. The README's start command runs this class after AppStartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginStartTest {

    @Test
    public void savedLoginStartsIntoTheTabs() {
        TestBackend.logIn("10001");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("no screen followed the splash", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] ids = {R.id.home_msg, R.id.home_work, R.id.home_CommunityTab, R.id.home_service, R.id.home_userTab};
        String[] names = {"NewMessageFragment", "WorkFragment", "MetaFragment", "ServiceFragment", "UserFragment"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            Fragment shown = shown(main);
            assertNotNull("tab " + names[i] + " shows no fragment", shown);
            System.out.println("== Main, tab " + shown.getClass().getSimpleName());
            assertEquals(true, shown.getClass().getSimpleName().startsWith(names[i]));
        }
    }

    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
