/*
 * Tests the chat's location features with Robolectric. One test sends the current fix to another
 * user over a test chat server; the others hand a fixed destination to an external map app. The
 * map reads its fix from system properties named baidu.location plus each LOCATION key. The
 * sending test sets these for each point, and tearDown clears them. The navigation tests share
 * openAndChoose, which opens MapPathActivity, taps the navigation icon and picks a map app by its
 * position in the choice list.
 */
package com.zalralix.ckg.ui.message.map;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.PhonePeerJobTest;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 位置 — from the chat's more panel the map lists the place at the location fix, and 发送 sends the other user its
 * point and address; 打开位置 — a location message opens MapPathActivity; 导航 offers Baidu, Gaode and Tencent maps
 * and hands the destination to the chosen app, or says it is not installed.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NavigateJobTest {

    /**
     * Property suffixes, in the same order as the values in each point array: latitude, longitude,
     * address.
     */
    private static final String[] LOCATION = {"latitude", "longitude", "address"};
    /**
     * Started only by the sending test, together with chat.
     */
    private TestBackend backend;
    private TestChat chat;

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        if (chat != null) {
            chat.stop();
            // backend is started only alongside chat, so both are stopped under the same check.
            backend.stop();
        }
        // Clears all three properties whether or not a test set them, so no fix carries into a
        // later test.
        for (String key : LOCATION) {
            System.clearProperty("baidu.location." + key);
        }
    }

    @Test
    public void aLocationSentFromTheChatReachesTheOtherUser() throws Exception {
        backend = TestBackend.start();
        chat = TestChat.start();
        TestChat.Peer peer = chat.peer("10002");
        // Peer 10002 is the other user, who receives what the app sends once it is connected.
        chat.connectApp();
        // Granting fine location lets the map screen read a fix without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Two points are sent one after another, so each send must carry the fix set for its own
        // round, not the one before.
        for (String[] point : new String[][]{{"31.2304", "121.4737", "上海市黄浦区人民大道200号"}, {"39.915", "116.404", "北京市东城区长安街"}}) {
            for (int i = 0; i < LOCATION.length; i++) {
                // Sets latitude, longitude and address as strings, e.g. 31.2304, 121.4737 and the
                // Shanghai address in the first round.
                System.setProperty("baidu.location." + LOCATION[i], point[i]);
            }
            ChatActivity chatScreen = PhonePeerJobTest.tapMore("位置");
            // The Intent the chat started is used to build the map screen by hand, and setup()
            // runs its lifecycle.
            MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(chatScreen).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle(); // the fix, then its place

            // tv_right is the map screen's 发送.
            map.findViewById(R.id.tv_right).performClick();

            // Waits for a message whose body holds this round's address; the body is JSON whose
            // detail object carries lat and lng as the same strings that were set.
            Message sent = peer.await(m -> m.getBody() != null && m.getBody().contains(point[2]));
            JSONObject detail = new JSONObject(sent.getBody()).getJSONObject("detail");
            assertEquals(point[0], detail.getString("lat"));
            assertEquals(point[1], detail.getString("lng"));
        }
    }

    private static MapPathActivity openAndChoose(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapPathActivity.class);
        intent.putExtra("lat", "39.915");
        intent.putExtra("lng", "116.404");
        intent.putExtra("addr", "北京市东城区长安街");
        intent.putExtra("address_tag", "天安门");
        // address_tag is passed too, but the Baidu check expects addr as the destination name.
        MapPathActivity activity = Robolectric.buildActivity(MapPathActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_map_navigation).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView options = choices.findViewById(R.id.listView);
        // Positions follow the offered order: 0 is Baidu and 1 is Gaode, which the two tests below
        // rely on.
        options.performItemClick(options.getChildAt(position), position, position);
        return activity;
    }

    @Test
    public void anInstalledBaiduMapGetsTheDestination() {
        // Registering the Baidu package name with the shadow package manager makes that app count
        // as installed.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = MapUtil.PN_BAIDU_MAP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);

        MapPathActivity activity = openAndChoose(0);

        Intent navigation = shadowOf(activity).getNextStartedActivity();
        Uri uri = navigation.getData();
        assertEquals("baidumap", uri.getScheme());
        // The destination comes from the extras: latlng:39.915,116.404 from lat and lng, and the
        // name from addr.
        assertTrue(uri.toString().contains("destination=latlng:39.915,116.404|name:北京市东城区长安街"));
    }

    @Test
    public void aMissingMapAppIsReported() {
        // No map package is installed, so choosing Gaode starts nothing and only the toast
        // appears.
        MapPathActivity activity = openAndChoose(1);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("尚未安装高德地图", Screens.toastText());
    }
}
