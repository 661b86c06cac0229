/*
 * Opens ActAddMeetingUser for peer 10002 and checks two paths against responses registered on
 * TestBackend. In the first, the getBalance reply appears in tv_total_number and a click sends
 * api/Conf/create. The test then checks that request's uid and member query parameters, the
 * conf_id stored in mMeetingData, the button text change, and the grid size. In the second, a zero
 * balance shows a toast and sends no create request. Responses must be registered before open(),
 * because the balance is requested while the activity is being set up.
 */
package com.zalralix.ckg.ui.message.callmeeting;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quadevo.common.bean.SimpleUserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.utils.CommonVar;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 电话会议 — a one-to-one chat's 电话会议 opens ActAddMeetingUser for the peer (start_type 1, creator): the
 * phone-point balance comes from api/Conf/getBalance; 发起会议 sends api/Conf/create with me (host) and the peer as
 * members, and the grid shows the members the server returns, the button turns into 结束会议.
 * With no balance the call is refused with "电话积分不足！".
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneConferenceJobTest {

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


    /**
     * Builds the launch intent through CommonVar.startAddMeetingUser with start type 1, the
     * creator flag true, two null arguments and the peer 10002 named 张三. It then takes
     * ActAddMeetingUser through setup with that intent.
     */
    private static ActAddMeetingUser open() {
        SimpleUserBean peer = new SimpleUserBean();
        peer.user_id = "10002";
        peer.name = "张三";
        Intent intent = CommonVar.getInstance().startAddMeetingUser(RuntimeEnvironment.getApplication(), 1, true, null, null, peer);
        return Robolectric.buildActivity(ActAddMeetingUser.class, intent).setup().get();
    }

    @Test
    public void startsTheConferenceWithThePeer() throws Exception {
        backend.on("api/Conf/getBalance", "{\"result\":1,\"data\":\"12.50\"}");
        backend.on("api/Conf/create", "{\"result\":1,\"data\":{\"conf_id\":\"c7\","
                + "\"host\":{\"user_id\":\"10001\",\"name\":\"tester\",\"status\":1,\"role\":\"2\"},"
                + "\"member\":[{\"user_id\":\"10002\",\"name\":\"张三\",\"status\":2,\"role\":\"2\"}]}}");
        ActAddMeetingUser activity = open();
        assertEquals("12.50", ((TextView) activity.findViewById(R.id.tv_total_number)).getText().toString());
        TextView button = activity.findViewById(R.id.tv_meeting_btn);
        assertEquals("发起会议", button.getText().toString());

        button.performClick();

        RecordedRequest request = backend.requests("api/Conf/create").get(0);
        assertEquals("10001", request.getRequestUrl().queryParameter("uid"));
        // The members go in the URL as a JSON-array query parameter, with the logged-in user first
        // and the peer second.
        JSONArray members = new JSONArray(request.getRequestUrl().queryParameter("member"));
        assertEquals(2, members.length());
        assertEquals("10001", members.getJSONObject(0).getString("user_id"));
        assertEquals("10002", members.getJSONObject(1).getString("user_id"));
        assertEquals("c7", activity.mMeetingData.conf_id);
        assertEquals("结束会议", button.getText().toString());
        GridView grid = activity.findViewById(R.id.gv_meeting_detail);
        // The response carries a host and one member, yet the grid has only two cells, so the host
        // entry gets no cell of its own.
        assertEquals("the add cell and the peer", 2, grid.getAdapter().getCount());
    }

    @Test
    public void withoutPhonePointsNoConferenceIsCreated() {
        // A balance of "0.00" is what makes the click below refuse to create a conference.
        backend.on("api/Conf/getBalance", "{\"result\":1,\"data\":\"0.00\"}");
        ActAddMeetingUser activity = open();

        activity.findViewById(R.id.tv_meeting_btn).performClick();

        assertEquals("电话积分不足！", toastText());
        assertTrue(backend.requests("api/Conf/create").isEmpty());
    }
}
