/*
 * Lets the user give points to another user. It reads the intent to find the recipient, the
 * transfer mode (TRANSFER_TYPE) and, for mode 0, the point type (model). The amount typed into the
 * field is normalized by a TextWatcher and kept in transferPrice. Tapping the chooser either opens
 * the batch grid for the fixed model (mode 0) or first shows a dialog to pick the model (mode 1).
 * A batch that passes the check against the amount enables btn_sure, and btn_sure fills the
 * summary and enables btn_confirm. Confirm opens a password dialog, and mHandler routes the result
 * codes.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.PasswordView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.IntegralRechargeDetailBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.ui.message.adapter.RedEnvelopeGridviewAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferIntegralActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;

    private UserBean user;

    /*转赠积分人*/
    private CircleImageView iv_user_icon;
    private TextView tv_user_name;
    private View parent;
    private Button btn_confirm;
    /*转赠积分人*/
    /*输入*/
    private LinearLayout ll_input;
    private EditText et_transfer_number;
    private RelativeLayout rl_chose_integral;
    private TextView tv_chose_integral;//已选积分
    private TextView tv_integral_date;
    /*输入*/

    /*备注*/
    private RelativeLayout rl_remarks;
    private EditText et_add_remarks;
    /*备注*/

    private Button btn_sure;
    private GridView integralGridview;

    /*积分转换类型*/
    private RelativeLayout rl_consume;

    private RelativeLayout rl_coffee;

    private RelativeLayout rl_print;
    /*积分转换类型*/

    private String uid;

    private IntegralRechargeDetailBean choseIntegralData;

    /**
     * Point batches cached per model key ("consume", "coffee", "print"). choseIntegral shows the
     * cached list for the current model, or calls loadMyIntegralList when that key has no entry.
     */
    private HashMap<String, List<IntegralRechargeDetailBean>> mapData;

    /**
     * Backing list for the grid, refilled from mapData before each popup. Grid positions index
     * straight into it, so it must not change while the popup is open.
     */
    private List<IntegralRechargeDetailBean> pointList;

    private RedEnvelopeGridviewAdapter redEnvelopeGridviewAdapter;
    private PopupWindow popupWindow;
    private TextView tv_integral_red;
    private ImageView iv_hint_popup_window;
    /**
     * Trimmed text of the amount field, refreshed after every edit. It is the value checked
     * against each batch's point in the grid.
     */
    private String transferPrice;//转出金额

    private String model = "consume";//默认转赠类型
    /**
     * Filled in onCreate. popupWindowHight is three fifths of it and is used as the grid popup's
     * fixed height.
     */
    private int mScreenHight = 0;
    private int popupWindowHight = 0;
    private View popupWindow_view;
    /**
     * Stays -1 until a batch that passes the amount check is tapped in the grid.
     */
    private int chosePosition = -1;
    private String chose_type;

    private Dialog transferDialog;
    private TextView hintText;
    private PasswordView passwordView;
    /**
     * Amount formatted by DoubleUtil at confirm time. It is reused by message 211 when the
     * transfer starts, so later edits to the field do not change what is sent.
     */
    private String TRANSFERPOINT;//转出的积分

    /**
     * Read from the intent with default 0. With 0, the model comes from the intent. With 1, the
     * user picks it in the type dialog.
     */
    private int TRANSFER_TYPE;

    private Dialog transferIntegralDialog;

    private Intent intent;

    /**
     * Every message first cancels transferDialog, whatever its code. Codes: 3 is a timeout, 2 and
     * 212 carry a server message, 211 means the password was accepted, and 214 means success.
     * Unknown codes only close the dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            transferDialog.cancel();
            switch (msg.what) {
                case 3:
                    ToastUtils.showTextToast(getApplication(),
                            "网络超时，请重试",
                            true, 60);
                    break;
                case 2:
                    // msg.obj is cast unchecked to a String map and read under "msg". Any other
                    // obj type throws ClassCastException here.
                    HashMap<String, String> returnMap2 = (HashMap<String, String>) msg.obj;
                    String msg2 = returnMap2.get("msg");
                    ToastUtils.showTextToast(getApplicationContext(), msg2,
                            true, 60);
                    break;
                case 211:
                    passwordView.dismissDialog();
                    // choseIntegralData is non-null here, because btn_confirm only becomes
                    // clickable after reSetChoseView has run for a chosen batch.
                    transferPoint(TRANSFERPOINT,choseIntegralData.end_time);
                    break;
                case 212:
                    HashMap<String, String> returnMap = (HashMap<String, String>) msg.obj;
                    String msg1 = returnMap.get("msg");
                    ToastUtils.showTextToast(getApplication(), msg1,
                            true, 60);
                    // A rejected password keeps the password dialog open and empties it for
                    // another try.
                    passwordView.clearPassword();
                    break;
                case 214:
                    ToastUtils.showTextToast(getApplication(),
                            "转赠成功",
                            true, 60);
                    goTotResult(true);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_integral);
        ActivityStack.getInstance().addActivity(this);
        mScreenHight = CommonVar.getInstance().getScreenHeight();
        // Multiplying before dividing keeps the integer maths exact enough, for example 1920 * 3 /
        // 5 = 1152. 3 / 5 alone would be 0.
        popupWindowHight = mScreenHight * 3 / 5;
        getData();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 8);
    }


    /*获取Intent*/
    private void getData() {
        intent = getIntent();
        pointList = new ArrayList<>();
        mapData = new HashMap<>();
        // When the extra is missing, the mode is 0. For mode 1, model keeps its "consume" default
        // until a row in the type dialog replaces it.
        TRANSFER_TYPE = intent.getIntExtra("TRANSFER_TYPE", 0);
        if (TRANSFER_TYPE == 0) {
            model = intent.getStringExtra("model");
        }
        user = (UserBean) intent.getSerializableExtra("TRANSFER_USER_BEAN");
    }

    @Override
    public void initView() {
        uid = CommonVar.getInstance().getPerferceMap().get("uid");
        // One dialog serves both as the loading indicator and, after hintText is changed in
        // transferPoint, as the processing prompt.
        transferDialog = DialogUtil.getUpdataPhoneDialog(this, getResources().getString(R.string.loading), true);
        hintText = transferDialog.findViewById(R.id.dialogText);
        parent = findViewById(R.id.rl_parent);

        /*转赠积分人*/
        iv_user_icon = findViewById(R.id.iv_user_icon);
        tv_user_name = findViewById(R.id.tv_user_name);
        /*转赠积分人*/

        /*输入*/
        ll_input = findViewById(R.id.ll_input);
        rl_chose_integral = findViewById(R.id.rl_chose_integral);
        rl_remarks = findViewById(R.id.rl_remarks);

        et_transfer_number = findViewById(R.id.et_transfer_number);
        et_add_remarks = findViewById(R.id.et_add_remarks);

        btn_confirm = findViewById(R.id.btn_confirm);

        tv_chose_integral = findViewById(R.id.tv_chose_integral);
        tv_integral_date = findViewById(R.id.tv_integral_date);
        /*输入*/

        setView();
        setLister();
    }

    private void setView() {
        // Without the recipient extra, the avatar and name views are left as the layout defines
        // them.
        if (user != null) {
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(user.userId, 0),
                    iv_user_icon, PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            String uName = user.getName();
            if (TextUtil.isEmpty(uName)) {
                uName = user.getName();
            }
            tv_user_name.setText(uName);
        }
        // Mode 0 titles the screen with the fixed type. Mode 1 shows a generic label until
        // dismissDialog retitles it with the picked type.
        if(TRANSFER_TYPE==0){
            if ("consume".equals(model)) {
                chose_type = getString(R.string.consume);
            } else if ("coffee".equals(model)) {
                chose_type = getString(R.string.coffee);
            } else if ("print".equals(model)) {
                chose_type = getString(R.string.print);
            }
            rl_titlebar.setTitleText(getString(R.string.transfer) + chose_type);
        }else {
            rl_titlebar.setTitleText(getString(R.string.transfer) + getString(R.string.transfer_point));
        }

    }

    private void setLister() {
        btn_confirm.setOnClickListener(this);
        rl_chose_integral.setOnClickListener(this);
        // Confirm starts disabled. Only reSetChoseView, after btn_sure, enables it.
        setButtonClickable(false);

        et_transfer_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll_input.setBackgroundResource(R.drawable.common_gridview_shap_yellow);
                } else {
                    ll_input.setBackgroundResource(R.drawable.common_gridview_shap);
                }
            }
        });
        et_transfer_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the amount at two decimals. For "12.345": 6 - 1 - 2 = 3 > 2, so the text
                // becomes subSequence(0, 5) = "12.34" with the cursor at the end. setText runs
                // this watcher again, and the shorter text passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 3);
                        et_transfer_number.setText(s);
                        et_transfer_number.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot. substring(0) is the whole
                // trimmed string.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_transfer_number.setText(s);
                    // 光标移动到输入框结尾
                    et_transfer_number.setSelection(2);
                }
                // A leading zero must be followed by a dot. "05" is cut back to "0" with the
                // cursor at 1, while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_transfer_number.setText(s.subSequence(0, 1));
                        et_transfer_number.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the programmatic setText calls above, so
                // transferPrice always matches the final field text. Disabling confirm forces a
                // new batch choice, since the old batch was only checked against the old amount.
                transferPrice = et_transfer_number.getText().toString().trim();
                setButtonClickable(false);
            }
        });

        et_add_remarks.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_remarks.setBackgroundResource(R.drawable.common_gridview_shap_yellow);
                } else {
                    rl_remarks.setBackgroundResource(R.drawable.common_gridview_shap);
                }
            }
        });

    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.btn_confirm) {
            // The amount is taken from the field again at confirm time, formatted, and shown with
            // the point type in the password dialog.
            TRANSFERPOINT = DoubleUtil.getPriceForString(et_transfer_number.getText().toString().trim());
            showPasswordView(TRANSFERPOINT, model);
        } else if (id == R.id.rl_chose_integral) {
            // An empty field or any amount equal to zero is stopped here. Other amounts are
            // still checked against each batch in the grid.
            if (TextUtil.isEmpty(transferPrice) || Double.parseDouble(transferPrice) == 0) {
                ToastUtils.showTextToast(getApplication(), getString(R.string.input_transfer_point_number),
                        true, 60);
                return;
            }
            // Clearing focus fires the focus listeners, which switch both input backgrounds back
            // to the plain shape before the popup or dialog opens.
            clearFocus();
            if (TRANSFER_TYPE == 0) {
                choseIntegral();
            } else if (TRANSFER_TYPE == 1) {
                //展示选择转赠积分的类型
                showTransferDialog();
            }
        } else if (id == R.id.rl_consume) {
            // Each row of the type dialog sets both the model key and its display label.
            // dismissDialog then retitles the screen and opens the grid for that model.
            chose_type = getString(R.string.consume);
            model = "consume";
            dismissDialog();
        } else if (id == R.id.rl_coffee) {
            model = "coffee";
            chose_type = getString(R.string.coffee);
            dismissDialog();
        } else if (id == R.id.rl_print) {
            chose_type = getString(R.string.print);
            model = "print";
            dismissDialog();
        } else if (id == R.id.iv_hint_popup_window) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.btn_sure) {
            // btn_sure is only clickable after a batch passed the check, so choseIntegralData is
            // set before reSetChoseView reads it.
            popupWindow.dismiss();
            reSetChoseView();
        }
    }

    /*去掉焦点*/
    private void clearFocus() {
        if (et_transfer_number.hasFocus()) {
            et_transfer_number.clearFocus();
        }
        if (et_add_remarks.hasFocus()) {
            et_add_remarks.clearFocus();
        }
    }
    /*去掉焦点*/

    /*显示选择转赠积分的类型*/
    private void showTransferDialog() {
        // The type dialog and its row listeners are built once and reused on later taps.
        if (transferIntegralDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_transfer, null);
            transferIntegralDialog = DialogUtil.getPersonEditSexDialog(this, view, true);
            rl_consume = view.findViewById(R.id.rl_consume);
            rl_coffee = view.findViewById(R.id.rl_coffee);
            rl_print = view.findViewById(R.id.rl_print);
            rl_consume.setOnClickListener(this);
            rl_coffee.setOnClickListener(this);
            rl_print.setOnClickListener(this);
        }
        transferIntegralDialog.show();
    }

    /*隐藏选择转赠积分的弹窗*/
    private void dismissDialog() {
        // Picking a new type disables confirm, because any earlier batch belonged to the previous
        // type.
        rl_titlebar.setTitleText(getString(R.string.transfer) + chose_type);
        setButtonClickable(false);
        transferIntegralDialog.dismiss();
        // Posted on mHandler with a 200 ms delay, so the grid opens after the dialog dismissal.
        // onDestroy's removeCallbacksAndMessages also drops it if the screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choseIntegral();
            }
        }, 200);
    }


    /*选择积分*/
    private void choseIntegral() {
        List<IntegralRechargeDetailBean> consumeList = mapData.get(model);
        if (consumeList == null) {
            loadMyIntegralList();
        } else {
            // The same list instance is cleared and refilled so that it holds only the current
            // model's batches when it is handed to the adapter.
            pointList.clear();
            pointList.addAll(consumeList);
            showPopupWindow();
        }
    }

    private void showPopupWindow() {
        // The popup and its views are created once. Later calls only refresh the adapter data, the
        // label, the sure button and the listeners.
        if (popupWindow == null) {
            /** 实例化popupWindow对象 */
            LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupWindow_view = mInflater.inflate(R.layout.popupwindow_gridview, null);
            popupWindow = new PopupWindow(popupWindow_view,
                    ViewGroup.LayoutParams.MATCH_PARENT, popupWindowHight);
            tv_integral_red = popupWindow_view.findViewById(R.id.tv_integral_red);
            iv_hint_popup_window = popupWindow_view.findViewById(R.id.iv_hint_popup_window);
            btn_sure = popupWindow_view.findViewById(R.id.btn_sure);
            iv_hint_popup_window.setOnClickListener(this);
            btn_sure.setOnClickListener(this);
            integralGridview = popupWindow_view.findViewById(R.id.gv_red_envelope);
            redEnvelopeGridviewAdapter = new RedEnvelopeGridviewAdapter(this);
            integralGridview.setAdapter(redEnvelopeGridviewAdapter);
        }
        // The adapter gets the current amount and batch list on every show, since either may have
        // changed since the last one.
        redEnvelopeGridviewAdapter.setTransferPrice(transferPrice);
        String type_r_market = "我的" + chose_type;
        redEnvelopeGridviewAdapter.setIntegralData(pointList);
        // The sure button is disabled on each show, so a batch must be tapped again even if one
        // was chosen before.
        setButtonSureClickable(false);
        tv_integral_red.setText(type_r_market);
        popupWindow.setFocusable(true);
        // 点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        // 点击返回键也可以消失，不过前提是你得设置Background不为null不可
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /** 设置popupWindow的显示和消失动画 */
        popupWindow.setAnimationStyle(R.style.MenuDialogAnimation);
        /** 在底部显示 */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to half alpha behind the popup. The dismiss listener restores alpha 1
        // however the popup closes: outside tap, back, close icon or sure.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        integralGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When DoubleUtil.compare returns false for the amount and this batch's point, a
                // hint is shown and the previous selection stays. Otherwise the batch becomes the
                // selection, is highlighted, and enables btn_sure.
                boolean isFit = DoubleUtil.compare(transferPrice, pointList
                        .get(position).point);
                if (!isFit) {
                    ToastUtils.showTextToast(getApplication(),
                            getString(R.string.transfer_chose_point_hint),
                            true, 60);
                } else {
                    chosePosition = position;
                    choseIntegralData = pointList
                            .get(chosePosition);
                    redEnvelopeGridviewAdapter.setSeclection(position);
                    setButtonSureClickable(true);
                }
            }
        });
    }

    /*重新设置选择布局*/
    private void reSetChoseView() {
        setButtonClickable(true);
        // The summary shows the type label with the chosen batch's point. An end_time of 0 is
        // shown as "indefinitely"; any other value is shown as a formatted date plus the expiry
        // suffix.
        tv_chose_integral.setText(chose_type + ": " + choseIntegralData.point);
        tv_chose_integral.setTextColor(ContextCompat.getColor(this, R.color.title_bare_red));
        if (choseIntegralData.end_time==0) {
            tv_integral_date.setText(getString(R.string.red_envelope_indefinitely));
        } else {
            tv_integral_date.setText(TimeUtils.getData(choseIntegralData.end_time) + getString(R.string.red_envelope_expired));
        }
    }
    /*选择积分*/

    /*设置是否可以点击*/
    private void setButtonClickable(boolean clickable) {
        // The background and the clickable flag are always switched together, so the button's look
        // matches whether it reacts.
        if (clickable) {
            btn_confirm.setBackgroundResource(R.drawable.btn_office_reservation);

        } else {
            btn_confirm.setBackgroundResource(R.color.cur_line_color);
        }
        btn_confirm.setClickable(clickable);
    }

    private void setButtonSureClickable(boolean clickable) {
        if (clickable) {
            btn_sure.setBackgroundResource(R.drawable.btn_office_reservation);
        } else {
            btn_sure.setBackgroundResource(R.color.cur_line_color);
        }
        btn_sure.setClickable(clickable);
    }
    /*设置是否可以点击*/

    /*弹出输入框*/
    private void showPasswordView(String TRANSFERPOINT, String model) {
        // A new password dialog is built on each confirm, and the entered password goes to
        // checkPassword.
        passwordView = new PasswordView(this, new PasswordView.ResultHandler() {
            @Override
            public void handle(String pwd) {
                checkPassword(pwd);
            }
        });
        // The prompt prefix depends on the model. A model outside the three known keys leaves the
        // prefix empty, so only the amount is shown.
        String type="";
        if ("consume".equals(model)) {
            type = "转出通用积分";
        } else if ("coffee".equals(model)) {
            type = "转出咖啡积分";
        } else if ("print".equals(model)) {
            type = "转出文印积分";
        }
        passwordView.show(type + TRANSFERPOINT);
    }

    private void loadMyIntegralList() {
        // Shows the loading dialog. Whichever message mHandler receives next cancels it.
        transferDialog.show();
    }

    private void transferPoint(String point, long end_time) {
        // This sets hintText to the processing text. Nothing resets it, so later uses of
        // transferDialog keep showing that text.
        hintText.setText(getResources().getString(R.string.processing_prompt));
        transferDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Drops the pending delayed choseIntegral and any queued result messages, so none of them
        // touch views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkPassword(String pwd) {
    }


    private String getRSAJsonToString(String point, long end_time) {
        String json = "";

        return json;
    }

    /*转赠结果*/
    private void goTotResult(boolean IS_SUCCESS) {
    }
}
