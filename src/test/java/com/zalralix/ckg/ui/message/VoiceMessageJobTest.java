/*
 * Drives a one-to-one chat with user 10002 in voice mode under Robolectric and simulates
 * press-and-release on the talk button with real touch events. One test checks that a 300 ms hold
 * shows the too-short hint and adds nothing to mChatList. The other holds for 2100 ms, taps send,
 * and checks three things: the new message's length and recipient, and the service intent that
 * hands the recording to UploadService. Each test logs in as 10001, starts a TestBackend that
 * tearDown stops, and grants the recording and storage permissions.
 */
package com.zalralix.ckg.ui.message;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;
import com.zalralix.ckg.ui.message.service.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 语音消息 — in voice mode, holding 按住说话 records; a hold under one second is refused as too short, a longer
 * one offers the recording, and 发送语音 adds the voice message with its length and hands it to UploadService.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Grants the permissions on the shadow application before any activity is built, so
        // permission checks made while recording pass without a runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Runs ChatActivity through its whole lifecycle with extras for a plain one-to-one chat
     * (CHAT_TYPE 0, peer 10002, gid "0"). It then clicks btn_voice, so the press-to-speak button
     * is showing before a test sends touches to it.
     */
    private static ChatFragment openVoiceMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("theme_id", "0");
        ChatFragment chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get().chatFragment;
        chat.getView().findViewById(R.id.btn_voice).performClick();
        return chat;
    }

    /**
     * Each press takes the given number of milliseconds. DOWN and UP are sent directly to the
     * button at the same point (5, 5), and both clocks are moved between them.
     */
    private static void hold(View button, long millis) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the recording length is taken from the wall clock
        Thread.sleep(millis);
        // Sleeping moves only the wall clock, so the paused main looper is also advanced by the
        // same span to run any delayed main-thread tasks that fall inside the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // A fresh uptime is read so the UP event is stamped after the looper advance rather than
        // at the DOWN time.
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aTooShortRecordingIsNotSent() throws Exception {
        ChatFragment chat = openVoiceMode();
        int before = chat.mChatList.size();

        hold(chat.getView().findViewById(R.id.btn_presstospeak), 300);

        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
        assertEquals(before, chat.mChatList.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecordingIsSentAsAVoiceMessage() throws Exception {
        ChatFragment chat = openVoiceMode();
        int before = chat.mChatList.size();

        // The 2100 ms hold is well past the one-second minimum and, as the assertion below shows,
        // is stored as a whole 2 seconds.
        hold(chat.getView().findViewById(R.id.btn_presstospeak), 2100);
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.ll_send_voice).getVisibility());
        chat.getView().findViewById(R.id.iv_send_default_voice).performClick();

        assertEquals(before + 1, chat.mChatList.size());
        Message voice = chat.mChatList.get(before);
        // Worked number: a 2100 ms hold gives len 2, so the fractional 100 ms is dropped.
        assertEquals(2L, (long) voice.len);
        assertEquals("10002", voice.to_uid);
        // getNextStartedService returns the earliest started-service intent not yet consumed,
        // which is the upload begun by the send.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getIntExtra("type", 0));
    }
}
