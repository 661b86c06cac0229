/*
 * Runs an email sign-up screen that collects an email, user name, password and a four-character
 * verification code. The trimmed field text is cached in fields by text watchers, and the click
 * handler reads those fields. Requesting a code first checks the email with the server; only data
 * code 1000 goes on to send the code and start a sixty-second resend countdown on mHandler. A
 * successful registration opens a confirm dialog whose button logs in with the same email and
 * password. The login result is saved to preferences and the account table, and then, after an
 * optional binding request, every registered activity is finished and the profile screen opens.
 */
package com.zalralix.ckg.ui.register;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.utils.CommonVar;

import java.util.Map;

import rx.Subscriber;

/**
 * Every network call is added to mRxManager, and onDestroy clears it together with the countdown
 * callbacks on mHandler. The shared loading dialog is shown before a request chain and cancelled
 * by whichever callback ends it.
 */
public class EmailRegisterActivity extends BaseActivity {

    private EditText et_email;
    private EditText et_pwd;
    private Button btn_login;
    private SecondTitleBarViewTv rl_titlebar;
    private PreferenceUtils preferences;
    private ImageView iv_visible_pwd;
    private ImageView iv_clear_pwd;
    /**
     * Starts false, so the first tap on the eye icon makes the password readable and the next tap
     * hides it again.
     */
    private boolean visiblePwd;
    private ImageView iv_clear_username;
    private EditText et_username;
    private ImageView iv_clear_email;
    private TextView tv_info_ver;
    /**
     * email, pwd, user_name and auth_code hold the trimmed text of their fields, written by the
     * text watchers in initListener. Each stays null until its field is first edited, so the
     * checks in onClick and isOk_len can receive null.
     */
    private String email;
    private String pwd;
    private String user_name;
    /**
     * Read from preferences in initData, falling back to "0", and passed as it stands into the
     * sign-up parameters.
     */
    private String to_uid;
    private TextView tv_protocol;
    private Dialog dialog_loading;
    private TextView tv_auth_code;
    private String auth_code;
    private ImageView iv_clear_auth_code;
    private EditText et_auth_code;
    private RxManager mRxManager;
    /**
     * Created with the activity, so the countdown runnable is posted to the looper of the thread
     * that built the activity and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Computes the seconds left from mStartTime instead of decrementing a counter, so a late tick
     * still shows the right value. For example, after 13.4 s it computes 60 - 13 = 47 and shows
     * "47秒后重发". At 60 s or later the button is re-enabled and the runnable stops reposting itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                int second = 60 - (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                if (second <= 0) {
                    tv_auth_code.setEnabled(true);
                    tv_auth_code.setText("重发验证码");
                } else {
                    tv_auth_code.setText(second + "秒后重发");
                    mHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set in getEmailCode just before the first tick is posted, and read only by the countdown
     * runnable.
     */
    long mStartTime;
    AccountDao accountDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_register);
        // Registers this screen with the application so that finishAllActivity in finishActivity
        // closes it together with the others.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void initData() {
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        // A missing linked_uid preference yields "0", never null, so the sign-up parameters always
        // get a value.
        to_uid = preferences.getString("linked_uid", "0");
        // A fresh RxManager is made here, so it must exist before any request is started from
        // onClick.
        mRxManager = new RxManager();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The left and right title actions both report to this activity's onClick, which handles
        // them as iv_left (back) and tv_right (switch to phone sign-up).
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.getIvleft().setColorFilter(Color.argb(255, 234, 167, 95));
        rl_titlebar.setTitleBackgroundColor(R.color.white);
        rl_titlebar.getCenterTitle().setTextColor(getResources().getColor(R.color.act_user_name));
        rl_titlebar.getTvRight().setTextColor(getResources().getColor(R.color.act_user_name));
        rl_titlebar.hideLineSplit();
        rl_titlebar.setTitleText(getString(R.string.email_register));
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvRightName(getString(R.string.phone));
    }

    @Override
    public void initView() {
        // One loading dialog is built here and reused by every request; its show and cancel calls
        // are spread across the callbacks below.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string
                .please_wait, true);
        et_email = (EditText) findViewById(R.id.et_email);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        iv_clear_email = (ImageView) findViewById(R.id.iv_clear_email);
        iv_visible_pwd = (ImageView) findViewById(R.id.iv_visible_pwd);
        iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        iv_clear_auth_code = (ImageView) findViewById(R.id.iv_clear_auth_code);
        tv_info_ver = (TextView) findViewById(R.id.tv_info_ver);
        et_username = (EditText) findViewById(R.id.et_username);
        iv_clear_username = (ImageView) findViewById(R.id.iv_clear_username);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_auth_code = (TextView) findViewById(R.id.tv_auth_code);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
    }

    @Override
    public void initListener() {
        tv_protocol.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_clear_email.setOnClickListener(this);
        iv_visible_pwd.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_clear_username.setOnClickListener(this);
        tv_auth_code.setOnClickListener(this);
        iv_clear_auth_code.setOnClickListener(this);
        // The clear icon shows only while the field has focus and the cached email is non-empty.
        // It reads the cached field, so on focus it reflects the text as of the last edit.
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
        // Recomputes the email on every edit and hides any earlier error message. The send-code
        // button stays disabled for an empty or malformed address and is enabled, with the
        // selector colors, once StringUtils.isEmail accepts it. This watcher and the countdown
        // both set tv_auth_code's enabled state.
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                email = et_email.getText().toString().trim();
                tv_info_ver.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(email)) {
                    tv_auth_code.setEnabled(false);
                    iv_clear_email.setVisibility(View.GONE);
                } else {
                    iv_clear_email.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmail(email)) {
                        // The selector is applied only if the lookup returns non-null; otherwise
                        // the current text color is kept while the button is still enabled.
                        ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.text_color_selector);
                        if (colorStateList != null) {
                            tv_auth_code.setTextColor(colorStateList);
                        }
                        tv_auth_code.setEnabled(true);
                    } else {
                        tv_auth_code.setTextColor(getResources().getColor(R.color.color_4d));
                        tv_auth_code.setEnabled(false);
                    }
                }
            }
        });
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(user_name)) {
                    iv_clear_username.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_username.setVisibility(View.GONE);
                }

            }
        });
        // Keeps user_name in sync and clears the error line so an old message does not linger
        // after the user starts correcting the input.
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
        // The password is trimmed before caching, so leading or trailing spaces are not part of
        // what is validated, registered or logged in with.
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
        // auth_code is trimmed here, and isOk_len later checks the length of this trimmed value.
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
        // The cases are view ids; the title bar's left and right actions arrive here as iv_left
        // and tv_right.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Swaps to the phone sign-up screen and finishes this one, so back does not return
                // here.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.btn_login:
                //注册
                if (!StringUtils.isUserNmae(user_name)) {
                    tv_info_ver.setText(R.string.name_format_error);
                    tv_info_ver.setVisibility(View.VISIBLE);
                } else if (!StringUtils.isPsdValid(pwd)) {
                    tv_info_ver.setText(R.string.password_number_length);
                    tv_info_ver.setVisibility(View.VISIBLE);
                } else if (!isOk_len(auth_code)) {
                } else {
                    registerAccount();
                }
                break;
            case R.id.iv_clear_email:
                et_email.setText("");
                break;
            case R.id.iv_visible_pwd:
                // Toggling switches both the icon and the input type. The hidden state combines
                // the password variation with TYPE_CLASS_TEXT.
                visiblePwd = !visiblePwd;
                if (visiblePwd) {
                    iv_visible_pwd.setImageResource(R.drawable.iv_pwd_visible);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_visible_pwd.setImageResource(R.drawable.login_hides);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
                            .TYPE_CLASS_TEXT);
                }
                et_pwd.setSelection(et_pwd.length());//光标移动至末尾
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.iv_clear_username:
                et_username.setText("");
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(this, UserProtocolActivity.class);
                // The protocol page URL is built from the shared base URL plus a fixed path, and
                // is passed with a title to the protocol screen.
                intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/wap/about/protocol.html");
                intent.putExtra("title", getString(R.string.protocol));
                startActivity(intent);
                break;
            case R.id.tv_auth_code:
                // The loading dialog is shown before the email check; checkEmail and getEmailCode
                // are responsible for cancelling it.
                dialog_loading.show();
                checkEmail();
                break;
            case R.id.iv_clear_auth_code:
                et_auth_code.setText("");
                break;
        }
    }

    /**
     * Accepts only a code of exactly four characters. Null or empty shows the "please input code"
     * message; any other length, such as "123" or "12345", shows the wrong-code message. Both
     * failure paths return false.
     */
    private boolean isOk_len(String verifyCode) {
        if (verifyCode != null && verifyCode.length() == 4) {
            return true;
        } else if (verifyCode == null || verifyCode.length() == 0) {
            tv_info_ver.setText(R.string.please_input_code);
            tv_info_ver.setVisibility(View.VISIBLE);
            return false;
        } else {
            tv_info_ver.setText(R.string.auth_code_error_input);
            tv_info_ver.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * 检查邮箱是否可用，可用时获取邮箱验证码
     **/
    private void checkEmail() {
        // Sends the cached email to the check endpoint and handles the reply on the main thread
        // through RxSchedulerHelper.io_main(). A result other than 1, or a null reply, cancels the
        // loading dialog and shows the server error.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().checkEmail(NetJsonParameterUtils.getCheckEmail(this, email))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Integer>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<Integer> baseBean) {
                        if (baseBean == null || baseBean.result != 1) {
                            dialog_loading.cancel();
                            setErrorToast(baseBean);
                            return;
                        }
                        // Only data 1000 chains on to getEmailCode, which leaves the loading
                        // dialog open for that second request to close. Values 1001 to 1003 cancel
                        // the dialog and put the matching fixed message in tv_info_ver.
                        switch (baseBean.data) {
                            case 1000:
                                getEmailCode();
                                break;
                            case 1001:
                                dialog_loading.cancel();
                                tv_info_ver.setText("邮箱已注册");
                                tv_info_ver.setVisibility(View.VISIBLE);
                                break;
                            case 1002:
                                tv_info_ver.setText("邮箱已被绑定");
                                tv_info_ver.setVisibility(View.VISIBLE);
                                dialog_loading.cancel();
                                break;
                            case 1003:
                                dialog_loading.cancel();
                                tv_info_ver.setText("邮箱格式不正确");
                                tv_info_ver.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }));
    }

    /**
     * 获取邮箱验证码
     */

    private void getEmailCode() {
        // Requests the code for the cached email with the fixed "normal" argument. The loading
        // dialog is cancelled on completion or error, whatever the result.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyEmailCode(NetJsonParameterUtils.getVerifyEmailParameter(this, email, "normal"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<String> verifyCodeBean) {
                        // On success the send-code button is disabled and the start time is
                        // recorded before the first tick is posted, so the runnable's first tick
                        // one second later shows 59 seconds left.
                        if (verifyCodeBean.result == 1) {
                            showToast("验证码已发送");
                            tv_auth_code.setEnabled(false);
                            mStartTime = System.currentTimeMillis();
                            mHandler.postDelayed(runnable, 1000);
                        } else {
                            setErrorToast(verifyCodeBean);
                        }
                    }
                }));

    }


    /**
     * 注册账号
     */
    private void registerAccount() {
        // The loading dialog is shown here and not by the click handler, because validation in
        // onClick may stop before any request is made.
        dialog_loading.show();
        // Sign-up parameters combine the cached email, password, user name and code with to_uid
        // from initData. The literal "2" and the empty string are passed to getSignUp as they
        // stand.
        Map<String, String> params = NetParameterUtils.getSignUp(this, "2",
                email, pwd, "", user_name, auth_code, to_uid);
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi().regist(params)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<RegisterBean>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted cancels the loading dialog after onNext, so the dialog is
                        // already gone when the confirm dialog from showDialog appears.
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                        dialog_loading.cancel();
                        showToast("注册失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<RegisterBean> registerBean) {
                        // Only result 1 counts as success and leads to the confirm dialog; any
                        // other result is shown through setErrorToast and the user stays on this
                        // screen.
                        if (registerBean.result == 1) {
                            showDialog();
                        } else {
                            setErrorToast(registerBean);
                        }
                    }
                }));

    }

    /**
     * The confirm button is the only path to login after sign-up. It dismisses this dialog, starts
     * accountLogin, and re-shows the loading dialog if it is not showing, so the login request is
     * covered by it.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_item_register_dialog, null);
        Dialog dialog = DialogUtil.getCenterDialog(this, view, false);
        view.findViewById(R.id.tv_certain).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accountLogin();
                if (!dialog_loading.isShowing()) {
                    dialog_loading.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * 帐号登录
     */
    private void accountLogin() {
        // Logs in with the email and password just used for registration, passing the same literal
        // "2" and empty strings as they stand. Both onNext and onError cancel the loading dialog
        // if it is showing, and onNext then hands the reply to loginParse.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().login(NetJsonParameterUtils.LoginParameter(this, "2", "", email, pwd, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<LoginDataBean>>() {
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
                    public void onNext(BaseBean<LoginDataBean> loginBean) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        loginParse(loginBean, email, pwd);

                    }
                }));
    }

    /**
     * Treats the login as valid only when result is 1 and data and data.user are non-null; every
     * other reply, including null, goes to setErrorToast.
     */
    private void loginParse(BaseBean<LoginDataBean> loginbean, String account, String pwd) {
        if (loginbean != null && loginbean.result == 1 && loginbean.data != null && loginbean.data.user != null) {
            // A security level of 5 or more stops here, before any login data is saved.
            if (loginbean.data.user.securityLevel >= 5) {
                showHintDialog("您已被管理员禁止登录");
                return;
            }
            //保存登陆信息
            preferences.saveLoginData(loginbean, false);
            accountDao = MyApplication.getInstance().baseDaoFactory.getDataHelper(AccountDao.class, AccountBean.class);
            // updateLogin is called before the new row is inserted, and insertOrReplace then
            // writes this account with status 1.
            accountDao.updateLogin();
            AccountBean bean = new AccountBean();
            bean.login_id = loginbean.data.user.id;
            bean.account = account;
            bean.password = pwd;
            // is_phone_login is set to 1 here even though the account came from the email flow.
            bean.is_phone_login = 1;
            bean.status = 1;
            // login_time is stored in whole seconds; for example, 1,700,000,123,456 ms is stored
            // as 1,700,000,123.
            bean.login_time = System.currentTimeMillis() / 1000;
            accountDao.insertOrReplace(bean);
            CommonVar.getInstance().startService(this);
            MyApplication.getInstance().initSQLiteDBService();

            // The security level is stored globally only after the service and database are
            // started, and only for users below level 5.
            CommonVar.getInstance().setSecurityLevel(loginbean.data.user.securityLevel);
            // With no linked_token saved, the flow finishes at once. Otherwise the binding request
            // runs first, and finishActivity is called from its completion or its error, so a
            // failed binding never blocks the login.
            String linkedToken = preferences.getString("linked_token", "");
            if (TextUtils.isEmpty(linkedToken)) {
                finishActivity();
            } else {
                bindWxFissionUser(loginbean.data.token.uid, linkedToken);
            }
        } else {
            setErrorToast(loginbean);
        }
    }

    private void bindWxFissionUser(String uid, String link_token) {
        // The request map is built from link_token alone; the uid argument is not used when
        // building it.
        Map<String, String> map = NetParameterUtils.bindWxFissionUser(this, link_token);
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi().savaWxFission(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error both lead to finishActivity. onNext ignores the
                        // reply, so a non-success result still moves on to the profile screen.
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
     * Cancels the loading dialog, then opens the profile screen with islogin true and the new-task
     * and clear-top flags. It then closes every activity registered with the application,
     * including this one.
     */
    private void finishActivity() {
        dialog_loading.cancel();
        Intent intent = new Intent(this, PerfectUserInfoActivity.class);
        intent.putExtra("islogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        MyApplication.getInstance().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mRxManager releases the subscriptions it holds, so late replies do not reach
        // the callbacks of a destroyed screen.
        mRxManager.clear();
        mHandler.removeCallbacks(runnable);
        // Passing null removes every pending callback and message on mHandler, which already
        // includes the countdown runnable removed just above.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Built once on first use and reused afterwards, so the text passed to the first
     * showHintDialog call is the text every later call shows.
     */
    private Dialog hintDialog;

    private void showHintDialog(String hint) {
        if (hintDialog == null) {
            // The passed hint is written into tv_title, and the fixed text "提示" into tv_hint.
            View view = LayoutInflater.from(this).inflate(R.layout.view_hint_dialog, null);
            hintDialog = DialogUtil.getDialog(this, view, true);
            TextView tvHint = (TextView) hintDialog.findViewById(R.id.tv_hint);
            TextView tvTitle = (TextView) hintDialog.findViewById(R.id.tv_title);
            TextView tvRight = (TextView) hintDialog.findViewById(R.id.tv_right);
            tvHint.setTextColor(ContextCompat.getColor(this, R.color.login_black));
            tvRight.setTextColor(ContextCompat.getColor(this, R.color.blue));
            tvRight.setText("确定");
            tvHint.setText("提示");
            tvTitle.setText(hint);
            // The confirm area only cancels the dialog; the user stays on this screen without any
            // saved login data.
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
