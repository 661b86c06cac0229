/*
 * Drives VideoLivePreActivity under Robolectric against a TestBackend that each test starts with a
 * canned createLive reply and stops afterwards. Each test opens the screen with group g200 as its
 * extra, types a title and clicks start. The assertions then read what the backend recorded, the
 * latest dialog shown and the latest toast.
 */
package com.zalralix.ckg.ui.videocall;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 直播 — a group live is created through rtc/live/createLive with its name, scope 0 and the group, then the
 * host is asked whether to share it into the group; a name over 20 characters is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCreateJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // BaseAppLication.toast is static, so it is reset before each test and an earlier test's
        // toast does not carry into the next.
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The reply gives result 1 with the new live's channel and tokens; the over-length test
        // registers it too but asserts it is never requested.
        backend.on("rtc/live/createLive", "{\"result\":1,\"data\":{\"channelName\":\"live5\",\"rtctoken\":\"t\",\"rtmtoken\":\"m\",\"createBy\":10001}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Builds the pre-live screen with gid g200 and runs it through its full setup, so its views
     * can be clicked at once.
     */
    private VideoLivePreActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLivePreActivity.class);
        intent.putExtra("gid", "g200");
        return Robolectric.buildActivity(VideoLivePreActivity.class, intent).setup().get();
    }

    @Test
    public void aGroupLiveIsCreatedAndTheHostIsAskedToShareIt() throws Exception {
        VideoLivePreActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_live_title)).setText("周会直播");
        activity.findViewById(R.id.btn_start_live).performClick();

        // One click must produce exactly one createLive; the body is checked by JSON fragments, so
        // field order does not matter, but viewScopeType must be the quoted string "0".
        assertEquals(1, backend.requests("rtc/live/createLive").size());
        String body = backend.requests("rtc/live/createLive").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"subjectName\":\"周会直播\"") && body.contains("\"viewScopeType\":\"0\"")
                && body.contains("\"viewScopeId\":\"g200\""));
        // After a successful create a dialog is showing, with a right button and a left button
        // labelled 直接开播 (start directly).
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right) != null);
        assertEquals("直接开播", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left)).getText().toString());
    }

    /** No engine comes up on this JVM (as when creating it fails on a device): starting without sharing still opens the live. */
    @Test
    public void startingWithoutSharingOpensTheLiveWhenThePreviewEngineFailed() {
        VideoLivePreActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_live_title)).setText("周会直播");
        activity.findViewById(R.id.btn_start_live).performClick();

        // Clicks the dialog's left button, 直接开播, which starts without sharing into the group.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();

        // The next started activity must be VideoLiveActivity with the title as liveName, and the
        // pre-live screen must be finishing.
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("周会直播", live.getStringExtra("liveName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameOverTwentyCharactersIsRefused() {
        VideoLivePreActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_live_title)).setText("一二三四五六七八九十一二三四五六七八九十一");
        activity.findViewById(R.id.btn_start_live).performClick();

        // The toast text is read from the message TextView inside the toast's view; it says the
        // topic may not exceed 20 characters.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("直播主题不能超过20个字", toast.getText().toString());
        // No createLive was recorded, so the length check stops the click before any request.
        assertEquals(0, backend.requests("rtc/live/createLive").size());
    }
}
