/*
 * Formats a millisecond timestamp for list display, using a coarser pattern the further the time
 * lies from now in the device's calendar and locale.
 */
package com.quadevo.base.views.multi_image_selector.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 列表中的时间显示
 */
public class TimeUtils {

    /**
     * 收藏时间：今天显示 "HH:mm"，今年显示 "MM-dd"，更早显示 "yyyy-MM-dd"
     *
     * @param millis 毫秒
     */
    public static String getCollectTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        // Year is compared first because DAY_OF_YEAR alone would match the same date in another
        // year; e.g. today's date from last year takes the "yyyy-MM-dd" branch.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }
}
