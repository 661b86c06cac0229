/*
 * Date-only picker that builds a TimeSelectorAll with three units and a caller's format, and
 * passes the chosen time string on to its own ResultHandler.
 */
package com.quadevo.base.views;

import android.content.Context;

/**
 * 年月日选择框(默认格式 yyyy-MM-dd)
 */
public class TimeSelectorYMD {

    public enum SCROLLTYPE {
        //滚动单位
        YEAR(1), MONTH(2), DAY(4);
        public int value;

        SCROLLTYPE(int value) {
            this.value = value;
        }
    }

    private final TimeSelectorAll selector;

    public TimeSelectorYMD(Context context, ResultHandler resultHandler, String startDate, String endDate, String chooseDate) {
        this(context, "yyyy-MM-dd", resultHandler, startDate, endDate, chooseDate);
    }

    /**
     * @param format 时间格式，起止和选中时间都按它解析，结果也按它输出，如 "yyyy年MM月dd日"
     */
    public TimeSelectorYMD(Context context, String format, final ResultHandler resultHandler,
                           String startDate, String endDate, String chooseDate) {
        // Three units hide hours and minutes and zero them in every date; the inner handler only
        // forwards the result.
        selector = new TimeSelectorAll(context, format, 3, new TimeSelectorAll.ResultHandler() {
            @Override
            public void handle(String time) {
                resultHandler.handle(time);
            }
        }, startDate, endDate, chooseDate);
    }

    public void show() {
        selector.show();
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
