package com.zalralix.ckg.ui.message.map;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;

import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: 打开位置 — a location message opens MapPathActivity; 导航 offers Baidu, Gaode and Tencent maps and hands the
 * destination to the chosen app, or says it is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigateJobTest {

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
    }

    private static MapPathActivity openAndChoose(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapPathActivity.class);
        intent.putExtra("lat", "39.915");
        intent.putExtra("lng", "116.404");
        intent.putExtra("addr", "北京市东城区长安街");
        intent.putExtra("address_tag", "天安门");
        MapPathActivity activity = Robolectric.buildActivity(MapPathActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_map_navigation).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView options = choices.findViewById(R.id.listView);
        options.performItemClick(options.getChildAt(position), position, position);
        return activity;
    }

    @Test
    public void anInstalledBaiduMapGetsTheDestination() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = MapUtil.PN_BAIDU_MAP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);

        MapPathActivity activity = openAndChoose(0);

        Intent navigation = shadowOf(activity).getNextStartedActivity();
        Uri uri = navigation.getData();
        assertEquals("baidumap", uri.getScheme());
        assertTrue(uri.toString().contains("destination=latlng:39.915,116.404|name:北京市东城区长安街"));
    }

    @Test
    public void aMissingMapAppIsReported() {
        MapPathActivity activity = openAndChoose(1);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("尚未安装高德地图", Screens.toastText());
    }
}
