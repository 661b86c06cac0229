/*
 * Reads connectivity state and device identifiers. getNetworkState is the one source for the
 * availability check, and getUtdid and getXmppResource both derive from the ANDROID_ID returned by
 * getDeviceId.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * 网络状态和设备信息
 */
public class NetUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != 0;
    }

    /**
     * 当前网络：0 无网络，1 WIFI，2 移动网络
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than WIFI, such as mobile or ethernet, returns 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    /**
     * 设备唯一标识(ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string replaces null so concatenation never yields the text "null".
        return id == null ? "" : id;
    }

    /**
     * 日志上报用的设备标识
     */
    public static String getUtdid(Context context) {
        return getDeviceId(context);
    }

    /**
     * 设备名称，如 "Xiaomi MI 9"
     */
    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * XMPP 登录的 resource：区分同一账号的不同设备
     */
    public static String getXmppResource(Context context) {
        // Example: an ANDROID_ID of abc123 gives the resource android_abc123.
        return "android_" + getDeviceId(context);
    }
}
