/*
 * Checks whether map apps are installed and launches a driving route to a given point in one of
 * three of them by building a URI and firing an ACTION_VIEW intent. Input coordinates are bd09ll;
 * the two launchers that are not for PN_BAIDU_MAP first pass them through bd09ToGcj02 and put the
 * converted pair into their URIs. The install checks let a caller offer only the apps that are
 * present.
 */
package com.zalralix.ckg.ui.message.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 第三方地图导航：检查是否安装，拉起百度、高德、腾讯地图规划路线。
 * 传入的坐标是百度坐标（bd09ll），高德和腾讯使用时先转成国测局坐标（gcj02）。
 */
public class MapUtil {

    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * 检查应用是否安装
     */
    public static boolean isInstalled(String packageName, Context context) {
        // Null or empty package names return false without asking the package manager.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which the catch
            // turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(PN_BAIDU_MAP, context);
    }

    public static boolean isGdMapInstalled(Context context) {
        return isInstalled(PN_GAODE_MAP, context);
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isInstalled(PN_TENCENT_MAP, context);
    }

    /**
     * 打开百度地图驾车导航
     */
    public static void openBaiDuNavi(Context context, double lat, double lng, String address) {
        // The coordinates are passed unchanged and labelled bd09ll; the app's own package name is
        // sent as src.
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + address
                + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * 打开高德地图驾车导航
     */
    public static void openGaoDeNavi(Context context, double lat, double lng, String address) {
        // gcj[0] is latitude and gcj[1] longitude, matching dlat and dlon below.
        double[] gcj = bd09ToGcj02(lat, lng);
        String uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + gcj[0] + "&dlon=" + gcj[1] + "&dname=" + address + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage pins the intent to PN_GAODE_MAP so no other handler can be chosen.
        intent.setPackage(PN_GAODE_MAP);
        context.startActivity(intent);
    }

    /**
     * 打开腾讯地图驾车路线
     */
    public static void openTencentMap(Context context, double lat, double lng, String address) {
        double[] gcj = bd09ToGcj02(lat, lng);
        // from and fromcoord are sent empty; tocoord takes latitude first, then longitude.
        String uri = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + address
                + "&tocoord=" + gcj[0] + "," + gcj[1] + "&referer=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * 百度坐标转国测局坐标，返回 {lat, lng}
     */
    public static double[] bd09ToGcj02(double bdLat, double bdLng) {
        // Subtracts fixed offsets from the input, then corrects the polar radius z and angle theta
        // by small sine and cosine terms scaled by x_pi before turning them back into two
        // coordinates.
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        // Latitude comes from z times sin(theta) and longitude from z times cos(theta), the same
        // {lat, lng} order the launchers read.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
