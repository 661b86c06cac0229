/*
 * Runs the login screen, which has three modes: phone number with password, phone number with SMS
 * code, and email with password. selectLoginType switches modes by setting IS_PHONE_LOGIN and
 * isPassword and then redrawing the form. Text watchers keep the field mirrors current. A phone
 * number that reaches phoneTypeLength triggers checkPhone, and PhoneCheckSubscriber writes the
 * server's registration answer into availablePhone and checkPhoneState. loginCheck validates the
 * form and either calls accountLogin (first through a confirmation dialog when checkPhoneState is
 * 1004) or, for an unregistered number, verifies the code and opens RegisterActivity. A successful
 * response is saved to preferences and AccountDao before every activity is finished and the host
 * screen starts. A hidden tap gesture on the title opens an environment switcher that resets the
 * session, local storage and network clients.
 */
package com.zalralix.ckg.ui.login;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.meeting.LinkMeContentBean;
import com.quadevo.common.bean.meeting.LinkMeShareBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.common.dao.AccountDao;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.register.RegisterActivity;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.AppUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.dialog.ChoseCountryOrRegion;

import java.util.Map;

import rx.Subscriber;

public class LoginActivity extends BaseActivity {
    private TextView tv_register, tv_forgetPwd, tv_protocol, tv_fyj_privacy;
    private EditText et_phone, et_pwd, et_email, et_auth_code;
    private ImageView iv_clear_email, iv_login_icon, iv_clear_pwd, iv_clear_account,
            iv_visible_pwd, iv_clear_auth_code, iv_protocol;
    private TextView tv_code, tv_hint_content, tv_left, tv_right;
    TextView tv_auth_code;
    Button btn_login;
    /**
     * click_time and number drive the hidden environment-dialog gesture in onClick. click_time
     * marks the first tap of the current run and number counts the taps in that run.
     */
    long click_time = 0;
    /**
     * email, pwd, phone_number and auth_code are trimmed copies of the inputs, refreshed by the
     * text watchers after every edit. state_code is read from tv_code, so it holds the dial code
     * with its plus sign, for example "+86".
     */
    private String email, pwd, phone_number, state_code, auth_code;
    private LinearLayout ll_phone;
    private RelativeLayout rl_email, rl_phone_login, rl_code_login, rl_email_login, rl_password, rl_phone_code;
    private TextView tv_phone_login_title, tv_code_login_title, tv_email_login_title;
    private ImageView iv_phone_login_title_check, iv_phone_code_title_check, iv_email_login_title_check;
    /**
     * Toggled by iv_protocol. loginCheck refuses to go on while it is false and shows a toast
     * instead.
     */
    private boolean isCheckedProtocol = false;
    int number = 0;
    private ImageView iv_login_title;
    private TextView tv_current_environment;
    private String to_uid;
    private String linked_type;
    private String linked_id;
    private PreferenceUtils preferences;
    /**
     * True for modes 0 and 1 of selectLoginType and false for email mode 2. It picks the area type
     * "1" or "2" sent with the login, decides whether a phone number or an email is validated, and
     * is stored with the saved session.
     */
    private boolean IS_PHONE_LOGIN;
    private Dialog dialog_loading;
    private String account;
    private RxManager mRxManager;
    private ChoseCountryOrRegion choseCountryOrRegion;
    private AccountDao accountDao;
    private Dialog dialogCache;
    private Dialog hintDialog;
    private TextView tv_password_code;
    /**
     * Set to true only by PhoneCheckSubscriber on data 1000, and reset to false by checkPhone and
     * by every other check result. When true, code login goes to checkPhoneVerifyCode and
     * registration instead of accountLogin, and sendVerifyCode asks for the "register" purpose.
     */
    boolean availablePhone;
    private CommonDialog phoneCodeDialog;
    /**
     * Counts 6301 responses to phone logins and is only ever incremented. Because loginParse tests
     * for exactly 2, the SMS-login dialog appears only on the second such response.
     */
    private int phoneLoginCount = 0;
    TextView tv_phone_no_register;
    private boolean isClick;
    /**
     * True only while mode 1 (code login) is selected, because selectLoginType clears it on every
     * switch. checkPhone reads it to decide whether a complete number keeps code login or moves to
     * password login.
     */
    boolean isClickPhoneCode;
    /**
     * True once the typed number has reached phoneTypeLength, and cleared when the length changes.
     * setPasswordOrCodeView combines it with availablePhone to choose the button label in code
     * mode.
     */
    boolean isCheckPhone;
    /**
     * True in the two password modes and false in code mode. It selects which of the password and
     * code rows is shown and which login path loginCheck takes.
     */
    boolean isPassword = false;
    private boolean visiblePwd;
    /**
     * The digit count that makes a number complete for the current dial code. The default of 11
     * matches the default +86, and showChose changes it when another known code is picked.
     */
    private int phoneTypeLength = 11;
    /**
     * Set to 1004 by PhoneCheckSubscriber. While it holds that value, accountLogin shows
     * showCancelDialog before any login request is sent.
     */
    int checkPhoneState;
    /**
     * The time the last code send was accepted. msg_runnable measures the countdown from it.
     */
    long mStartTime;
    private Handler mHandler = new Handler();
    /**
     * Drives the countdown on the send-code button and is first posted one second after a send.
     * The remaining time is computed from the clock rather than from counted ticks, so a late tick
     * cannot stretch the wait. Example: after 25.4 s, 25400 / 1000 = 25, so the label shows 35
     * seconds; the runnable reposts itself every second until the value reaches 0 or less, then
     * re-enables the button.
     */
    private Runnable msg_runnable = new Runnable() {
        @SuppressLint({"SetTextI18n", "ResourceAsColor"})
        @Override
        public void run() {
            try {
                int time = 60 - (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                // The resend state sets only enabled, text, colour and background. It does not
                // post again, which stops the loop.
                if (time <= 0) {
                    tv_auth_code.setEnabled(true);
                    tv_auth_code.setText("重发验证码");
                    tv_auth_code.setTextColor(getResources().getColor(R.color.white));
                    tv_auth_code.setBackgroundResource(R.drawable.bg_get_code_default);
                } else {
                    tv_auth_code.setTextColor(getResources().getColor(R.color.link_color));
                    tv_auth_code.setBackgroundResource(R.drawable.bg_get_code_check);
                    tv_auth_code.setText(time + "秒后重发");
                    mHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * These views belong to the environment dialog. getHttpHostDialog creates them once and reuses
     * them on every later opening.
     */
    RadioGroup rg_check_http_host;
    Dialog dialog;
    TextView tv_current_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The loading dialog is built once here. checkAccountLogin shows it, and the request
        // callbacks and loginCheck cancel it.
        dialog_loading = DialogUtil.getCenterProgressDialog(LoginActivity.this, R.string.login_prompt, true);
        mRxManager = new RxManager();
        // Sets up preferences and accountDao, which initLoad, loginParse, checkPhoneSend and
        // signOut read.
        initAccount();
        // Adds this screen to MyApplication's activity list, so the finishAllActivity call in
        // finishActivity closes it together with the others.
        MyApplication.getInstance().addActivity(this);
        setStatusBar(ContextCompat.getColor(this, R.color.login_title_bar));
    }

    private void initAccount() {
        // Most saved login state lives in the "LoginPref_v3" file: login_type, login_phone,
        // login_email, login_state_code, linked_token, the linked_* keys, sendPhoneCodeNum and the
        // http_spare entries are all read from it.
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        // Fetched from MyApplication's baseDaoFactory. signOut rebuilds that factory and then
        // calls initAccount again to fetch a fresh instance.
        accountDao = MyApplication.getInstance().baseDaoFactory.getDataHelper(AccountDao.class, AccountBean.class);
    }

    @Override
    public void initData() {
        super.initData();
        // The "type" extra defaults to 1. Only types 0 and 2 show the hitMsg text in the hint
        // dialog, and those two also reset the launcher badge to 0.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 0 || type == 2) {
            String hitMsg = getIntent().getStringExtra("hitMsg");
            showDialog(hitMsg);
            setBadgeNumber();
        }
    }

    private void setBadgeNumber() {
        // The badge reset runs from Lollipop on and is skipped for one manufacturer, matched by
        // name without regard to case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager.from(this).setBadgeNumber(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears every request subscription this screen added, so none of their callbacks reach
        // views after destruction.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        // Passing null removes all pending callbacks, which stops msg_runnable from reposting
        // itself and touching tv_auth_code after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initTitleView() {

    }

    @Override
    public void initView() {
        tv_register = findViewById(R.id.tv_register);
        ll_phone = findViewById(R.id.ll_phone);
        rl_email = findViewById(R.id.rl_email);
        et_email = findViewById(R.id.et_email);
        iv_clear_email = findViewById(R.id.iv_clear_email);
        iv_login_icon = findViewById(R.id.iv_login_icon);
        tv_forgetPwd = findViewById(R.id.tv_forgetPwd);
        tv_code = findViewById(R.id.tv_code);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        btn_login = findViewById(R.id.btn_login);
        iv_clear_account = findViewById(R.id.iv_clear_account);
        iv_visible_pwd = findViewById(R.id.iv_visible_pwd);
        iv_clear_pwd = findViewById(R.id.iv_clear_pwd);
        rl_password = findViewById(R.id.rl_password);
        rl_phone_code = findViewById(R.id.rl_phone_code);
        et_auth_code = findViewById(R.id.et_auth_code);
        tv_auth_code = findViewById(R.id.tv_auth_code);
        iv_clear_auth_code = findViewById(R.id.iv_clear_auth_code);
        tv_password_code = findViewById(R.id.tv_password_code);
        tv_phone_no_register = findViewById(R.id.tv_phone_no_register);
        // The not-registered hint starts hidden. Only PhoneCheckSubscriber shows it, for data
        // 1000, and both checkPhone and any change in number length hide it again.
        tv_phone_no_register.setVisibility(View.INVISIBLE);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_fyj_privacy = findViewById(R.id.tv_fyj_privacy);
        iv_protocol = findViewById(R.id.iv_protocol);
        rl_phone_login = findViewById(R.id.rl_phone_login);
        rl_code_login = findViewById(R.id.rl_code_login);
        rl_email_login = findViewById(R.id.rl_email_login);
        tv_phone_login_title = findViewById(R.id.tv_phone_login_title);
        tv_code_login_title = findViewById(R.id.tv_code_login_title);
        tv_email_login_title = findViewById(R.id.tv_email_login_title);
        iv_phone_login_title_check = findViewById(R.id.iv_phone_login_title_check);
        iv_phone_code_title_check = findViewById(R.id.iv_phone_code_title_check);
        iv_email_login_title_check = findViewById(R.id.iv_email_login_title_check);
        iv_login_title = findViewById(R.id.iv_login_title);

        tv_current_environment = findViewById(R.id.tv_current_environment);
        // Fills the environment label as soon as the view is found. signOut calls the same method
        // again after switching hosts.
        updateCurrentEnvironmentView();
    }

    @Override
    public void initLoad() {
        // Restores the last mode from "login_type", which defaults to "1". An empty value opens
        // code login with no number, "1" opens phone-password login with the saved phone, and any
        // other value opens email login with the saved address.
        String login_type = preferences.getString("login_type", "1");
        if (TextUtils.isEmpty(login_type)) {
            account = "";
            initPhoneLogin("");
            selectLoginType(1);
        } else if (login_type.equals("1")) {
            account = preferences.getString("login_phone", "");
            initPhoneLogin(account);
            selectLoginType(0);
        } else {
            account = preferences.getString("login_email", "");
            initEmailLogin(account);
            selectLoginType(2);
        }

    }

    /**
     * An empty saved email leaves the field and the email mirror untouched. Otherwise the cursor
     * is placed at the end of the restored text.
     */
    private void initEmailLogin(String email) {
        if (!TextUtils.isEmpty(email)) {
            et_email.setText(email);
            et_email.setSelection(email.length());
            this.email = email;
        }
    }

    /**
     * The number is restored only when non-empty. The dial code comes from "login_state_code"
     * (default "86") and is shown with a leading plus, the same form later read back as
     * state_code.
     */
    private void initPhoneLogin(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            phone_number = phoneNumber;
            et_phone.setText(phoneNumber);
            et_phone.setSelection(phoneNumber.length());
        }
        String code = preferences.getString("login_state_code", "86");
        tv_code.setText("+" + code);
    }

    @Override
    public void initListener() {
        tv_register.setOnClickListener(this);
        iv_clear_email.setOnClickListener(this);
        tv_forgetPwd.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_clear_account.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_visible_pwd.setOnClickListener(this);
        tv_auth_code.setOnClickListener(this);
        iv_clear_auth_code.setOnClickListener(this);
        iv_login_icon.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_fyj_privacy.setOnClickListener(this);
        iv_protocol.setOnClickListener(this);

        rl_phone_login.setOnClickListener(this);
        rl_code_login.setOnClickListener(this);
        rl_email_login.setOnClickListener(this);
        iv_login_title.setOnClickListener(this);
        // Each field's clear icon shows only while the field has focus and its mirrored value is
        // non-empty. The text watchers below show or hide it after every edit. The email, password
        // and code fields follow the same pattern.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                // Runs after every edit, including the programmatic clears from showChose and
                // iv_clear_account, so phone_number never lags behind the field.
                phone_number = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone_number)) {
                    iv_clear_account.setVisibility(View.GONE);
                } else {
                    iv_clear_account.setVisibility(View.VISIBLE);
                    // A number exactly phoneTypeLength long counts as complete. With +86, the 11th
                    // digit triggers checkPhone, while 10 or 12 digits void the earlier check.
                    if (phone_number.length() == phoneTypeLength) {
                        checkPhone(phone_number);
                    } else {
                        // Any other length voids the earlier check. In code mode the send-code
                        // button hides again and the button returns to the login-or-register label
                        // until the number is complete.
                        isCheckPhone = false;
                        if (!isPassword) {
                            tv_auth_code.setVisibility(View.INVISIBLE);
                            btn_login.setText(R.string.login_or_register_btn);
                        }
                        tv_phone_no_register.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });


        et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(email)) {
                    iv_clear_email.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_email.setVisibility(View.GONE);
                }
            }
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps email current for loginCheck, which reads the mirror rather than the
                // field.
                email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    iv_clear_email.setVisibility(View.GONE);
                } else {
                    iv_clear_email.setVisibility(View.VISIBLE);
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
                // The trimmed password is mirrored only for the clear icon. loginCheck reads
                // et_pwd directly.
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
                // Kept current for the clear icon's focus rule. loginCheck reads et_auth_code
                // directly.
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
        switch (v.getId()) {
            case R.id.iv_protocol:
                // Each tap flips the agreement flag and swaps the checkbox image to match.
                isCheckedProtocol = !isCheckedProtocol;
                if (isCheckedProtocol) {
                    iv_protocol.setImageResource(R.drawable.checkbox_circle_line);
                } else {
                    iv_protocol.setImageResource(R.drawable.checkbox_blank_circl);
                }
                break;
            case R.id.tv_fyj_privacy:
                AppUtils.startPrivacy(LoginActivity.this);
                break;
            case R.id.tv_protocol:
                AppUtils.startProtocol(LoginActivity.this);
                break;
            case R.id.tv_register://注册账号
                Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_clear_email: //一键清除邮箱文本操作
                et_email.setText("");
                break;
            case R.id.iv_clear_account://一键清楚账号文本操作
                et_phone.setText("");
                break;
            case R.id.iv_clear_pwd://一键清除密码文本操作
                et_pwd.setText("");
                break;
            case R.id.iv_clear_auth_code://一键清除验证码文本操作
                et_auth_code.setText("");
                break;
            case R.id.tv_code://选择国家代码
                showChose();
                break;
            case R.id.tv_forgetPwd://忘记密码
                Intent intent_forgetpwd = new Intent(this, ForgetPwdActivity.class);
                String phone = et_phone.getText().toString().trim();
                // The typed number goes to the reset screen only in the two phone modes and only
                // when it is non-empty.
                if (IS_PHONE_LOGIN && !TextUtils.isEmpty(phone))
                    intent_forgetpwd.putExtra("phone_number", phone);
                startActivity(intent_forgetpwd);
                break;
            case R.id.btn_login://登录
                loginCheck();
                break;
            case R.id.iv_login_title://1.5秒内连续点击多次打开环境切换弹窗
                // Taps are counted from the first tap of a run, not from the previous tap. Taps 1
                // to 3 within 1.5 s of click_time raise number to 3, and the 4th opens the dialog
                // and starts a new run at 0. A tap after the window restarts the run without
                // counting itself, so four more quick taps are needed after it.
                if (click_time == 0) {
                    click_time = System.currentTimeMillis();
                    number = number + 1;
                } else {
                    if (click_time + 1500L > System.currentTimeMillis()) {    //如果两次点击时间小于1.5s
                        if (number >= 3) {
                            getHttpHostDialog();
                            number = 0;
                            click_time = System.currentTimeMillis();
                        } else {
                            number = number + 1;
                        }
                    } else {//如果两次大于1.5s
                        number = 0;
                        click_time = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.iv_visible_pwd://查看密码状态
                visiblePwd = !visiblePwd;
                if (visiblePwd) {
                    iv_visible_pwd.setImageResource(R.drawable.iv_pwd_visible);
                    // The visible variation shows the characters as typed. The other branch
                    // restores masked input.
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_visible_pwd.setImageResource(R.drawable.login_hides);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                et_pwd.setSelection(et_pwd.length());
                break;
            case R.id.tv_auth_code://发送验证码
                // The dial code, with its plus sign, is needed both by isMobileNum to judge the
                // number and by the request that sendVerifyCode builds.
                state_code = tv_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone_number)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isMobileNum(phone_number, state_code)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                state_code = tv_code.getText().toString().trim();
                // Checks the daily send quota first. Only a successful send starts the countdown.
                sendVerifyCode(phone_number);
                break;
            case R.id.iv_login_icon:
                break;
            case R.id.rl_code_login:
                // The three tab containers map to the mode numbers documented on selectLoginType.
                selectLoginType(1);
                break;
            case R.id.rl_phone_login:
                selectLoginType(0);
                break;
            case R.id.rl_email_login:
                selectLoginType(2);
                break;
        }
    }

    /**
     * Validates the form for the current mode and starts one of two request paths. The account is
     * the phone number in the phone modes and the email in email mode. Password modes go straight
     * to accountLogin with an empty verify code, and code mode goes through loginOrRegister.
     */
    private void loginCheck() {
        if (isCheckedProtocol) {
            if (IS_PHONE_LOGIN) {
                state_code = tv_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone_number)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入手机号", true, 60);
                    return;
                }
                if (!StringUtils.isMobileNum(phone_number, state_code)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入正确的手机号", true, 60);
                    return;
                }
                account = phone_number;
            } else {
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入邮箱", true, 60);
                    return;
                }
                if (!StringUtils.isEmail(email)) {
                    ToastUtils.showTextToast(getApplicationContext(), "邮箱格式不正确", true, 60);
                    return;
                }
                account = email;
            }

            String verify_code;
            // The password length is checked after trimming: "12345" (5 characters) and any
            // 17-character value are rejected, while 6 to 16 characters pass.
            if (isPassword) {//密码方式登录
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    dialog_loading.cancel();
                    ToastUtils.showTextToast(getApplicationContext(), "请输入密码", true, 60);
                    return;
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    ToastUtils.showTextToast(getApplicationContext(), "请输入6-16位密码", true, 60);
                    return;
                }
                // Area type "1" marks a phone account and "2" an email account. The verify code is
                // empty in the password modes.
                accountLogin(IS_PHONE_LOGIN ? "1" : "2", state_code, account, pwd, "");
            } else {
                verify_code = et_auth_code.getText().toString().trim();
                if (TextUtils.isEmpty(verify_code)) {
                    dialog_loading.cancel();
                    showToast("请输入验证码");
                    return;
                }
                // The code is only checked for being non-empty here. Its correctness is left to
                // the server.
                loginOrRegister(verify_code);
            }
        } else {
            showToast("请阅读并同意软件许可及服务协议和隐私政策");
        }
    }

    /**
     * 切换登录方式：0 手机号密码登录，1 验证码登录，2 邮箱登录
     */
    final void selectLoginType(int type) {
        // All three tabs are reset to the hint colour and unchecked first, so for types 0, 1 and 2
        // exactly one tab ends up highlighted.
        tv_phone_login_title.setTextColor(getResources().getColor(R.color.hintColor));
        tv_code_login_title.setTextColor(getResources().getColor(R.color.hintColor));
        tv_email_login_title.setTextColor(getResources().getColor(R.color.hintColor));

        iv_phone_login_title_check.setVisibility(View.INVISIBLE);
        iv_phone_code_title_check.setVisibility(View.INVISIBLE);
        iv_email_login_title_check.setVisibility(View.INVISIBLE);

        // Cleared on every switch so that only mode 1 leaves it true.
        isClickPhoneCode = false;
        switch (type) {
            case 0: //手机号登录
                tv_phone_login_title.setTextColor(getResources().getColor(R.color.color_black));
                iv_phone_login_title_check.setVisibility(View.VISIBLE);
                IS_PHONE_LOGIN = true;
                ll_phone.setVisibility(View.VISIBLE);
                rl_email.setVisibility(View.GONE);
                isPassword = true;

                // setPasswordOrCodeView runs last in each case because it reads the isPassword
                // value just assigned.
                setPasswordOrCodeView();
                break;
            case 1://验证码登录
                tv_code_login_title.setTextColor(getResources().getColor(R.color.color_black));
                iv_phone_code_title_check.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.VISIBLE);
                rl_email.setVisibility(View.GONE);
                isClickPhoneCode = true;
                isPassword = false;
                IS_PHONE_LOGIN = true;
                setPasswordOrCodeView();
                break;
            case 2: //邮箱登录
                iv_email_login_title_check.setVisibility(View.VISIBLE);
                tv_email_login_title.setTextColor(getResources().getColor(R.color.color_black));
                IS_PHONE_LOGIN = false;
                ll_phone.setVisibility(View.GONE);
                rl_email.setVisibility(View.VISIBLE);
                isPassword = true;

                setPasswordOrCodeView();
                break;
        }
    }

    /**
     * Only code mode reaches this method. A number PhoneCheckSubscriber reported as unregistered
     * (availablePhone) has its code checked and then goes to registration. Any other number logs
     * in with the code and an empty password.
     */
    private void loginOrRegister(String phone_code) {
        if (!availablePhone) {
            accountLogin(IS_PHONE_LOGIN ? "1" : "2", state_code, account, "", phone_code);
        } else {
            checkPhoneVerifyCode(account, phone_code);
        }
    }

    /**
     * Hands the number, the dial code and the code that checkPhoneVerifyCode has just accepted to
     * RegisterActivity, with isCheckPhoneCode set to true.
     */
    private void registerAccount(String phone_code) {
        Intent intent2 = new Intent(LoginActivity.this, RegisterActivity.class);
        intent2.putExtra("phone_number", phone_number);
        intent2.putExtra("phone_code", phone_code);
        intent2.putExtra("state_code", state_code);
        intent2.putExtra("isCheckPhoneCode", true);
        startActivity(intent2);
    }

    //根据密码还是验证码 设置当前界面
    private void setPasswordOrCodeView() {
        // In password modes the register link and login label are shown. In code mode the label
        // follows the phone check: login-or-register before a number is complete, then register
        // for an unregistered number and login otherwise.
        if (isPassword) {
            rl_password.setVisibility(View.VISIBLE);
            rl_phone_code.setVisibility(View.GONE);
            tv_password_code.setText(R.string.pws);
            btn_login.setText(R.string.login_btn);
            tv_register.setVisibility(View.VISIBLE);
        } else {
            rl_password.setVisibility(View.GONE);
            rl_phone_code.setVisibility(View.VISIBLE);
            tv_password_code.setText(R.string.auth_code);

            if (isCheckPhone) {//已经检查过手机号了
                if (availablePhone) {
                    btn_login.setText(R.string.register_btn);
                } else {
                    btn_login.setText(R.string.login_btn);
                }
            } else {
                btn_login.setText(R.string.login_or_register_btn);
            }
            tv_register.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picker is built once and reused. Known codes set the expected length: +86 is 11 digits,
     * +852 and +853 are 8, and +886 is 10. Any other code keeps the previous length.
     */
    private void showChose() {
        if (null == choseCountryOrRegion) {
            choseCountryOrRegion = new ChoseCountryOrRegion(LoginActivity.this, new ChoseCountryOrRegion.ResultHandler() {
                @Override
                public void handle(String code, String name) {
                    switch (code) {
                        case "+86":
                            phoneTypeLength = 11;
                            break;
                        case "+852":
                            phoneTypeLength = 8;
                            break;
                        case "+853":
                            phoneTypeLength = 8;
                            break;
                        case "+886":
                            phoneTypeLength = 10;
                            break;
                    }
                    // Only a changed code clears the number and code fields. Clearing fires the
                    // phone watcher, which hides the clear icon and skips the length check for the
                    // empty text.
                    if (!tv_code.getText().toString().trim().equals(code)) {//与原本不一样
                        tv_code.setText(code);
                        et_phone.setText("");
                        et_auth_code.setText("");
                    }
                }
            }, 0);
        }
        choseCountryOrRegion.show();
    }

    /**
     * If the last phone check reported 1004, the user must confirm in showCancelDialog before the
     * request is sent. Otherwise the request goes out at once with the same arguments.
     */
    private void accountLogin(final String areaType, final String code, final String account,
                              final String password, final String verifyCode) {
        if (checkPhoneState == 1004) {
            showCancelDialog(areaType, code, account, password, verifyCode);
        } else {
            checkAccountLogin(areaType, code, account, password, verifyCode);
        }

    }

    private void checkAccountLogin(String areaType, final String code, final String account, final String password, String verifyCode) {
        // The loading dialog is cancelled in both onError and onNext. onError also shows a toast.
        dialog_loading.show();
        // Kept in mRxManager so that onDestroy clears it along with the other requests of this
        // screen.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .login(NetJsonParameterUtils.LoginParameter(LoginActivity.this,
                        areaType, code, account, password, verifyCode))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<LoginDataBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog_loading != null && dialog_loading.isShowing())
                            dialog_loading.cancel();
                        showToast("登录失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(BaseBean<LoginDataBean> loginBean) {
                        if (dialog_loading != null && dialog_loading.isShowing())
                            dialog_loading.cancel();
                        // The login status is set whenever any response arrives, before loginParse
                        // looks at its result code.
                        CommonVar.getInstance().setLoginStatus("1");
                        loginParse(loginBean, account);
                    }
                }));
    }

    /**
     * A null response does nothing. Result 1 saves the session and the account and leaves the
     * screen. Result 6301 on a phone login counts a wrong password, 1105 shows a ban notice, 1100
     * opens the appeal dialog, and every other result shows the server's error toast.
     */
    private void loginParse(BaseBean<LoginDataBean> loginBean, String account) {
        if (loginBean != null) {
            int result = loginBean.result;
            if (result == 1) {
                preferences.saveLoginData(loginBean, IS_PHONE_LOGIN);

                // Called before the new account row is built, so the insertOrReplace below is the
                // last write to the account table in this flow.
                accountDao.updateLogin();

                AccountBean accountBean = new AccountBean();
                accountBean.login_id = loginBean.data.user.id;
                accountBean.account = account;
                accountBean.password = loginBean.data.user.password;
                accountBean.is_phone_login = IS_PHONE_LOGIN ? 1 : 0;
                accountBean.status = 1;
                // Stored in whole seconds, for example 123456 ms becomes 123.
                accountBean.login_time = System.currentTimeMillis() / 1000;
                accountDao.insertOrReplace(accountBean);

                // The database service and the CommonVar service are started only after the
                // account row is saved.
                MyApplication.getInstance().initSQLiteDBService();
                CommonVar.getInstance().startService(this);

                // A stored linked_token sends the new user through bindWxFissionUser first.
                // finishActivity runs in either case, from that request's completion or from its
                // error.
                String link_token = preferences.getString("linked_token", "");
                //重置自动登录状态
                preferences.put("is_auto_login_" + accountBean.login_id, false);
                CommonVar.getInstance().setSecurityLevel(loginBean.data.user.securityLevel);
                if (TextUtils.isEmpty(link_token)) {
                    finishActivity();
                } else {
                    bindWxFissionUser(loginBean.data.token.uid, link_token);
                }
            } else if (result == 6301 && IS_PHONE_LOGIN) {    //密码错误 短信登录
                phoneLoginCount++;
                // The test is == 2, not >= 2, so three wrong passwords in a row show a toast, then
                // the dialog, then a toast again.
                if (phoneLoginCount == 2) {
                    showPhoneCodeLogin();
                } else {
                    setErrorToast(loginBean);
                }
            } else if (result == 1105) {
                showDialog("您已被管理员禁止登录");
            } else if (result == 1100) {
                //显示申诉弹窗
                showAccountAppealDialog();
            } else {
                setErrorToast(loginBean);
            }
        }
    }

    Dialog accountAppealDialog;
    TextView tvAppealCancel;
    TextView tvAppealCheck;

    /**
     * The dialog is inflated once, but its two listeners are set again on every call. The appeal
     * button passes the account field as it is when tapped, which loginCheck set to the phone
     * number or the email.
     */
    private void showAccountAppealDialog() {
        if (accountAppealDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_account_appeal, null);
            accountAppealDialog = DialogUtil.getCenterDialog(this, dialogView, true);
            tvAppealCancel = accountAppealDialog.findViewById(R.id.tv_hint);
            tvAppealCheck = accountAppealDialog.findViewById(R.id.tv_next);
        }
        tvAppealCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountAppealDialog.cancel();
            }
        });
        tvAppealCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入申诉页
                Intent intent_appeal = new Intent(LoginActivity.this, UserAppealActivity.class);
                intent_appeal.putExtra("account", account);
                startActivity(intent_appeal);
                accountAppealDialog.cancel();
            }
        });
        accountAppealDialog.show();
    }

    private void showPhoneCodeLogin() {
        // Built once and reused. Confirming switches to code login (mode 1), and cancelling leaves
        // the form as it is.
        if (phoneCodeDialog == null) {
            phoneCodeDialog = new CommonDialog(this, true, false, true, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    isPassword = false;
                    selectLoginType(1);
                }

                @Override
                public void handleCancel() {
                }
            });
            phoneCodeDialog.setConfirmAndCancelColor(R.color.btn_login_bg_press, R.color.color_2f);
            phoneCodeDialog.setMsg("短信验证码登录", "密码错误,建议使用短信验证码登陆");
        }
        phoneCodeDialog.show("");
    }

    /**
     * The response body is ignored. The screen finishes in onCompleted on success and in onError
     * on failure, so the user reaches the home screen either way.
     */
    private void bindWxFissionUser(String uid, String link_token) {
        Map<String, String> map = NetParameterUtils.bindWxFissionUser(LoginActivity.this, link_token);
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi()
                .savaWxFission(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        //进入首页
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

    /**
     * Closes every registered activity, reads the linked_uid, linked_type and linked_id
     * preferences, and starts the host screen through CommonVar.
     */
    private void finishActivity() {
        MyApplication.getInstance().finishAllActivity();
        to_uid = preferences.getString("linked_uid", null);
        linked_type = preferences.getString("linked_type", null);
        linked_id = preferences.getString("linked_id", null);
        //进入首页
        CommonVar.getInstance().startActHost(LoginActivity.this, true, 0, 0);
    }

    /**
     * On result 1, the share's content and action decide what happens next. Any other result or a
     * request error closes this screen.
     */
    private void getLink(String linked_id) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getLink(NetJsonParameterUtils.getLink(LoginActivity.this, linked_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<LinkMeShareBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getLink", "onError", e);
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<LinkMeShareBean> linkMeShareBean) {
                        if (linkMeShareBean.result == 1) {
                            startNewLink(linkMeShareBean.data.content, linkMeShareBean.data.action);
                        } else {
                            finish();
                        }
                    }
                }));
    }

    /**
     * Only the "joinMeeting" action is followed. An empty or different action closes the screen.
     */
    private void startNewLink(LinkMeContentBean contentBean, String action) {
        if (TextUtils.isEmpty(action) || !action.equals("joinMeeting")) {
            finish();
        } else {
            joinMeeting(contentBean.channelName, contentBean.inviteUserId);
        }

    }

    public void joinMeeting(final String channelName, String userId) {
        // If VideoManager already holds this channel, its task is brought to the front instead of
        // joining again. When no ActivityManager is available, the meeting notice toast is shown
        // instead.
        if (channelName.equals(VideoManager.getInstance().getChannelName())) {//跳转至会议窗口
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
            } else {
                manager.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);
            }
        } else {
            // Joining a different channel while a call is running only shows the notice and sends
            // no request.
            if (VideoManager.getInstance().isCalling()) {//提示正在会议中
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
                return;
            }
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .joinMeeting(NetJsonParameterUtils.joinMeeting(this, channelName, userId))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                        @Override
                        public void onCompleted() {
                            // onCompleted follows onNext, so after VideoCallActivity is started
                            // for result 1 this screen also finishes. A failed result finishes it
                            // too, after the toast.
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("CloudFileActivity", "onError", e);
                            finish();
                        }

                        @Override
                        public void onNext(BaseBean<VideoMeetingData> meetingDataBean) {
                            if (meetingDataBean.result == 1) {
                                Intent intent = new Intent(LoginActivity.this, VideoCallActivity.class);
                                intent.putExtra("meetingType", meetingDataBean.data.type);
                                intent.putExtra("token", meetingDataBean.data.token);
                                intent.putExtra("hostId", meetingDataBean.data.meetingInfo.hostUserId);
                                intent.putExtra("channelName", meetingDataBean.data.channelName);
                                startActivity(intent);
                            } else {
                                ToastUtils.showDownToast(getApplicationContext(), "进入会议异常", 60);
                            }
                        }
                    }));
        }

    }


    /**
     * The hint dialog is inflated once, and its title and button texts are set when it is built.
     * The message is set again on every call, so later messages replace the first one.
     */
    private void showDialog(String title) {
        if (null == hintDialog) {
            View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(LoginActivity.this, view, true);
            TextView tv_hint_title = hintDialog.findViewById(R.id.tv_hint);
            TextView tv_hint_msg = hintDialog.findViewById(R.id.tv_title);
            TextView tv_confirm = hintDialog.findViewById(R.id.tv_right);
            tv_hint_title.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_black));
            tv_confirm.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.blue));
            tv_confirm.setText("确定");
            tv_hint_title.setText("提示");
            tv_hint_msg.setText(title);
            hintDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.cancel();
                }
            });
        }
        ((TextView) hintDialog.findViewById(R.id.tv_title)).setText(title);
        hintDialog.show();
    }

    //跳转 密码输入
    private void checkPhone(String phone) {
        // Called by the phone watcher when the number reaches phoneTypeLength. It marks the number
        // as checked and treats it as registered (availablePhone false). In code mode it reveals
        // the send-code button; otherwise it switches to phone-password login, which also clears
        // isClickPhoneCode.
        isCheckPhone = true;
        availablePhone = false;
        if (isClickPhoneCode) { //验证码登录
            if (!isPassword) {
                btn_login.setText(R.string.login_btn);
                tv_auth_code.setVisibility(View.VISIBLE);
            }
        } else {
            isPassword = true;
            selectLoginType(0);
        }
        tv_phone_no_register.setVisibility(View.INVISIBLE);
    }

    /**
     * 判断今天是否还能发送短信验证码，缓存格式为 发送次数 + 发送时间毫秒值；
     * 次数为9且与上次发送为同一天时不可发送
     *
     * @return
     */
    private boolean checkPhoneSend() {
        // The record is one count digit followed by the send time in milliseconds, so a
        // well-formed record is longer than 13 characters. The count is 0 on the first send of a
        // day and rises by one per send, so ten sends fit in a day and the record holding 9 blocks
        // the eleventh attempt.
        String phoneNumInfo = preferences.getString("sendPhoneCodeNum", "");
        int send_limit_count = 9;
        if (phoneNumInfo.length() > 13) {
            String size_count = phoneNumInfo.substring(0, 1);
            String time_sp = phoneNumInfo.substring(1);
            // Two times count as the same day when TimeUtils.getData returns equal strings for
            // them.
            if (size_count.equals(send_limit_count + "") && TimeUtils.getData(Long.parseLong(time_sp)).equals(TimeUtils.getData(System.currentTimeMillis()))) {//当时间为同一天
                return false;
            }
        }
        String save_phone_num_code;
        // A missing record, or one from an earlier day, starts over at 0. For example, "3"
        // followed by a same-day time becomes "4" followed by the current time. The record is
        // written before any request, so a send that later fails still uses up one.
        if (TextUtils.isEmpty(phoneNumInfo) || (phoneNumInfo.length() > 13 && !TimeUtils.getData(Long.parseLong(phoneNumInfo.substring(1))).equals(TimeUtils.getData(System.currentTimeMillis())))) {
            save_phone_num_code = "0" + System.currentTimeMillis();
        } else {
            int phone_num_count = Integer.parseInt(phoneNumInfo.substring(0, 1));
            save_phone_num_code = (phone_num_count + 1) + "" + System.currentTimeMillis();
        }
        preferences.put("sendPhoneCodeNum", save_phone_num_code);
        return true;
    }

    /**
     * Asks the server to text a code, using the "register" purpose for an unregistered number and
     * "login" otherwise. Result 1 and result 4004 both disable the button and start the countdown.
     * Result 4004 and every other failure also show the server message in the hint dialog. A
     * request error only logs and closes the loading dialog.
     */
    private void sendVerifyCode(String phone) {
        if (checkPhoneSend()) {
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .verifyPhoneCode(NetJsonParameterUtils.getVerifyParameterV2(getApplicationContext(),
                            phone, state_code, availablePhone ? "register" : "login"))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError: login", e);
                            if (dialog_loading != null && dialog_loading.isShowing())
                                dialog_loading.cancel();
                        }

                        @Override
                        public void onNext(BaseBean<String> loginBean) {
                            int result = loginBean.result;
                            if (result == 1) {
                                tv_auth_code.setEnabled(false);
                                mStartTime = System.currentTimeMillis();
                                // The first tick comes a second later, and msg_runnable reposts
                                // itself from then on.
                                mHandler.postDelayed(msg_runnable, 1000);
                            } else {
                                String msg;
                                if (loginBean.result == 4004) {
                                    msg = loginBean.message;
                                    tv_auth_code.setEnabled(false);
                                    mStartTime = System.currentTimeMillis();
                                    mHandler.postDelayed(msg_runnable, 1000);
                                } else {
                                    msg = loginBean.message;
                                }
                                showDialog(msg);
                            }
                        }
                    }));
        } else {
            showToast("验证码发送次数已用完，请明天再试！");
        }
    }

    private void checkPhoneVerifyCode(String account, final String verifyCode) {
        // Used only for unregistered numbers in code mode. A result other than 1 shows the
        // server's error toast.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .checkPhoneVerifyCode(NetJsonParameterUtils.checkPhoneVerifyCode(getApplicationContext(), account, verifyCode))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                        showToast("验证失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> loginBean) {
                        int result = loginBean.result;
                        if (result == 1) {
                            // Registration opens only when result is 1 and data is true. A request
                            // error is logged and shown as a toast.
                            if (loginBean.data != null && loginBean.data) {
                                registerAccount(verifyCode);
                            } else {
                                showToast("验证码错误");
                            }
                        } else {
                            setErrorToast(loginBean);
                        }
                    }
                }));
    }

    /**
     * 显示切换服务器环境的弹窗
     */
    private void getHttpHostDialog() {
        // The dialog and its views are built once. Each opening refreshes the version label and
        // pre-checks the saved host. Confirm requires a checked button, because
        // getCheckedRadioButtonId returns -1 when none is checked; it then closes the dialog and
        // applies the choice through setHttpHost.
        if (null == dialog) {
            View view = View.inflate(this, R.layout.dialog_check_httphost, null);
            rg_check_http_host = (RadioGroup) view.findViewById(R.id.rg_check_http_host);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            tv_current_version = (TextView) view.findViewById(R.id.tv_current_version);
            rg_check_http_host.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int checkedRadioButtonId = rg_check_http_host.getCheckedRadioButtonId();
                    if (checkedRadioButtonId <= 0) {
                        LoginActivity.this.showToast("请选择环境");
                        return;
                    }
                    dialog.cancel();
                    setHttpHost(checkedRadioButtonId);
                }
            });
            dialog = DialogUtil.getCenterDialog(this, view, false);
        }
        //显示当前版本号
        String appVersion = SystemUtils.getVersionName(getApplicationContext());
        tv_current_version.setVisibility(View.VISIBLE);
        // The label joins the current HttpUrls.appSurroundings value with the app's version name.
        tv_current_version.setText("当前版本：" + HttpUrls.appSurroundings + appVersion);

        checkCurrentHttpHost();
        dialog.show();
    }

    /**
     * Maps the chosen button to an environment name, saves it under "http_host" in the default
     * preferences and passes it to signOut. TEST is the starting value, so rb_test saves it
     * without reassigning env. An unknown id saves nothing and passes an empty name.
     */
    private void setHttpHost(int checkedRadioButtonId) {
        String env = "TEST";
        switch (checkedRadioButtonId) {
            case R.id.rb_dev:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "DEV");
                env = "DEV";
                break;
            case R.id.rb_formal:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "FORMAL");
                env = "FORMAL";
                break;
            case R.id.rb_release:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "RELEASE");
                env = "RELEASE";
                break;
            case R.id.rb_test:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "TEST");
                break;
            default:
                env = "";
                break;
        }
        signOut(env);
    }

    /**
     * Wipes the stored password, uid and token and the current user, points HttpUrls at the chosen
     * environment, then rebuilds local storage and the network clients and resets the badge.
     */
    private void signOut(String env) {
        PreferenceUtils.getInstance(getApplication()).put("Login_upwd", "");
        PreferenceUtils.getInstance(getApplication()).put("uid", "");
        PreferenceUtils.getInstance(getApplication()).put("token", "");
        PreferenceUtils.getInstance(getApplication()).put("is_load_all_friend" + HttpUrls.DB_NAME, false);
        CommonVar.getInstance().setUserBean(null);
        Mylog.i("数据测试http_spare" + env);
        // The server index is read from "http_spare" plus the environment name, defaulting to 0.
        // The host is set before the DAO factory, database service and network clients are rebuilt
        // below, so they are created after the switch.
        HttpUrls.initHttpHost(LoginActivity.this, env, preferences.getInt("http_spare" + env, 0));
        updateCurrentEnvironmentView();

        MyApplication.getInstance().initBaseDaoFactory();
        SQLiteDBService.getInstance().clearUserId();
        MyApplication.getInstance().initSQLiteDBService();
        NetWorks.clear();
        CwkNetWorks.clear();
        setBadgeNumber();

        // Runs after initBaseDaoFactory so that accountDao is fetched again from MyApplication's
        // rebuilt baseDaoFactory.
        initAccount();
    }

    private void checkCurrentHttpHost() {
        // An absent or unrecognised "http_host" value pre-checks the FORMAL button.
        String sp = PreferenceUtils.getInstance(getApplication()).getString("http_host", "FORMAL");
        int checkId = R.id.rb_formal;
        if ("DEV".equals(sp)) {
            checkId = R.id.rb_dev;
        } else if ("TEST".equals(sp)) {
            checkId = R.id.rb_test;
        } else if ("RELEASE".equals(sp)) {
            checkId = R.id.rb_release;
        }
        rg_check_http_host.check(checkId);
    }

    /**
     * 更新 当前环境值
     */
    private void updateCurrentEnvironmentView() {
        // Guards calls made before initView has found the label.
        if (tv_current_environment == null) {
            return;
        }
        // The "V" environment hides the label. Any other environment shows its name together with
        // the CKGBaseImUrl value.
        if ("V".equals(HttpUrls.appSurroundings)) {
            tv_current_environment.setVisibility(View.GONE);
            return;
        }
        tv_current_environment.setText("当前环境：" + HttpUrls.appSurroundings + " (" + HttpUrls.CKGBaseImUrl + ")");
        tv_current_environment.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is inflated once, but both listeners are set again on every call, so the confirm
     * button always sends the arguments of the latest login attempt. Cancelling only closes the
     * dialog and sends no request.
     */
    private void showCancelDialog(String areaType, final String code, final String account, final String password, String verifyCode) {
        if (null == dialogCache) {
            View view_btn = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_logout_hint, null);
            dialogCache = DialogUtil.getCenterDialog(LoginActivity.this, view_btn, true);
            tv_hint_content = dialogCache.findViewById(R.id.tv_hint_content);
            tv_left = dialogCache.findViewById(R.id.tv_left);
            tv_right = dialogCache.findViewById(R.id.tv_right);
        }
        tv_hint_content.setText("您已发起了注销,未超过7天,现在登录将会取消注销");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCache.dismiss();
                checkAccountLogin(areaType, code, account, password, verifyCode);

            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCache.dismiss();
            }
        });
        dialogCache.show();
    }
}
