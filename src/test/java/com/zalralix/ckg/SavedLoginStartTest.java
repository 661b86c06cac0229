package com.zalralix.ckg;

import android.app.Activity;
import android.content.Intent;

import com.zalralix.ckg.service.BackgroundService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The next start with a saved login (what LoginActivity saves on success), against the backend stand-in: the
 * splash goes straight on to MainActivity, which loads its first tab from the backend and, logging in to chat,
 * starts BackgroundService (chat notifications, sync, re-login). The README's start command runs this class after
 * AppStartTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginStartTest {

    @Test
    public void savedLoginStartsStraightIntoMainActivity() throws Exception {
        TestBackend backend = TestBackend.start();
        try {
            TestBackend.logIn("10001");
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Activity main = AppStartTest.next(splash, MainActivity.class);
            assertEquals(1, backend.requests("cowork/mgt/publishVersion/checkVersion").size());
            assertEquals(0, backend.requests("cowork/user/app/account/login").size());
            assertTrue(backend.requests("cowork/message/messageGroupChat/findMessageGroupChatListV2").size() > 0);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the saved-login start asks for no BackgroundService", service);
            assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
            AppStartTest.show("Main (saved login)", main.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }
}
