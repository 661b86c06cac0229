/*
 * Tests the meeting invite screen and the invite ringer under Robolectric. Setup logs in user
 * 10001 and starts a TestBackend with canned joinMeeting and quitMeeting replies, and teardown
 * stops it. The answer and decline tests build VideoInviteActivity from the same four extras,
 * click its accept or decline icon, then check the recorded requests and the next started
 * activity. The ringing test does not open the screen. It feeds InviteSoundManager an invite and
 * then a sync message directly and checks the shadow Vibrator after each.
 */
package com.zalralix.ckg.ui.videocall;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会议邀请 — the invited user sees who calls; answering joins the meeting through rtc/member/joinMeeting and
 * opens VideoCallActivity with the meeting's type, token, host and channel; declining quits it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The join reply carries type 2, the RTC token, channel meeting77 and host 10002 nested
        // under meetingInfo; the answer test expects each of these in the call screen's extras.
        backend.on("rtc/member/joinMeeting", "{\"result\":1,\"data\":{\"type\":2,\"token\":\"rtc-token\",\"channelName\":\"meeting77\","
                + "\"meetingInfo\":{\"hostUserId\":10002}}}");
        backend.on("rtc/member/quitMeeting", "{\"result\":1,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private VideoInviteActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoInviteActivity.class);
        intent.putExtra("channelName", "meeting77");
        intent.putExtra("inviteName", "张三");
        intent.putExtra("meetingType", 2);
        intent.putExtra("inviteMsg", "");
        // inviteMsg is empty, and the answer test expects the screen to show 邀请你进入视频会议 (invites
        // you into a video meeting) in that case.
        return Robolectric.buildActivity(VideoInviteActivity.class, intent).setup().get();
    }

    @Test
    public void answeringJoinsTheMeetingAndOpensTheCall() throws Exception {
        VideoInviteActivity activity = open();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_invite_name)).getText().toString());
        assertEquals("邀请你进入视频会议", ((TextView) activity.findViewById(R.id.tv_invite_msg)).getText().toString());

        // iv_invite_check is the accept icon; one click must send one joinMeeting whose body holds
        // the channel name.
        activity.findViewById(R.id.iv_invite_check).performClick();

        assertEquals(1, backend.requests("rtc/member/joinMeeting").size());
        String body = backend.requests("rtc/member/joinMeeting").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"channelName\":\"meeting77\""));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        // getIntExtra with default 0 means a missing extra, or one not stored as an int, fails the
        // assertion instead of throwing.
        assertEquals(2, call.getIntExtra("meetingType", 0));
        assertEquals("rtc-token", call.getStringExtra("token"));
        assertEquals(10002, call.getIntExtra("hostId", 0));
        assertEquals("meeting77", call.getStringExtra("channelName"));
        assertTrue(activity.isFinishing());
    }

    /** The user rings with vibration only (call sound off); the caller's cancel stops the vibration. */
    @Test
    public void theCallersCancelStopsAVibrationOnlyRing() {
        // These two preferences choose the ring mode: call sound off and vibration on.
        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        preferences.put("set_have_call_voice", false);
        preferences.put("set_have_call_vibrate", true);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        Map<String, String> invite = new HashMap<>();
        invite.put("extendType", "rtcmeeting_invite");
        // The invite's meeting parameters travel as a JSON string under mettingParam, with the
        // same channel, inviter and type that the screen tests use.
        invite.put("mettingParam", "{\"channelName\":\"meeting77\",\"inviteName\":\"张三\",\"meetingType\":2}");
        // Delivering the invite must start the vibrator at once, which is checked before any
        // cancel is sent.
        InviteSoundManager.getInstance().onMessage("张三", invite, "", "张三", "邀请你进入视频会议", RuntimeEnvironment.getApplication());
        assertTrue(shadowOf(vibrator).isVibrating());

        Map<String, String> cancel = new HashMap<>();
        // A message with extendType rtcmeeting_sync and the text 已取消 (cancelled) is the caller's
        // cancel; after it the vibrator must be off.
        cancel.put("extendType", "rtcmeeting_sync");
        InviteSoundManager.getInstance().onMessage("张三", cancel, "", "张三", "已取消", RuntimeEnvironment.getApplication());

        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void decliningQuitsTheMeetingWithoutOpeningTheCall() {
        VideoInviteActivity activity = open();
        // iv_invite_no_coming is the decline icon.
        activity.findViewById(R.id.iv_invite_no_coming).performClick();

        assertEquals(1, backend.requests("rtc/member/quitMeeting").size());
        assertEquals(0, backend.requests("rtc/member/joinMeeting").size());
        // Declining sends one quitMeeting and no joinMeeting, starts no activity and finishes the
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
