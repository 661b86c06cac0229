/*
 * Exercises TimeUtils' formatting helpers with times placed relative to today's midnight or the
 * current moment, so the expected texts do not depend on when the test runs.
 */
package com.quadevo.utilslibrary;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The time texts of the chat list, the posts and the date conversions.
 */
public class TimeUtilsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Test
    public void chatDateShowsTimeTodayYesterdayThenTheDate() {
        long today0 = TimeUtils.getTodayZero();
        // One minute after today's midnight shows only the clock time; one minute before it counts
        // as yesterday.
        assertEquals("00:01", TimeUtils.getChatDateString(today0 + MINUTE));
        assertEquals("昨天", TimeUtils.getChatDateString(today0 - MINUTE));
        // Three days back passes the yesterday case, so the plain date is expected in the
        // yyyy-MM-dd pattern.
        long older = today0 - 3 * DAY;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(older)), TimeUtils.getChatDateString(older));
    }

    @Test
    public void secondsAndMillisecondsGiveTheSameDate() {
        long millis = 1600000000000L;
        assertEquals(TimeUtils.getDate13ToString(millis, "yyyy-MM-dd HH:mm"),
                TimeUtils.getDate13ToString(millis / 1000, "yyyy-MM-dd HH:mm"));
        // 1600000000000 ms and 1600000000 s must give the same text, so both helpers are expected
        // to accept either unit.
        assertEquals(TimeUtils.getTime(millis, "yyyy-MM-dd"), TimeUtils.getTime(millis / 1000, "yyyy-MM-dd"));
    }

    @Test
    public void publishTimeCountsBackFromNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.getPublishTime(now));
        // Five days and one minute back gives the five-days text.
        assertEquals("5天以前", TimeUtils.getPublishTime(now - 5 * DAY - MINUTE));
        // A time of 0 gives an empty string instead of a relative text.
        assertEquals("", TimeUtils.getPublishTime(0));
    }
}
