/*
 * Screen for composing and sending a money red packet, either privately in a conversation or to a
 * group. The launching intent chooses the entry and the starting mode (redStatus), and refreshView
 * lays out the fields for that mode. Text watchers on the count and amount fields route through
 * redTextChange to one of three sum methods, which keep redNumber and totalMoney (in hundredths)
 * current and enable or disable the send button. Tapping send opens a PasswordView. The entered
 * code is encrypted, Base64-encoded and posted as a person or group request. A successful reply
 * closes the screen, a failed one clears the password through mHandler, and isSend blocks a second
 * request until a reply or error arrives.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.PasswordView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.popuwindow.ListPopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.IntegralRechargeDetailBean;
import com.quadevo.common.bean.PopupItemBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.RedEnvelopeGridviewAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 发送电子红包界面
 */
public class EleRedEnvelopeActivity extends BaseActivity {
    private TextView tv_total_money, tv_red_status_check, tv_red_current_status, tv_group_user_number, tv_money_title, tv_single_error_hint, tv_Number;
    private TextView tv_red_envelope_number, hintText, tv_integral_red;
    private EditText et_red_envelope_total, et_red_envelope_number, et_remark;
    private SecondTitleBarViewImg rl_titlebar;
    private ImageView iv_hint_popup_window;
    private GridView integralGridview;
    private LinearLayout ll_number_red_envelope;
    private Button btn_red_envelope, btn_sure;
    private RedEnvelopeGridviewAdapter redEnvelopeGridviewAdapter;
    // 弹出对话框
    private Dialog redDialog;
    /**
     * Amount in hundredths of a yuan: the sum methods store Math.round(yuan * 100), and every
     * display divides by 100f, so input "12.34" gives 1234 and "¥12.34".
     */
    private int totalMoney;
    private String ID;
    private HashMap<String, List<IntegralRechargeDetailBean>> mapData;
    private List<IntegralRechargeDetailBean> pointList;
    // 1为拼手气，0为普通，2为私信红包
    private int redStatus;
    private int redColor, user_name_color;
    private Intent intent;
    private String number;
    private String amount;
    private String chose_type;
    private String model = "";

    private int mScreenHight = 0;
    private int popupWindowHight = 0;
    /**
     * 1：群聊页面入口
     * 2：会话页面入口
     */
    private int from_type = 2;

    /**
     * Collects the subscriptions of the group-count and send requests made by this screen.
     */
    private RxManager mRxManager = new RxManager();
    private PasswordView passwordView;
    private boolean is_check = false;

