/*
 * Schedules and cancels reminder alarms through AlarmManager. Every alarm fires a
 * package-restricted broadcast built by getPendingIntent, and alarms are told apart only by their
 * request code, so a cancel must rebuild exactly the code used at registration. setAlarm takes its
 * code from the caller, and cancelRecyAlarm rebuilds codes from mem_id and each date's index.
 */
package com.zalralix.ckg.ui.userinfo.remindmemo.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.common.bean.home.RemindMemoBean;

import java.util.Calendar;
import java.util.List;

/**
 * 备忘提醒闹钟的注册与取消。
 * 到时发出 ConstantReceiver.REMIND_ALARM 广播(带 content)，由首页弹出提醒。
 * 单次提醒的请求码为 mem_id；每周重复提醒每天一个，请求码为 mem_id 后接序号(如 37 的第3天为 372)。
 */
public class RegisterOrDeleteRemind {

    /**
     * One week in milliseconds, used as the repeat interval when type is 2.
     */
    private static final long WEEK = 7 * AlarmManager.INTERVAL_DAY;

    /**
     * 注册单次提醒，reminder_time 为秒
     */
    public static void registerAlarmManager(List<RemindMemoBean> list, Context context) {
        for (RemindMemoBean bean : list) {
            registerAlarmManager(bean, context);
        }
    }

    public static void registerAlarmManager(RemindMemoBean bean, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Seconds become milliseconds, and 1000L keeps the product in long arithmetic. A
        // non-numeric mem_id makes Integer.parseInt throw NumberFormatException.
        alarmManager.set(AlarmManager.RTC_WAKEUP, bean.reminder_time * 1000L,
                getPendingIntent(context, Integer.parseInt(bean.mem_id), bean));
    }

    /**
     * 注册重复提醒
     *
     * @param type   2 每周重复
     * @param hour   时
     * @param minute 分
     * @param id     请求码
     * @param week   星期几，1 周一 … 7 周日
     */
    public static void setAlarm(Context context, int type, int hour, int minute, int id, int week, RemindMemoBean bean) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar: 周日=1 … 周六=7
        int dayOfWeek = week % 7 + 1;
        // Days forward to the target weekday, from 0 to 6: with today Wednesday (4) and target
        // Monday (2), (2 - 4 + 7) % 7 = 5.
        int days = (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // If the target is today and the time has already passed or equals now, the first trigger
        // moves a week ahead.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        // Any type other than 2 repeats daily from the chosen first day.
        long interval = type == 2 ? WEEK : AlarmManager.INTERVAL_DAY;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval,
                getPendingIntent(context, id, bean));
    }

    /**
     * 取消单次提醒
     */
    public static void cancelAlarmManager(List<RemindMemoBean> list, Context context) {
        for (RemindMemoBean bean : list) {
            cancelAlarmManager(bean, context);
        }
    }

    public static void cancelAlarmManager(RemindMemoBean bean, Context context) {
        cancel(context, Integer.parseInt(bean.mem_id), bean);
    }

    /**
     * 取消重复提醒：repeat_date 用 "、" 分隔，每天一个闹钟
     */
    public static void cancelRecyAlarm(String repeat_date, String mem_id, Context context) {
        if (repeat_date == null) {
            return;
        }
        String[] dates = repeat_date.split("、");
        for (int i = 0; i < dates.length; i++) {
            // mem_id + i is string concatenation before parsing, so mem_id "5" with two dates
            // cancels codes 50 and 51.
            cancel(context, Integer.parseInt(mem_id + i), null);
        }
    }

    private static void cancel(Context context, int id, RemindMemoBean bean) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so the PendingIntent built with a null bean still
        // matches the one registered with content.
        PendingIntent pendingIntent = getPendingIntent(context, id, bean);
        alarmManager.cancel(pendingIntent);
        // Cancelling the PendingIntent as well invalidates it, beyond removing the scheduled
        // alarm.
        pendingIntent.cancel();
    }

    private static PendingIntent getPendingIntent(Context context, int id, RemindMemoBean bean) {
        Intent intent = new Intent(ConstantReceiver.REMIND_ALARM);
        intent.setPackage(context.getPackageName());
        if (bean != null) {
            intent.putExtra("content", bean.content);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // so a re-registered memo carries its latest content.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
