/*
 * Sets the unread-count badge on the app's launcher icon, using one of four channels chosen by
 * substrings of the lower-cased Build.MANUFACTURER. Two channels call a launcher content provider
 * through ContentResolver.call, and two send a broadcast. Callers get an instance from
 * from(context) and call setBadgeNumber. Three of the channels also send the launch activity's
 * class name, which getLauncherClassName reads from the package's launch intent. Any exception
 * from these calls is caught and printed, so an unsupported launcher just leaves the badge as it
 * was.
 */
package com.badge.number;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * 桌面图标角标：按手机厂商的方式设置未读数(小米的角标随通知设置，见 BadgeNumberManagerXiaoMi)
 */
public class BadgeNumberManager {

    private final Context mContext;

    private BadgeNumberManager(Context context) {
        // Prefers the application context so that a manager kept around does not hold on to the
        // calling Activity; falls back to the given context if getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    /**
     * 设置角标数字，0 为清除
     */
    public void setBadgeNumber(int number) {
        // Lower-cased once so the substring checks ignore case; a null manufacturer becomes "" and
        // matches no branch, and any manufacturer not matched below gets no badge update at all.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // On a device without the targeted launcher provider, ContentResolver.call throws for the
        // unknown authority; catching here keeps a badge update from crashing the caller.
        try {
            if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                setHuaweiBadge(number);
            } else if (manufacturer.contains("vivo")) {
                setVivoBadge(number);
            } else if (manufacturer.contains("oppo")) {
                setOppoBadge(number);
            } else if (manufacturer.contains("samsung") || manufacturer.contains("lg")) {
                setDefaultBadge(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the launch activity's fully qualified class name, or "" when the package has no
     * launch intent or the intent carries no component.
     */
    private String getLauncherClassName() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent == null) {
            return "";
        }
        ComponentName componentName = intent.getComponent();
        return componentName == null ? "" : componentName.getClassName();
    }

    /**
     * Sends package, launch class and count together in one Bundle through the provider's
     * "change_badge" method; the count is passed as given.
     */
    private void setHuaweiBadge(int number) {
        Bundle extra = new Bundle();
        extra.putString("package", mContext.getPackageName());
        extra.putString("class", getLauncherClassName());
        extra.putInt("badgenumber", number);
        mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
    }

    private void setVivoBadge(int number) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("className", getLauncherClassName());
        intent.putExtra("notificationNum", number);
        mContext.sendBroadcast(intent);
    }

    /**
     * Unlike the other channels, only the count is sent; no package or class name goes with it.
     */
    private void setOppoBadge(int number) {
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", number);
        mContext.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount", null, extras);
    }

    /**
     * Generic broadcast channel, used for the last manufacturer branch; it carries count, package
     * and launch class under the badge_count_* keys.
     */
    private void setDefaultBadge(int number) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", mContext.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherClassName());
        mContext.sendBroadcast(intent);
    }
}
