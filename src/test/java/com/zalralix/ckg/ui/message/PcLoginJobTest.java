/*
 * Checks PcLoginActivity against a TestBackend logged in as 10001. setUp makes getAppPushSetting
 * report push off, so every page opens with the switch off. Each test registers its own reply for
 * setAppPushSetting or loginOut before building the activity. The tests then read the recorded
 * request bodies and counts, the latest toast, and whether the page is finishing.
 */
package com.zalralix.ckg.ui.message;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.utils.CommonVar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 管理PC登录 — the PC bar opens PcLoginActivity: the phone-push switch is read from getAppPushSetting and a tap
 * sends setAppPushSetting; 退出 sends account/loginOut and closes the page only when the server confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class PcLoginJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // data false means phone push is off, so the first tap below turns it on.
        backend.on("account/getAppPushSetting", "{\"result\":1,\"data\":false}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    @Test
    public void tappingThePushSwitchTurnsPhonePushOn() throws Exception {
        backend.on("account/setAppPushSetting", "{\"result\":1,\"data\":true}");
        PcLoginActivity activity = Robolectric.buildActivity(PcLoginActivity.class).setup().get();
        // Setting up the page requests the push setting exactly once.
        assertEquals(1, backend.requests("account/getAppPushSetting").size());

        android.view.View wiper = activity.findViewById(R.id.wiper_phone_mute);
        // The switch is tapped by dispatching a down touch and then an up touch at (1,1), both
        // with one timestamp.
        long now = SystemClock.uptimeMillis();
        wiper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        wiper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        // The request body carries isPush as 1 for on, and the same 1 ends up in the shared
        // CommonVar singleton.
        JSONObject body = new JSONObject(backend.requests("account/setAppPushSetting").get(0).getBody().readUtf8());
        assertEquals(1, body.getInt("isPush"));
        assertEquals("设置成功", toastText());
        assertEquals(1, CommonVar.getInstance().isPush);
    }

    @Test
    public void confirmedLogoutClosesThePage() {
        backend.on("account/loginOut", "{\"result\":1,\"data\":true}");
        PcLoginActivity activity = Robolectric.buildActivity(PcLoginActivity.class).setup().get();

        assertEquals("退出PC登录", ((TextView) activity.findViewById(R.id.btn_logout_pc)).getText().toString());
        activity.findViewById(R.id.btn_logout_pc).performClick();

        assertEquals(1, backend.requests("account/loginOut").size());
        assertEquals("退出成功", toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedLogoutKeepsThePageAndAllowsAnotherTry() {
        // result 0 with error.msg is the refusal reply, and its msg text is what the toast shows.
        backend.on("account/loginOut", "{\"result\":0,\"error\":{\"msg\":\"PC已离线\"}}");
        PcLoginActivity activity = Robolectric.buildActivity(PcLoginActivity.class).setup().get();

        // Clicking twice makes a second request, which shows the button still works after a
        // refusal.
        activity.findViewById(R.id.btn_logout_pc).performClick();
        activity.findViewById(R.id.btn_logout_pc).performClick();

        assertEquals("PC已离线", toastText());
        assertFalse(activity.isFinishing());
        assertEquals(2, backend.requests("account/loginOut").size());
    }
}
