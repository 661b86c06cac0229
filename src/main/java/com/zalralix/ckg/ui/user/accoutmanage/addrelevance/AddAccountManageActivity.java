/*
 * Lets a signed-in user link another phone or email account and switch to it, or, when started
 * with a CHANGE_ACCOUNT extra, switch straight to that preset account. A new account goes through
 * three requests in order: verificationAccount, then signOut of the current session, then the
 * associate login. A preset account skips straight to the associate login. Each presenter reply
 * arrives in signOut, verificationAccount or login, which starts the next step. If the final login
 * fails, the activity logs back into the current account with its stored password, and whichever
 * account succeeds is saved to AccountDao and the preferences.
 */
package com.zalralix.ckg.ui.user.accoutmanage.addrelevance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppCommonActivity;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.bean.LoginDataBean;
import com.quadevo.common.bean.account.VerificationBean;
import com.quadevo.common.dao.AccountDao;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.country.CountryOrAreaAdapter;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class AddAccountManageActivity extends BaseXmppCommonActivity<AddPresenter,AddModel> implements AddContract.View{

    /**
     * Account handed in by the caller; when non-empty the form is prefilled with it and the login
     * button sends the associate request without verifying or signing out first.
     */
    private String CHANGE_ACCOUNT;
    /**
     * Id and password of the account signed in when the screen opened; both go into the associate
     * request, and login_pwd is also used to log back in after a failed switch.
     */
    private String uid;
    private String login_pwd;

    private SecondTitleBarViewTv rl_titlebar;
    private LinearLayout ll_edt_phone,ll_edt_email;
    private EditText ed_account, ed_userpassword, edt_email;
    private TextView tv_state_code, tv_info_ver, tv_phone_login, tv_email_login;
    private ImageView iv_clear_account, iv_clear_pwd, iv_clear_email;
    private Button btn_login;

    /**
     * Mirrors of the input fields, kept current by the text watchers in setListener; the login
     * checks read these rather than the views.
     */
    private String account, password;
    private String email;
    private String strStateCode;
    private AccountDao accountDao;
    /**
     * True for phone-number mode and false for email mode; it picks which field is read and
     * whether requests carry type "1" or "2".
     */
    private boolean IS_PHONE_LOGIN;

    private PreferenceUtils preferences;
    private Dialog dialog_loading;

    private CountryOrAreaAdapter countryOrAreaAdapter;
    /**
     * Built on the first picker open from a string-array resource and kept, so the entries are
     * parsed only once.
     */
    private List<CountrySortModel> mAllCountryList;
    /**
     * Set while a fallback login to the original account is in flight; login() then saves the old
     * account's mode and password, keeps the screen open and does not retry again if it fails.
     */
    private boolean login_old_accout;
    /**
     * Mode of the original account, inferred from whether its stored account string lacks an "@".
     */
    private boolean old_is_phone_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_account_login);
        // login() calls updateLogin on this DAO and then inserts or replaces the account that
        // signed in.
        accountDao = CommonVar.getInstance().getBaseDaoFactory().getDataHelper(AccountDao.class, AccountBean.class);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("添加账号");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initData() {
        // Must run before initView, which branches on CHANGE_ACCOUNT and may overwrite uid and
        // login_pwd.
        CHANGE_ACCOUNT = getIntent().getStringExtra("CHANGE_ACCOUNT");
        uid = CommonVar.getInstance().getPerferceMap().get("uid");
        login_pwd = CommonVar.getInstance().getPerferceMap().get("upwd");
    }

    @Override
    public void initView() {
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);

        ll_edt_phone = (LinearLayout) findViewById(R.id.ll_edt_phone);
        ll_edt_email = (LinearLayout) findViewById(R.id.ll_edt_email);
        tv_state_code = (TextView) findViewById(R.id.tv_state_code);
        ed_account = (EditText) findViewById(R.id.ed_account);
        iv_clear_account = (ImageView) findViewById(R.id.iv_clear_account);
        edt_email = (EditText) findViewById(R.id.ed_email);
        iv_clear_email = (ImageView) findViewById(R.id.iv_clear_email);
        ed_userpassword = (EditText) findViewById(R.id.ed_userpassword);
        iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        tv_info_ver = (TextView) findViewById(R.id.tv_info_ver);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
        tv_email_login = (TextView) findViewById(R.id.tv_email_login);

        // With a preset account, the UID extra is used only if no uid is stored, while the
        // LOGIN_PWD extra always replaces the stored password.
        if (!TextUtils.isEmpty(CHANGE_ACCOUNT)) {
            if (TextUtils.isEmpty(uid)) {
                uid = getIntent().getStringExtra("UID");
            }
            login_pwd = getIntent().getStringExtra("LOGIN_PWD");

            // An "@" selects email mode and anything else is treated as a phone number; the cursor
            // is placed after the prefilled text.
            if (CHANGE_ACCOUNT.contains("@")) {
                email = CHANGE_ACCOUNT;
                setView(1);
                edt_email.setText(email);
                edt_email.setSelection(email.length());
            } else {
                account = CHANGE_ACCOUNT;
                setView(0);
                ed_account.setText(account);
                ed_account.setSelection(account.length());
            }
        } else {
            // Without a preset account the screen starts in phone mode; setView is not called, so
            // the layout's initial visibility stays as it is.
            IS_PHONE_LOGIN = true;
        }
        setListener();
    }


    @Override
    protected void click(View v) {
        int i = v.getId();
        if (i == R.id.iv_left) {
            // Only the add flow sets RESULT_OK on back; a preset-account screen leaves the result
            // untouched here.
            if (TextUtils.isEmpty(CHANGE_ACCOUNT)) {
                setResult(RESULT_OK, new Intent());
            }
            onBackPressed();

        } else if (i == R.id.tv_state_code) {
            showDialog();

        } else if (i == R.id.btn_login) {
            if (IS_PHONE_LOGIN) {
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showTextToast(this, "账号或密码为空", true, 60);
                    return;
                }
                // Refuses the number saved as login_phone in LoginPref_v3, matching the toast that
                // the current account cannot be linked; the email branch does the same with
                // login_email.
                if (account.equals(preferences.getString("login_phone", ""))) {
                    ToastUtils.showTextToast(this, "不能关联当前账号", true, 60);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    ToastUtils.showTextToast(this, "账号或密码为空", true, 60);
                    return;
                }
                if (email.equals(preferences.getString("login_email", ""))) {
                    ToastUtils.showTextToast(this, "不能关联当前账号", true, 60);
                    return;
                }
            }
            // Re-reads the trimmed password from the field just before the request is built.
            password = ed_userpassword.getText().toString().trim();

            // New accounts are verified first; a preset account goes straight to the associate
            // login.
            if (TextUtils.isEmpty(CHANGE_ACCOUNT)) {
                checkAccount();
            } else {
                addAccountLogin();
            }


        } else if (i == R.id.tv_phone_login) {
            setView(0);

        } else if (i == R.id.tv_email_login) {
            setView(1);


        } else if (i == R.id.iv_clear_account) {
            ed_account.setText("");

        } else if (i == R.id.iv_clear_email) {
            edt_email.setText("");

        } else if (i == R.id.iv_clear_pwd) {
            ed_userpassword.setText("");
        }
    }

    private void showDialog() {
        // Each array entry is split on a literal "*" (escaped because split takes a regex) into
        // name and code, so every entry must contain one.
        if (mAllCountryList == null) {
            mAllCountryList = new ArrayList<>();
            String[] codeList = getResources().getStringArray(R.array.country_or_area_code_list);
            for (String item : codeList) {
                String[] itemList = item.split("\\*");
                String country = itemList[0];
                String code = itemList[1];
                CountrySortModel countrySortModel = new CountrySortModel(country, code);
                mAllCountryList.add(countrySortModel);
            }
        }
        // A fresh dialog view is inflated on every open, while the country list and adapter are
        // shared across opens.
        View coolView = LayoutInflater.from(this).inflate(R.layout.dialog_listview, null);
        final Dialog dialog = DialogUtil.getPersonEditSexDialog(this, coolView, true);
        if (countryOrAreaAdapter == null) {
            countryOrAreaAdapter = new CountryOrAreaAdapter(this, mAllCountryList);
        }
        ListView listView = (ListView) coolView.findViewById(R.id.listView);
        listView.setAdapter(countryOrAreaAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into mAllCountryList because the adapter was built on
                // that same list; the chosen code replaces the label text that later requests
                // read.
                tv_state_code.setText(mAllCountryList.get(position).countryNumber);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setListener() {
        tv_state_code.setOnClickListener(this);
        iv_clear_account.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_clear_email.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_email_login.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        // A clear button appears only while its field is focused and non-empty; the watchers below
        // also toggle it on every edit.
        ed_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(account)) {
                    iv_clear_account.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_account.setVisibility(View.GONE);
                }
            }
        });

        ed_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps account in step with the field and hides tv_info_ver on any edit.
                account = ed_account.getText().toString();
                tv_info_ver.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(account)) {
                    iv_clear_account.setVisibility(View.GONE);
                } else {
                    iv_clear_account.setVisibility(View.VISIBLE);
                }
            }
        });
        edt_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(email)) {
                    iv_clear_email.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_email.setVisibility(View.GONE);
                }
            }
        });
        edt_email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                email = edt_email.getText().toString();
                tv_info_ver.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(email)) {
                    iv_clear_email.setVisibility(View.GONE);
                } else {
                    iv_clear_email.setVisibility(View.VISIBLE);
                }
            }
        });
        ed_userpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(password)) {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pwd.setVisibility(View.GONE);
                }
            }
        });

        ed_userpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The password is stored trimmed, so leading or trailing spaces are not sent.
                password = ed_userpassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    iv_clear_pwd.setVisibility(View.GONE);
                } else {
                    iv_clear_pwd.setVisibility(View.VISIBLE);
                }
                tv_info_ver.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Type 0 shows the phone fields and offers the email switch, and any other value does the
     * reverse. Clearing the password fires its watcher, so password becomes empty on every switch,
     * while account and email keep their last text.
     */
    private void setView(int type) {
        if (type == 0) {
            IS_PHONE_LOGIN = true;
            ed_userpassword.setText("");
            ll_edt_email.setVisibility(View.GONE);
            ll_edt_phone.setVisibility(View.VISIBLE);
            tv_phone_login.setVisibility(View.GONE);
            tv_email_login.setVisibility(View.VISIBLE);

        } else {
            IS_PHONE_LOGIN = false;
            ed_userpassword.setText("");
            ll_edt_email.setVisibility(View.VISIBLE);
            ll_edt_phone.setVisibility(View.GONE);
            tv_phone_login.setVisibility(View.VISIBLE);
            tv_email_login.setVisibility(View.GONE);
        }
    }

    private void checkAccount() {
        // The loading dialog stays up through signOut and the associate login and is cancelled in
        // login() or on an error.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }

        RequestBody body;
        if (IS_PHONE_LOGIN) {
            // Drops the first character of the area-code label, for example "+86" becomes "86", so
            // the label needs at least one character; email requests send no code.
            strStateCode = tv_state_code.getText().toString().substring(1, tv_state_code.getText().toString().length());
            body = NetJsonParameterUtils.verificationAccount(this, "1", strStateCode, account, password);
        } else {
            body = NetJsonParameterUtils.verificationAccount(this, "2", null, email, password);
        }

        mPresenter.verificationAccount(body);
    }

    private void loginOut() {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // Ends the current session; a successful reply continues in signOut(BaseBean).
        mPresenter.signOut(NetJsonParameterUtils.singOut(this, "0"));
    }

    private void addAccountLogin() {
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }

        RequestBody body;
        if (IS_PHONE_LOGIN) {
            strStateCode = tv_state_code.getText().toString().substring(1, tv_state_code.getText().toString().length());
            // Sends the new credentials together with the current uid and login_pwd.
            body = NetJsonParameterUtils.associateAccount(this, "1", strStateCode, account, password,uid,login_pwd);
        } else {
            body = NetJsonParameterUtils.associateAccount(this, "2", null, email, password,uid,login_pwd);
        }
        mPresenter.login(body);
    }

    @Override
    public void signOut(BaseBean<String> baseBean) {
        // On success, video is logged out, then XMPP is logged off, then CommonVar's service is
        // started before logging in as the new account. A null reply takes the error branch and is
        // passed to setErrorToast.
        if (null != baseBean && baseBean.result == 1) {

            VideoManager.getInstance().loginOut();

            XmppSmackManager.getInstence().xmppLogOff();

            CommonVar.getInstance().startService(AddAccountManageActivity.this);

            addAccountLogin();
        } else {
            dialog_loading.cancel();
            setErrorToast(baseBean);
        }
    }

    @Override
    public void login(BaseBean<LoginDataBean> loginbean) {
        // Reached both for the associate login and for the fallback login from accountLogin;
        // login_old_accout tells them apart.
        dialog_loading.cancel();

        if (null != loginbean && loginbean.result == 1) {
            CommonVar.getInstance().setLoginStatus("1");
            accountDao.updateLogin();

            // After a fallback, the old account's mode and password are saved; otherwise the ones
            // just entered. Example: a switch to an email account fails, the fallback logs back
            // into a phone account, so is_phone takes old_is_phone_login = true and the saved
            // account is user.phone.
            boolean is_phone = login_old_accout ? old_is_phone_login : IS_PHONE_LOGIN;
            preferences.saveLoginData(loginbean, is_phone);
            AccountBean accountBean = new AccountBean();
            accountBean.login_id = loginbean.data.user.id;

            if (is_phone) {
                accountBean.account = loginbean.data.user.phone;
            } else {
                accountBean.account = loginbean.data.user.email;
            }

            accountBean.password = login_old_accout ? login_pwd : password;
            accountBean.is_phone_login = is_phone ? 1 : 0;
            accountBean.status = 1;
            // login_time is kept in whole seconds.
            accountBean.login_time = System.currentTimeMillis() / 1000;
            accountDao.insertOrReplace(accountBean);

            CommonVar.getInstance().initSQLiteDBService();

            Intent intent = new Intent();
            intent.setAction(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT);
            intent.putExtra("USER_NAME", loginbean.data.user.name);
            // Broadcasts ASSOCIATE_OR_CHANGE_ACCOUNT carrying the signed-in user's name.
            sendBroadcast(intent);


            setResult(RESULT_OK);

            // Only a successful switch closes the screen; after a fallback the user stays here and
            // the flag is cleared.
            if (!login_old_accout) {
                onBackPressed();
            }

            login_old_accout = false;

        } else {
            dialog_loading.cancel();
            setErrorToast(loginbean);
            // A failed switch falls back once to the original account; if that fallback also fails
            // the flag is cleared and no further retry is made.
            if (!login_old_accout) {
                accountLogin();
            } else {
                login_old_accout = false;
            }
        }
    }

    @Override
    public void verificationAccount(BaseBean<VerificationBean> baseBean) {
        // Verification success leads to sign-out; failure ends the flow with the dialog cancelled
        // and an error toast.
        if (null != baseBean && baseBean.result == 1) {
            loginOut();
        } else {
            dialog_loading.cancel();
            setErrorToast(baseBean);
        }
    }


    /**
     * Logs back into the account AccountDao reports as current, using login_pwd and an empty last
     * argument.
     */
    private void accountLogin() {
        login_old_accout = true;
        String account_str = accountDao.getCurrentAccount().account;
        old_is_phone_login = !account_str.contains("@");

        RequestBody body;
        if (account_str.contains("@")) {
            body = NetJsonParameterUtils.LoginParameter(this, "2", null, account_str, login_pwd, "");

        } else {
            // For a phone account the area code is read from the label again, so it is whatever is
            // currently selected on this screen.
            strStateCode = tv_state_code.getText().toString().substring(1, tv_state_code.getText().toString().length());
            body = NetJsonParameterUtils.LoginParameter(this, "1", strStateCode, account_str, login_pwd, "");
        }
        mPresenter.login(body);
    }

    private void cancelAlarmManager() {
    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestError(String message) {
        // Only dismisses the loading dialog; no toast is shown from here.
        if (dialog_loading.isShowing()) {
            dialog_loading.cancel();
        }
    }

    @Override
    public boolean XmppIsCallbackEnable() {
       return true;
    }
}
