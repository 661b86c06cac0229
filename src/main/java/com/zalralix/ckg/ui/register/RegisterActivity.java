/*
 * Runs phone-number sign-up. The user picks a dialing code and enters phone, username, password
 * and SMS code, then accepts the protocol; the form is checked locally and sent as a register
 * request. On success, the same credentials log the user straight in. A good login saves login
 * data and an account row, starts services, may post a binding request read from preferences, then
 * opens PerfectUserInfoActivity and finishes every tracked activity. initView reads
 * isCheckPhoneCode, which initData sets, so initData must run first. All requests share one
 * RxManager that is cleared in onDestroy, and a Handler runnable drives the 60-second resend
 * countdown.
 */
package com.zalralix.ckg.ui.register;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.RegisterBean;
import com.quadevo.common.dao.AccountDao;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.dialog.ChoseCountryOrRegion;

import java.util.Map;

import okhttp3.RequestBody;

import rx.Subscriber;

public class RegisterActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_protocol, tv_auth_code, tv_code, tv_fyj_privacy;
    /**
     * Package-visible so CheckPhoneSubscriber can write hints into it; every text watcher hides it
     * again on the next edit.
     */
    TextView tv_info_ver;
    private EditText et_phone, et_pwd, et_auth_code, et_username;
    private ImageView iv_clear_account, iv_visible_pwd, iv_clear_pwd, iv_clear_auth_code, iv_clear_username, iv_protocol;
    /**
     * Cached trimmed copies of the field text, refreshed by the text watchers; they stay null
     * until first edited or prefilled. state_code holds the dialing code without the leading '+'.
     */
    private String phone_number, pwd, user_name, auth_code, state_code, to_uid;
    private boolean visiblePwd;
    private Button btn_login;
    private RxManager mRxManager;
    /**
     * Time at which the last code send was accepted; msg_runnable measures the countdown from it.
     */
    long mStartTime;
    private Handler mHandler = new Handler();
    private LinearLayout ll_register_phones;
    private ChoseCountryOrRegion choseCountryOrRegion;
    private AccountDao accountDao;
    /**
     * Set just before a register request goes out and cleared on every failure path, so repeated
     * taps on btn_login cannot start a second registration while one is in flight.
     */
    private boolean isClick;
    private Dialog dialog_loading, hintDialog;
    private PreferenceUtils preferences;
    /**
     * isCheckPhoneCode comes from the launching intent; when true, phone, dialing code and SMS
     * code arrive prefilled. isCheckedProtocol gates btn_login.
     */
    private boolean isCheckPhoneCode, isCheckedProtocol = false;

    /**
     * Posted one second after a code send is accepted, then re-posts itself each second until the
     * wait runs out.
     */
    private Runnable msg_runnable = new Runnable() {
        @Override
        public void run() {
            try {
                int time_limit = 60;
                // Remaining time is recomputed from mStartTime rather than by counting ticks, so
                // late callbacks don't drift. Example: 23 400 ms after the send, 23 400 / 1000
                // truncates to 23, giving 60 - 23 = 37 seconds left. At 60 s or later the button
                // is re-enabled and no new post is made.
                time_limit = time_limit - (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                if (time_limit <= 0) {
                    tv_auth_code.setEnabled(true);
                    tv_auth_code.setText("重发验证码");
                } else {
                    tv_auth_code.setText(time_limit + "秒后重发");
                    mHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registers with the application so that finishAllActivity, called from finishActivity,
        // also closes this screen.
        MyApplication.getInstance().addActivity(this);
    }


    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and Rx subscriptions so that no callback touches views
        // after destruction; removeCallbacksAndMessages(null) clears every post on this handler,
        // msg_runnable included.
        if (mHandler != null) {
            mHandler.removeCallbacks(msg_runnable);
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        // Created once here and reused by the register, send-code and login flows; finishActivity
        // cancels it without a null check, so this must run before any request.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        mRxManager = new RxManager();
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        // Reads the same "LoginPref_v3" store as preferences; to_uid falls back to "0" when no
        // linked_uid is saved and is sent with the registration.
        to_uid = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3").getString("linked_uid", "0");
        isCheckPhoneCode = getIntent().getBooleanExtra("isCheckPhoneCode", false);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // Both title-bar clicks go to onClick, which tells them apart by view id; the right-hand
        // label is set to email registration.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.hideLineSplit();
        rl_titlebar.setTitleText(getString(R.string.phone_register));
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName(getString(R.string.email_register));
    }

    @Override
    public void initView() {
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_auth_code = (TextView) findViewById(R.id.tv_auth_code);
        ll_register_phones = (LinearLayout) findViewById(R.id.ll_register_phones);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_clear_account = (ImageView) findViewById(R.id.iv_clear_account);
        iv_visible_pwd = (ImageView) findViewById(R.id.iv_visible_pwd);
        iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        iv_clear_auth_code = (ImageView) findViewById(R.id.iv_clear_auth_code);
        tv_info_ver = (TextView) findViewById(R.id.tv_info_ver);
        // Default dialing code, replaced below in prefilled mode or later by showChose.
        state_code = "86";
        et_username = (EditText) findViewById(R.id.et_username);
        iv_clear_username = (ImageView) findViewById(R.id.iv_clear_username);
        tv_fyj_privacy = (TextView) findViewById(R.id.tv_fyj_privacy);
        iv_protocol = (ImageView) findViewById(R.id.iv_protocol);

        // Prefilled mode hides the phone-entry row and takes the dialing code, phone and SMS code
        // from intent extras; the caches are set directly too, so the focus listeners see
        // non-empty values before any edit.
        if (isCheckPhoneCode) {
            ll_register_phones.setVisibility(View.GONE);
            state_code = getIntent().getStringExtra("state_code");
            phone_number = getIntent().getStringExtra("phone_number");
            auth_code = getIntent().getStringExtra("phone_code");
            et_phone.setText(phone_number);
            et_auth_code.setText(auth_code);
            tv_code.setText("+" + state_code);
        }
    }

    @Override
    public void initListener() {
        tv_code.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_fyj_privacy.setOnClickListener(this);
        iv_protocol.setOnClickListener(this);
        tv_auth_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_clear_account.setOnClickListener(this);
        iv_visible_pwd.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_clear_auth_code.setOnClickListener(this);
        iv_clear_username.setOnClickListener(this);
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override//主要监听焦点
            public void onFocusChange(View v, boolean hasFocus) {
                // phone_number is the cached value and may still be null before the first edit;
                // TextUtils.isEmpty treats null as empty, so the clear icon stays hidden.
                if (hasFocus && !TextUtils.isEmpty(phone_number)) {
                    iv_clear_account.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_account.setVisibility(View.GONE);
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the cache on every change and hides any earlier hint, so a stale
                // error never stays next to edited input.
                phone_number = et_phone.getText().toString().trim();
                tv_info_ver.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(phone_number)) {
                    iv_clear_account.setVisibility(View.GONE);
                } else {
                    iv_clear_account.setVisibility(View.VISIBLE);
                }

                // The send-code button is enabled only when the text has at least 8 characters and
                // StringUtils.isMobileNum accepts it for the current state_code. Otherwise it is
                // greyed with color_4d and disabled. checkPhone runs on each valid edit.
                if (phone_number.length() >= 8) {
                    if (StringUtils.isMobileNum(phone_number, state_code)) {
                        ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.text_color_selector);
                        if (colorStateList != null) {
                            tv_auth_code.setTextColor(colorStateList);
                        }
                        checkPhone(phone_number);
                        tv_auth_code.setEnabled(true);
                    } else {
                        tv_auth_code.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_4d));
                        tv_auth_code.setEnabled(false);
                    }
                } else {
                    tv_auth_code.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_4d));
                    tv_auth_code.setEnabled(false);
                }
            }
        });

        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override//主要监听焦点
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(user_name)) {
                    iv_clear_username.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_username.setVisibility(View.GONE);
                }
            }
        });
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                user_name = et_username.getText().toString().trim();
                tv_info_ver.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(user_name)) {
                    iv_clear_username.setVisibility(View.GONE);
                } else {
                    // Input over 20 characters is cut to 20. setText re-enters this watcher, which
                    // then sees exactly 20 and stops, and setSelection(20) keeps the cursor at the
                    // end after the reset.
                    if (user_name.length() > 20) {
                        user_name = user_name.substring(0, 20);
                        et_username.setText(user_name);
                        et_username.setSelection(20);
                    }
                    iv_clear_username.setVisibility(View.VISIBLE);
                }
            }
        });


        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(pwd)) {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd.setVisibility(View.GONE);
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_info_ver.setVisibility(View.INVISIBLE);
                // The password is trimmed, so leading or trailing spaces never reach the
                // validators or the server.
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    iv_clear_pwd.setVisibility(View.GONE);
                } else {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

        et_auth_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(auth_code)) {
                    iv_clear_auth_code.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_auth_code.setVisibility(View.GONE);
                }
            }
        });
        et_auth_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_info_ver.setVisibility(View.INVISIBLE);
                auth_code = et_auth_code.getText().toString().trim();
                if (TextUtils.isEmpty(auth_code)) {
                    iv_clear_auth_code.setVisibility(View.GONE);
                } else {
                    iv_clear_auth_code.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initTitleView and initListener by view id.
        switch (v.getId()) {
            case R.id.tv_right:
                startActivity(new Intent(this, EmailRegisterActivity.class));
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_code:
                showChose();
                break;
            case R.id.tv_protocol:
                startProtocol();
                break;
            case R.id.tv_fyj_privacy:
                startPrivacy();
                break;
            case R.id.iv_protocol:
                // Each tap flips the flag and swaps the check icon; btn_login refuses to submit
                // until it is true.
                isCheckedProtocol = !isCheckedProtocol;
                if (isCheckedProtocol) {
                    iv_protocol.setImageResource(R.drawable.checkbox_circle_line);
                } else {
                    iv_protocol.setImageResource(R.drawable.checkbox_blank_circl);
                }
                break;

            case R.id.tv_auth_code:
                // The phone is re-validated at click time against the current state_code, which
                // may have changed since the watcher last ran.
                String account = et_phone.getText().toString().trim();
                if (StringUtils.isMobileNum(account, state_code)) {
                    sendVerifyCode(account);
                } else {
                    tv_info_ver.setText(R.string.please_input_right_phone);
                    tv_info_ver.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_login:
                // Checks run in a fixed order: protocol, then phone/username/password via isOk,
                // then code length via isOk_len, then the isClick guard. The first failure shows
                // its message and stops, so later checks are skipped.
                if (!isCheckedProtocol) {
                    showToast("请阅读并同意软件许可及服务协议和隐私政策");
                    return;
                }
                account = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String username = et_username.getText().toString().trim();

                if (!isOk(account, state_code, username, pwd)) {
                    return;
                }
                String code = et_auth_code.getText().toString().trim();
                if (!isOk_len(code)) {
                    return;
                }
                if (isClick) {
                    return;
                }
                isClick = true;
                // "1" is the type passed to the sign-up body; accountLogin is later called with
                // the same type.
                registerAccount("1", account, state_code, pwd, username, code);
                break;
            case R.id.iv_clear_account:
                et_phone.setText("");
                // setText("") also runs the phone watcher, which disables the button for empty
                // input anyway.
                tv_auth_code.setEnabled(false);
                break;
            case R.id.iv_visible_pwd:
                visiblePwd = !visiblePwd;
                if (visiblePwd) {
                    iv_visible_pwd.setImageResource(R.drawable.iv_pwd_visible);
                    //密码可见
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_visible_pwd.setImageResource(R.drawable.login_hides);
                    //密码不可见
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // After switching the input type, the cursor is put back at the end of the
                // password.
                et_pwd.setSelection(et_pwd.length());
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.iv_clear_auth_code:
                et_auth_code.setText("");
                break;
            case R.id.iv_clear_username:
                et_username.setText("");
                break;
        }
    }

    private void startProtocol() {
        Intent intent = new Intent(this, UserProtocolActivity.class);
        intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/protocol.html");
        intent.putExtra("title", getString(R.string.ckg_user_protocol_nou));
        startActivity(intent);
    }

    private void startPrivacy() {
        Intent intent = new Intent(this, UserProtocolActivity.class);
        intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/privacy.html");
        intent.putExtra("title", getString(R.string.fyj_privacy_nou));
        startActivity(intent);
    }


    private boolean isOk(String account, String state_code, String username, String pwd) {
        // The first failing check sets tv_info_ver and returns false, so only one message is shown
        // at a time.
        boolean ok = StringUtils.isMobileNum(account, state_code);
        if (!ok) {
            tv_info_ver.setText(R.string.please_input_right_phone);
            tv_info_ver.setVisibility(View.VISIBLE);
            return false;
        }
        if (!StringUtils.isUserNmae(username)) {
            tv_info_ver.setText(R.string.name_format_error);
            tv_info_ver.setVisibility(View.VISIBLE);
            return false;
        }
        if (!StringUtils.isPsdValid(pwd)) {

            tv_info_ver.setText(R.string.password_number_length);
            tv_info_ver.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private boolean isOk_len(String code) {
        // Only 4- or 6-character codes pass. Empty input asks for a code; any other length, e.g.
        // 5, shows the wrong-code message.
        if (code.length() == 6 || code.length() == 4) {
            return true;
        } else {
            if (code.length() == 0) {
                tv_info_ver.setText(R.string.please_input_code);
                tv_info_ver.setVisibility(View.VISIBLE);
            } else {
                tv_info_ver.setText(R.string.auth_code_error_input);
                tv_info_ver.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    private void showChose() {
        // The dialog hands back the code with a leading '+'; substring(1) stores it bare, e.g.
        // "+852" becomes "852". The phone field is cleared because a number's validity depends on
        // the dialing code.
        choseCountryOrRegion = new ChoseCountryOrRegion(this, new ChoseCountryOrRegion.ResultHandler() {
            @Override
            public void handle(final String code, String region) {
                tv_code.setText(code);
                et_phone.setText("");
                state_code = code.substring(1, code.length());
            }
        }, 0);
        choseCountryOrRegion.show();
    }

    /**
     * Builds the signed JSON sign-up body, including to_uid, and shows the loading dialog. On
     * success that dialog stays up through the follow-up login; on failure it is dismissed and
     * isClick is reset so the user can retry.
     */
    private void registerAccount(String type, final String account, final String state_code, final String pwd, String username, String code) {
        RequestBody body = NetJsonParameterUtils.getSignUp(this, type, account, pwd, state_code, username, code, to_uid);
        if (dialog_loading != null) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().register(body)
                .compose(RxSchedulerHelper.<BaseBean<RegisterBean>>io_main())
                .subscribe(new Subscriber<BaseBean<RegisterBean>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e(TAG, "onError: login", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<RegisterBean> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("注册成功");
                            // Logs in with the locally entered account and password captured in
                            // this call, not values returned by the server.
                            accountLogin("1", state_code, account, pwd);
                        } else {
                            isClick = false;
                            if (dialog_loading != null && dialog_loading.isShowing()) {
                                dialog_loading.cancel();
                            }
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    /**
     * The stored value is a single count digit followed by a millisecond timestamp, so a valid
     * record is longer than 13 characters. The first send of a day stores "0"+now, and each later
     * send that day stores count+1. Sending is refused once the count is 9 on the same day, which
     * allows 10 sends per day. The counter is bumped before the request is made, so failed
     * requests still count.
     */
    private boolean checkPhoneSend() {
        //获取已发送的次数
        String num = preferences.getString("sendPhoneCodeNum", "");

        if (num.length() > 13) {
            //次数
            String num_latest = num.substring(0, 1);
            //记录时间
            String time_latest = num.substring(1);
            //上一次点击是否是同一天
            if (num_latest.equals("9") && TimeUtils.getData(Long.parseLong(time_latest)).equals(TimeUtils.getData(System.currentTimeMillis()))) {
                return false;
            }
        }
        //更新已发送的次数和时间
        if (TextUtils.isEmpty(num) || num.length() <= 13 || !TimeUtils.getData(Long.parseLong(num.substring(1))).equals(TimeUtils.getData(System.currentTimeMillis()))) {
            num = "0" + System.currentTimeMillis();
        } else {
            int num_latest = Integer.parseInt(num.substring(0, 1));
            num = (num_latest + 1) + "" + System.currentTimeMillis();
        }
        preferences.put("sendPhoneCodeNum", num);
        return true;
    }

    private void sendVerifyCode(String account) {
        // The daily limit is checked, and the counter updated, before the request is sent.
        if (!checkPhoneSend()) {
            showToast("验证码发送次数已用完，请明天再试！");
            return;
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyPhoneCode(NetJsonParameterUtils.getVerifyParameterV2(getApplicationContext(), account, state_code, "register"))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Result 1 and result 4004 both disable the button and start the
                        // countdown; 4004 also toasts the server message. Any other result shows
                        // the server message in tv_info_ver and leaves the button enabled.
                        if (baseBean.result == 1) {
                            tv_auth_code.setEnabled(false);
                            mStartTime = System.currentTimeMillis();
                            mHandler.postDelayed(msg_runnable, 1000);
                        } else {
                            if (baseBean.result == 4004) {
                                String msg = baseBean.message;
                                showToast(msg);
                                tv_auth_code.setEnabled(false);
                                mStartTime = System.currentTimeMillis();
                                mHandler.postDelayed(msg_runnable, 1000);
                            } else {
                                String msg = baseBean.message;
                                tv_info_ver.setText(msg);
                                tv_info_ver.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }));
    }

    /**
     * Package-visible so CheckPhoneSubscriber can set them after a phone check.
     */
    boolean isCheckPhone, availablePhone;

    /**
     * Sets isCheckPhone and resets tv_info_ver to an empty but visible line.
     */
    private void checkPhone(final String account) {
        isCheckPhone = true;
        tv_info_ver.setText("");
        tv_info_ver.setVisibility(View.VISIBLE);
    }

    private void accountLogin(String type, final String state_code, final String account, final String password) {
        // Logs in with the dialing code, phone and password just registered; the last parameter is
        // passed as an empty string.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().login(NetJsonParameterUtils.LoginParameter(RegisterActivity.this, type, state_code, account, password, ""))
                .compose(RxSchedulerHelper.<BaseBean<LoginDataBean>>io_main())
                .subscribe(new Subscriber<BaseBean<LoginDataBean>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<LoginDataBean> loginbean) {
                        // The loading dialog is closed on any response before parsing, so
                        // loginParse runs with it hidden.
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        loginParse(loginbean, account);
                    }
                }));
    }

    private void loginParse(BaseBean<LoginDataBean> loginbean, String account) {
        // Succeeds only with result 1 plus non-null data and user; anything else, including a null
        // bean, resets isClick and shows the error toast.
        if (loginbean != null && loginbean.result == 1 && loginbean.data != null && loginbean.data.user != null) {
            // A securityLevel of 5 or more blocks the login before anything is saved, showing the
            // hint dialog instead.
            if (loginbean.data.user.securityLevel >= 5) {
                isClick = false;
                showHintDialog("您已被管理员禁止登录");
                return;
            }

            preferences.saveLoginData(loginbean, true);

            accountDao = MyApplication.getInstance().baseDaoFactory.getDataHelper(AccountDao.class, AccountBean.class);
            // updateLogin runs before the new row is inserted. The row stores the server-returned
            // password and the login time in seconds (milliseconds / 1000).
            accountDao.updateLogin();
            AccountBean bean = new AccountBean();
            bean.login_id = loginbean.data.user.id;
            bean.account = account;
            bean.password = loginbean.data.user.password;
            bean.is_phone_login = 1;
            bean.status = 1;
            bean.login_time = System.currentTimeMillis() / 1000;
            accountDao.insertOrReplace(bean);

            CommonVar.getInstance().startService(this);
            MyApplication.getInstance().initSQLiteDBService();

            //微信分裂活动相关操作
            String token = preferences.getString("linked_token", "");
            String action = preferences.getString("linked_type", "");
            CommonVar.getInstance().setSecurityLevel(loginbean.data.user.securityLevel);

            // After saving, flow either finishes directly or, when the stored linked_type is
            // "apart", first posts the binding request with the stored linked_token.
            if (TextUtils.isEmpty(action)) {
                finishActivity();
            } else {
                if (action.equals("apart")) {
                    bindWxFissionUser(loginbean.data.token.uid, token);
                } else {
                    finishActivity();
                }
            }
        } else {
            isClick = false;
            setErrorToast(loginbean);
        }
    }

    //----------------------------------微信分裂登录相关---Start------------------------------------------
    private void bindWxFissionUser(String uid, String token) {
        // Builds the request from the stored token. Both onCompleted and onError call
        // finishActivity, so the response value is ignored and the sign-up flow moves on either
        // way.
        Map<String, String> params1 = NetParameterUtils.bindWxFissionUser(RegisterActivity.this, token);
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi().savaWxFission(params1)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                        finishActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                        finishActivity();
                    }

                    @Override
                    public void onNext(BaseBean<String> loginBean) {
                    }
                }));
    }

    //----------------------------------微信分裂登录相关---End--------------------------------------------
    private void finishActivity() {
        // Opens PerfectUserInfoActivity with islogin set, using NEW_TASK and CLEAR_TOP.
        // finishAllActivity then closes every activity registered with the application, this one
        // included.
        dialog_loading.cancel();
        Intent intent = new Intent(RegisterActivity.this, PerfectUserInfoActivity.class);
        intent.putExtra("islogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        MyApplication.getInstance().finishAllActivity();
    }

    private void showHintDialog(String content) {
        // The dialog and its text are built only on the first call; later calls show the same
        // dialog again with the text from that first call.
        if (hintDialog == null) {
            hintDialog = DialogUtil.getDialog(this, LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null), true);
            TextView tv_hint = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView tv_title = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView tv_right = (TextView) hintDialog.findViewById(R.id.tv_right);
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tv_right.setText("确定");
            tv_hint.setText("提示");
            tv_title.setText(content);
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.cancel();
                }
            });
        }
        hintDialog.show();
    }
}
