/*
 * Screen for sending a points or money gift packet to one person (FROM_TYPE 0) or to a group
 * (FROM_TYPE 1). The user first picks a fund type: in normal mode from a server list of pay types,
 * in debug mode from fixed rows. That choice sets `model` and leads through choseIntegral either
 * to a balance fetch or to a grid popup of point items. Edits to the amount and count fields run
 * through two TextWatchers that recompute `redEnvelope` and call compare(), which decides whether
 * the send button is enabled. The button opens a password dialog, checkPassword verifies the
 * RSA-encrypted password, and sendRedEnvelope posts an encrypted JSON payload and finishes the
 * screen on success. Shared fields (`model`, `amount`, `number`, `redEnvelope`, `IS_NORMAL`,
 * `choseIntegralData`) carry state between these steps, so `model` must be set before
 * choseIntegral runs.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.PasswordView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonOpenDialog;
import com.quadevo.base.views.popuwindow.ListPopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.IntegralRechargeDetailBean;
import com.quadevo.common.bean.PayTypeBean;
import com.quadevo.common.bean.PopupItemBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.RedEnvelopeBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.RedEnvelopeGridviewAdapter;
import com.zalralix.ckg.ui.message.redpacket.adapter.PayTypeAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 塞红包界面
 */
public class RedEnvelopeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Labels and hint views found in initView, except tv_integral_red, which is looked up from the
     * grid popup's own layout in showPopupWindow.
     */
    private TextView tv_red_envelope_number, tv_Number, tv_integral_date, tv_red_envelope_expired, tv_hint,
            tv_chose_integral, tv_integral_red, tv_single_error_hint, tv_red_error_hint, hintText, tv_random_amount;
    private EditText et_red_envelope_total, et_red_envelope_number, et_remark;
    private LinearLayout ll_number_red_envelope, ll_debug;
    private RelativeLayout rl_selector, rl_chose_integral, rl_balance_baixin;
    private RelativeLayout rl_balance, rl_consume, rl_coffee, rl_print;
    private RadioGroup radio_group;
    private RadioButton rb_01, rb_02;
    private View view_single, parent;
    private Button btn_sure, btn_red_envelope;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private GridView integralGridview;
    private ListView listView;
    private ImageView iv_hint_popup_window;
    private List<IntegralRechargeDetailBean> pointList;
    private IntegralRechargeDetailBean choseIntegralData;
    private RedEnvelopeGridviewAdapter redEnvelopeGridviewAdapter;
    /**
     * redDialog is the shared progress dialog shown around every network call; packDialog is built
     * lazily in showPackDialog.
     */
    private Dialog redDialog, packDialog;
    private Dialog redEnvelopeDialog; // 积分类型选择弹窗
    private CommonOpenDialog openDialog; // 开通百信银行钱包
    private Intent intent;
    private List<PayTypeBean> payTypeBeanList;
    private PayTypeAdapter payTypeAdapter;
    private SecondTitleBarViewImg rl_titlebar;
    private ListPopupWindow listPopupWindow;
    /**
     * Only `model` gets the "" initializer in this declaration; the other strings start as null.
     * choseIntegral relies on that, since `wallet == null` is what triggers the first wallet
     * fetch.
     */
    private String wallet, baix_balance, redEnvelope, number, amount, ID, chose_type, uid, model = "";
    private PasswordView passwordView;
    /**
     * chosePosition is set to -1 in initView to mean no grid item has been picked yet;
     * popupWindowHight is derived from the screen height in onCreate.
     */
    private int redColor, user_name_color, chosePosition, mScreenHight = 0, popupWindowHight = 0;
    /**
     * The default 2 is used when the FROM_TYPE extra is missing; initView then shows the group
     * layout, but the watchers and compare only run their group checks for exactly 1.
     */
    private int from_type = 2; // 0标识个人，1标识圈子
    /**
     * Starts false, so until a radio button is checked the amount field is handled as a
     * random-mode total.
     */
    private boolean IS_NORMAL; // 计算红包的方式（true是等额包，false是拼手气）
    /**
     * Cache of point item lists keyed by fund type (`model`), filled by loadMyIntegralList so that
     * each type is fetched at most once per screen.
     */
    private HashMap<String, List<IntegralRechargeDetailBean>> mapData; // 积分类型，积分数据
    /**
     * Handler used for the coded messages below and for the 200 ms delayed run in dismissDialog;
     * onDestroy removes anything still queued on it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message cancels the progress dialog first, including the success codes 211 and
            // 214.
            redDialog.cancel();
            switch (msg.what) {
                // For code 2 (and 212), msg.obj must be a HashMap whose "msg" entry holds the text
                // to show.
                case 2: { // 返回错误
                    HashMap<String, String> hashMap = (HashMap) msg.obj;
                    String message = hashMap.get("msg");
                    ToastUtils.showTextToast(getApplicationContext(), message, true, 60);
                    break;
                }
                case 3: // 网络请求超时
                    ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                    break;
                // Code 211 means the password was accepted: it closes the password dialog and
                // sends the packet.
                case 211:
                    passwordView.dismissDialog();
                    sendRedEnvelope();
                    break;
                // Code 212 means the password was rejected: it shows the message and clears the
                // entered digits, keeping the password dialog open for another try.
                case 212: {
                    HashMap<String, String> hashMap = (HashMap) msg.obj;
                    String message = hashMap.get("msg");
                    ToastUtils.showTextToast(getApplication(), message, true, 60);
                    passwordView.clearPassword();
                    break;
                }
                case 214:
                    RedEnvelopeActivity.this.finish();
                    RedEnvelopeActivity.this.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run after this callback.
            return false;
        }
    });
    /**
     * When true, the fund type is fixed rows in the transfer dialog and the wallet is preselected
     * in initView; when false, the list comes from getPayTypeList.
     */
    private boolean debug = false;
    /**
     * Holds every network subscription started here so onDestroy can unsubscribe them together.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        ActivityStack.getInstance().addActivity(this);
        mScreenHight = CommonVar.getInstance().getScreenHeight();
        // The grid popup takes three fifths of the screen height, e.g. 1920 px gives 1152 px.
        popupWindowHight = mScreenHight * 3 / 5;
        setStatusBar(ContextCompat.getColor(this, R.color.title_bare_red));

    }

    @Override
    public void initTitleView() {
        uid = CommonVar.getInstance().getPerferceMap().get("uid");
        intent = getIntent();
        // FROM_TYPE decides personal versus group behaviour throughout; ID is the receiver for
        // personal sends and the group id for group sends.
        from_type = intent.getIntExtra("FROM_TYPE", 2);
        ID = intent.getStringExtra("ID");
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.getIvleft().setOnClickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTitleBackgroundColor(R.color.title_bare_red);
        rl_titlebar.getCenterTitle().setTextColor(ContextCompat.getColor(this, R.color.white));
        rl_titlebar.getIvleft().setColorFilter(ContextCompat.getColor(this, R.color.color_dark));

        rl_titlebar.getIvRight().setImageResource(R.drawable.btn_meeting_more);
        rl_titlebar.getIvleft().setOnClickListener(this);
        rl_titlebar.getIvRight().setOnClickListener(this);
        rl_titlebar.setTitleText("积分赠送");
    }


    /**
     * Builds the title-bar menu once and afterwards only swaps in a fresh item list before showing
     * it under the tapped view.
     */
    public void showListPopup(View v) {
        List<PopupItemBean> itemList = getItemList();
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this, itemList, com.zalralix.imlibrary.R.layout.
                    item_video_popup_view);
            listPopupWindow.setPopupOnItemClickListener(new ListPopupWindow.PopupOnItemClickListener() {
                @Override
                public void onItemClick(PopupItemBean itemData, int position) {
                    // Items are matched by their display text, so the case label has to stay
                    // identical to the name created in getItemList.
                    switch (itemData.itemName) {
                        case "积分包记录":
                            Intent intent = new Intent(RedEnvelopeActivity.this, RedEnvelopeHistoryActivity.class);
                            RedEnvelopeActivity.this.startActivity(intent);
                            break;

                    }


                }

            });
        } else {
            listPopupWindow.notifyDataSetChanged(itemList);
        }
        listPopupWindow.show(v);
    }

    /**
     * A single menu entry that opens the packet history screen.
     */
    private List<PopupItemBean> getItemList() {
        List<PopupItemBean> list = new ArrayList<>();
        list.add(new PopupItemBean("积分包记录", 0));
        return list;
    }

    @Override
    public void initView() {
        // redDialog is created before anything else because hintText is read from its dialogText
        // view further down, and getWallet in debug mode shows it at once.
        redDialog = DialogUtil.getUpdataPhoneDialog(this, getString(R.string.please_wait), true);

        rl_chose_integral = (RelativeLayout) findViewById(R.id.rl_chose_integral);
        tv_chose_integral = (TextView) findViewById(R.id.tv_chose_integral);
        tv_integral_date = (TextView) findViewById(R.id.tv_integral_date);
        rb_01 = (RadioButton) findViewById(R.id.rb_01);
        rb_02 = (RadioButton) findViewById(R.id.rb_02);

        rb_01.setText("拼手气");
        rb_02.setText("等额包");

        // The pay type request is asynchronous; until it answers, payTypeBeanList stays null and
        // taps on the type row do nothing.
        if (!debug) {
            tv_chose_integral.setText("积分类型");
            getPayTypeList();
        } else {
            model = "wallet";
            getWallet();
        }

        redColor = ContextCompat.getColor(this, R.color.red);
        user_name_color = ContextCompat.getColor(this, R.color.act_user_name);

        chosePosition = -1;

        pointList = new ArrayList<>();
        mapData = new HashMap<>();
        hintText = (TextView) redDialog.findViewById(R.id.dialogText);
        parent = findViewById(R.id.ll_red_envelope);
        tv_single_error_hint = (TextView) findViewById(R.id.tv_single_error_hint);
        rl_selector = (RelativeLayout) findViewById(R.id.rl_selector);
        view_single = findViewById(R.id.view_single);
        ll_number_red_envelope = (LinearLayout) findViewById(R.id.ll_number_red_envelope);
        tv_red_error_hint = (TextView) findViewById(R.id.tv_red_error_hint);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_Number = (TextView) findViewById(R.id.tv_Number);
        tv_red_envelope_number = (TextView) findViewById(R.id.tv_red_envelope_number);
        et_red_envelope_total = (EditText) findViewById(R.id.et_red_envelope_total);
        et_red_envelope_number = (EditText) findViewById(R.id.et_red_envelope_number);
        tv_random_amount = (TextView) findViewById(R.id.tv_random_amount);
        et_remark = (EditText) findViewById(R.id.et_remark);
        btn_red_envelope = (Button) findViewById(R.id.btn_red_envelope);
        tv_red_envelope_expired = (TextView) findViewById(R.id.tv_red_envelope_expired);

        // Initial label uses the zero string until setBtnValue replaces it with a computed amount.
        btn_red_envelope.setText("塞进积分包" + getString(R.string.red_envelope_zero));
        tv_red_envelope_number.setText("积分包数");
        tv_red_envelope_expired.setText("未领取的积分包,将会在24小时后退回");

        // Personal mode hides the count row and the random-amount text, so the typed amount is the
        // whole gift; in group mode the member count is fetched to build the count hint.
        if (from_type == 0) { // 个人
            rl_selector.setVisibility(View.GONE);
            view_single.setVisibility(View.VISIBLE);
            ll_number_red_envelope.setVisibility(View.GONE);
            tv_random_amount.setVisibility(View.GONE);
            tv_hint.setText("积分数量");
            et_red_envelope_total.setHint("输入积分数量");
        } else {
            tv_hint.setText("总积分数量");
            et_red_envelope_total.setHint("输入总积分数量");
            tv_random_amount.setText("每个人领取的数量随机");
            loadGroupMemberCount(); // 圈子
        }

        setListener();
    }

    private void setListener() {
        btn_red_envelope.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
        rl_chose_integral.setOnClickListener(this);

        // The send button starts disabled; only compare (with a positive amount and enough
        // balance) or reSetChoseView turns it on.
        setButtonClickable(false);

        // Count watcher: it recomputes the total only in group mode and relies on `amount` already
        // stored by the total watcher.
        et_red_envelope_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                number = et_red_envelope_number.getText().toString().trim();
                // Guards the parseInt calls below: an empty or "0" count disables sending and
                // skips recalculation.
                if (TextUtil.isEmpty(amount) || TextUtil.isEmpty(number) || "0".equals(number)) {
                    setButtonClickable(false);
                    return;
                }
                if (from_type == 1) { // 圈子
                    if (IS_NORMAL) { // 等额包
                        // In equal mode the amount field holds the per-share value, and
                        // redEnvelope is built from it and the count with the same true-flag call
                        // that refreshView uses to turn a per-share value back into a total.
                        redEnvelope = DoubleUtil.getPriceString(amount, Integer.parseInt(number), true);
                        if (tv_red_error_hint.getVisibility() == View.VISIBLE) {
                            tv_red_error_hint.setVisibility(View.GONE);
                        }
                    } else { // 拼手气
                        // In random mode the field already holds the total, so the count only
                        // feeds the per-share minimum check below.
                        redEnvelope = DoubleUtil.getPriceForString(amount);
                        // In random mode a count that fails DoubleUtil.compare(amount, count)
                        // shows the 0.01 per-share hint. It disables the button and returns
                        // before compare().
                        if (!DoubleUtil.compare(amount, Integer.parseInt(number))) {
                            tv_red_error_hint.setVisibility(View.VISIBLE);
                            tv_red_error_hint.setText("单个数量不可低于0.01");
                            setTextViewColor(redColor);
                            setBtnValue();
                            setButtonClickable(false);
                            return;
                        } else {
                            if (tv_red_error_hint.getVisibility() == View.VISIBLE) {
                                tv_red_error_hint.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Reached only when the per-share check passed (or in equal mode), so compare
                    // can re-check the balance and enable the button.
                    compare();
                }
            }
        });

        // Total watcher: onTextChanged normalises the typed number, and afterTextChanged
        // recomputes redEnvelope for both personal and group mode.
        et_red_envelope_total.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals, e.g. "12.345" becomes "12.34" with the cursor at the
                // end; setText re-enters this watcher with the trimmed text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_red_envelope_total.setText(s);
                        et_red_envelope_total.setSelection(s.length());
                    }
                }
                // A lone "." typed first becomes "0." with the cursor after the dot; substring(0)
                // is the whole trimmed string, so only the exact text "." matches.
                if (".".equals(s.toString().trim().substring(0))) {
                    s = "0" + s;
                    et_red_envelope_total.setText(s);
                    et_red_envelope_total.setSelection(2);
                }

                // Blocks leading zeros: "05" is cut back to "0", while "0.5" is kept because its
                // second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!".".equals(s.toString().substring(1, 2))) {
                        et_red_envelope_total.setText(s.subSequence(0, 1));
                        et_red_envelope_total.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // `amount` is read from the field after any rewriting above, so it holds the
                // normalised text.
                amount = et_red_envelope_total.getText().toString().trim();

                // Personal mode: an empty field resets the label to zero and disables the button;
                // otherwise the formatted amount goes straight to compare.
                if (from_type == 0) { // 个人
                    setView();
                    if (TextUtil.isEmpty(amount)) {
                        redEnvelope = getString(R.string.red_envelope_zero);
                        tv_single_error_hint.setVisibility(View.GONE);
                        setBtnValue();
                        setButtonClickable(false);
                    } else {
                        redEnvelope = DoubleUtil.getPriceForString(amount);
                        compare();
                    }
                } else {
                    if (TextUtil.isEmpty(amount)) {
                        redEnvelope = getString(R.string.red_envelope_zero);
                        setView();
                    } else {
                        // A missing count is treated as 1 so that parseInt works. Example: amount
                        // "10" with an empty count computes redEnvelope with 1 share, but compare
                        // reads the count field itself, finds it empty and keeps the button
                        // disabled.
                        if (TextUtil.isEmpty(number)) {
                            number = "1";
                        }
                        if (IS_NORMAL) { // 等额包
                            redEnvelope = DoubleUtil.getPriceString(amount, Integer.parseInt(number), true);
                            if (tv_red_error_hint.getVisibility() == View.VISIBLE) {
                                tv_red_error_hint.setVisibility(View.GONE);
                            }
                        } else { // 拼手气
                            redEnvelope = DoubleUtil.getPriceForString(amount);
                            // The per-share minimum is only checked once the total is at least
                            // 0.01. A smaller total just clears the hints, and compare then
                            // disables the button through its non-positive check.
                            if (Float.parseFloat(DoubleUtil.getPriceForString(amount)) >= 0.01f) {
                                if (!DoubleUtil.compare(amount, Integer.parseInt(number))) {
                                    tv_red_error_hint.setVisibility(View.VISIBLE);
                                    tv_red_error_hint.setText("单个数量不可低于0.01");
                                    setTextViewColor(redColor);
                                    setBtnValue();
                                    setButtonClickable(false);
                                    return;
                                } else {
                                    if (tv_red_error_hint.getVisibility() == View.VISIBLE) {
                                        tv_red_error_hint.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                setView();
                            }
                        }
                    }
                    // Every group path that does not return early, including an empty amount, ends
                    // in compare so that the label and button state follow the new total.
                    compare();
                }
            }
        });

        // Consumes hardware Enter key events on the remark field; editor actions that come with a
        // null event return false and keep their default handling.
        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    /**
     * Clears both error hints and restores the normal text colour; called before opening the type
     * dialog and when the amount becomes valid or empty.
     */
    private void setView() {
        tv_red_error_hint.setVisibility(View.GONE);
        tv_single_error_hint.setVisibility(View.GONE);
        setTextViewColor(user_name_color);
    }

    /**
     * The same colour goes to the count and amount labels and to both edit fields, so an error
     * paints the whole input block red.
     */
    private void setTextViewColor(int color) {
        tv_red_envelope_number.setTextColor(color);
        tv_Number.setTextColor(color);
        tv_hint.setTextColor(color);
        et_red_envelope_number.setTextColor(color);
        et_red_envelope_total.setTextColor(color);
    }


    /**
     * The type dialog is built once on first use; later calls only show it again with the views
     * and adapter made that first time.
     */
    private void showTransferDialog() {
        if (redEnvelopeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_transfer, null);
            // The last argument is true when there are more than four pay types, taken from the
            // list size at the time the dialog is first built.
            redEnvelopeDialog = DialogUtil.getFixedSizeDialog(this, view, true, payTypeBeanList.size() > 4);
            ll_debug = (LinearLayout) view.findViewById(R.id.ll_debug);
            listView = (ListView) view.findViewById(R.id.listView);
            transfer_tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            // Debug mode shows fixed rows whose taps go through click(); otherwise the server pay
            // type list is shown.
            if (debug) {
                ll_debug.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                rl_consume = (RelativeLayout) view.findViewById(R.id.rl_consume);
                rl_coffee = (RelativeLayout) view.findViewById(R.id.rl_coffee);
                rl_print = (RelativeLayout) view.findViewById(R.id.rl_print);
                rl_balance = (RelativeLayout) view.findViewById(R.id.rl_balance);
                rl_balance_baixin = (RelativeLayout) view.findViewById(R.id.rl_balance_baixin);

                rl_balance.setOnClickListener(this);
                rl_consume.setOnClickListener(this);
                rl_coffee.setOnClickListener(this);
                rl_print.setOnClickListener(this);
                rl_balance_baixin.setOnClickListener(this);
            } else {
                ll_debug.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                payTypeAdapter = new PayTypeAdapter(this, payTypeBeanList);

                listView.setAdapter(payTypeAdapter);
                transfer_tv_hint.setText("选择积分类型");

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PayTypeBean bean = payTypeBeanList.get(position);
                        // The chosen item sets both the display name used in labels and the fund
                        // type key that drives choseIntegral, compare and the request.
                        chose_type = bean.getName();
                        model = bean.getFund_type();
                        dismissDialog();
                    }
                });
            }

        }
        redEnvelopeDialog.show();
    }

    /**
     * Title of the type dialog, found in that dialog's layout rather than the activity's.
     */
    private TextView transfer_tv_hint;

    /**
     * Single click handler for the activity's own views, the type dialog rows, the grid popup
     * buttons and the pack dialog button, dispatched by view id.
     */
    @Override
    protected void click(View v) {

        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == rl_titlebar.getIvRight().getId()) {
            showListPopup(v);
        } else if (id == R.id.rl_chose_integral) {
            // When the CommonVar food flag is set, the fund type cannot be changed.
            if (CommonVar.getInstance().isFood()) {
                return;
            }
            // Taps are ignored until getPayTypeList has stored a non-empty list; setView clears
            // old error hints before the choice changes.
            if (payTypeBeanList != null && payTypeBeanList.size() > 0) {
                setView();
                showTransferDialog();
            }
        } else if (id == R.id.rl_balance_baixin) { // 百信银行钱币
            chose_type = getString(R.string.baixin_balance);
            model = "electron";
            dismissDialog();
        } else if (id == R.id.rl_balance) {
            chose_type = getString(R.string.balance);
            model = "wallet";
            dismissDialog();
        } else if (id == R.id.rl_consume) {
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
            // btn_sure lives inside the grid popup and is only clickable after a grid item was
            // chosen, so choseIntegralData is set when reSetChoseView runs.
            popupWindow.dismiss();
            reSetChoseView();
        } else if (id == R.id.btn_red_envelope) {
            // The button is made unclickable before the password dialog is built so that a double
            // tap cannot open two dialogs; showPasswordView makes it clickable again.
            btn_red_envelope.setClickable(false);
            showPasswordView();
        } else if (id == R.id.btn_pack_point) {
            packDialog.cancel();
        }
    }

    /**
     * Closes the type dialog first, then waits 200 ms on mHandler before loading balances or
     * opening the grid popup, so the two windows do not overlap.
     */
    private void dismissDialog() {
        redEnvelopeDialog.dismiss();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                choseIntegral();
            }
        }, 200);
    }


    /**
     * Routes the new `model`: the wallet balance is fetched once and reused afterwards, "electron"
     * is only shown when its balance string is non-empty, and point types use the per-type cache
     * or a network load.
     */
    private void choseIntegral() {
        if (model.equals("wallet")) { // 钱包
            if (wallet == null) {
                getWallet();
            } else {
                refreshWalletView();
            }
        } else if (model.equals("electron")) { // 百信银行金额
            if (!TextUtil.isEmpty(baix_balance)) { // 已经开通百信银行
                refreshWalletView();
            }
        } else {
            // A cache hit copies the stored list into pointList and opens the popup without a
            // request; a miss goes to loadMyIntegralList, which fills the cache and opens the
            // popup itself.
            List<IntegralRechargeDetailBean> list = mapData.get(model);
            if (list == null) {
                loadMyIntegralList();
            } else {
                pointList.clear();
                pointList.addAll(list);
                showPopupWindow();
            }
        }
    }

    /**
     * Shows the selected money balance in yuan, then re-runs compare against it.
     */
    private void refreshWalletView() {
        if (model.equals("wallet")) {
            if (!TextUtil.isEmpty(wallet)) {
                tv_chose_integral.setText(chose_type + ": " + wallet + "元");
            }
        } else if (model.equals("electron")) {
            if (!TextUtil.isEmpty(baix_balance)) {
                tv_chose_integral.setText(chose_type + ": " + baix_balance + "元");
            }
        }
        // Money balances have no expiry, so the expiry line shown for point items is hidden.
        tv_integral_date.setVisibility(View.GONE);
        compare();
    }

    /**
     * setBtnValue runs first so the button label follows redEnvelope even when a check below
     * returns early. Those early returns disable sending, except when no point item is picked.
     */
    private void compare() {
        setBtnValue();

        // A "0.00" total parses to 0 and disables the button here, before any balance check.
        if (TextUtil.isEmpty(redEnvelope) || Float.parseFloat(redEnvelope) <= 0) {
            setButtonClickable(false);
            return;
        }

        // Group sends also need a non-zero count, read directly from the field rather than from
        // `number`, which the total watcher may have defaulted to "1".
        if (from_type == 1) {
            String s = et_red_envelope_number.getText().toString().trim();
            if (TextUtil.isEmpty(redEnvelope) || Float.parseFloat(redEnvelope) <= 0 || "0".equals(s) ||
                    TextUtil.isEmpty(s)) {
                setButtonClickable(false);
                return;
            }
        }

        // When DoubleUtil.compare(total, balance) returns false, the amount is treated as more
        // than the wallet holds: the inputs turn red, sending is disabled and a hint is shown.
        if (model.equals("wallet")) {
            if (!DoubleUtil.compare(redEnvelope, wallet)) {
                setTextViewColor(redColor);
                setButtonClickable(false);
                tv_single_error_hint.setVisibility(View.VISIBLE);
                tv_single_error_hint.setText(getString(R.string.red_envelope_compare));
            } else {
                tv_single_error_hint.setVisibility(View.GONE);
                setTextViewColor(user_name_color);
                setButtonClickable(true);
            }
        } else if (model.equals("electron")) { // 百信银行点数
            if (!DoubleUtil.compare(redEnvelope, baix_balance)) {
                setTextViewColor(redColor);
                setButtonClickable(false);
                tv_single_error_hint.setVisibility(View.VISIBLE);
                tv_single_error_hint.setText(getString(R.string.red_envelope_compare_baixin));
            } else {
                tv_single_error_hint.setVisibility(View.GONE);
                setTextViewColor(user_name_color);
                setButtonClickable(true);
            }
        } else { // 积分点数
            if (choseIntegralData == null) {
                return;
            }
            // The point shortfall hint goes to the personal hint view in personal mode and to the
            // group hint view in group mode; success clears both.
            if (!DoubleUtil.compare(redEnvelope, choseIntegralData.point)) { // 积分点数不足
                if (from_type == 0) {
                    tv_single_error_hint.setVisibility(View.VISIBLE);
                    tv_single_error_hint.setText(getString(R.string.red_envelope_point));
                } else if (from_type == 1) {
                    tv_red_error_hint.setVisibility(View.VISIBLE);
                    tv_red_error_hint.setText(getString(R.string.red_envelope_point));
                }
                setTextViewColor(redColor);
                setButtonClickable(false);
            } else {
                tv_single_error_hint.setVisibility(View.GONE);
                tv_red_error_hint.setVisibility(View.GONE);
                setTextViewColor(user_name_color);
                setButtonClickable(true);
            }
        }
    }

    /**
     * An empty redEnvelope leaves the previous label in place; money types get the total-money
     * prefix and the yuan suffix, while point types show the bare number.
     */
    private void setBtnValue() {
        if (TextUtil.isEmpty(redEnvelope)) {
            return;
        }
        if (model.equals("wallet") || model.equals("electron")) {
            btn_red_envelope.setText(getString(R.string.red_envelope_input_total_money) + redEnvelope + "元");
        } else {
            btn_red_envelope.setText("塞进积分包" + redEnvelope);
        }
    }

    /**
     * Builds the point grid popup once, then on every call refreshes its data, resets the confirm
     * button and shows it from the bottom of the screen with the window behind it dimmed.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    LAYOUT_INFLATER_SERVICE);
            popupWindow_view = inflater.inflate(R.layout.popupwindow_gridview, null);
            popupWindow = new PopupWindow(popupWindow_view,
                    ViewGroup.LayoutParams.MATCH_PARENT, popupWindowHight);

            tv_integral_red = (TextView) popupWindow_view.findViewById(R.id.tv_integral_red);
            iv_hint_popup_window = (ImageView) popupWindow_view.findViewById(R.id.iv_hint_popup_window);
            btn_sure = (Button) popupWindow_view.findViewById(R.id.btn_sure);

            iv_hint_popup_window.setOnClickListener(this);
            btn_sure.setOnClickListener(this);

            integralGridview = (GridView) popupWindow_view.findViewById(R.id.gv_red_envelope);
            redEnvelopeGridviewAdapter = new RedEnvelopeGridviewAdapter(this);
            integralGridview.setAdapter(redEnvelopeGridviewAdapter);
        }

        // The adapter gets the current total along with the fresh point list before the popup is
        // shown.
        redEnvelopeGridviewAdapter.setTransferPrice(redEnvelope);
        String itemName = "我的" + chose_type;
        redEnvelopeGridviewAdapter.setIntegralData(pointList);

        // Confirm stays disabled until a grid item whose balance passes the check is tapped.
        setButtonSureClickable(false);

        tv_integral_red.setText(itemName);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that the focusable popup can be closed by outside
        // touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setAnimationStyle(R.style.MenuDialogAnimation);

        //设置主窗体背景透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is shown; the dismiss listener
        // below restores full opacity.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        //设置popupWindown消失后，设置主窗体的背景为不透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // An item whose point balance fails compare against the current total is refused with a
        // toast; with no total typed yet, any item is accepted.
        integralGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtil.isEmpty(redEnvelope)) {
                    if (!DoubleUtil.compare(redEnvelope, pointList.get(position).point)) {
                        showToast(getString(R.string.red_envelope_point));
                        return;
                    }
                }
                // Stores the picked item for reSetChoseView, compare and the request payload, and
                // highlights it in the grid.
                chosePosition = position;
                choseIntegralData = pointList.get(position);
                redEnvelopeGridviewAdapter.setSeclection(position);
                setButtonSureClickable(true);
            }
        });
    }

    /**
     * Switches both the look and the clickability of the popup's confirm button.
     */
    private void setButtonSureClickable(boolean b) {
        if (b) {
            btn_sure.setBackgroundResource(R.drawable.btn_red_envelope_selector);
            btn_sure.setText("确定");
        } else {
            btn_sure.setBackgroundResource(R.color.cur_line_color);
            btn_sure.setText("请先选择积分");
        }
        btn_sure.setClickable(b);
    }

    /**
     * rb_01 is random mode ("拼手气") and rb_02 is equal mode ("等额包").
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_01) {
            refreshView(false);
        } else if (checkedId == R.id.rb_02) {
            refreshView(true);
        }
    }

    /**
     * Converts the amount field between the random-mode total and the equal-mode per-share value,
     * so that the same gift is kept when the mode is toggled.
     */
    private void refreshView(boolean is_normal) {
        String s;
        amount = et_red_envelope_total.getText().toString().trim();
        number = et_red_envelope_number.getText().toString().trim();
        // IS_NORMAL is set before setText below, because setText fires the total watcher, which
        // must already see the new mode.
        IS_NORMAL = is_normal;
        // To random mode: a per-share value and count become a total through the true-flag call,
        // which is written back into the field and into redEnvelope.
        if (!is_normal) {
            if (!TextUtil.isEmpty(amount) && !TextUtil.isEmpty(number)) {
                String price = DoubleUtil.getPriceString(amount, Integer.parseInt(number), true);
                et_red_envelope_total.setText(price);
                redEnvelope = price;
            }
            tv_hint.setText("总积分数量");
            et_red_envelope_total.setHint("输入总积分数量");
            s = "每个人领取的数量随机";
        } else {
            // To equal mode: the total is split per share with the false flag and shown in the
            // field, and redEnvelope is rebuilt from that per-share value. Any rounding of the
            // per-share value therefore carries into the total that is sent.
            if (!TextUtil.isEmpty(amount) && !TextUtil.isEmpty(number)) {
                int num = Integer.parseInt(number);
                String price = DoubleUtil.getPriceString(amount, num, false);
                et_red_envelope_total.setText(price);

                redEnvelope = DoubleUtil.getPriceString(price, num, true);
            }
            tv_hint.setText("单个积分数量");
            et_red_envelope_total.setHint("输入单个积分数量");
            s = "每个人领取的数量固定";
        }
        // Only the label is refreshed here; the button state comes from the compare call inside
        // the watcher that setText triggered.
        setBtnValue();
        tv_random_amount.setText(s);
    }

    /**
     * Applies the confirmed grid choice: it shows the item's point balance and expiry and enables
     * sending once an amount (and, for groups, a non-zero count) is present.
     */
    private void reSetChoseView() {
        tv_integral_date.setVisibility(View.VISIBLE);
        tv_single_error_hint.setVisibility(View.GONE);
        tv_red_error_hint.setVisibility(View.GONE);
        tv_chose_integral.setText(chose_type + ": " + choseIntegralData.point);
        tv_chose_integral.setTextColor(ContextCompat.getColor(this, R.color.theme_btn_normal_color));
        // An end_time of 0 means the points never expire; any other value is formatted by
        // TimeUtils and followed by the expiry suffix.
        if (choseIntegralData.end_time == 0) {
            tv_integral_date.setText(getString(R.string.red_envelope_indefinitely));
        } else {
            tv_integral_date.setText(TimeUtils.getData(choseIntegralData.end_time) + getString
                    (R.string.red_envelope_expired));
        }

        setBtnValue();
        // A group send with no count, or a count of "0", keeps the button disabled.
        if (from_type == 1) {
            if (TextUtil.isEmpty(number) || "0".equals(number)) {
                setButtonClickable(false);
                return;
            }
        }
        // An empty amount leaves the button state unchanged; compare is not called here, because
        // the grid tap already checked the item's balance against the total.
        if (TextUtil.isEmpty(et_red_envelope_total.getText().toString().trim())) {
            return;
        }
        setButtonClickable(true);
    }

    /**
     * Returns without showing anything when there is no total; otherwise builds a new PasswordView
     * each time, whose entered result goes to checkPassword.
     */
    private void showPasswordView() {
        if (TextUtil.isEmpty(redEnvelope)) {
            return;
        }
        passwordView = new PasswordView(this, new PasswordView.ResultHandler() {
            @Override
            public void handle(String result) {
                checkPassword(result);
            }
        });
        String price = getString(R.string.red_pay);
        // The pay prompt shows yuan for money types and the point type name before the amount for
        // point types.
        if ("wallet".equals(model) || "electron".equals(model)) {
            price = price + redEnvelope + "元";
        } else {
            price = price + chose_type + redEnvelope;
        }
        passwordView.show(price);
        // The button is clickable again once the dialog is up; repeated sends are held back by
        // is_check instead.
        btn_red_envelope.setClickable(true);
    }


    /**
     * Set once the password has been accepted and a send has started; sendRedEnvelope clears it on
     * failure.
     */
    private boolean is_check = false; // 是否验证密码成功

    /**
     * 验证支付密码
     *
     * @param pwd
     */
    private void checkPassword(String pwd) {
        // Shows the progress dialog, encrypts the password with SignUtils using the embedded
        // public key string, Base64-encodes the result and asks the server to verify it. A null
        // encryption result sends an empty string.
        hintText.setText(getResources().getString(R.string.processing_prompt));
        redDialog.show();

        String pubkeyPath = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\r" +
                "MJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\r" +
                "pZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\r" +
                "j63VdtMMmaYXvE1C7wIDAQAB";
        byte[] pwd_bytes = SignUtils.encryptByPublicKey(pubkeyPath, pwd);
        String encryptString = "";
        if (pwd_bytes != null) {
            // Base64.DEFAULT inserts line breaks into longer output, and the request carries that
            // text unchanged.
            encryptString = new String(Base64.encode(pwd_bytes, Base64.DEFAULT));
        }
        mRxManager.add(NetWorks.getInstance().getCommonApi().checkPayPassword(NetParameterUtils.checkPassword(this,
                encryptString, true)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                // onCompleted follows onNext on any normal completion, so the password dialog
                // closes whether or not the password was accepted; after onError it stays open.
                if (passwordView != null) {
                    passwordView.dismissDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                redDialog.cancel();
                Log.e("checkPassword", "onError", e);
            }

            @Override
            public void onNext(BaseBean<String> result) {
                // On acceptance the progress dialog is left showing, and sendRedEnvelope's
                // callbacks cancel it.
                if (result.result == 1) {
                    // is_check is reset when sending fails, so a failed gift can be sent again.
                    if (!is_check) {
                        is_check = true;
                        sendRedEnvelope();
                    }
                } else {
                    redDialog.cancel();
                    setErrorToast(result);
                }
            }
        }));
    }


    /**
     * 加载群组成员数量
     */
    private void loadGroupMemberCount() {
        // Fetches the group's member count for ID and puts it into the count hint; failures only
        // log or toast and leave the default hint.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupCount(NetJsonParameterUtils
                .getSubjectList(this, "", ID)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("checkPassword", "onError", e);
            }

            @Override
            public void onNext(BaseBean<String> result) {
                if (result.result == 1) {
                    String string = getString(R.string.red_envelope_edit_number) + getString(R.string
                            .red_envelope_group) + result.data + getString(R.string.red_envelope_group_person);
                    et_red_envelope_number.setHint(string);
                } else {
                    setErrorToast(result);
                }
            }
        }));
    }

    /**
     * 查询账户余额
     */
    private void getAccountBalance() {
        redDialog.show();
    }

    /**
     * 显示开通百信钱包弹窗
     */
    private void showOpenDialog() {
        // Builds the open-wallet prompt once; choosing cancel leaves this screen through
        // onBackPressed.
        if (openDialog == null) {
            openDialog = new CommonOpenDialog(this, false, new CommonOpenDialog.OnClickLister() {
                @Override
                public void handleCancel() {
                    RedEnvelopeActivity.this.onBackPressed();
                }
            });
        }
        openDialog.show("您尚未开通百信银行钱包，开通后才可以发红包，去开通吧！");
    }

    /**
     * 获取钱包已有余额
     */
    private void getWallet() {
        // Fetches the wallet balance into `wallet` and labels the type row with it; compare is not
        // called here, so the button state changes only on the next edit or on refreshWalletView.
        redDialog.show();
        mRxManager.add(NetWorks.getInstance().getCommonApi().walletMoney(NetParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                // Cancels only if still showing, since onError may already have cancelled it.
                if (redDialog != null && redDialog.isShowing()) {
                    redDialog.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                redDialog.cancel();
                ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                Log.e("checkPassword", "onError", e);
            }

            @Override
            public void onNext(BaseBean<String> result) {
                if (result.result == 1) {
                    wallet = result.data;
                    chose_type = getString(R.string.balance);
                    tv_chose_integral.setText(chose_type + ": " + wallet + "元");
                } else {
                    setErrorToast(result);
                }
            }
        }));
    }

    /**
     * 转账方式=>获取渠道列表
     */
    private void getPayTypeList() {
        // Loads the pay type list without a progress dialog. An empty list leaves payTypeBeanList
        // unchanged, and errors are silent, so the type row simply stays inert.
        mRxManager.add(NetWorks.getInstance().getCommonApi().getPayTypeList(NetParameterUtils.getParameterMapToUid
                (this)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<PayTypeBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseBean<List<PayTypeBean>> result) {
                if (result.result == 1) {
                    if (result.data.size() > 0) {
                        payTypeBeanList = result.data;
                    }
                } else {
                    setErrorToast(result);
                }
            }
        }));
    }

    private void setButtonClickable(boolean clickable) {
        if (clickable) {
            // Switches both the background and the clickability of the send button; every enable
            // or disable in this screen goes through here.
            btn_red_envelope.setBackgroundResource(R.drawable.btn_red_envelope);
        } else {
            btn_red_envelope.setBackgroundResource(R.drawable.btn_red_envelope_unclickable);
        }
        btn_red_envelope.setClickable(clickable);
    }


    private void loadMyIntegralList() {
        // Loads the point items for the current `model`, caches them under that key and opens the
        // grid popup; an empty result asks the user to recharge that type instead.
        redDialog.show();
        mRxManager.add(NetWorks.getInstance().getCommonApi().getPayPoint(NetParameterUtils.loadMyIntegralList(this,
                model)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<IntegralRechargeDetailBean>>>() {
            @Override
            public void onCompleted() {
                if (redDialog != null && redDialog.isShowing()) {
                    redDialog.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                redDialog.cancel();
                ToastUtils.showTextToast(getApplication(), "网络超时，请重试", true, 60);
                Log.e("checkPassword", "onError", e);
            }

            @Override
            public void onNext(BaseBean<List<IntegralRechargeDetailBean>> result) {
                if (result.result == 1) {
                    List<IntegralRechargeDetailBean> data = result.data;
                    if (data != null && data.size() > 0) {
                        // The cache key is `model` as it is when the response arrives.
                        mapData.put(model, data);
                        pointList.clear();
                        pointList.addAll(data);
                        showPopupWindow();
                    } else {
                        ToastUtils.showTextToast(getApplication(), "请充值" + chose_type, true, 60);
                    }
                } else {
                    setErrorToast(result);
                }
            }
        }));
    }


    /**
     * 发送红包
     */
    private void sendRedEnvelope() {
        // Sends the packet with the subject id and name extras plus the encrypted JSON payload;
        // success finishes the screen with a slide animation, and any failure clears is_check so
        // that a new password entry can send again.
        Map<String, String> map = NetParameterUtils.sendRedEnvelope(this, intent.getStringExtra("SUBJECT_ID"),
                intent.getStringExtra("SUBJECT_NAME"), getRSAJsonToString());
        mRxManager.add(NetWorks.getInstance().getCommonApi().sendRedPacket(map).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        if (redDialog != null && redDialog.isShowing()) {
                            redDialog.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        redDialog.cancel();
                        // Network errors only log here; the progress dialog is cancelled and a
                        // retry needs a new password entry.
                        is_check = false;
                        Log.e("checkPassword", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> result) {
                        if (result.result == 1) {
                            RedEnvelopeActivity.this.finish();
                            RedEnvelopeActivity.this.overridePendingTransition(R.anim.slide_out_left, R.anim
                                    .slide_in_right);
                        } else {
                            is_check = false;
                            setErrorToast(result);
                        }
                    }
                }));
    }

    private String getRSAJsonToString() {
        String remark = et_remark.getText().toString().trim();
        // An empty remark falls back to the field's hint text, so the payload never carries an
        // empty remark.
        if (TextUtil.isEmpty(remark)) {
            remark = et_remark.getHint().toString().trim();
        }
        long end_time, start_time;
        // Money types send a zero validity window; point types send the chosen item's start and
        // end times, which requires choseIntegralData to be set.
        if ("wallet".equals(model) || "electron".equals(model)) { // start_time=0,end_time=0
            end_time = 0;
            start_time = 0;
        } else {
            end_time = choseIntegralData.end_time;
            start_time = choseIntegralData.start_time;
        }
        RedEnvelopeBean redEnvelopeBean = null;
        // Personal sends put ID in the first slot and always mark equal mode, while group sends
        // put ID in the second slot and pass the chosen mode and count.
        if (from_type == 0) {
            redEnvelopeBean = new RedEnvelopeBean(ID, "", true, model, this.number, redEnvelope, remark,
                    end_time, start_time);
        } else if (from_type == 1) {
            redEnvelopeBean = new RedEnvelopeBean("", ID, IS_NORMAL, model, number, redEnvelope,
                    remark, end_time, start_time);
        }
        String pubkeyPath = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\r" +
                "MJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\r" +
                "pZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\r" +
                "j63VdtMMmaYXvE1C7wIDAQAB";
        // The bean is serialised with Gson, encrypted with the same public key string used for the
        // password, and Base64-encoded; a null encryption result gives an empty payload.
        String s = new Gson().toJson(redEnvelopeBean);
        byte[] mBytes = SignUtils.encryptByPublicKey(pubkeyPath, s);
        String encryptString = "";
        if (mBytes != null) {
            encryptString = new String(Base64.encode(mBytes, Base64.DEFAULT));
        }
        return encryptString;
    }

    private void showPackDialog() {
        UserBean userBean = CommonVar.getInstance().getUserBean(true);
        // The dialog is built once with the current user's avatar and name; its button closes it
        // through click().
        if (packDialog == null) {
            packDialog = DialogUtil.getRedEndDialog(this, LayoutInflater.from(this).inflate(R.layout.view_dialog_red_envelope, null), true);
            CircleImageView headView = (CircleImageView) packDialog.findViewById(R.id.iv_user_icon);
            TextView textView = (TextView) packDialog.findViewById(R.id.tv_user_name);
            ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(userBean.userId, 0), headView,
                    PicOptionsUtil.getOptions(R.drawable.person_default_avatar));
            textView.setText(userBean.getName());
            Button btn = (Button) packDialog.findViewById(R.id.btn_pack_point);
            btn.setOnClickListener(this);
        }
        packDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed choseIntegral and every live subscription before the activity
        // goes away, so no callback touches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mRxManager.clear();
        super.onDestroy();
    }

}
