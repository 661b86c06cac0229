/*
 * Small time helpers for memos: formatting an elapsed duration, stamping the current moment and
 * mapping Chinese weekday labels to numbers.
 */
package com.zalralix.ckg.ui.work.memo.utils;

import java.text.SimpleDateFormat;

public class NewTimeUtils {
    public static String long2String(long time) {
        // Turns milliseconds into mm:ss without wrapping minutes at 60. E.g. 125000 gives minute 2
        // and second 5, so "02:05", while 3900000 gives "65:00".
        int second = (int) time / 1000;
        int minute = second / 60;
        second = second % 60;
        if (minute < 10) {
            if (second < 10) {
                return "0" + minute + ":" + "0" + second;
            }
            return "0" + minute + ":" + second;
        }
        if (second < 10) {
            return minute + ":" + "0" + second;
        }
        return minute + ":" + second;
    }

    public static String getCurrentTime() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Yields a 14-digit local timestamp, from year down to seconds, with no separators.
        return sf.format(System.currentTimeMillis());
    }

    public static int getWeekNumber(String week) {
        // Monday is 1 and Sunday is 7. Any other label leaves -1, and a null label throws from the
        // String switch.
        int weekNumber = -1;
        switch (week) {
            case "周一":
                weekNumber = 1;
                break;
            case "周二":
                weekNumber = 2;
                break;
            case "周三":
                weekNumber = 3;
                break;
            case "周四":
                weekNumber = 4;
                break;
            case "周五":
                weekNumber = 5;
                break;
            case "周六":
                weekNumber = 6;
                break;
            case "周日":
                weekNumber = 7;
                break;
        }
        return weekNumber;
    }
}
