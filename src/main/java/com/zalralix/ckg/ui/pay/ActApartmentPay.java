/*
 * Runs the checkout screen for one apartment order: it reads the order number, price and routing
 * extras from the launching Intent, shows the price, and lists the user's bank cards with a footer
 * of payment-method rows. Tapping pay either fetches an encrypted Alipay config from the server,
 * builds and signs an order string and runs PayTask on a worker thread whose result returns
 * through mHandler, or fetches a WeChat prepay bean and sends a PayReq whose success arrives as a
 * "weiXinPaySuccess" broadcast. Picking a bank card opens either a web page to bind the card or a
 * verification-code dialog. Installment and monthly modes swap the card list and price display.
 * Every success path ends in opinionFrom, which routes to the order detail web page or clears the
 * activity stack.
 */
package com.zalralix.ckg.ui.pay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.AliPayBean;
import com.quadevo.common.bean.WxPayBean;
import com.quadevo.common.bean.bank.BankCardDetailBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.DoubleUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.html.AccountManageActivity;
import com.zalralix.ckg.ui.pay.adapter.ChosePayBankAdapter;
import com.zalralix.ckg.ui.pay.adapter.QuickBackAdapter;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ActSetPayPasswrod;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.PayResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Subscriber;

/**
 * Integer field type holds the chosen method and payType locks the method once a payment has
 * started; the click handler, the list callbacks and the view setup all write type, so the last
 * writer wins.
 */
