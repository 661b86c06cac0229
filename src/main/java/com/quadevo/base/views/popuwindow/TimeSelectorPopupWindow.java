/*
 * A popup for picking a start date and an end date inside a fixed range, using three linked year,
 * month and day pickers. The constructor parses the range bounds and the initial choice with the
 * given format. initData must then be called, because this class gives the pickers no data before
 * it. Every picker change edits the shared selectedCalender, rebuilds the lists below it (year,
 * then month, then day) and ends in setTime, which writes the formatted date into whichever field,
 * start or end, is active. Confirm passes both strings to the ResultHandler only when both are
 * filled; reset clears them and calls doRepeat.
 */
package com.quadevo.base.views.popuwindow;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.views.AddressEditText;
import com.quadevo.base.views.PickerView;
import com.quadevo.base.views.TimeSelectorYMD;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeSelectorPopupWindow extends PopupWindow implements View.OnClickListener {
    //初始化传入参数
    private int startYear, startMonth, startDay;
    /**
     * Like the start fields above, these hold calendar fields copied by initParameter, with months
     * 1-based (January = 1).
     */
    private int endYear, endMonth, endDay;
    private int choseYear, choseMonth, choseDay;

    private AddressEditText et_time_start;//开始时间
    private AddressEditText et_time_end;//结束时间
    private TextView tv_repeat;//重置
    private TextView tv_confirm;//确定

    /**
     * Display strings for the pickers, with months and days padded to two digits; initArrayList,
     * monthChange and dayChange refill the same list objects in place.
     */
    private ArrayList<String> year;
    private ArrayList<String> month;
    private ArrayList<String> day;

    private PickerView year_pv;
    private PickerView month_pv;
    private PickerView day_pv;

    private Context context;
    private ResultHandler handler;
    private final int MAXMONTH = 12;
    /**
     * selectedCalender is the live selection that every picker listener edits and setTime formats;
     * the other three hold the parsed bounds and the initial choice.
     */
    private Calendar selectedCalender = Calendar.getInstance(), startCalendar, endCalendar, choseCalendar;
    /**
     * Duration in ms of the fade-and-scale pulse on a refreshed picker.
     */
    private final long ANIMATORDELAY = 200L;
    /**
     * Delay in ms before monthChange rebuilds the day list.
     */
    private final long CHANGEDELAY = 90L;

    //开始或者结束点击
    private boolean isClickStart = true;
    /**
     * Formatted results written by setTime; confirm requires both to be non-empty, and reset sets
     * both to "".
     */
    private String startTime;
    private String endTime;

    /**
     * Bit flags 1, 2 and 4, one per picker, combined by sum into scrollUnits.
     */
    public enum SCROLLTYPE {
        //滚动单位
        YEAR(1), MONTH(2), DAY(4);
        public int value;

        SCROLLTYPE(int value) {
            this.value = value;
        }
    }

    //滚动单位
    private int scrollUnits = SCROLLTYPE.YEAR.value + SCROLLTYPE.MONTH.value
            + SCROLLTYPE.DAY.value;
    //格式化时间
    private String FORMAT_STR = "yyyy-MM-dd";
    //判断是否设置时间
    private boolean isInitData;

    /**
     * @param startTime 用于设置起始时间，时间格式必须与@param format一致，
     * @param endTime   用于设置终止时间，时间格式必须与@param format一致，
     * @param chooseTime   用于设置初始选中时间，为空时使用起始时间，时间格式必须与@param format一致，
     * @param format 用于指定转出来的时间格式，如“yyyy年MM月dd日”，则转出如 “2000年12月03日”
     * @param handler 选择结果回调
     */
    public TimeSelectorPopupWindow(Context context, String format, String startTime,String chooseTime, String endTime,  ResultHandler handler) {
        super(context);
        this.context=context;
        this.handler = handler;
        this.startCalendar = Calendar.getInstance();
        this.endCalendar = Calendar.getInstance();
        this.choseCalendar = Calendar.getInstance();
        this.FORMAT_STR = format;
        // An empty chooseTime falls back to startTime, so the pickers open at the lower bound.
        if (TextUtil.isEmpty(chooseTime)) {
            chooseTime = startTime;
        }
        // All three strings are parsed with the same format, so each must match it.
        this.startCalendar.setTime(TimeUtils.parse(startTime, FORMAT_STR));
        this.endCalendar.setTime(TimeUtils.parse(endTime, FORMAT_STR));
        this.choseCalendar.setTime(TimeUtils.parse(chooseTime, FORMAT_STR));

        // initView only builds and wires the views; the picker lists are filled later by initData.
        initView();
    }

    private void initView() {
        View contentView = View.inflate(context, R.layout.popup_time_selector, null);
        this.setContentView(contentView);


        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//父控件的宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//父控件的高度
        //可以响应返回键
        this.setBackgroundDrawable(new ColorDrawable());
        //点击外面是否可以消失
        this.setOutsideTouchable(true);
        //是否获取焦点
        this.setFocusable(true);


        year_pv = contentView.findViewById(R.id.year_pv);
        month_pv = contentView.findViewById(R.id.month_pv);
        day_pv = contentView.findViewById(R.id.day_pv);

        et_time_start = contentView.findViewById(R.id.et_time_start);
        // Calls the field's focus callback directly to mark start as the active field at open,
        // matching isClickStart's initial true.
        et_time_start.onFocusChange(et_time_start, true);
        // The cursors are hidden on both fields because their text is written by setStartTimeView
        // and setEndTimeView.
        et_time_start.setCursorVisible(false);

        et_time_end = contentView.findViewById(R.id.et_time_end);
        et_time_end.setCursorVisible(false);


        tv_repeat = contentView.findViewById(R.id.tv_repeat);
        tv_confirm = contentView.findViewById(R.id.tv_confirm);

        initLister();
    }

    /**
     * 监听器
     */
    private void initLister() {
        et_time_start.setOnClickListener(this);
        et_time_end.setOnClickListener(this);

        tv_repeat.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_time_start) {
            isClickStart = true;
            setEtTime();
        } else if (id == R.id.et_time_end) {
            isClickStart = false;
            setEtTime();
        } else if (id == R.id.tv_repeat) {
            setRepeat();
        } else if (id == R.id.tv_confirm) {
            // Confirm calls the handler only when both dates are set; otherwise a toast names the
            // missing one and the method returns.
            if (TextUtil.isEmpty(startTime)) {
                showToast("请选择开始时间");
                return;
            }
            if (TextUtil.isEmpty(endTime)) {
                showToast("请选择结束时间");
                return;
            }
            handler.handle(startTime, endTime);
        }
    }

    private void showToast(String messgae) {
        ToastUtils.showTextToast(context, messgae, true, 60);
    }

    /**
     * Clears both results, moves editing back to the start field, restores the hints and then
     * notifies the handler; the pickers are not moved.
     */
    private void setRepeat() {
        startTime = "";
        endTime = "";
        if (!isClickStart) {
            isClickStart = true;
            setEtTime();
        }
        et_time_start.setHint("开始时间");
        et_time_end.setHint("结束时间");
        et_time_start.setText(startTime);
        et_time_end.setText(endTime);

        handler.doRepeat();
    }

    /**
     * 点击开始结束时间，切换不同的点击状态
     */
    private void setEtTime() {
        // Only the two fields' active look changes here; which field the next picker change writes
        // depends on isClickStart.
        if (isClickStart) {
            et_time_start.onFocusChange(et_time_start, true);
            et_time_end.onFocusChange(et_time_end, false);
        } else {
            et_time_start.onFocusChange(et_time_start, false);
            et_time_end.onFocusChange(et_time_end, true);
        }

    }

    /**
     * Call after construction to fill the pickers. If the start is not strictly before the end, a
     * toast is shown and the pickers stay empty. isInitData is set first so that the setTime
     * reached through loadComponent writes the initial selection into the end field.
     */
    public void initData() {
        if (startCalendar.getTime().getTime() >= endCalendar.getTime()
                .getTime()) {
            Toast.makeText(context, "起始时间应小于结束时间", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        isInitData = true;

        initParameter();
        initTimer();
        addListener();

    }

    /**
     * 初始化时间
     */
    private void initParameter() {
        // Calendar.MONTH is 0-based, so adding 1 matches the picker labels; October reads 9 and is
        // stored as 10.
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH) + 1;
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        choseYear = choseCalendar.get(Calendar.YEAR);
        choseMonth = choseCalendar.get(Calendar.MONTH) + 1;
        choseDay = choseCalendar.get(Calendar.DAY_OF_MONTH);
        // The flags choose the layout for initTimer: spanYear when the years differ, and spanMon
        // when the year matches but the months differ. spanDay is set whenever spanMon is false
        // and the days differ, which can include the spanYear case, but initTimer tests spanYear
        // first.
        spanYear = startYear != endYear;
        spanMon = !spanYear && startMonth != endMonth;
        spanDay = !spanMon && startDay != endDay;
        // The live selection starts at the chosen date.
        selectedCalender.setTime(choseCalendar.getTime());
    }

    // 是否跨度超过年，月,日
    private boolean spanYear, spanMon, spanDay;

    /**
     * 初始化年、月、日选择器的数据
     */
    private void initTimer() {
        // The lists are emptied first; if no span flag is set, because start and end fall on the
        // same date, all three stay empty.
        initArrayList();
        if (spanYear) {
            // Only the chosen year's months and days are listed. The day count uses the chosen
            // month's length; for example, a chosen date in 2023-02 lists days up to 28.
            for (int i = startYear; i <= endYear; i++) {
                this.year.add(String.valueOf(i));
            }
            // Months start at startMonth only in the start year and end at endMonth only in the
            // end year. For example, start 2021-10-05, end 2023-03-20 and chosen 2021-11-02 give
            // months 10–12.
            for (
                    int i = (startYear == choseYear ? startMonth : 1); i <= (choseYear == endYear ? endMonth : MAXMONTH); i++) {
                this.month.add(fomatTimeUnit(i));
            }
            // Days start at startDay only in the start month; in the example above November is not
            // the start month, so the days are 01–30.
            for (int i = (choseYear == startYear
                    && choseMonth == startMonth ? startDay : 1); i <= choseCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                this.day.add(fomatTimeUnit(i));
            }
        } else if (spanMon) {
            // Within one year the month list covers the whole span, so 2023-03-15 to 2023-06-02
            // gives 03–06. Days start at startDay only when the chosen month is the start month.
            this.year.add(String.valueOf(startYear));
            for (int i = startMonth; i <= endMonth; i++) {
                this.month.add(fomatTimeUnit(i));
            }
            for (int i = (choseMonth == startMonth ? startDay : 1); i <= choseCalendar
                    .getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                this.day.add(fomatTimeUnit(i));
            }
        } else if (spanDay) {
            // Within one month only the days vary, so a range from the 5th to the 12th gives
            // 05–12.
            this.year.add(String.valueOf(startYear));
            this.month.add(fomatTimeUnit(startMonth));
            for (int i = startDay; i <= endDay; i++) {
                this.day.add(fomatTimeUnit(i));
            }
        }
        loadComponent();
    }

    private String fomatTimeUnit(int unit) {
        // Pads to two digits: 3 becomes "03" and 12 stays "12". The listeners parse these labels
        // back with Integer.parseInt.
        return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
    }

    private void initArrayList() {
        // The lists are created once and then cleared in place, so every rebuild fills the same
        // objects.
        if (year == null) {
            year = new ArrayList<String>();
        }
        if (month == null) {
            month = new ArrayList<String>();
        }
        if (day == null) {
            day = new ArrayList<String>();
        }
        year.clear();
        month.clear();
        day.clear();
    }

    /**
     * 监听
     */
    private void addListener() {
        // A new year resets the month and day to the first valid entries through monthChange.
        year_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedCalender.set(Calendar.YEAR, Integer.parseInt(text));
                monthChange();
            }
        });
        month_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // curMonth is 1-based from the label while selectedMonth is Calendar's 0-based
                // month. So curMonth == selectedMonth + 2 means the next month, and curMonth ==
                // selectedMonth means the previous one.
                int selectdDay = selectedCalender.get(Calendar.DAY_OF_MONTH);
                int selectedMonth = selectedCalender.get(Calendar.MONTH);
                int curMonth = Integer.parseInt(text);
                // On day 31 the month moves with add, which clamps the day to the target month's
                // length instead of rolling over. For example, Jan 31 plus one month gives the
                // last day of February, not a day in March.
                if (selectdDay == 31) {
                    if (curMonth == selectedMonth + 2) {
                        selectedCalender.add(Calendar.MONTH, 1);
                    } else if (curMonth == selectedMonth) {
                        selectedCalender.add(Calendar.MONTH, -1);
                    } else {
                        selectedCalender.add(Calendar.MONTH, curMonth
                                - selectedMonth - 1);
                    }
                } else if (selectedMonth == 0 && curMonth == 2) {
                    if (selectdDay == 30) {
                        selectedCalender.add(Calendar.MONTH, 1);
                    } else if (selectdDay == 29) {
                        selectedCalender.add(Calendar.MONTH, 1);
                    } else {
                        selectedCalender.set(Calendar.MONTH, Integer.parseInt(text) - 1);
                    }
                } else {
                    // Day 1 is set before the month so set(MONTH) cannot spill into the following
                    // month, for example March 30 to February. dayChange then moves the day to the
                    // first listed entry.
                    selectedCalender.set(Calendar.DAY_OF_MONTH, 1);
                    selectedCalender.set(Calendar.MONTH, Integer.parseInt(text) - 1);
                }
                dayChange();
            }
        });

        day_pv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The day label is parsed straight into the calendar, then setTime records the
                // result.
                selectedCalender.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
                setTime();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadComponent() {
        year_pv.setData(year);
        month_pv.setData(month);
        day_pv.setData(day);

        // The year index is the offset from startYear, because the year list always begins there.
        year_pv.setSelected(choseYear - startYear);
        int monthPos = 0;
        int dayPos = 0;
        // In the start year the month list, and in the start month the day list, begin at a bound
        // rather than at 01. With start 2021-10-05 and chosen 2021-10-08, month index 0 selects 10
        // and day index 3 selects 08.
        if (choseYear == startYear) {
            monthPos = choseMonth - startMonth;
            if (choseMonth == startMonth) {
                dayPos = choseDay - startDay;
            } else {
                dayPos = choseDay - 1;
            }
        } else {
            monthPos = choseMonth - 1;
            dayPos = choseDay - 1;
        }
        month_pv.setSelected(monthPos);
        day_pv.setSelected(dayPos);

        excuteScroll();
    }

    /**
     * 判断单位设置时间是否能滑动
     */
    private void excuteScroll() {
        // A picker scrolls only when it has more than one entry and its TimeSelectorYMD.SCROLLTYPE
        // bit is set in scrollUnits, so a one-entry list stays fixed.
        year_pv.setCanScroll(year.size() > 1
                && (scrollUnits & TimeSelectorYMD.SCROLLTYPE.YEAR.value) == TimeSelectorYMD.SCROLLTYPE.YEAR.value);
        month_pv.setCanScroll(month.size() > 1
                && (scrollUnits & TimeSelectorYMD.SCROLLTYPE.MONTH.value) == TimeSelectorYMD.SCROLLTYPE.MONTH.value);
        day_pv.setCanScroll(day.size() > 1
                && (scrollUnits & TimeSelectorYMD.SCROLLTYPE.DAY.value) == TimeSelectorYMD.SCROLLTYPE.DAY.value);
        // Every load and rebuild path ends here, so setTime always sees the final selection.
        setTime();
    }

    /**
     * 处理当年份发生变化 月份和日期也会跟着变化
     */
    private void monthChange() {
        this.month.clear();
        int selectedYear = selectedCalender.get(Calendar.YEAR);
        // Month bounds for the new year: the start year gives startMonth–12, the end year gives
        // 01–endMonth, and a year in between gives 01–12.
        if (selectedYear == startYear) {
            for (int i = startMonth; i <= MAXMONTH; i++) {
                this.month.add(fomatTimeUnit(i));
            }
        } else if (selectedYear == endYear) {
            for (int i = 1; i <= endMonth; i++) {
                this.month.add(fomatTimeUnit(i));
            }
        } else {
            for (int i = 1; i <= MAXMONTH; i++) {
                this.month.add(fomatTimeUnit(i));
            }
        }
        // The day is set to 1 before the month to avoid overflow, then the calendar jumps to the
        // first listed month. Choosing end year 2023 gives 2023-01-01.
        selectedCalender.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalender.set(Calendar.MONTH,
                Integer.parseInt(this.month.get(0)) - 1);
        month_pv.setData(month);
        month_pv.setSelected(0);
        excuteAnimator(ANIMATORDELAY, month_pv);
        // The day list is rebuilt after CHANGEDELAY, posted on the month picker. The calendar's
        // month is already set, so dayChange reads the right month length.
        month_pv.postDelayed(new Runnable() {
            @Override
            public void run() {
                dayChange();
            }
        }, CHANGEDELAY);
    }

    /**
     * 处理当月份发生变化日期也会跟着变化
     */
    private void dayChange() {
        this.day.clear();
        int selectedYear = selectedCalender.get(Calendar.YEAR);
        int selectedMonth = selectedCalender.get(Calendar.MONTH) + 1;
        // Day bounds depend on whether this is the start month or the end month. With end
        // 2023-03-20, March gives 01–20, and February 2024 in between gives 01–29.
        if (selectedYear == startYear && selectedMonth == startMonth) {
            for (int i = startDay; i <= selectedCalender
                    .getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                this.day.add(fomatTimeUnit(i));
            }
        } else if (selectedYear == endYear && selectedMonth == endMonth) {
            for (int i = 1; i <= endDay; i++) {
                this.day.add(fomatTimeUnit(i));
            }
        } else {
            for (int i = 1; i <= selectedCalender
                    .getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                this.day.add(fomatTimeUnit(i));
            }
        }
        // The selection moves to the first listed day, and the picker is reset to index 0 to
        // match.
        selectedCalender.set(Calendar.DAY_OF_MONTH,
                Integer.parseInt(this.day.get(0)));
        day_pv.setData(day);
        day_pv.setSelected(0);
        excuteAnimator(ANIMATORDELAY, day_pv);
        excuteScroll();
    }

    /**
     * 选择时间，切换当前正在修改的时间 （开始时间或者结束时间）
     */
    private void setTime() {
        // After initData the first call only fills the end field with the initial selection and
        // clears isInitData; later calls write to the active field.
        if (!isInitData) {
            if (isClickStart) {
                // When the other bound is set, the new start stays only if compareTime accepts it;
                // otherwise startTime reverts and the field keeps its old text.
                String lastStartTime = startTime;
                startTime = TimeUtils.format(selectedCalender.getTime(), FORMAT_STR);
                if (!TextUtil.isEmpty(endTime)) {
                    if (!compareTime()) {
                        startTime = lastStartTime;
                    }
                } else {
                    setStartTimeView();
                }

            } else {
                // Same rule for the end field: the new end stays only if compareTime accepts it,
                // or is shown directly while no start is set.
                String lastEndTime = endTime;
                endTime = TimeUtils.format(selectedCalender.getTime(), FORMAT_STR);
                if (!TextUtil.isEmpty(startTime)) {
                    if (!compareTime()) {
                        endTime = lastEndTime;
                    }
                } else {
                    setEndTimeView();
                }

            }
        } else {
            isInitData = false;
            endTime = TimeUtils.format(selectedCalender.getTime(), FORMAT_STR);
            setEndTimeView();
        }
    }

    /**
     * 对比数据正确性
     */
    private boolean compareTime() {
        //开始时间与结束时间比较
        boolean isBeforeTime = TimeUtils.before(startTime, endTime, FORMAT_STR);
        // Only an accepted pair updates the active field's text; a rejected pair shows a toast
        // naming the active field and leaves its text unchanged.
        if (isBeforeTime) {
            //正确的时间
            if (isClickStart) {
                setStartTimeView();
            } else {
                setEndTimeView();
            }
        } else {
            //临界点
            if (isClickStart) {
                showToast("开始时间需小于结束时间");
            } else {
                showToast("结束时间需大于开始时间");
            }
        }
        return isBeforeTime;
    }

    /**
     * 设置开始时间
     */
    private void setStartTimeView() {
        et_time_start.setText(startTime);
    }
    /**
     * 设置结束时间
     */
    private void setEndTimeView() {
        et_time_end.setText(endTime);
    }

    /**
     * 执行动画
     */
    private void excuteAnimator(long time, View view) {
        // Pulses the view: alpha goes 1→0→1 and scale goes 1→1.3→1 on both axes over the given
        // time, which is ANIMATORDELAY (200 ms) at both call sites.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F, 1.0F),
                PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.3F, 1.0F),
                PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.3F, 1.0F));
        scaleAnimator.setDuration(time);
        scaleAnimator.start();
    }


    /**
     * Owner callbacks: handle receives both formatted strings on confirm, and doRepeat runs after
     * reset.
     */
    public interface ResultHandler {
        void handle(String startTime, String endTime);
        void doRepeat();
    }

}
