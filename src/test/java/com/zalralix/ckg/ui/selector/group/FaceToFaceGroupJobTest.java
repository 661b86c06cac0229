/*
 * Drives AddGroupFTFActivity under Robolectric, with a TestBackend for the HTTP calls and a
 * TestChat server for pushed updates. setUp fixes the location through baidu.location system
 * properties and logs in as 10001. tearDown stops both servers and clears those properties so they
 * do not reach later tests. The first test walks the whole flow from the group picker to the new
 * chat. The second checks that back leaves the screen when group/faceReturn answers with a page
 * that is not JSON.
 */
package com.zalralix.ckg.ui.selector.group;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.mylibrary.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 面对面建群 — from the group picker's 面对面建群 entry: the user types a four-digit code, the screen sends it with the
 * location fix (faceNumber) and lists who is in; whoever joins with the same code is announced through the chat server
 * (group_face_update) and added to the list; 进入该群 joins (faceEnter), stores the group and opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FaceToFaceGroupJobTest {

    private TestBackend backend;
    private TestChat chat;

    @Before
    public void setUp() throws Exception {
        // These coordinates come back below as lat and lng in the faceNumber body.
        System.setProperty("baidu.location.latitude", "31.2304");
        System.setProperty("baidu.location.longitude", "121.4737");
        System.setProperty("baidu.location.city", "上海市");
        System.setProperty("baidu.location.province", "上海市");
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        chat = TestChat.start();
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
        backend.stop();
        for (String key : new String[]{"latitude", "longitude", "city", "province"}) {
            System.clearProperty("baidu.location." + key);
        }
    }

    @Test
    public void theCodeGathersTheUsersNearbyIntoANewGroup() throws Exception {
        // The faceNumber reply gives record r1 and one member, the logged-in user.
        backend.on("group/faceNumber", "{\"result\":1,\"data\":{\"recordId\":\"r1\",\"memberList\":[{\"uid\":\"10001\",\"userName\":\"tester\"}]}}");
        backend.on("group/faceEnter", "{\"result\":1,\"data\":{\"id\":\"30001\",\"name\":\"面对面群\",\"defaultName\":\"面对面群\",\"isPublic\":0,\"isCreator\":\"1\"}}");
        // The app connects to the chat server first, so the group_face_update push can reach it
        // later.
        chat.connectApp();
        // Location permission is granted so the screen can take its location fix before the code
        // is typed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSelectUserActivity.class);
        intent.putExtra("is_create_group", true);
        intent.putExtra("form_type", -1);
        BaseSelectUserActivity picker = Robolectric.buildActivity(BaseSelectUserActivity.class, intent).setup().get();
        // The 面对面建群 entry starts AddGroupFTFActivity, which is built from the intent the picker
        // started.
        picker.findViewById(R.id.rl_choice_contacts).performClick();
        AddGroupFTFActivity screen = Robolectric.buildActivity(AddGroupFTFActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the location fix

        GridView keys = screen.findViewById(R.id.gv_keybord);
        // The fourth digit completes the four-digit code, and the number sent must read 2580.
        for (int key : new int[]{1, 4, 7, 10}) { // 2 5 8 0
            keys.performItemClick(null, key, key);
        }
        // Idling for a second lets the faceNumber request and its reply be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        JSONObject sent = new JSONObject(backend.requests("group/faceNumber").get(0).getBody().readUtf8());
        assertEquals("2580", sent.getString("number"));
        assertEquals(31.2304, sent.getDouble("lat"), 1e-6);
        assertEquals(121.4737, sent.getDouble("lng"), 1e-6);
        GridView members = screen.findViewById(R.id.gv_person); // a cell per member and one more
        // One member from the reply plus the extra cell gives 2.
        assertEquals(2, members.getAdapter().getCount());

        // add_user is itself a JSON string inside the payload, which is why the escaping is
        // doubled; del_user is empty, so no one is removed.
        chat.server.push("10001", "group_face_update", "{\"del_user\":\"\",\"add_user\":\"{\\\"uid\\\":\\\"10002\\\",\\\"user_name\\\":\\\"张三\\\"}\"}");
        // The push arrives from the chat server rather than on the main looper, so the count is
        // polled until the new member makes it 3.
        TestChat.waitFor(() -> members.getAdapter().getCount() == 3);

        screen.findViewById(R.id.btn_enter_into_group).performClick();
        // faceEnter must send back the recordId r1 that the faceNumber reply gave.
        assertEquals("r1", new JSONObject(backend.requests("group/faceEnter").get(0).getBody().readUtf8()).getString("recordId"));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("30001", opened.getStringExtra("gid"));
        // The joined group is stored locally under the name from the faceEnter reply.
        assertEquals("面对面群", SQLiteDBService.getInstance().getMyGroupBygroupId("30001").name);
    }

    @Test
    public void backLeavesTheScreenEvenWhenTheLeaveRequestFails() throws Exception {
        backend.on("group/faceNumber", "{\"result\":1,\"data\":{\"recordId\":\"r1\",\"memberList\":[{\"uid\":\"10001\",\"userName\":\"tester\"}]}}");
        backend.on("group/faceReturn", "<html>502 Bad Gateway</html>"); // a proxy's error page, not the app's reply
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without the picker, and connectApp is not called in this test.
        AddGroupFTFActivity screen = Robolectric.buildActivity(AddGroupFTFActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the location fix
        GridView keys = screen.findViewById(R.id.gv_keybord);
        for (int key : new int[]{1, 4, 7, 10}) { // 2 5 8 0
            keys.performItemClick(null, key, key);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_person)).getAdapter().getCount());

        // Back goes through onKeyDown. faceReturn is still requested once, and its unreadable
        // reply must not keep the screen open.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, backend.requests("group/faceReturn").size());
        assertTrue(screen.isFinishing());
    }
}
