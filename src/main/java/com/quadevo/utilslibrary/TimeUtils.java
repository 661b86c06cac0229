/*
 * Static helpers that turn epoch timestamps, Date and Calendar values and date strings into
 * display text, including Chinese relative labels such as minutes ago or yesterday, and that parse
 * strings back into millisecond timestamps. Several numeric formatters guess the unit from the
 * size of the value and route through getDate13ToString, which reads any value below 10000000000
 * as seconds and multiplies it by 1000. Relative labels compare against the current clock and
 * against local midnights from getTodayZero, getYesTodayZero and getTomorrowZero. Those midnights
 * are computed in the default time zone at call time. Each call builds its own SimpleDateFormat or
 * Calendar, and two of the Calendar-taking helpers move the Calendar they are given.
 */
package com.quadevo.utilslibrary;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 分享日期格式化(规则:(传入的时间为秒)
     * (1)大于5天内的动态,日期显示为:yyyy-MM-dd;
     * (2)大于1天并小于等于5天显示为:n天前;
     * (3)大于1小时并小于1天显示为:n小时前;
     * (4)大于1分钟并小于1小时显示为:n分钟前;
     * (5)小于1分钟显示为:刚刚;)
     *
     * @param date
     * @return
     */
    public static String getStandardDate(long date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        StringBuffer sb = new StringBuffer();

        // t is the elapsed milliseconds since date, and date is given in seconds. A future date
        // makes t negative, so every ceil-rounded unit is at most zero and the code ends in the 刚刚
        // branch.
        long t = System.currentTimeMillis() - date*1000;
        long d1 = t / 60;

        // Each unit is rounded up. For example, 90 seconds gives minute = ceil(1.5) = 2 and shows
        // 2分钟前. By contrast, 30 seconds gives minute 1, which fails minute - 1 > 0 and shows 刚刚.
        long minute = (long) Math.ceil(d1 / 1000f);//分钟

        // d1 / 60 is long division before the float divide. So exactly 3 hours gives hour 3 and
        // 3小时前, while 3 hours and 1 second rounds up to 4小时前.
        long hour = (long) Math.ceil(d1 / 60 / 1000f);//小时

        long day = (long) Math.ceil(t / 24 / 60 / 60 / 1000f);//天

        // More than five rounded-up days shows the plain yyyy-MM-dd date of the timestamp instead
        // of a relative label. For example, 5 days and 1 minute already rounds up to 6.
        if (day > 5) {
            return sb.append(sdf.format(new Date(date*1000))).toString();
        }
        // Branches test the largest unit first. Within the hour and minute branches, a rounded-up
        // value of 24 hours or 60 minutes is shown as 1天 or 1小时 instead.
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else {
            sb.append("刚刚");
        }
        // Every label except 刚刚 gets the 前 suffix, so 3小时 becomes 3小时前.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     * 获取三年后的日期
     *
     * @return
     */
    public static String getDateAfter(Date curDate) {
        // Three years forward and then one day back gives the last day of a three-year span
        // starting on curDate, keeping its hour and minute. Calendar.add clamps a leap day to the
        // month's last day before the day is subtracted.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.YEAR, 3);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }


    public static String getData(long date) {
        // Zero or negative input returns an empty string instead of a date.
        if (date <= 0) {
            return "";
        }
        // Values of up to ten digits are taken as seconds and scaled here, so getDate13ToString
        // receives milliseconds.
        if (date < 9999999999L) {
            date = date * 1000;
        }
        return getDate13ToString(date, "yyyy-MM-dd");
    }


    /**
     * Both seconds and milliseconds are accepted; getDate13ToString decides the unit from the size
     * of the value.
     */
    public static String getTime(long date) {
        if (date <= 0) {
            return "";
        }
        return getDate13ToString(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Same as getTime(long), but with a caller-chosen SimpleDateFormat pattern.
     */
    public static String getTime(long date, String formatStr) {
        if (date <= 0) {
            return "";
        }
        return getDate13ToString(date, formatStr);
    }

    public static String getMinTime(long date) {
        if (date <= 0) {
            return "";
        }
        // Only values under 999999999 are scaled here. Larger values under 10000000000 are still
        // read as seconds by getDate13ToString, so 1700000000 shows the same minute either way.
        if (date < 999999999L) {
            date = date * 1000;
        }
        return getDate13ToString(date, "yyyy-MM-dd HH:mm");
    }

    public static String getHourAndMin(long date) {
        if (date <= 0) {
            return "";
        }
        return getDate13ToString(date, "HH:mm");
    }

    public static String strToDateMonth(Date strDate) {
        // Formats month-day and 24-hour time, with no year.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(strDate);
    }


    public static String strToDateShort(Date strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(strDate);
    }


    /**
     * timesamp is in milliseconds. Gaps of two or more whole days give n天以前. Shorter gaps compare
     * calendar fields of now and of the timestamp rather than the elapsed time.
     */
    public static String getPublishTime(long timesamp) {
        if (timesamp <= 0) {
            return "";
        }
        String result;
        Date today = new Date(System.currentTimeMillis());
        Date otherDay = new Date(timesamp);
        // Counts whole elapsed days, truncated, so 47 hours gives 1 and falls through to the
        // calendar checks.
        long temp = (today.getTime() - otherDay.getTime()) / 86400 / 1000;

        if (temp > 1) {
            result = temp + "天以前";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
            // Takes the day-of-month difference. Because less than two days have passed at this
            // point, zero means the timestamp is on today's date.
            temp = Integer.parseInt(simpleDateFormat.format(today)) - Integer
                    .parseInt(simpleDateFormat.format(otherDay));
            if (temp == 0) {
                // On the same day, under one minute returns 刚刚 and under 60 minutes gives n分钟以前.
                temp = (today.getTime() - otherDay.getTime()) / 1000 / 60;
                if (temp < 60) {
                    if (temp == 0) {
                        return "刚刚";
                    }
                    result = temp + "分钟以前";
                } else {
                    simpleDateFormat = new SimpleDateFormat("HH");
                    // Hours are the difference of the hour-of-day fields, not elapsed hours. For
                    // example, 12:40 to 14:10 is 90 minutes but gives 14 - 12 = 2小时以前.
                    temp = Integer.parseInt(simpleDateFormat.format(today)) - Integer
                            .parseInt(simpleDateFormat.format(otherDay));
                    result = temp + "小时以前";
                }

            } else {
                // On a different day number, a timestamp at or after yesterday's midnight is 昨天,
                // and anything earlier is 2天以前.
                result = otherDay.getTime() >= getYesTodayZero() ? "昨天" : "2天以前";
            }
        }

        return result;
    }

    /**
     * 比较两个时间的时间间隔(天)，如果不小于一周返回-1<br>
     * 如果任一参数不大于0，则返回0
     */
    public static long twoDateDistance(long startDate, long endDate) {

        if (startDate <= 0 || endDate <= 0) {
            return 0;
        }

        long timeLong = endDate - startDate;
        // The week limit, 604800000 ms, fits in int arithmetic. Shorter spans return whole days
        // truncated toward zero, so 6.9 days gives 6, and an end before the start gives zero or a
        // negative count.
        if (timeLong < (60 * 1000 * 60 * 24 * 7)) {
            return timeLong / 1000 / 60 / 60 / 24;
        }
        // -1 marks a span of a week or more.
        return -1;
    }


    /**
     * 得到本月的最后一天
     *
     * @param year             根据 这个年来算这个月的最后一天
     * @param month            根据 这个月算这个 月的最后一天
     * @param simpleDateFormat 返回String 的格式
     * @return
     */
    public static String getMonthLastDayDate(int year, int month, SimpleDateFormat simpleDateFormat) {
        // month is zero-based, as in Calendar.MONTH, and a negative year or month returns null.
        if (year < 0 || month < 0) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        // Day 1 is set before the month changes, so a current day such as 31 cannot overflow into
        // the following month when a shorter month is chosen.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        if (month < 0) {
            cal.set(Calendar.YEAR, year - 1);
            cal.set(Calendar.MONTH, 12 + (month % 11));
        } else if (month > 11) {
            cal.set(Calendar.YEAR, year + 1);
            cal.set(Calendar.MONTH, month % 12);
        } else {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
        }

        // getActualMaximum gives the real month length, including 29 for February in a leap year.
        // Hour and minute stay those of the current time.
        cal.set(Calendar.DAY_OF_MONTH,
                cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return simpleDateFormat.format(cal.getTime());
    }


    /**
     * 得到本月的第一天
     *
     * @param year             根据 这个年来算这个月的第一天
     * @param month            根据 这个月算这个 月的第一天
     * @param simpleDateFormat 返回String 的格式
     * @return
     */
    public static String getMonthFirstDayDate(int year, int month, SimpleDateFormat simpleDateFormat) {
        if (year < 0 || month < 0) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        if (month < 0) {
            cal.set(Calendar.YEAR, year - 1);
            cal.set(Calendar.MONTH, 12 + month);
        } else if (month > 11) {
            cal.set(Calendar.YEAR, year + 1);
            cal.set(Calendar.MONTH, month % 12);
        } else {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
        }
        // Only the date fields are replaced; the time of day stays the current time.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * 返回这个星期的第一天或者最后一天
     *
     * @param cal
     * @param tag true 本周第一天，false 为本周最后一天
     * @return
     */
    public static String getFirstLastWeek(Calendar cal, boolean tag) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so weeks here run Sunday to Saturday.
        // For a Wednesday (4), the first day is 3 days back and the last 3 days ahead. The passed
        // Calendar itself is moved in fixed 24-hour steps.
        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
        if (!tag) {
            cal.setTimeInMillis(cal.getTimeInMillis()
                    + ((7 - dayofweek) * 24 * 60 * 60 * 1000));
        } else {
            cal.setTimeInMillis(cal.getTimeInMillis() - ((dayofweek - 1) * 24 * 60
                    * 60 * 1000));
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
                .toString();
    }

    /**
     * 本月第一天或者最后一天
     *
     * @param cal
     * @param tag true 本月第一天，false 为本月最后一天
     * @return
     */
    public static String getFirstLastMoonth(Calendar cal, boolean tag) {
        // Moves the passed Calendar to day 1. A roll of -1 then wraps within the same month to its
        // last day, leaving the month and year unchanged.
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        if (!tag) cal.roll(java.util.Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
                .toString();
    }

    public static String getDateString(Calendar cal) {
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())
                .toString();
    }


    /**
     * Returns true only when startTime is strictly earlier, so equal times return false.
     */
    public static boolean before(long startTime, long endTime) {
        Date start = new Date(startTime);
        Date end = new Date(endTime);
        return start.before(end);
    }

    /**
     * [获取当前日期，yyyy年MM月dd日]
     *
     * @return
     */
    public static String getCurrentDate() {
        return getCurrentDate("yyyy年MM月dd日");
    }

    public static String getCurrentDate(String formatStr) {
        Date date = new Date();
        return new SimpleDateFormat(formatStr).format(date);
    }

    /**
     * Like getData, but without the non-positive check, so 0 is formatted as the start of the
     * epoch in the local time zone.
     */
    public static String getDateToString(long date, String format) {
        if (date < 9999999999L) {
            date = date * 1000;
        }
        return getDate13ToString(date, format);
    }

    public static String getDate13ToString(long date, String format) {
        Date dt;
        // Anything below 10000000000 is read as seconds, so 1700000000 becomes 1700000000000 ms.
        // Larger values are used as milliseconds unchanged.
        if (date < 10000000000L) {
            dt = new Date(date * 1000);//10位时间戳转换为13位
        } else {
            dt = new Date(date);
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(dt);
    }

    /**
     * [时间字符串转换为时间戳，解析失败时返回当前时间]
     *
     * @param time
     * @param format
     * @return
     */
    public static long string2long(String time, String format) {
        // The Calendar starts at the current time and changes only on a successful parse, so a
        // ParseException yields now.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(format).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * [时间转换为时间戳]
     *
     * @param time
     * @param format
     * @return
     * @throws ParseException
     */
    public static long stringTolLong(String time, String format)
            throws ParseException {
        // Parse errors propagate to the caller instead of falling back to the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(format).parse(time));
        return calendar.getTimeInMillis();
    }

    /**
     * [传入一个long型的时间值，返回格式化后的时间： 今天之内 返回：时分，例如： 21:15 昨天 返回：昨天 其他 返回: 年月日，例如： 2014-06-08]
     *
     * @return
     */
    public static String getChatDateString(long currentTimeMillis) {
        // Both bounds are strict. A time exactly at today's or yesterday's midnight, or any time
        // from tomorrow on, shows the full date.
        long tomorrow0TimeMillis = getTomorrowZero();
        long today0TimeMillis = getTodayZero();
        long yesToday0TimeMillis = getYesTodayZero();

        if (currentTimeMillis < tomorrow0TimeMillis
                && currentTimeMillis > today0TimeMillis) {
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } else if (currentTimeMillis < today0TimeMillis
                && currentTimeMillis > yesToday0TimeMillis) {
            return "昨天";
        } else {
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        }
    }

    /**
     * [获取第二天0点时间戳]
     *
     * @return
     */
    public static long getTomorrowZero() {
        // Adding the day before clearing the time fields lets Calendar carry into the next month
        // or year at month end. The result changes once the local day rolls over.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 得到后一天
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * [获取今天0点时间戳]
     *
     * @return
     */
    public static long getTodayZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * [获取昨天0点时间戳]
     *
     * @return
     */
    public static long getYesTodayZero() {
        Calendar calendar = Calendar.getInstance();
        // Subtracting a day from the 1st rolls back into the previous month and, in January, the
        // previous year.
        calendar.add(Calendar.DAY_OF_MONTH, -1); // 得到前一天
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 字符串转日期
     *
     * @param strDate 原始时间字符串
     * @param pattern 时间字符串格式
     * @return 时间字符串转换成的 日期
     */
    public static Date parse(String strDate, String pattern) {
        // Null or empty input returns null. Any parse or pattern error is printed and also returns
        // null.
        if (TextUtils.isEmpty(strDate)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 日期转时间字符串
     *
     * @param date    要转换的日期
     * @param strDate 目标日期格式
     * @return 日期转换成的字符串
     */
    public static String format(Date date, String strDate) {
        // A null date gives an empty string instead of throwing.
        return date != null ? new SimpleDateFormat(strDate).format(date) : "";
    }

    /**
     * 获取三年后的日期
     *
     * @return
     */
    public static String getDateAfterThreeYears(Date curDate) {
        // Three years forward, then one day back, formatted with minutes: the same computation as
        // getDateAfter.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.YEAR, 3);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    public static String getDateAfterThreeYears(Date curDate, String formatStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.YEAR, 3);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date d = calendar.getTime();
        // Same span as the one-argument overload, formatted with the caller's pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(d);
    }

    /**
     * 获取一年后的日期
     *
     * @return
     */
    public static String getDateAfterOneYears(Date curDate) {
        // One year forward, then one day back, keeping the time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    /**
     * 转换为中国标准格式时间 位数为10位
     */
    public static String getStringTime(String cc_time) {
        String retVal = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // cc_time must be a decimal count of seconds; a non-numeric string makes Long.valueOf
        // throw NumberFormatException.
        long lcc_time = Long.valueOf(cc_time);
        String re_StrTime = null;
        Date date = new Date(lcc_time * 1000L);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        StringBuilder sb = new StringBuilder();
        re_StrTime = sdf.format(date);
        sb.append(re_StrTime);

        retVal = sb.toString();
        return retVal;

    }


    /**
     * 给定一个时间，以毫秒计算
     * 获取聊天列表搜索中显示的结果格式
     * @param currentTimeMillis
     * @return
     */
    public static String getChatSearchTime(long currentTimeMillis) {
        Calendar cal = Calendar.getInstance();
        // tomorrow0TimeMillis holds today's midnight and today0TimeMillis holds yesterday's. Times
        // from today's midnight up to now show HH:mm, and the previous day shows 昨天 HH:mm. Future
        // or older times show the full date and time.
        long tomorrow0TimeMillis = getTodayZero();
        long today0TimeMillis = getYesTodayZero();
        if (currentTimeMillis < cal.getTimeInMillis()
                && currentTimeMillis > tomorrow0TimeMillis) {
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } else if (currentTimeMillis < tomorrow0TimeMillis
                && currentTimeMillis > today0TimeMillis) {
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return "昨天 " + sdf.format(date);
        } else {
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(date);
        }
    }

    /**
     * @param startDate
     * @param endDate
     * @return 两个日期中间相差的天数
     */
    public static long getTimeBetween(String startDate, String endDate) {
        long days = 0;
        // Both inputs must be yyyy-MM-dd. Appending midnight makes the difference a whole number
        // of days.
        String substringStart = startDate + " 00:00:00";
        String substringEnd = endDate + " 00:00:00";
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date begin = dfs.parse(substringStart);
            Date end = dfs.parse(substringEnd);
            long between = (end.getTime() - begin.getTime());// 得到两者的毫秒数
            // The count is inclusive: the same date gives 1 and dates two days apart give 3. An
            // end before the start, or a parse failure, leaves 0.
            if(between > 0) {
                days = between / (24 * 60 * 60 * 1000)+1;
            } else if(between == 0) {
                days = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;

    }


    /**
     * 比较两个日期 谁前谁后
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean before(String startTime, String endTime) {
        boolean result = false;
        // Only the yyyy-MM-dd part is compared. Equal dates or unparseable input return false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            result = start.before(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 比较两个日期
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean before(String startTime, String endTime, String strFormat) {
        // Identical strings count as before without parsing. Different strings that parse to the
        // same instant return false.
        if(startTime.equals(endTime)){return  true;}
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            result = start.before(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 时间转换，给定时间为10位
     *
     * @param date
     * @return
     */
    public static String transformation(long date) {
        long today0TimeMillis = getTodayZero();
        long currentTimeMillis = System.currentTimeMillis();
        Date date2 = new Date(date * 1000);
        // date is in seconds. Times strictly between today's midnight and now drop the year;
        // everything else keeps it.
        if (date * 1000 < currentTimeMillis && date * 1000 > today0TimeMillis) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(date2);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            return sdf.format(date2);
        }
    }

    /**
     * 评论时间格式
     * @param date
     * @return
     */
    public static String commentTime(long date) {
        long today0TimeMillis = getTodayZero();
        long currentTimeMillis = System.currentTimeMillis();
        Date date2 = new Date(date * 1000);
        // Uses the same ranges as transformation, with the time of day appended.
        if (date * 1000 < currentTimeMillis && date * 1000 > today0TimeMillis) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
            return sdf.format(date2);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            return sdf.format(date2);
        }
    }
}