    /**
     * Every message first cancels redDialog, so redDialog must already exist when any message is
     * handled; the switch then picks a toast or the password reset by msg.what.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            redDialog.cancel();
            switch (msg.what) {
                case 3:
                    ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                    break;

                case 2:
                    // Unchecked cast: a sender of what 2 must put a HashMap<String, String>
                    // holding a "msg" entry in obj.
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    String str = map.get("msg");
                    ToastUtils.showTextToast(getApplicationContext(), str, true, 60);
                    break;

                // Sent by both send subscribers whenever the server rejects the request, so the
                // user can type the password again in the same PasswordView.
                case 212:// 发送失败，清空已输入的密码
                    passwordView.clearPassword();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    // 红包个数默认为1
    private int redNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_elered_envelope);
        // Registers this screen in the shared ActivityStack.
        ActivityStack.getInstance().addActivity(this);
        mScreenHight = CommonVar.getInstance().getScreenHeight();
        // The popup height is three fifths of the cached screen height, e.g. 1920 gives 1152.
        popupWindowHight = mScreenHight * 3 / 5;
        setStatusBar(ContextCompat.getColor(this, R.color.title_bare_red));

    }

    @Override
    public void initTitleView() {
        intent = getIntent();
        // FROM_TYPE defaults to 2, so a missing extra is treated as the conversation entry and
        // opens in private mode.
        from_type = intent.getIntExtra("FROM_TYPE", 2);
        if (from_type == 1) {
            redStatus = 1;
        } else {
            redStatus = 2;
        }

        // ID is sent as the group or conversation identifier in the member-count request and in
        // both create requests.
        ID = intent.getStringExtra("ID");
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.getIvleft().setOnClickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTitleBackgroundColor(R.color.title_bare_red);
        rl_titlebar.getCenterTitle().setTextColor(ContextCompat.getColor(this, R.color.white));
        rl_titlebar.getIvleft().setColorFilter(ContextCompat.getColor(this, R.color.color_dark));
        rl_titlebar.getIvRight().setImageResource(R.drawable.btn_meeting_more);
        rl_titlebar.getIvleft().setOnClickListener(this);
        rl_titlebar.getIvRight().setOnClickListener(this);
        rl_titlebar.setTitleText(getString(R.string.red_envelope_money_send));

    }

    @Override
    public void initView() {
        // Built before anything else in initView because mHandler and the send subscribers cancel
        // this dialog without creating it.
        redDialog = DialogUtil.getUpdataPhoneDialog(EleRedEnvelopeActivity.this, getString(R.string.please_wait), true);
        redColor = ContextCompat.getColor(this, R.color.red);
        user_name_color = ContextCompat.getColor(this, R.color.act_user_name);
        pointList = new ArrayList<>();
        mapData = new HashMap<>();
        // The progress text view belongs to the dialog's layout, so it is looked up on redDialog
        // rather than on the activity.
        hintText = redDialog.findViewById(R.id.dialogText);
        tv_single_error_hint = findViewById(R.id.tv_single_error_hint);
        ll_number_red_envelope = findViewById(R.id.ll_number_red_envelope);
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_red_status_check = findViewById(R.id.tv_red_status_check);
        tv_red_current_status = findViewById(R.id.tv_red_current_status);
        tv_group_user_number = findViewById(R.id.tv_group_user_number);
        tv_money_title = findViewById(R.id.tv_money_title);
        tv_Number = findViewById(R.id.tv_Number);
        tv_red_envelope_number = findViewById(R.id.tv_red_envelope_number);
        et_red_envelope_total = findViewById(R.id.et_red_envelope_total);
        et_red_envelope_number = findViewById(R.id.et_red_envelope_number);
        et_remark = findViewById(R.id.et_remark);
        btn_red_envelope = findViewById(R.id.btn_red_envelope);
        // Every entry lays out the mode views at once; the group entry also requests the group
        // member count.
        refreshView(redStatus);
        if (from_type == 1) {
            loadGroupMemberCount();
        }
    }

    private ListPopupWindow listPopupWindow;

    /**
     * Creates the popup on first use and afterwards only refreshes its items. Items are matched by
     * their display text, so the label built in getItemList and the case below must stay
     * identical. The only item opens the history screen with redType 1.
     */
    public void showListPopup(View mView) {

        List<PopupItemBean> itemList = getItemList();

        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this,
                    itemList, com.zalralix.imlibrary.R.layout.item_video_popup_view);
            listPopupWindow.setPopupOnItemClickListener(new ListPopupWindow.PopupOnItemClickListener() {
                @Override
                public void onItemClick(PopupItemBean itemBean, int position) {
                    switch (itemBean.itemName) {
                        case "红包记录":
                            Intent intent = new Intent(EleRedEnvelopeActivity.this, RedEnvelopeHistoryActivity.class);
                            intent.putExtra("redType", 1);
                            startActivity(intent);
                            break;
                    }
                }
            });
        } else {
            listPopupWindow.notifyDataSetChanged(itemList);
        }
        listPopupWindow.show(mView);
    }

    private List<PopupItemBean> getItemList() {
        List<PopupItemBean> list = new ArrayList<>();
        list.add(new PopupItemBean("红包记录", 0));
        return list;

    }

    private void setListener() {
    }

    // 设置控件初始状态
    private void setView() {
        tv_single_error_hint.setVisibility(View.GONE);
        setTextViewColor(user_name_color);
    }

    // 修改控件显示的字体颜色
    private void setTextViewColor(int colorId) {
        tv_red_envelope_number.setTextColor(colorId);
        tv_Number.setTextColor(colorId);
        tv_money_title.setTextColor(colorId);
        et_red_envelope_number.setTextColor(colorId);
        et_red_envelope_total.setTextColor(colorId);
    }

    @Override
    protected void click(View v) {
        int i = v.getId();
        if (i == R.id.iv_left) {
            onBackPressed();

        } else if (i == rl_titlebar.getIvRight().getId()) {
            showListPopup(v);

        } else if (i == R.id.btn_red_envelope) {
            // The button is made unclickable before the password view opens. When totalMoney is 0
            // the early return in showPasswordView leaves it that way until a recalculation
            // enables it again.
            btn_red_envelope.setClickable(false);
            showPasswordView();

        } else if (i == R.id.tv_red_status_check) {
            // Only modes 0 and 1 toggle here; in mode 2 refreshView has hidden this view.
            // redStatus is changed before refreshView because the setText calls inside it fire the
            // amount watcher, which recalculates with the new mode.
            if (redStatus == 0) {
                redStatus = 1;
                refreshView(redStatus);
            } else {
                redStatus = 0;
                refreshView(redStatus);
            }
        }
    }

    // 根据红包状态确定页面应该显示的效果
    private void refreshView(int status) {
        // The amount field means a per-packet amount in mode 0 and a total in mode 1, so switching
        // modes rewrites the field. An empty field is left empty.
        switch (status) {
            case 0:
                tv_money_title.setText("单个金额");
                tv_red_current_status.setText("当前为普通红包，");
                tv_red_status_check.setText("改为拼手气红包");
                // Converts the stored total to a per-packet amount. With totalMoney 1000 and
                // redNumber 3, temp is 333, the field shows "3.33", and totalMoney becomes 999
                // because integer division drops the remainder.
                int temp = redNumber == 0 ? totalMoney : totalMoney / redNumber;
                if (!TextUtils.isEmpty(et_red_envelope_total.getText().toString())) {
                    et_red_envelope_total.setText("" + String.format("%.2f", temp / 100f));
                }
                totalMoney = temp * redNumber;
                tv_total_money.setText("¥" + String.format("%.2f", totalMoney / 100f));
                break;
            case 1:
                tv_money_title.setText("总金额");
                tv_red_current_status.setText("当前为拼手气红包，");
                tv_red_status_check.setText("改为普通红包");
                if (!TextUtils.isEmpty(et_red_envelope_total.getText().toString())) {
                    // Coming from mode 0 with totalMoney 999, the field shows "9.99" as the new
                    // total.
                    et_red_envelope_total.setText("" + String.format("%.2f", totalMoney / 100f));
                }
                break;
            case 2:
                // Private mode has no count: the toggle, the member count and the count row are
                // hidden, and sumChatRedMoney validates the amount alone.
                tv_money_title.setText("金额");
                tv_red_current_status.setVisibility(View.GONE);
                tv_red_status_check.setVisibility(View.GONE);
                tv_group_user_number.setVisibility(View.GONE);
                ll_number_red_envelope.setVisibility(View.GONE);
                break;
        }
    }

    // 根据红包状态重新计算金额
    private void redTextChange() {
        switch (redStatus) {
            case 0:
                sumOrdinaryRedMoney();
                break;
            case 1:
                sumRandomRedMoney();
                break;
            case 2:
                sumChatRedMoney();
                break;
        }
    }

    /**
     * Normal mode: the amount field holds the amount of each packet, and the total is that amount
     * times the count. An empty count disables sending but still counts as 1 for the total. A
     * count of 0 shows a toast, and a per-packet amount above 200 or below 0.01 shows the hint.
     * Example: "2.50" with "4" gives totalMoney 1000 and "¥10.00".
     */
    private void sumOrdinaryRedMoney() {
        String temp_number = et_red_envelope_number.getText().toString();
        String temp_money = et_red_envelope_total.getText().toString();
        if (TextUtils.isEmpty(temp_money)) {
            temp_money = "0.00";
        }
        if (TextUtils.isEmpty(temp_number)) {
            redNumber = 1;
            setButtonClickable(false);
        } else {
            redNumber = Integer.parseInt(temp_number);
            if (redNumber == 0) {
                setButtonClickable(false);
                showToast("红包个数不能为0");
            } else if (Float.parseFloat(temp_money) > 200) {
                setButtonClickable(false);
                tv_single_error_hint.setText(getString(R.string.red_envelope_compare_max_single_amount));
                tv_single_error_hint.setVisibility(View.VISIBLE);

            } else if (Float.parseFloat(temp_money) < 0.01f) {
                setButtonClickable(false);
                tv_single_error_hint.setText(getString(R.string.red_envelope_compare_single_amount));
                tv_single_error_hint.setVisibility(View.VISIBLE);

            } else {
                setButtonClickable(true);
                tv_single_error_hint.setVisibility(View.GONE);

            }
        }
        // Runs after every branch above, including the rejected ones, so the displayed total
        // always follows the fields.
        totalMoney = Math.round(Float.parseFloat(temp_money) * redNumber * 100);
        tv_total_money.setText("¥" + String.format("%.2f", Float.parseFloat(temp_money) * redNumber));

    }

    /**
     * Random mode: the amount field is the total, and the 0.01 to 200 limits are checked against
     * the average per packet. Example: "10" with "3" averages 3.33 and passes, while "500" with
     * "2" averages 250 and disables the button.
     */
    private void sumRandomRedMoney() {
        String temp_number = et_red_envelope_number.getText().toString();
        String temp_money = et_red_envelope_total.getText().toString();
        if (TextUtils.isEmpty(temp_money)) {
            temp_money = "0.00";
        }
        if (TextUtils.isEmpty(temp_number)) {
            redNumber = 1;
            setButtonClickable(false);
        } else {
            redNumber = Integer.parseInt(temp_number);
            if (redNumber == 0) {
                setButtonClickable(false);
                showToast("红包个数不能为0");
            } else if ((Float.parseFloat(temp_money) / redNumber) > 200) {
                tv_single_error_hint.setVisibility(View.VISIBLE);
                tv_single_error_hint.setText(getString(R.string.red_envelope_compare_max_single_amount));
                setButtonClickable(false);
            } else if ((Float.parseFloat(temp_money) / redNumber) < 0.01f) {
                setButtonClickable(false);
                tv_single_error_hint.setText(getString(R.string.red_envelope_compare_single_amount));
                tv_single_error_hint.setVisibility(View.VISIBLE);
            } else {
                tv_single_error_hint.setVisibility(View.GONE);
                setButtonClickable(true);
            }
        }
        // The total is the field value itself, not multiplied by the count as in normal mode.
        totalMoney = Math.round(Float.parseFloat(temp_money) * 100);
        tv_total_money.setText("¥" + String.format("%.2f", Float.parseFloat(temp_money)));
    }

    /**
     * Private mode: an empty count falls back to "1" and only the upper limit is checked. 20000
     * hundredths is 200.00, so "200.01" gives 20001 and disables the button. A zero amount passes
     * here, but showPasswordView refuses to open when totalMoney is 0.
     */
    private void sumChatRedMoney() {
        String temp_number = et_red_envelope_number.getText().toString();
        if (TextUtils.isEmpty(temp_number)) {
            temp_number = "1";
        }
        redNumber = Integer.parseInt(temp_number);
        String temp_money = et_red_envelope_total.getText().toString();
        if (TextUtils.isEmpty(temp_money)) {
            temp_money = "0.00";
        }
        totalMoney = Math.round(Float.parseFloat(temp_money) * 100);
        if (totalMoney > 20000) {
            tv_single_error_hint.setText(getString(R.string.red_envelope_compare_max_single_amount));
            setButtonClickable(false);
            tv_single_error_hint.setVisibility(View.VISIBLE);
        } else {
            setButtonClickable(true);
            tv_single_error_hint.setVisibility(View.GONE);
        }
        tv_total_money.setText("¥" + String.format("%.2f", Float.parseFloat(temp_money)));
    }


    @Override
    public void initListener() {
        tv_red_status_check.setOnClickListener(this);
        btn_red_envelope.setOnClickListener(this);
        // Sending starts disabled; only a recalculation that passes validation enables it.
        setButtonClickable(false);
        //填写个数
        et_red_envelope_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                redTextChange();
            }
        });

        et_red_envelope_total.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Normalizes the amount text as it is typed. More than two decimals are cut ("1.234"
            // becomes "1.23"), a lone "." becomes "0.", and a leading zero followed by a digit
            // collapses to "0" ("05" becomes "0"). Each setText fires this watcher again, and the
            // normalized text passes unchanged, so the nesting stops after one level.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_red_envelope_total.setText(s);
                        // The cursor is moved to the end because setText would otherwise leave it
                        // at the start.
                        et_red_envelope_total.setSelection(s.length());
                    }
                }
                if (".".equals(s.toString().trim().substring(0))) {
                    s = "0" + s;
                    et_red_envelope_total.setText(s);
                    et_red_envelope_total.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // Second character; the length check above ensures it exists.
                    if (!".".equals(s.toString().substring(1, 2))) {
                        et_red_envelope_total.setText(s.subSequence(0, 1));
                        et_red_envelope_total.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                redTextChange();
            }
        });


        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)//拦截回车键，不换行
                {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens nothing when the total is 0 or less. A new PasswordView is built on each call, and its
     * callback passes the typed code to sendRedEnvelope. The prompt appends the total in yuan,
     * e.g. 1234 gives "12.34元".
     */
    private void showPasswordView() {
        if (totalMoney <= 0) {
            return;
        }
        passwordView = new PasswordView(this, new PasswordView.ResultHandler() {
            @Override
            public void handle(String code) {
                sendRedEnvelope(code);
            }
        });
        passwordView.setTitle("输入众邦支付密码");
        passwordView.setForgetPassword(8);
        String contentStr = getString(R.string.red_pay) + String.format("%.2f", totalMoney / 100f) + "元";
        passwordView.show(contentStr);
        // Restores clickability once the password view is shown.
        btn_red_envelope.setClickable(true);
    }


    /**
     * Group entry only. On result 1 the member count is shown and the count hint is set; any other
     * result goes to setErrorToast, while transport errors are only logged.
     */
    private void loadGroupMemberCount() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupCount(NetJsonParameterUtils.getSubjectList(this, "", ID))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("checkPassword", "onError", e);


                    }

                    @Override
                    public void onNext(BaseBean<String> redBeanBaseBean) {
                        if (redBeanBaseBean.result == 1) {
                            tv_group_user_number.setText("本群共有" + redBeanBaseBean.data + "人");
                            et_red_envelope_number.setHint("填写个数");
                        } else {//请求失败
                            setErrorToast(redBeanBaseBean);
                        }
                    }
                }));
    }

    /**
     * Background and clickability change together so the button's look always matches whether it
     * accepts taps.
     */
    private void setButtonClickable(boolean clickable) {
        if (clickable) {
            btn_red_envelope.setBackgroundResource(R.drawable.btn_red_envelope);
        } else {
            btn_red_envelope.setBackgroundResource(R.drawable.btn_red_envelope_unclickable);
        }
        btn_red_envelope.setClickable(clickable);
    }

    boolean isSend;

    /**
     * isSend is cleared only in the subscribers' onNext or onError, so repeated password
     * submissions send one request at a time. Relies on initTitleView having stored the intent.
     */
    private void sendRedEnvelope(String password) {
        if (isSend) return;
        isSend = true;
        String pwd = "";
        byte[] encryptedData = SignUtils.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\rMJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\rpZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\rj63VdtMMmaYXvE1C7wIDAQAB",
                password);
        // If encryption returns null, an empty password string is sent.
        if (encryptedData != null) {
            pwd = new String(Base64.encode(encryptedData, Base64.DEFAULT));
        } else {
            pwd = "";
        }

        String user_id = intent.getStringExtra("SUBJECT_ID");
        String user_name = intent.getStringExtra("SUBJECT_NAME");
        String remark = et_remark.getText().toString();
        // Amount in yuan as Float's string form, e.g. 1234 gives "12.34" and 1000 gives "10.0".
        String redAmount = (totalMoney / 100F) + "";
        RequestBody sendRedData;
        // Private mode uses the person request without a count. The group request carries
        // redNumber and a type code, "3" for normal mode and "2" for random mode.
        if (redStatus == 2) {
            sendRedData = NetJsonParameterUtils.createPersonRedPacket(EleRedEnvelopeActivity.this, pwd, redAmount, remark, user_id, user_name, ID);
            sendPersonRedPacket(sendRedData);
        } else {
            if (redStatus == 0) {
                sendRedData = NetJsonParameterUtils.createGroupRedPacket(EleRedEnvelopeActivity.this, pwd, redAmount, remark, user_id, user_name, redNumber + "", ID, "3");
            } else {
                sendRedData = NetJsonParameterUtils.createGroupRedPacket(EleRedEnvelopeActivity.this, pwd, redAmount, remark, user_id, user_name, redNumber + "", ID, "2");
            }
            sendGroupRedPacket(sendRedData);
        }
    }


    /**
     * A send succeeds only when result is 1, data is present and data.status is 200, and then the
     * screen finishes. Any other reply queues message 212 to clear the password and shows the
     * server message or error toast. onError cancels the dialog, logs, and clears isSend.
     */
    private void sendPersonRedPacket(RequestBody body) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .createPersonRedPacket(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                        if (redDialog != null && redDialog.isShowing()) {
                            redDialog.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        redDialog.cancel();
                        Log.e("checkPassword", "onError", e);

                        isSend = false;
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> eleRedBean) {
                        isSend = false;
                        if (eleRedBean.result == 1 && eleRedBean.data != null) {
                            if (eleRedBean.data.status == 200) {
                                finish();
                            } else {
                                mHandler.sendEmptyMessage(212);
                                showToast("" + eleRedBean.data.message);
                            }

                        } else {//请求失败
                            mHandler.sendEmptyMessage(212);
                            setErrorToast(eleRedBean);
                        }
                    }
                }));
    }

    /**
     * Handled the same way as sendPersonRedPacket, except that a successful send also plays a
     * slide transition after finish().
     */
    private void sendGroupRedPacket(RequestBody body) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .createGroupRedPacket(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<EleRedBean>>() {
                    @Override
                    public void onCompleted() {
                        if (redDialog != null && redDialog.isShowing()) {
                            redDialog.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        redDialog.cancel();
                        Log.e("checkPassword", "onError", e);

                        isSend = false;
                    }

                    @Override
                    public void onNext(BaseBean<EleRedBean> eleRedBean) {
                        isSend = false;
                        if (eleRedBean.result == 1 && eleRedBean.data != null) {
                            if (eleRedBean.data.status == 200) {
                                finish();
                                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                            } else {
                                mHandler.sendEmptyMessage(212);
                                showToast("" + eleRedBean.data.message);
                            }

                        } else {//请求失败
                            mHandler.sendEmptyMessage(212);
                            setErrorToast(eleRedBean);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so a queued 212 cannot reach the password view after
        // destruction; the password dialog is then dismissed.
        mHandler.removeCallbacksAndMessages(null);
        if (passwordView != null) passwordView.dismissDialog();
        super.onDestroy();
    }
}
