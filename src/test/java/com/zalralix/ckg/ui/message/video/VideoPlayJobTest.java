/*
 * Opens VideoPlayActivity with nothing but a TYPE extra, for type 0 and type 1. With no video to
 * play, the activity must show the failure toast and finish itself. Each test logs in as user
 * 10001 and starts a stub backend, which tearDown stops.
 */
package com.zalralix.ckg.ui.message.video;

import android.content.Intent;

import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Video player (VideoPlayActivity): a screen opened with nothing to play says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void aScreenWithNoVideoSaysSoAndCloses() {
        // Both play types must fail the same way. Each pass builds a fresh activity and reads the
        // latest toast again.
        for (int type : new int[]{0, 1}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("TYPE", type);
            VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

            assertEquals("获取视频失败", Screens.toastText());
            assertTrue(activity.isFinishing());
        }
    }
}
