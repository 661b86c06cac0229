/*
 * Tests ManualServiceInviteActivity, where an agent answers or declines a visitor's robot call.
 * Setup logs in 10001 and turns call sound and vibration off in preferences. It then starts a
 * TestBackend with canned dealRobotCall and startControl replies. Accepting must send
 * dealRobotCall with dealType 1 and one startControl, and pass startControl's room and tokens plus
 * the screen's group id into ManualServiceVideoActivity. Declining sends dealType 2 only and
 * starts nothing.
 */
package com.zalralix.ckg.ui.videocall;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 机器人转人工 — the agent answers a robot's call: scs/service/dealRobotCall with dealType 1, then
 * robot/control/startControl, whose room and tokens open ManualServiceVideoActivity; declining sends dealType 2
 * and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotCallJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        // no ring or vibration in the test (the user's settings)
        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        preferences.put("set_have_call_voice", false);
        preferences.put("set_have_call_vibrate", false);
        backend = TestBackend.start();
        backend.on("scs/service/dealRobotCall", "{\"result\":1,\"data\":true}");
        // startControl's reply supplies userToken, robotToken, robotUid and roomId; the answer
        // test checks that the two tokens and the room reach the video screen's extras.
        backend.on("robot/control/startControl", "{\"result\":1,\"data\":{\"userToken\":\"u-token\",\"robotToken\":\"r-token\","
                + "\"robotUid\":\"30001\",\"roomId\":\"room9\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private ManualServiceInviteActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualServiceInviteActivity.class);
        intent.putExtra("gid", "g100");
        intent.putExtra("robotUid", "30001");
        intent.putExtra("visitorAvatar", "");
        intent.putExtra("visitorName", "访客甲");
        // robotCallServiceTimeOut is passed as the int 60; no test here advances time toward it.
        intent.putExtra("robotCallServiceTimeOut", 60);
        intent.putExtra("inviteMsg", "访客请求人工服务");
        return Robolectric.buildActivity(ManualServiceInviteActivity.class, intent).setup().get();
    }

    @Test
    public void answeringOpensTheVideoRoomTheServerGives() throws Exception {
        ManualServiceInviteActivity activity = open();
        // The visitor's name from the extras is shown as the screen's title.
        assertEquals("访客甲", ((TextView) activity.findViewById(R.id.tv_manual_channel_name_title)).getText().toString());

        activity.findViewById(R.id.iv_invite_check).performClick();

        String body = backend.requests("scs/service/dealRobotCall").get(0).getBody().readUtf8();
        // The group id is matched as a quoted string and dealType as the bare number 1.
        assertTrue(body, body.contains("\"gid\":\"g100\"") && body.contains("\"dealType\":1"));
        assertEquals(1, backend.requests("robot/control/startControl").size());
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManualServiceVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("u-token", video.getStringExtra("userToken"));
        assertEquals("r-token", video.getStringExtra("robotToken"));
        assertEquals("room9", video.getStringExtra("roomId"));
        // gid g100 comes from this screen's own extra, since the startControl reply has no gid.
        assertEquals("g100", video.getStringExtra("gid"));
    }

    @Test
    public void decliningTellsTheServerAndOpensNothing() throws Exception {
        ManualServiceInviteActivity activity = open();
        activity.findViewById(R.id.iv_invite_no_coming).performClick();

        String body = backend.requests("scs/service/dealRobotCall").get(0).getBody().readUtf8();
        // The decline click sends dealType 2. No startControl follows, no activity starts and the
        // screen finishes.
        assertTrue(body, body.contains("\"dealType\":2"));
        assertEquals(0, backend.requests("robot/control/startControl").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
