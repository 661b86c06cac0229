/*
 * Tests MeetingManagerActivity, the member screen for meeting77, against a TestBackend whose
 * getMembers reply lists users 10001 and 10002 with no one muted. VideoManager is a singleton
 * shared by all tests. It is cleared before and after each test and given the logged-in id 10001,
 * the id that the host-transfer message later names. open(host) sets through the isHostId extra
 * whether the screen opens as host.
 */
package com.zalralix.ckg.ui.videocall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 会议成员管理 — the host's all-mute toggle goes through rtc/member/shutMicrophone, and a member who is made host
 * while the screen is open gets the host's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingManagerJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        VideoManager.getInstance().clear();
        TestBackend.logIn("10001");
        // The uid matches the logged-in user; the host-transfer test depends on it equalling the
        // sync's hostUserId of 10001.
        VideoManager.getInstance().setmUid(10001);
        backend = TestBackend.start();
        // isAllSilenced 0 and isAllNoVideo 0 mean the meeting starts with no one muted, so the
        // toggle starts on 全体静音 (mute all).
        backend.on("rtc/member/getMembers", "{\"result\":1,\"data\":{\"isAllSilenced\":0,\"isAllNoVideo\":0,"
                + "\"doingMemberList\":[{\"userId\":\"10001\",\"name\":\"tester\",\"viewType\":0},"
                + "{\"userId\":\"10002\",\"name\":\"张三\",\"viewType\":0}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        VideoManager.getInstance().clear();
    }

    private MeetingManagerActivity open(boolean host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingManagerActivity.class);
        intent.putExtra("channelName", "meeting77");
        intent.putExtra("isHostId", host);
        intent.putExtra("meetingType", 2);
        return Robolectric.buildActivity(MeetingManagerActivity.class, intent).setup().get();
    }

    @Test
    public void aFailedAllMuteLeavesTheToggleAsItWas() {
        // the reply breaks off, so the request fails
        backend.on("rtc/member/shutMicrophone", "{\"result\":1,");
        // open(true) opens the screen as host, with the all-mute row available.
        MeetingManagerActivity activity = open(true);

        activity.findViewById(R.id.rl_all_meeting_mute_click).performClick();

        // The click must reach the server once, even though the reply cannot be parsed.
        assertEquals(1, backend.requests("rtc/member/shutMicrophone").size());
        // After the failure the label still reads 全体静音 and VideoManager's all-audio flag is still
        // false.
        assertEquals("全体静音", ((TextView) activity.findViewById(R.id.tv_all_meeting_mute)).getText().toString());
        assertFalse(VideoManager.getInstance().ismAllAudioMuted());
    }

    @Test
    public void aMemberMadeHostGetsTheHostControls() {
        MeetingManagerActivity activity = open(false);
        // Opened as a non-host, the title reads 查看成员 (view members).
        assertEquals("查看成员", ((TextView) activity.findViewById(R.id.tv_meeting_title)).getText().toString());

        RtcMeetingSync sync = new RtcMeetingSync();
        sync.type = "transfer_host";
        sync.channelName = "meeting77";
        sync.hostUserId = "10001";
        Message message = new Message();
        message.extend_type = "rtcmeeting_sync";
        message.mIExtendTpye = sync;
        // rtcmeetingSync is called directly with a built Message, so no messaging connection is
        // needed; transfer_host with hostUserId 10001 names this user as the new host.
        activity.rtcmeetingSync(message);

        // The title must switch to 管理成员 (manage members), and both the all-mute and the all-video
        // rows must become visible.
        assertEquals("管理成员", ((TextView) activity.findViewById(R.id.tv_meeting_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_all_meeting_mute).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_all_meeting_video).getVisibility());
    }
}
