/*
 * Attaches a badge count to a Notification before it is posted by reading the notification's
 * declared extraNotification field through reflection and invoking setMessageCount(int) on that
 * object. Where that field or method does not exist, the exception is caught and printed and the
 * notification stays unchanged.
 */
package com.badge.number;

import android.app.Notification;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米桌面角标：数字附在通知上(MIUI 的 extraNotification.setMessageCount)，其他系统上不起作用
 */
public class BadgeNumberManagerXiaoMi {

    public static void setBadgeNumber(Notification notification, int number) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