public class ActApartmentPay extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    //支付宝支付结果消息
    private static final int SDK_PAY_FLAG = 1;
    private final String mMode = "00";
    String order_number;
    String subject;
    String body;
    /**
     * Index of the selected card in the installment list; loadMyBankCard sets it to -1 when the
     * server returns no cards.
     */
    public int checkPosition = 0;
    String price;
    private String RecordID, CustID, DeptID;
    private int count = 0;//计时器
    /**
     * System.currentTimeMillis() value the resend countdown in msg_runnable measures elapsed
     * seconds from.
     */
    long mStartTime;// 倒计时开始时间
    /**
     * Becomes true in opinionFrom; while false, leaving by the title bar or the back key asks for
     * confirmation first.
     */
    private boolean pay_success = false;
    private TextView tv_price, tv_wallet, tv_wallet_hint, tv_pay, tv_hint, tv_verification_code;
    private ArrayList<BankCardDetailBean> datas;
    private LinearLayout ll_alipay, ll_weixin, ll_yinlian, ll_wallet;
    private RadioGroup radio_group;
    private RadioButton rb_01, rb_02;
    private String linkUrl, from_flag;
    private CheckBox checkBox_aliPay, checkbox_weixin_pay, checkBox_unionpay, checkBox_balance_pay;
    private boolean wallet = false;
    private ListView list_quick_pay;//快捷支付银行卡列表
    private IWXAPI msgApi;
    private PayReq request;
    private TextView hintText;
    private BankCardDetailBean bankCardDetailBean;
    private Dialog consumeDialog, dialog_loading;
    private Dialog exitDialog;
    private Button btn_confirm_dialog, btn_cancel;
    private WeiXinPaySuccessReceiver receiver;
    private ChosePayBankAdapter chosePayBankAdapter;
    private QuickBackAdapter quickBackAdapter;
    /**
     * Besides the listed values, 4 marks installment mode and 6 a card picked from the quick list;
     * the pay button only starts a payment for 1 and 2.
     */
    public int type;// 1支付宝 2微信 3银联 5余额
    private RxManager mRxManager = new RxManager();
    SecondTitleBarViewImg rl_titlebar;
    private Intent intent;
    private RelativeLayout rl_selector;//分期列表
    private ListView list_bank_card_pay;
    private EditText et_code;
    private int monthCount, type_pay_from;
    private boolean is_by_stages_pay, is_Scheduled_by_the_month;
    private float month_price;// 分期平均价格
    private final int REQUEST_CODE = 110;
    /**
     * payType is -1 until the first pay tap; it is then set to 1 or 2 and nothing in this class
     * resets it, so one screen can start only one kind of payment.
     */
    private boolean is_skip_pay=false;
    private int payType=-1;
    /**
     * Only RESULT_OK results are handled. Request 1 comes from the pay-password page and continues
     * to card binding, 10 carries a pay_result extra from a payment page, and REQUEST_CODE is the
     * card web page from goCardHtml, after which the card list is reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    addCard("0", 0);
                    break;

                case 10:
                    if (data == null) {
                        return;
                    }
                    /**
                     * 支付页面返回处理
                     */
                    String pay_result = data.getExtras().getString("pay_result");
                    // A pay_result other than the three known words leaves msg empty, so the
                    // dialog shows no text.
                    String msg = "";
                    if (pay_result.equalsIgnoreCase("success")) {
                        msg = "支付成功!";
                    } else if (pay_result.equalsIgnoreCase("fail")) {
                        // Failure and cancel re-enable the pay button so the user can try again;
                        // success leaves it to opinionFrom.
                        msg = "支付失败!";
                        tv_pay.setEnabled(true);
                    } else if (pay_result.equalsIgnoreCase("cancel")) {
                        msg = "用户取消了支付";
                        tv_pay.setEnabled(true);
                    }
                    showPayResultDialog(msg);
                    break;

                case REQUEST_CODE:
                    loadMyBankCard();
                    break;
            }
        }
    }

    /**
     * 显示支付结果对话框
     */
    protected void showPayResultDialog(String msg) {
        // The dialog is built fresh on each call and is not cancelable; the user leaves it only
        // through join_succeed, which also runs the post-payment routing.
        View content = LayoutInflater.from(this).inflate(R.layout.pay_result_dialog_layout, null);
        final Dialog dialog = DialogUtil.getCenterDialog(ActApartmentPay.this, content, false);
        TextView tv_balance = (TextView) content.findViewById(R.id.tv_balance);
        TextView tv_dialog_text = (TextView) content.findViewById(R.id.tv_dialog_text);
        LinearLayout join_succeed = (LinearLayout) content.findViewById(R.id.join_succeed);

        tv_balance.setText("提示");
        tv_dialog_text.setText(msg);
        join_succeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                opinionFrom();
            }
        });
        dialog.show();
    }

    /**
     * Shared end point for Alipay success, the WeChat broadcast and the result dialog. With
     * from_flag set it opens the order detail web page and closes this screen; otherwise it clears
     * the whole ActivityStack before finishing.
     */
    private void opinionFrom() {
        pay_success = true;
        tv_pay.setEnabled(true);
        if (!TextUtil.isEmpty(from_flag)) {
            goHtml("订单详情", "/order.html");
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ActivityStack.getInstance().finishAllStack();
            finish();
        }
    }

    /**
     * A non-empty linkUrl from the Intent is used as the path as it stands. Otherwise the path is
     * built from the order number, e.g. "AS123" gives
     * "/order.html#/order/apart/service/detail/AS123"; "AS" is tested before "AE", so a number
     * containing both takes the service route.
     */
    private void goHtml(String title_name, String H5_LOCATION_URL) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtil.isEmpty(linkUrl)) {
            sb.append(linkUrl);
        } else {
            sb.append("/order.html");
            if (order_number.contains("AS")) {
                sb.append("#/order/apart/service/detail/");
            } else if (order_number.contains("AE")) {
                sb.append("#/order/apart/electric/detail/");
            } else {
                sb.append("#/order/detail/");
            }
            sb.append(order_number);
        }
        // The entry page and the path are passed as separate extras to AccountManageActivity.
        Intent intent = new Intent(ActApartmentPay.this, AccountManageActivity.class);
        intent.putExtra("h5_location_url", H5_LOCATION_URL);
        intent.putExtra("h5_location_path", sb.toString());
        intent.putExtra("title_name", title_name);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The receiver listens for two actions: a card added elsewhere triggers a card reload, and
        // WeChat success triggers the post-payment routing.
        setContentView(R.layout.act_choice_pay_type);
        MyApplication.getInstance().addActivity(this);
        checkPosition = 0;
        receiver = new WeiXinPaySuccessReceiver();
        IntentFilter filter = new IntentFilter("ADD_BANK_SUCCESS");
        filter.addAction("weiXinPaySuccess");
        registerReceiver(receiver, filter);
        // getData fills the order fields and the intent field that setView later reads for the
        // installment extras.
        getData();
        // The IWXAPI instance is needed both for the install check before paying and for sending
        // the PayReq.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        mRxManager.clear();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void click(View v) {
        // 选择支付方式
        switch (v.getId()) {
            case R.id.iv_left:
                if (!pay_success) {
                    showExitDialog(0, "");
                } else {
                    onBackPressed();
                }
                break;

            case R.id.ll_alipay:
                type = 1;
                setQuickListView();
                checkBox_aliPay.setChecked(true);
                checkbox_weixin_pay.setChecked(false);
                checkBox_unionpay.setChecked(false);
                checkBox_balance_pay.setChecked(false);
                break;

            case R.id.ll_weixin:
                type = 2;
                setQuickListView();
                checkBox_aliPay.setChecked(false);
                checkbox_weixin_pay.setChecked(true);
                checkBox_unionpay.setChecked(false);
                checkBox_balance_pay.setChecked(false);
                break;

            case R.id.ll_unionpay:
                type = 3;
                checkBox_aliPay.setChecked(false);
                checkbox_weixin_pay.setChecked(false);
                checkBox_unionpay.setChecked(true);
                checkBox_balance_pay.setChecked(false);
                setQuickListView();
                break;

            case R.id.ll_balance:
                // The balance row can only be chosen while wallet is true; otherwise only a toast
                // is shown.
                if (wallet) {
                    type = 5;
                    checkBox_aliPay.setChecked(false);
                    checkbox_weixin_pay.setChecked(false);
                    checkBox_unionpay.setChecked(false);
                    checkBox_balance_pay.setChecked(true);
                    setQuickListView();
                } else {
                    showToast("余额不足");
                }
                break;

            case R.id.tv_pay:
                // Example: after an Alipay attempt payType is 1; selecting WeChat sets type to 2,
                // so the next tap is refused with a toast.
                if (payType!=-1&&payType!=type) {
                    showToast("无法更换支付方式");
                    return;
                }
                switch (type) {
                    case 1:
                        payType = type;
                        getAliPayConfig();
                        // The button is disabled after the request starts; the result handlers,
                        // the result dialog and the code dialog's close button enable it again.
                        tv_pay.setEnabled(false);
                        break;

                    case 2:
                        // WeChat is only requested when the app reports it is installed, so
                        // payType stays unlocked if it is missing.
                        if (isWXAppInstalledAndSupported()) {
                            payType = type;
                            getWXPayMsg();
                            tv_pay.setEnabled(false);
                        } else {
                            showToast("请先安装微信");
                        }

                        break;
                    default:
                        showToast("请先选择支付方式");
                        break;
                }
                break;

            case R.id.rl_add_quick_card:
                addCard("0",0);
                break;

            case R.id.rl_add_bank_card:
                addCard("0",1);
                break;

            default:
                break;
        }
    }

    /**
     * Unticks all four method check boxes when a card from the quick list is picked.
     */
    private void setQuickView() {
        checkBox_aliPay.setChecked(false);
        checkbox_weixin_pay.setChecked(false);
        checkBox_unionpay.setChecked(false);
        checkBox_balance_pay.setChecked(false);
    }

    private void setQuickListView() {
        // The adapter is only reset when cards exist; chose position -1 removes the card
        // highlight.
        if (datas.size() > 0) {
            quickBackAdapter.setChosePosition(-1);
            quickBackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = ((SecondTitleBarViewImg) findViewById(R.id.rl_titlebar));
        rl_titlebar.setTitleText("确认订单");
        rl_titlebar.setBtnLeftOnclickListener(this);
        // The loading dialog is created here and shared by the card load and the WeChat request;
        // hintText is its text view.
        dialog_loading = DialogUtil.getUpdataPhoneDialog(this, getResources().getString(R.string.please_wait), true, false);
        hintText = (TextView) dialog_loading.findViewById(R.id.dialogText);
    }

    private void getData() {
        intent = getIntent();
        subject = intent.getStringExtra("subject");
        body = intent.getStringExtra("body");
        linkUrl = intent.getStringExtra("linkUrl");
        RecordID = intent.getStringExtra("RecordID");
        CustID = intent.getStringExtra("CustID");
        DeptID = intent.getStringExtra("DeptID");
        Mylog.i("linkUrl === " + linkUrl);
        price = intent.getStringExtra("price");
        order_number = intent.getStringExtra("order_number");
        // A non-empty from_flag makes opinionFrom return to the order detail web page instead of
        // clearing the stack.
        from_flag = intent.getStringExtra("from_flag");// 是否从h5过来
        // 0, the default when the extra is absent, selects the plain single-payment layout in
        // setView.
        type_pay_from = intent.getIntExtra("type_pay_from", 0);
    }

    @Override
    public void initView() {
        datas = new ArrayList<>();
        rl_selector = (RelativeLayout) findViewById(R.id.rl_selector);   //分期列表
        list_bank_card_pay = (ListView) findViewById(R.id.list_bank_card_pay);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        rb_01 = (RadioButton) findViewById(R.id.rb_01);
        rb_02 = (RadioButton) findViewById(R.id.rb_02);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        list_quick_pay = (ListView) findViewById(R.id.list_quick_pay);
        LayoutInflater.from(this).inflate(R.layout.view_quick_payment, null);
        // The method rows live in this inflated view, added below as the footer of the quick-pay
        // list, so their check boxes scroll with the cards.
        View chosePayView = LayoutInflater.from(this).inflate(R.layout.view_chose_pay, null);
        RelativeLayout rl_add_quick_card = (RelativeLayout) chosePayView.findViewById(R.id.rl_add_quick_card);//适配器底部
        ll_alipay = (LinearLayout) chosePayView.findViewById(R.id.ll_alipay);
        ll_weixin = (LinearLayout) chosePayView.findViewById(R.id.ll_weixin);
        ll_yinlian = (LinearLayout) chosePayView.findViewById(R.id.ll_unionpay);
        ll_wallet = (LinearLayout) chosePayView.findViewById(R.id.ll_balance);
        ll_wallet.setVisibility(View.GONE);
        tv_wallet = (TextView) chosePayView.findViewById(R.id.tv_wallet);
        tv_wallet_hint = (TextView) chosePayView.findViewById(R.id.tv_wallet_hint);
        checkBox_aliPay = (CheckBox) chosePayView.findViewById(R.id.cb_alipay);
        checkbox_weixin_pay = (CheckBox) chosePayView.findViewById(R.id.cb_wechatpay);
        checkBox_unionpay = (CheckBox) chosePayView.findViewById(R.id.cb_unionpay);
        checkBox_balance_pay = (CheckBox) chosePayView.findViewById(R.id.cb_balance_pay);
        // The add-card row in the footer is hidden but still gets the click listener.
        rl_add_quick_card.setVisibility(View.GONE);

        rl_add_quick_card.setOnClickListener(this);
        list_quick_pay.addFooterView(chosePayView);

        // setView decides which list is shown before the quick-pay adapter is attached.
        setView();
        initQuickAdapter();
    }

    private void initQuickAdapter() {
        quickBackAdapter = new QuickBackAdapter(this, datas);
        list_quick_pay.setAdapter(quickBackAdapter);
        list_quick_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // List positions are taken as one past the data index: position 1 selects datas[0]
                // and position 0 is ignored.
                if (position != 0) {
                    bankCardDetailBean = datas.get(position-1);
                    // Picking a card switches the method to 6 and unticks every method row before
                    // the card is highlighted.
                    type=6;
                    setQuickView();
                    quickBackAdapter.setChosePosition(position - 1);
                    quickBackAdapter.notifyDataSetChanged();
                    decideShowDialog();
                }
            }
        });
    }

    private void decideShowDialog(){
        // A card with is_skippay equal to 1 goes straight to the verification-code dialog; any
        // other value first offers to open quick pay for that card.
        if (bankCardDetailBean.is_skippay!=1) {
            showExitDialog(1, bankCardDetailBean.id);
        }else {
            showConsumeDialog(bankCardDetailBean.id);
        }
    }

    private void setView() {
        // Plain mode shows the full price and only the quick-pay list, with the card method as
        // default.
        if (type_pay_from == 0) {
            tv_price.setText(DoubleUtil.getPriceForString(price));
            rl_selector.setVisibility(View.GONE);
            list_bank_card_pay.setVisibility(View.GONE);
            list_quick_pay.setVisibility(View.VISIBLE);
            type = 6;
        } else {// 普通使用分期
            is_Scheduled_by_the_month = intent.getBooleanExtra("is_Scheduled_by_the_month", false);
            is_by_stages_pay = intent.getBooleanExtra("is_by_stages_pay", false);
            setChosePayView();
        }
    }

    private void setChosePayView() {
        // Installment takes precedence when both flags are true; monthCount defaults to 0 if the
        // extra is missing.
        if (is_by_stages_pay) {// 分期--信用卡
            rb_02.setChecked(true);
            monthCount = intent.getIntExtra("monthCount", 0);
            setAPaymentOrByStagesPayView(1);
        } else if (is_Scheduled_by_the_month) {// 按月支付
            monthCount = intent.getIntExtra("monthCount", 0);
            setAPaymentOrByStagesPayView(0);
        } else {
            type = 6;
            tv_price.setText(DoubleUtil.getPriceForString(price));
            rl_selector.setVisibility(View.GONE);
            list_bank_card_pay.setVisibility(View.GONE);
            list_quick_pay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the type field, so the method mode is read from it and the payment
     * method is written through this.type. Mode 0 is monthly payment in the quick-pay list; any
     * other value is installment with its own card list.
     */
    private void setAPaymentOrByStagesPayView(int type) {
        if (type == 0) {
            // Leaving installment (4) or an unset method (0) falls back to the card method; 1, 2
            // or 3 chosen earlier are kept.
            if (this.type == 0 || this.type == 4) {
                this.type = 6;
            }
            // One or zero months needs no month selector.
            if (monthCount == 1 || monthCount == 0) {
                rl_selector.setVisibility(View.GONE);
            } else {
                rb_01.setChecked(true);
                rl_selector.setVisibility(View.VISIBLE);
            }
            list_bank_card_pay.setVisibility(View.GONE);
            list_quick_pay.setVisibility(View.VISIBLE);
            tv_price.setText(DoubleUtil.getPriceForString(price));
        } else {
            this.type = 4;
            rl_selector.setVisibility(View.VISIBLE);
            list_bank_card_pay.setVisibility(View.VISIBLE);
            list_quick_pay.setVisibility(View.GONE);
            if (monthCount != 0) {
                // The shown price is the per-month share, e.g. price "1200" with monthCount 12
                // gives 100.0; with 0 months the whole price is shown. A price that is not a
                // number makes Float.parseFloat throw.
                month_price = Float.parseFloat(price) / monthCount;
            } else {
                month_price = Float.parseFloat(price);
            }
            tv_price.setText(DoubleUtil.getPriceFloat(month_price));
        }

        // The adapter, footer and listener are created once, however often the radio buttons
        // switch modes; the footer is added before setAdapter.
        if (chosePayBankAdapter == null) {
            chosePayBankAdapter = new ChosePayBankAdapter(this, datas);

            View view = LayoutInflater.from(this).inflate(R.layout.chose_pay_add_bank_view, null);
            RelativeLayout rl_add_bank_card = (RelativeLayout) view.findViewById(R.id.rl_add_bank_card);
            rl_add_bank_card.setOnClickListener(this);

            list_bank_card_pay.addFooterView(view);
            list_bank_card_pay.setAdapter(chosePayBankAdapter);
            list_bank_card_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Unlike the quick list, positions here map directly onto datas.
                    BankCardDetailBean bean = datas.get(position);
                    // A card must both support installment and already carry a bind_number to be
                    // selected; a supported but unbound card opens the binding prompt instead.
                    if (bean.is_support_installment == 1) {
                        if (!TextUtil.isEmpty(bean.bind_number)) {
                            tv_pay.setEnabled(true);
                            checkPosition = position;
                            chosePayBankAdapter.notifyDataSetChanged();
                        } else {
                            showExitDialog(2, bean.id);// 绑定快捷支付绑定
                        }
                    } else {
                        showToast("该卡不支持分期代扣");
                    }
                }
            });
        }
    }

    private void loadMyBankCard() {
        // The loading dialog is closed in both onCompleted and onError.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonApi().getMyCard(NetParameterUtils.getParameterMapToUid(ActApartmentPay.this))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable arg0) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            try {
                                // The card list arrives as an encrypted string that is decrypted
                                // with SignUtils and then parsed as a JSON array of
                                // BankCardDetailBean.
                                String jsonStr = SignUtils.decryptByPrivateKey2(baseBean.data);
                                ArrayList<BankCardDetailBean> list = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<BankCardDetailBean>>(){}.getType());
                                // An empty or null list keeps the cards already shown and only
                                // sets checkPosition to -1.
                                if (list != null && list.size() > 0) {
                                    datas.clear();
                                    datas.addAll(list);
                                    // The installment adapter exists only once installment or
                                    // monthly mode has been shown, hence the null check.
                                    if (chosePayBankAdapter != null) {
                                        chosePayBankAdapter.notifyDataSetChanged();
                                    }
                                    quickBackAdapter.notifyDataSetChanged();
                                }else{
                                    checkPosition=-1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void initListener() {
        // Every view click is routed through click(View) in this class.
        tv_pay.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_yinlian.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_01:
                setAPaymentOrByStagesPayView(0);
                break;

            case R.id.rb_02:// 分期支付
                setAPaymentOrByStagesPayView(1);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread and receives the raw result string the Alipay thread posts with
     * SDK_PAY_FLAG; the same handler also drives the resend countdown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string so its resultStatus can be compared.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        opinionFrom();
                    } else {
                        tv_pay.setEnabled(true);
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 验证码重发倒计时
    Runnable msg_runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Seconds left are computed from the wall clock rather than counted, e.g. 15 s
                // after mStartTime the label shows "45秒后重发"; until the count reaches zero the
                // runnable reposts itself every second through mHandler.
                int remainSeconds = 60 - (int) ((System.currentTimeMillis() - mStartTime) / 1000L);
                if (remainSeconds == 0) {
                    tv_verification_code.setEnabled(true);
                    tv_verification_code.setText("重发验证码");
                } else {
                    tv_verification_code.setText(remainSeconds + "秒后重发");
                    mHandler.postDelayed(this, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 支付宝支付相关
     */
    private void getAliPayConfig() {
        // Order number, price and the record, customer and department ids from the Intent are sent
        // to the server, which replies with an encrypted AliPayBean.
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi().getAliPayConfig(
                NetParameterUtils.commonApartPay(ActApartmentPay.this, order_number, price, RecordID, CustID, DeptID))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "getAliPayConfig", e);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(BaseBean<String> responseInfo) {
                        // A decryption or parsing failure re-enables the pay button and shows a
                        // failure toast; a result other than 1 only shows the server's error
                        // toast.
                        if (responseInfo.result == 1) {
                            try {
                                String jsonStr = SignUtils.decryptByPrivateKey2(responseInfo.data);
                                Gson gson = new Gson();
                                AliPayBean aliPayBean = gson.fromJson(jsonStr, new TypeToken<AliPayBean>(){}.getType());
                                alipay(aliPayBean);
                            } catch (Exception e) {
                                Mylog.e("getAliPayConfig", e);
                                tv_pay.setEnabled(true);
                                showToast("支付失败");
                            }

                        } else {
                            setErrorToast(responseInfo);
                        }
                    }
                }));
    }

    /**
     * 调用支付宝接口
     */
    public void alipay(AliPayBean aliPayBean) {
        // 订单
        String orderInfo = getOrderInfo(subject, body, price, aliPayBean);

        // 对订单做RSA 签名
        String sign = sign(orderInfo, aliPayBean);
        // If the encoder throws, the sign is kept unencoded. The final payInfo is the order
        // string, then sign, then sign_type.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
        // result to mHandler instead of touching views.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ActApartmentPay.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price, AliPayBean aliPayBean) {
        // Builds key="value" pairs joined by "&"; subject, body and price are the Intent extras
        // inserted unescaped, and out_trade_no is the order number.
        String orderInfo = "";
        // 合作者身份ID
        orderInfo += "partner=" + "\"" + aliPayBean.partner + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayBean.seller_id + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + HttpUrls.APARTMENT_PAY_URL + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 返回商户订单号
     */
    public String getOutTradeNo() {
        // The merchant order number is the order_number extra passed by the caller.
        return order_number;
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    public String sign(String content, AliPayBean aliPayBean) {
        // The RSA private key comes from the decrypted server config, not from this class.
        return SignUtils.sign(content, aliPayBean.private_key);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the sign, so it must stay the last parameter in payInfo.
        return "sign_type=\"RSA\"";
    }

    /******************* wx pay start ********************/
    private void sendPayReq(WxPayBean wxPayBean) {
        // The server may name fields in lowercase or camelCase; for each pair the lowercase field
        // is used unless it is null. partnerId and packageValue have no fallback.
        request = new PayReq();
        request.appId = (wxPayBean.appid == null ? wxPayBean.appId : wxPayBean.appid);
        request.partnerId = wxPayBean.partnerid;
        request.prepayId = (wxPayBean.prepayid == null ? wxPayBean.prepavid : wxPayBean.prepayid);
        request.packageValue = wxPayBean.packageX;
        request.nonceStr = (wxPayBean.noncestr == null ? wxPayBean.nonceStr : wxPayBean.noncestr);
        request.timeStamp = (wxPayBean.timestamp == null ? wxPayBean.timeStamp : wxPayBean.timestamp);
        request.sign = (wxPayBean.sign == null ? wxPayBean.paySign : wxPayBean.sign);
        request.extData = "app data"; // optional

        request.signType = "MD5";
        // The result of this request is not returned here; success reaches this screen as the
        // "weiXinPaySuccess" broadcast.
        msgApi.sendReq(request);
    }


    public void getWXPayMsg() {
        // Unlike the Alipay request, this one shows the loading dialog until the call completes or
        // fails.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi().wxPay(
                NetParameterUtils.commonApartPay(ActApartmentPay.this, order_number, price, RecordID, CustID, DeptID))
                .compose(RxSchedulerHelper.<BaseBean<WxPayBean>>io_main())
                .subscribe(new Subscriber<BaseBean<WxPayBean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("PayActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<WxPayBean> responseInfo) {
                        if (responseInfo.result == 1) {
                            sendPayReq(responseInfo.data);
                        } else {
                            setErrorToast(responseInfo);
                        }
                    }
                }));
    }

    public class WeiXinPaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Two actions arrive here: WeChat success runs the post-payment routing, and a card
            // added elsewhere reloads the card list.
            if ("weiXinPaySuccess".equals(intent.getAction())) {
                opinionFrom();
            } else if (null != intent && "ADD_BANK_SUCCESS".equals(intent.getAction())) {
                loadMyBankCard();
            }
        }
    }

    /**
     * A data value of "1" sends the user to set a pay password first; that page's RESULT_OK comes
     * back as request 1, which then opens card binding. Any other value goes to goToAddBankCard.
     */
    private void checkSetPayPassword() {
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .checkSetPayPassword(NetParameterUtils.getParameterMapToUid(ActApartmentPay.this))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> responseInfo) {
                        if (responseInfo != null && responseInfo.result == 1) {
                            if ("1".equals(responseInfo.data)) {
                                Intent intent = new Intent(ActApartmentPay.this, ActSetPayPasswrod.class);
                                startActivityForResult(intent, 1);
                            } else {
                                goToAddBankCard();
                            }
                        } else {
                            setErrorToast(responseInfo);
                        }
                    }
                }));
    }

    private void goToAddBankCard() {
    }

    private boolean isWXAppInstalledAndSupported() {
        return msgApi.isWXAppInstalled();
    }
    /********************** wx pay end *************************/

    private void showExitDialog(final int type,final String card_id) {
        // One dialog is built and reused; the confirm listener is set again on every call so it
        // captures the current mode and card id. Mode 0 leaves the screen, 1 opens quick-pay
        // binding for card_id, 2 opens installment binding.
        if (exitDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            exitDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            btn_cancel = ((Button) view.findViewById(R.id.btn_cancel));
            btn_confirm_dialog = (Button) view.findViewById(R.id.btn_confirm);
            tv_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                }
            });
        }
        // A mode outside 0-2 keeps the previous hint text and does nothing on confirm except close
        // the dialog.
        if (type == 0) {
            tv_hint.setText("订单未支付,确定要返回么？");
        } else if (type == 1) {
            tv_hint.setText("该卡未开通快捷支付,是否开通？");
        } else if (type == 2) {
            tv_hint.setText("该卡未开通分期代扣,是否开通？");
        }
        btn_confirm_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 0) {
                    onBackPressed();
                } else if (type == 1) {
                    addCard(card_id,0);
                } else if (type == 2) {
                    addCard(card_id,1);
                }
                exitDialog.cancel();
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!pay_success) {
                showExitDialog(0, "");
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷卡支付弹出框
     */
    private void showConsumeDialog(final String card_id){
        // The dialog and its views are built on the first call only; later calls reuse them and
        // only clear the code field.
        if (consumeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_msg, null);
            consumeDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            tv_verification_code = (TextView) view.findViewById(R.id.tv_verification_code);
            LinearLayout ll_consume = (LinearLayout) view.findViewById(R.id.ll_consume);
            et_code = (EditText) view.findViewById(R.id.et_code);
            view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing the dialog re-enables the pay button.
                    consumeDialog.cancel();
                    tv_pay.setEnabled(true);
                }
            });
            tv_verification_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ll_consume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only code keeps the dialog open with a toast; any
                    // other code just closes it.
                    if (TextUtil.isEmpty(et_code.getText().toString().trim())) {
                        showToast("请输入验证码");
                    }else{
                        consumeDialog.cancel();
                    }
                }
            });
        }
        et_code.setText("");
        consumeDialog.show();
    }

    /**
     * Mode 0 opens quick-pay binding and any other value installment binding, e.g. addCard("0", 1)
     * gives "/account.html#/card/add/install/0".
     */
    private void addCard(String card_id,int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("/account.html");
        if (type==0) {
            sb.append("#/card/add/wtz/");
        }else {
            sb.append("#/card/add/install/");
        }
        sb.append(card_id);
        goCardHtml(sb.toString(),"添加银行卡", "/account.html");
    }

    private void goCardHtml(String path,String title_name, String H5_LOCATION_URL) {
        Intent intent = new Intent(this, AccountManageActivity.class);
        intent.putExtra("h5_location_url", H5_LOCATION_URL);
        intent.putExtra("h5_location_path", path);
        intent.putExtra("title_name", title_name);
        // Started for REQUEST_CODE so that returning with RESULT_OK reloads the card list in
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE);
    }
}
