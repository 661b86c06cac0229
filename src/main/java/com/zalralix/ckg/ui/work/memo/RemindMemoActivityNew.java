/*
 * Shows the user's reminder memos from the server in a swipe-to-delete list, filtered by a label
 * picked from a popup and by a keyword typed in the search box. loadDate sends the current filter
 * fields (isAll, label_id, key) and copies the result into the list the adapter reads, while
 * initLabel fills the label list the popup shows. Deleting a memo calls the server first and, only
 * on success, cancels its local alarm and removes the row. Both lists are fetched again on every
 * resume and after returning from the add/edit screen, and every request is added to one RxManager
 * that is cleared on destroy.
 */
package com.zalralix.ckg.ui.work.memo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.RemindDataBean;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.remindmemo.alarmReceiver.RegisterOrDeleteRemind;
import com.zalralix.ckg.ui.work.memo.utils.NewTimeUtils;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 提醒备忘录
 */
public class RemindMemoActivityNew extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private SwipeMenuListView menuListView;
    private RemindMemoNewAdapter memoNewAdapter;
    /**
     * Backing list shared with RemindMemoNewAdapter; loadDate clears and refills this same
     * instance, so the adapter, row clicks and deletes all index into it by position.
     */
    private List<RemindMemoBean> list;

    public ISQLiteDBService sqliteDBService;
    private LinearLayout ll_no_remind_memo;
    private LinearLayout ll_add_new_remind_mome;
    /**
     * Request code for starting AddRemindMemoActivity in both add and update mode;
     * onActivityResult does not check it and reloads for any result.
     */
    private final int ADDREMIND = 11;
    private EditText et_key;

    /**
     * Collects every subscription this screen starts so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Filter sent to getmemList: label_id "0" with isAll "1" means all memos; picking a label sets
     * isAll to "0" and label_id to that label's id, or to "0" if the label has none.
     */
    private String label_id = "0";
    private String isAll = "1";
    /**
     * Search keyword; it changes only when the IME search action fires, not on each keystroke.
     */
    private String key = "";
    private PopupWindow label_popupWindow;
    /**
     * Label list from getMemoLabelList. It stays empty until that call succeeds, and each later
     * success replaces it with a new list, which an adapter already built is rebuilt over.
     */
    private List<MemoLabelBean> data = new ArrayList<>();
    private LabelAdapter adapter;
    private TextView tv_show_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_memo_new);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("备忘");
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        rl_titlebar.setIvRight(R.drawable.icon_find_screening);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
    }

    @Override
    public void initView() {
        menuListView = findViewById(R.id.swipe_listView);
        ll_add_new_remind_mome = findViewById(R.id.ll_add_new_remind_mome);
        ll_add_new_remind_mome.setOnClickListener(this);
        et_key = findViewById(R.id.et_key);
        tv_show_content = findViewById(R.id.tv_show_content);
        ll_no_remind_memo = findViewById(R.id.ll_no_remind_memo);
        sqliteDBService = SQLiteDBService.getInstance(); // 数据库


        // Sets the hint overlay to match any text already in the box before the watcher is
        // attached.
        if (et_key.getText().length() > 0) {
            tv_show_content.setVisibility(View.GONE);
        } else {
            tv_show_content.setVisibility(View.VISIBLE);
        }

        // Must exist before loadDate, whose callback clears and fills it.
        list = new ArrayList<>();
        loadDate();
        //创建侧滑菜单
        setMenuCreator();
    }

    /**
     * 侧滑菜单
     */
    private void setMenuCreator() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a single red "删除" item 180 px wide for each row, so the click index is always
            // 0 and the click handler ignores it.
            @Override
            public void create(SwipeMenu menu) {
                // create "删除" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(18);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x00, 0x00)));
                // set item width
                deleteItem.setWidth(180);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        menuListView.setMenuCreator(creator);
    }

    @Override
    public void initListener() {
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A swipe click goes straight to a server delete; the row is removed only when
                // that call reports success.
                deleteItem(position);
            }
        });
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), AddRemindMemoActivity.class);
                // Passes the tapped bean by position; list is what the adapter shows, so i matches
                // the row.
                intent.putExtra("remindMemoBean", list.get(i));
                intent.putExtra("isTrue", true);
                intent.putExtra("type", "update");
                startActivityForResult(intent, ADDREMIND);
            }
        });

        et_key.addTextChangedListener(textWatcher);
        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is captured only here, then the keyboard is hidden and the list
                    // reloads with the current label filter plus this key.
                    key = et_key.getText().toString();
                    if (getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    loadDate();
                }
                // Returning false leaves the action unconsumed, so default IME handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * 删除备忘录
     *
     * @param position
     */
    private void deleteItem(final int position) {
        // Only the memo's mem_id goes to the server; position is read again in onNext to pick the
        // bean whose alarm is cancelled and the row to remove.
        mRxManager.add(NetWorks.getInstance().getCommonApi().deleteRemindMemo
                (NetParameterUtils.deleteRemindMemo(getApplicationContext(), list.get(position).mem_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("RemindMemoActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean != null && baseBean.result == 1) {
                            showToast("删除成功");
                            //取消闹钟
                            deleteRemindMemo(position);
                            // The alarm is cancelled before removal because deleteRemindMemo reads
                            // the bean at this same position.
                            list.remove(position);
                            memoNewAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 删除备忘录,取消闹钟
     *
     * @param position
     */
    private void deleteRemindMemo(int position) {
        // Mirrors registerAlarm: only memos with close_remind "0" had an alarm; repeat ones are
        // cancelled by their date list and mem_id, one-time ones only if reminder_time in seconds
        // is still ahead, e.g. 5000 against a now of 4000 is cancelled while 3000 is skipped.
        RemindMemoBean bean = list.get(position);
        if ("0".equals(bean.close_remind)) {
            if (bean.remind_type == 2) {//重复提醒
                //取消闹钟
                RegisterOrDeleteRemind.cancelRecyAlarm(bean.repeat_date, bean.mem_id, this);
            } else {
                if (bean.reminder_time > System.currentTimeMillis() / 1000) {
                    RegisterOrDeleteRemind.cancelAlarmManager(list.get(position), this);
                }
            }
        }
    }

    /**
     * 获取数据
     */
    private void loadDate() {
        // Sends the current isAll, label_id and key; a result replaces the whole list, so each
        // call is a full reload rather than an append.
        mRxManager.add(NetWorks.getInstance().getCommonApi().getmemList
                (NetParameterUtils.getRemindMemo(this, isAll, label_id, key))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<RemindDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("RemindMemoActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<RemindDataBean> baseBean) {
                        if (baseBean != null && baseBean.result == 1) {
                            List<RemindMemoBean> list = baseBean.data.list;
                            // An empty result shows the empty-state layout in place of the list.
                            if (list.size() == 0) {
                                ll_no_remind_memo.setVisibility(View.VISIBLE);
                                menuListView.setVisibility(View.GONE);
                            } else {
                                menuListView.setVisibility(View.VISIBLE);
                                ll_no_remind_memo.setVisibility(View.GONE);
                                // The adapter is built on the first non-empty result, and alarms
                                // are registered only on that path, so later reloads refresh the
                                // rows without registering alarms again.
                                if (memoNewAdapter == null) {
                                    RemindMemoActivityNew.this.list.clear();
                                    RemindMemoActivityNew.this.list.addAll(list);
                                    memoNewAdapter = new RemindMemoNewAdapter(RemindMemoActivityNew.this.list,
                                            RemindMemoActivityNew.this);
                                    menuListView.setAdapter(memoNewAdapter);
                                    registerAlarm(list);//注册闹钟
                                } else {
                                    RemindMemoActivityNew.this.list.clear();
                                    RemindMemoActivityNew.this.list.addAll(list);
                                    memoNewAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * 注册闹钟
     *
     * @param remindList
     */
    private void registerAlarm(List<RemindMemoBean> remindList) {
        // Collects one-time reminders that are still ahead so they can be registered in one batch
        // call after the loop.
        List<RemindMemoBean> list = new ArrayList<RemindMemoBean>();
        // reminder_time is compared in seconds, hence the millisecond clock is divided by 1000.
        long nowSecond = System.currentTimeMillis() / 1000;//获取当前时间带秒的时间戳
        for (RemindMemoBean bean : remindList) {
            if ("0".equals(bean.close_remind)) {
                if (bean.remind_type == 2) {//重复提醒
                    // repeat_time must be "HH:mm" and repeat_date a "、"-separated list of
                    // weekdays; each weekday gets its own alarm at that hour and minute.
                    String[] times = bean.repeat_time.split(":");
                    String[] dates = bean.repeat_date.split("、");
                    for (int i = 0; i < dates.length; i++) {
                        // The request code for each weekday joins mem_id and the index as text,
                        // e.g. mem_id 37 with three dates gives 370, 371 and 372; the joined
                        // string must fit in an int for parseInt to succeed.
                        String s = bean.mem_id + String.valueOf(i);
                        RegisterOrDeleteRemind.setAlarm(this, 2,
                                Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(s), NewTimeUtils.getWeekNumber(dates[i]), bean);
                    }
                } else {
                    if (bean.reminder_time > nowSecond) {
                        list.add(bean);
                    }
                }
            }
        }
        // The batch call is skipped when no one-time reminder is still ahead.
        if (list.size() > 0) {
            RegisterOrDeleteRemind.registerAlarmManager(list, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's left and right buttons and the add row all route here, since
        // initTitleView and initView set this activity as their click listener.
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.iv_right) {
            showLabelPopup(v);
        } else if (id == R.id.ll_add_new_remind_mome) {
            // Opens the editor in add mode; on return onActivityResult reloads labels and memos.
            Intent intent = new Intent(getApplicationContext(), AddRemindMemoActivity.class);
            intent.putExtra("type", "add");
            intent.putExtra("isTrue", true);
            startActivityForResult(intent, ADDREMIND);
        }
    }

    /**
     * The popup and its LabelAdapter are built on first open only, over the data list held at that
     * moment. Later opens reuse them; a later label load rebuilds the adapter over its new list.
     */
    private void showLabelPopup(View v) {
        if (label_popupWindow == null) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.handsome_label_popup, null);
            label_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable together with a background drawable let a touch
            // outside the popup dismiss it.
            label_popupWindow.setFocusable(true);
            label_popupWindow.setOutsideTouchable(true);
            label_popupWindow.setBackgroundDrawable(new BitmapDrawable());
            ListView lv_select_label = (ListView) view.findViewById(R.id.lv_select_label);
            TextView tv_select_all = (TextView) view.findViewById(R.id.tv_select_all);
            lv_select_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads data at click time, so a row maps to the latest label list; a label
                    // without an id falls back to label_id "0" while isAll stays "0".
                    label_popupWindow.dismiss();
                    isAll = "0";
                    if (data.get(i).getId() != null) {
                        label_id = data.get(i).getId();
                    } else {
                        label_id = "0";
                    }
                    loadDate();
                }
            });
            adapter = new LabelAdapter(data, this);
            adapter.notifyDataSetChanged();
            lv_select_label.setAdapter(adapter);

            tv_select_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    label_popupWindow.dismiss();
                    // Resets both filter fields to the all-memos state; key is kept, so a search
                    // already made still applies.
                    label_id = "0";
                    isAll = "1";
                    loadDate();
                }
            });
            label_popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the window alpha that was dimmed when the popup opened, however it
                    // was dismissed.
                    UIUtils.backgroundAlpha(RemindMemoActivityNew.this, 1.0f);
                }
            });
        }

        // Dims the activity behind the popup to half opacity each time it opens.
        UIUtils.backgroundAlpha(this, 0.5f);  //0.0-1.0
        label_popupWindow.showAsDropDown(v, 0, 0);
    }

    @Override
    public void initData() {
        // Labels are fetched here and again on every resume, so the popup list follows changes on
        // the server.
        initLabel();
    }

    /**
     * 初始化label列表
     */
    private void initLabel() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().getMemoLabelList
                (NetParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<MemoLabelBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<MemoLabelBean>> baseBean) {
                        // A failed result keeps the previous label list.
                        if (baseBean.result == 1) {
                            // The popup's ListView is looked up again from its content view
                            // because no reference to it is kept.
                            data = baseBean.data;
                            if (adapter != null) {
                                adapter = new LabelAdapter(data, RemindMemoActivityNew.this);
                                ((ListView) label_popupWindow.getContentView().findViewById(R.id.lv_select_label)).setAdapter(adapter);
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    /**
     * Shows the hint overlay tv_show_content only while the search box is empty; beforeTextChanged
     * hides it on every edit and afterTextChanged sets the final state from the resulting length.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_key.getText().length() == 0) {
                tv_show_content.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            tv_show_content.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (et_key.getText().length() == 0) {
                tv_show_content.setVisibility(View.VISIBLE);
            } else {
                tv_show_content.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen fetches labels and memos again with the current filter, which
        // also refreshes rows after edits made in the editor.
        initLabel();
        loadDate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, including a cancel, triggers the same reload as onResume.
        initLabel();
        loadDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions collected in mRxManager once the activity is destroyed.
        mRxManager.clear();
    }
}
