/*
 * Robolectric tests of the attendance Wi-Fi picker and of automatic clock-in, each run against a
 * fresh TestBackend that answers endpoint paths with canned JSON and records the requests it gets.
 * setUp logs in, fills the Wi-Fi shadow with three scanned networks and stubs the saved-Wi-Fi list
 * with the one BSSID "bb:bb". tearDown stops the backend and clears the location properties the
 * clock-in tests set. The clock-in tests launch MainActivity, advance the main looper and read the
 * first body sent to attendance/app/attendance. The picker tests drive H5GetWifiActivity and read
 * the wifiInfo extra of its result.
 */
package com.zalralix.ckg.ui.html.wifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 考勤 Wi-Fi — the attendance setting's saved Wi-Fis (attendance/app/getWifiList) are ticked among the
 * scanned ones by BSSID; the ticked ones go back to the H5 page as "SSID,BSSID;" in wifiInfo. 自动打卡 — with
 * automatic clock-in on, the start clocks in with the location fix and the place found there.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceWifiJobTest {

    /**
     * Started in setUp and stopped in tearDown, so requests() only sees calls made during the
     * current test.
     */
    private TestBackend backend;

    /**
     * Only SSID and BSSID are set, because the picker matches saved entries by BSSID and reports
     * each ticked one as "SSID,BSSID;".
     */
    private static ScanResult scan(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        return result;
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The list order fixes the row positions the picker tests check: office is row 0, guest
        // row 1 and lab row 2.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("office", "aa:aa"), scan("guest", "bb:bb"), scan("lab", "cc:cc")));
        backend = TestBackend.start();
        // Only guest's BSSID is saved, so row 1 should start ticked and rows 0 and 2 unticked.
        backend.on("attendance/app/getWifiList", "{\"result\":1,\"data\":{\"wifiSerial\":[\"bb:bb\"]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // System properties are global to the JVM, so any left set would carry the fix into later
        // tests.
        for (String key : new String[]{"latitude", "longitude", "address"}) {
            System.clearProperty("baidu.location." + key);
        }
    }

    @Test
    public void automaticClockInSendsTheFixAndThePlaceFound() throws Exception {
        // The clock-in's fix comes from these properties, since the assertions below expect lat,
        // lng and address to equal them.
        System.setProperty("baidu.location.latitude", "31.2304");
        System.setProperty("baidu.location.longitude", "121.4737");
        System.setProperty("baidu.location.address", "上海市黄浦区人民大道200号");
        // Both permissions are held before the activity starts, so the launch already sees them as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        // The stubs chain together: the default org "8", then a reminder with onDutyAuto 1, then a
        // detail with isAuto and isAddress set and attendanceId 5, which must come back as "id".
        backend.on("organize/getUserCompanys", "{\"result\":1,\"data\":{\"defaultOrg\":\"8\"}}");
        backend.on("attendance/app/getAttendanceRemind", "{\"result\":1,\"data\":{\"onDutyAuto\":1}}");
        backend.on("attendance/app/getRemindDetail", "{\"result\":1,\"data\":{\"isAuto\":1,\"isAddress\":1,\"isOnDuty1\":1,\"attendanceId\":5}}");

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the timer, the fix and its place

        // get(0) throws on an empty list, so the test fails if no clock-in was sent at all.
        JSONObject sent = new JSONObject(backend.requests("attendance/app/attendance").get(0).getBody().readUtf8());
        assertEquals(5, sent.getInt("id"));
        assertEquals("31.2304", sent.getString("lat"));
        assertEquals("121.4737", sent.getString("lng"));
        assertEquals("上海市黄浦区人民大道200号", sent.getString("address"));
    }

    @Test
    public void automaticClockInOnAWifiWhoseNameIsHiddenStillGoesOut() throws Exception {
        System.setProperty("baidu.location.latitude", "31.2304");
        System.setProperty("baidu.location.longitude", "121.4737");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // on a Wi-Fi, whose name and BSSID the system hides
        backend.on("organize/getUserCompanys", "{\"result\":1,\"data\":{\"defaultOrg\":\"8\"}}");
        backend.on("attendance/app/getAttendanceRemind", "{\"result\":1,\"data\":{\"onDutyAuto\":1}}");
        // Same chain as the test above, but the detail asks for Wi-Fi (isWifi) rather than an
        // address, with attendanceId 6.
        backend.on("attendance/app/getRemindDetail", "{\"result\":1,\"data\":{\"isAuto\":1,\"isWifi\":1,\"isOnDuty1\":1,\"attendanceId\":6}}");

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        JSONObject sent = new JSONObject(backend.requests("attendance/app/attendance").get(0).getBody().readUtf8());
        assertEquals(6, sent.getInt("id"));
        // getString throws if the key is absent, so these checks also prove that the hidden name
        // and BSSID are sent as empty strings rather than left out.
        assertEquals("", sent.getString("wifi"));
        assertEquals("", sent.getString("wifiSerial"));
    }

    @Test
    public void savedWifisAreTickedAndTheTickedOnesGoBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GetWifiActivity.class);
        // This setting id must reach getWifiList as attendanceSettingId, as checked on the request
        // body below.
        intent.putExtra("attendance_setting_id", "8");
        H5GetWifiActivity activity = Robolectric.buildActivity(H5GetWifiActivity.class, intent).setup().get();

        String body = backend.requests("attendance/app/getWifiList").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"attendanceSettingId\":\"8\""));
        ListView list = activity.findViewById(R.id.lv_wifi);
        // All three scanned networks are listed, whether saved or not.
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_wifi)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cb_wifi)).isChecked());

        // the user also ticks "lab"
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // tv_right is the confirm action that finishes the picker with its result.
        activity.findViewById(R.id.tv_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Ticked rows come back in list order, each followed by a semicolon: guest (saved) and
        // then lab (just ticked).
        assertEquals("guest,bb:bb;lab,cc:cc;", shadowOf(activity).getResultIntent().getStringExtra("wifiInfo"));
    }

    @Test
    public void confirmingTheSavedWifisUntouchedSendsThemBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GetWifiActivity.class);
        intent.putExtra("attendance_setting_id", "8");
        H5GetWifiActivity activity = Robolectric.buildActivity(H5GetWifiActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With no clicks the result holds only the saved network, still with its trailing
        // semicolon.
        assertEquals("guest,bb:bb;", shadowOf(activity).getResultIntent().getStringExtra("wifiInfo"));
    }
}
