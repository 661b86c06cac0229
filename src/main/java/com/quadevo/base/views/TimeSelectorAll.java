/*
 * Bottom dialog of wheel pickers, year through minute, that lets the user choose a time between a
 * start and an end. The dates are parsed with the format set by type, and all three calendars are
 * zeroed below the units shown. selectedCalendar holds the choice: a picker selection goes through
 * select, which sets that field, keeps it within the bounds and calls refresh for the lower units,
 * whose ranges depend on the units above them. Confirm formats selectedCalendar with the same
 * format and passes it to the ResultHandler.
 */
package com.quadevo.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 底部弹出的时间选择框：在起止时间之间选年月日，type 为 1 时再选时分
 */
public class TimeSelectorAll {

    private static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_YMD = "yyyy-MM-dd";
    /** 从年到分，对应 pickers 的顺序 */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final ResultHandler handler;
    private final String format;
    /**
     * Units shown from year down: 5 to pick minutes, 3 for a date; refresh stops here.
     */
    private final int unitCount;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Calendar selectedCalendar = Calendar.getInstance();
    private final PickerView[] pickers;
    /**
     * One list per unit, cleared and refilled by refresh.
     */
    private final List<List<String>> lists = new ArrayList<>();
    private final Dialog dialog;

    public TimeSelectorAll(Context context, ResultHandler resultHandler, String startDate, String endDate, int type) {
        this(context, resultHandler, startDate, endDate, null, type);
    }

    /**
     * @param startDate  起始时间
     * @param endDate    终止时间
     * @param chooseDate 初始选中的时间，为空时用起始时间
     * @param type       1 选到分钟(yyyy-MM-dd HH:mm)，其他只选日期(yyyy-MM-dd)
     */
    public TimeSelectorAll(Context context, ResultHandler resultHandler, String startDate, String endDate,
                           String chooseDate, int type) {
        // Only type 1 shows hours and minutes; every other value gives a date-only picker.
        this(context, type == 1 ? FORMAT_YMDHM : FORMAT_YMD, type == 1 ? 5 : 3,
                resultHandler, startDate, endDate, chooseDate);
    }

    /**
     * format and unitCount must be set before setCalendar, which reads both.
     */
    TimeSelectorAll(Context context, String format, int unitCount, ResultHandler resultHandler,
                    String startDate, String endDate, String chooseDate) {
        this.handler = resultHandler;
        this.format = format;
        this.unitCount = unitCount;
        setCalendar(startCalendar, startDate);
        setCalendar(endCalendar, endDate);
        // An empty or unparsable chooseDate falls back to the start time.
        if (chooseDate == null || chooseDate.length() == 0 || TimeUtils.parse(chooseDate, format) == null) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else {
            setCalendar(selectedCalendar, chooseDate);
        }
        // Keeps the first selection within the bounds; a chooseDate after endDate becomes endDate.
        clampSelected();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_time_selector);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The picker order must match FIELDS, since index i of both is the same unit.
        pickers = new PickerView[]{
                (PickerView) dialog.findViewById(R.id.year_pv),
                (PickerView) dialog.findViewById(R.id.month_pv),
                (PickerView) dialog.findViewById(R.id.day_pv),
                (PickerView) dialog.findViewById(R.id.hour_pv),
                (PickerView) dialog.findViewById(R.id.minute_pv)};
        for (int i = 0; i < FIELDS.length; i++) {
            lists.add(new ArrayList<String>());
            final int unit = i;
            // Pickers past unitCount are hidden, and refresh never fills their lists.
            pickers[i].setVisibility(i < unitCount ? View.VISIBLE : View.GONE);
            pickers[i].setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // Picker text is parsed as an integer, so a padded "05" gives 5.
                    select(unit, Integer.parseInt(text));
                }
            });
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(TimeUtils.format(selectedCalendar.getTime(), format));
                dialog.dismiss();
            }
        });
        // Fills every shown picker, starting with the year.
        refresh(0);
    }

    private void setCalendar(Calendar calendar, String date) {
        // When parsing gives null, the calendar keeps its previous time, for these calendars the
        // moment they were created.
        Date d = TimeUtils.parse(date, format);
        if (d != null) {
            calendar.setTime(d);
        }
        // Zeroing the fields below the shown units makes before and after compare only what the
        // user can pick.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (unitCount < 5) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * 某一单位选了新值：更新选中时间，并刷新它下面各单位的可选范围
     */
    private void select(int unit, int value) {
        if (FIELDS[unit] == Calendar.MONTH) {
            // Calendar months run 0 to 11 while the picker shows 1 to 12.
            value = value - 1;
        }
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        if (unit < 2) {
            // 先移到1号，避免换年、月时日期溢出(如1月31日换到2月)
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        selectedCalendar.set(FIELDS[unit], value);
        if (unit < 2) {
            // Example: from January 31 to February of a non-leap year, the day is set to 1, the
            // month changes, and the day becomes min(31, 28) = 28.
            selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        // A change can leave the bounds: moving to the start year with an earlier month than the
        // start pulls the selection back to the start.
        clampSelected();
        // Only the lower units are rebuilt, since their ranges depend on this one.
        refresh(unit + 1);
    }

    private void clampSelected() {
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar.setTime(startCalendar.getTime());
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar.setTime(endCalendar.getTime());
        }
    }

    /**
     * 从第 from 个单位起重建可选值，选中项对准当前选中时间
     */
    private void refresh(int from) {
        for (int unit = from; unit < unitCount; unit++) {
            int min = unitMin(unit);
            int max = unitMax(unit);
            List<String> list = lists.get(unit);
            list.clear();
            for (int v = min; v <= max; v++) {
                // Years are unpadded, other units are two digits, such as 03.
                list.add(unit == 0 ? String.valueOf(v) : (v < 10 ? "0" + v : String.valueOf(v)));
            }
            int current = FIELDS[unit] == Calendar.MONTH ? selectedCalendar.get(Calendar.MONTH) + 1
                    : selectedCalendar.get(FIELDS[unit]);
            pickers[unit].setData(list);
            // The picker index is the value minus the range start: months starting at 3 with 5
            // selected give index 2.
            pickers[unit].setSelected(current - min);
            // A unit with a single value cannot be scrolled.
            pickers[unit].setCanScroll(list.size() > 1);
        }
    }

    /** 上面各单位都与起始时间相同时，本单位从起始时间的值开始 */
    private int unitMin(int unit) {
        // The year always takes this path, since no unit lies above it, so the year range runs
        // from the start year to the end year.
        if (sameAsAbove(startCalendar, unit)) {
            return valueOf(startCalendar, unit);
        }
        // Months and days otherwise start at 1, hours and minutes at 0.
        return FIELDS[unit] == Calendar.MONTH || FIELDS[unit] == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int unitMax(int unit) {
        if (sameAsAbove(endCalendar, unit)) {
            return valueOf(endCalendar, unit);
        }
        switch (FIELDS[unit]) {
            case Calendar.MONTH:
                return 12;
            case Calendar.DAY_OF_MONTH:
                // Days in the selected month, such as 29 for February of a leap year.
                return selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    /**
     * True when every unit above this one matches the bound, so this unit is limited by it.
     */
    private boolean sameAsAbove(Calendar bound, int unit) {
        for (int i = 0; i < unit; i++) {
            if (bound.get(FIELDS[i]) != selectedCalendar.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private int valueOf(Calendar calendar, int unit) {
        return FIELDS[unit] == Calendar.MONTH ? calendar.get(Calendar.MONTH) + 1 : calendar.get(FIELDS[unit]);
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
