/*
 * Lets the user tick weekdays and pick a reminder time, then hands both back to the caller. Row
 * taps toggle a checkbox and record its state in SelectWeekAdapter's static selection map, keyed
 * by row position. Tapping the time row opens a popup with hour and five-minute wheels that update
 * the hours and minute fields, and its confirm button joins them into time. The right title button
 * runs getWeek, which needs a confirmed time. It joins the selected day names with 、, encodes them
 * as a bitmask through splitWeek, puts all three on the launching intent as the result and
 * finishes.
 */
package com.zalralix.ckg.ui.work.memo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.imlibrary.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 多选重复提醒Activity
 */
public class ManyRemindActivity extends BaseActivity{

    /**
     * List order fixes the index used everywhere: position 0 is 周一 and position 6 is 周日, matching
     * the keys of the selection map.
     */
    private List<String> list = new ArrayList<>();//星期一到星期天的集合
    private ListView list_week;
    private TextView tv_remind_time;
    /**
     * Set only by a row tap. getWeek treats null as "no row was ever tapped" and then finishes
     * without setting a result.
     */
    private SelectWeekAdapter.ViewHolder holder;
    private SecondTitleBarViewTv rl_titlebar;//标题栏
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Stays empty until the popup's confirm button writes "hours:minute", and getWeek refuses to
     * finish while it is empty.
     */
    private String time = "";
    private View rental_view;
    private Intent intent;
    private TextView tv_show_popup;
    private LinearLayout ll_remind_time;
    /**
     * Working picker values, updated as the wheels scroll and emptied by the popup's clear button;
     * only confirm copies them into time.
     */
    private String hours;
    private String minute;
    private String week;
    private List<String> listHours = new ArrayList<>();
    private List<String> listminute = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_many_remind);

    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTitleText("重复提醒");
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvRightName("完成");
    }

    @Override
    public void initData() {
        list.add("周一");
        list.add("周二");
        list.add("周三");
        list.add("周四");
        list.add("周五");
        list.add("周六");
        list.add("周日");
        // Hours are unpadded ("0" to "23"), while minutes step by five and are zero-padded, giving
        // 12 entries "00", "05" … "55"; getTime looks values up by these exact strings.
        for(int i=0; i<24;i++){
            listHours.add(""+i);
        }
        for(int i=0; i<60;i=i+5){
            if(i<10){
                listminute.add("0"+i);
            }else {
               listminute.add(""+i);
            }

        }
        intent = getIntent();
    }

    @Override
    public void initView() {
        list_week = (ListView) findViewById(R.id.lv_week);
        tv_remind_time = (TextView) findViewById(R.id.tv_remind_times);
        rental_view = findViewById(R.id.rental_view);
        tv_show_popup = (TextView) findViewById(R.id.tv_show_popup);
        ll_remind_time = (LinearLayout) findViewById(R.id.ll_remind_time);
    }

    @Override
    public void initListener() {
        //设置星期的适配器
        SelectWeekAdapter adapter = new SelectWeekAdapter(list,getApplicationContext());
        list_week.setAdapter(adapter);
        //设置adapter的点击回调事件
        list_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's holder comes from the view's tag. Its toggled checkbox state is
                // stored under the row position, and getWeek later reads that state.
                holder = (SelectWeekAdapter.ViewHolder) view.getTag();
                holder.cbCheckBox.toggle();
                boolean checked = holder.cbCheckBox.isChecked();
                SelectWeekAdapter.getIsSelected().put(i, checked);
            }
        });
        //设置时间的弹窗的点击事件
        ll_remind_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTime();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {//返回
            finish();
        } else if (id == R.id.tv_right) {//完成
            getWeek();
        }
    }

    private void setLoopView(LoopView loop,List<String> list){
        //设置原始数据
        loop.setItems(list);
        loop.setTextSize(16);//设置字体的大小
        // Starts each wheel at index 2, but getTime moves both wheels to the current time right
        // after this call.
        loop.setInitPosition(2);
    }


    //获取、储存、传递选中的重复提醒的角标
    public void getWeek() {
        if (time != null && time!=""){
            if (holder!=null) {
                // The sorted keys only supply a count; the loop then reads the map by index 0 to
                // count-1, so each of those positions needs an entry or unboxing null fails.
                // Positions map straight onto the weekday list, e.g. entries 0 and 2 set to true
                // give "周一、周三".
                Set<Integer> keySet = SelectWeekAdapter.getIsSelected().keySet();
                Iterator<Integer> iterator = keySet.iterator();
                List<Integer> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    list.add(next);
                }
                Collections.sort(list);

                for(int i=0; i<list.size();i++){
                    boolean b = SelectWeekAdapter.getIsSelected().get(i);
                    if(b){
                        String s = this.list.get(i);
                        stringBuilder.append(s+"、");
                    }
                }
                // Drop the trailing separator, if any day was selected
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                }
                week = stringBuilder.toString();
                // The bitmask is derived from the joined text, not from the map, so the text and
                // the mask always agree.
                int repeatWeak = splitWeek(week);
                intent.putExtra("week",week);
                intent.putExtra("time",time);
                intent.putExtra("repeatWeak",repeatWeak);
                setResult(Activity.RESULT_OK,intent);
            }
            finish();
        }else {
            Toast.makeText(this, "请选择提醒时间！", Toast.LENGTH_SHORT).show();
        }
    }

    //将选中的星期转换成二进制
    public static int splitWeek(String week){
        int repeatWeak = 0;
        if(!TextUtils.isEmpty(week)){
            String[] split = week.split("、");
            for(int i=0;i<split.length;i++){
                if (TextUtils.equals("周一",split[i])){
                    repeatWeak=repeatWeak+1;
                }else if (TextUtils.equals("周二",split[i])){
                    repeatWeak=repeatWeak+2;
                }else if (TextUtils.equals("周三",split[i])){
                    repeatWeak=repeatWeak+4;
                }else if (TextUtils.equals("周四",split[i])){
                    repeatWeak=repeatWeak+8;
                }else if (TextUtils.equals("周五",split[i])){
                    repeatWeak=repeatWeak+16;
                }else if (TextUtils.equals("周六",split[i])){
                    repeatWeak=repeatWeak+32;
                }else if (TextUtils.equals("周日",split[i])){
                    repeatWeak=repeatWeak+64;
                }
            }
        }
        return repeatWeak;
    }


    //设置弹出popupWindow时的时间
    public void getTime(){

        //获取加载的layout控件
        View includeView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.time_popup_item, null);

        final PopupWindow popupTime = new PopupWindow(includeView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置背景
        popupTime.setBackgroundDrawable(new ColorDrawable());
        popupTime.showAsDropDown(list_week);

        LoopView loopHours = (LoopView) includeView.findViewById(R.id.loop_hours);
        LoopView loopMinute = (LoopView) includeView.findViewById(R.id.loop_minute);
        // The overlay view is shown while the popup is open and hidden again on dismiss, clear or
        // confirm.
        rental_view.setVisibility(View.VISIBLE);
        setLoopView(loopHours,listHours);
        setLoopView(loopMinute,listminute);


        Date date = new Date();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        // Round the current minute up to the next multiple of five
        int i = minutes / 5;
        int i1 = i * 5;
        if(minutes>i1){
            i1=i1+5;
        }
        if(i1>=60){
            i1=0;
            hours=(hours+1)%24;
        }
        String minuteText = i1 < 10 ? "0" + i1 : String.valueOf(i1);

        // Both values use the same format as the wheel lists, so indexOf finds them. The fields
        // start from these values, so confirming without scrolling still yields the time shown.
        int indexH = listHours.indexOf(String.valueOf(hours));
        int indexM = listminute.indexOf(minuteText);
        loopHours.setCurrentPosition(indexH);
        loopMinute.setCurrentPosition(indexM);
        this.hours = String.valueOf(hours);
        this.minute = minuteText;

        loopHours.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String s = listHours.get(index);
                if(s!=null){
                    ManyRemindActivity.this.hours = listHours.get(index);
                }
            }
        });

        loopMinute.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String s = listminute.get(index);
                if(s!=null){
                    minute = listminute.get(index);
                }
            }
        });
        TextView tvClear = (TextView) includeView.findViewById(R.id.tv_sex_clear);
        TextView tvOk = (TextView) includeView.findViewById(R.id.tv_sex_ok);
        popupTime.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rental_view.setVisibility(View.GONE);
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing empties the working values but leaves time untouched, so a time
                // confirmed earlier still counts in getWeek.
                ManyRemindActivity.this.hours="";
                minute="";
                popupTime.dismiss();
                rental_view.setVisibility(View.GONE);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Produces text such as "9:05", since hours are unpadded and minutes are padded.
                time = ManyRemindActivity.this.hours +":"+ minute;
                popupTime.dismiss();
                tv_remind_time.setText(time);
                rental_view.setVisibility(View.GONE);
            }
        });
    }

}
