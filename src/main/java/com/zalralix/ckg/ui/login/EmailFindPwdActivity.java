/*
 * Screen for recovering a password by email: it takes an address, checks its format locally, asks
 * the server whether it is registered, and on success requests an emailed code and opens
 * ResetPwdActivity. userName is the shared input: initData seeds it from the intent, the text
 * watcher keeps it in step with the box, and both network calls read it. Requests run checkEmail,
 * then sendEmailVerifyCode, and mRxManager holds each subscription until onDestroy clears it. The
 * loading dialog is shown before the first request and cancelled on whichever branch ends the
 * chain.
 */
package com.zalralix.ckg.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import rx.Subscriber;

public class EmailFindPwdActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private EditText ed_userphone;
    private ImageView iv_clear_phone;
    private Button btn_login;
    private TextView tv_info_ver;
    private RxManager mRxManager;
    /**
     * Current input, taken first from the "phone_number" extra and then from every edit;
     * checkEmail and sendEmailVerifyCode both send it.
     */
    private String userName;
    private Dialog dialog_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emial_find_pwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止截图
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.forgetPwd));
        rl_titlebar.setTvRightName(getString(R.string.phone_find));
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initData() {
        mRxManager = new RxManager();
        userName = getIntent().getStringExtra("phone_number");
    }

    @Override
    public void initView() {
        // Built once here and reused by every show and cancel call across both requests.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        ed_userphone = (EditText) findViewById(R.id.ed_userphone);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_info_ver = (TextView) findViewById(R.id.tv_info_ver);
        // Needs initData to have run first, since userName is read from the intent there; the
        // cursor is placed after the prefilled text.
        if (!TextUtil.isEmpty(userName)) {
            ed_userphone.setText(userName);
            ed_userphone.setSelection(userName.length());
        }
    }

    @Override
    public void initListener() {
        btn_login.setOnClickListener(this);
        iv_clear_phone.setOnClickListener(this);
        ed_userphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reading the box again on every change keeps userName equal to what is shown,
                // including the empty string after the clear icon is tapped, and any old error
                // line is hidden as soon as the user types.
                userName = ed_userphone.getText().toString();
                tv_info_ver.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(userName)) {
                    iv_clear_phone.setVisibility(View.GONE);
                } else {
                    iv_clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_clear_phone:
                ed_userphone.setText("");
                break;
            case R.id.btn_login:
                // Empty input gives a toast, and a non-empty string that fails StringUtils.isEmail
                // gives the inline error. Only an address that passes shows the dialog and starts
                // the server check.
                if (!TextUtils.isEmpty(userName)) {
                    if (StringUtils.isEmail(userName)) {
                        dialog_loading.show();
                        checkEmail();
                    } else {
                        tv_info_ver.setText("请输入正确的邮箱地址");
                        tv_info_ver.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("请输入邮箱");
                }
                break;
            // The right title button, labelled in initTitleView with the phone recovery string,
            // just returns to the previous screen.
            case R.id.tv_right:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server about userName, and the reply's data code decides the next step as in the
     * phone check. 1000 (unregistered) and 1003 (bad format) end with a message; 1001 and 1002
     * both go on to send the code.
     */
    private void checkEmail() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().checkEmail(NetJsonParameterUtils.getCheckEmail(this,userName))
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
                        // A null body or a result other than 1 cancels the dialog and passes the
                        // bean to setErrorToast. A data code not listed below leaves the dialog
                        // open.
                        if(baseBean != null && baseBean.result == 1) {

                            switch (baseBean.data) {
                                case 1000:
                                    dialog_loading.cancel();
                                    tv_info_ver.setText("邮箱未注册，请直接去注册");
                                    tv_info_ver.setVisibility(View.VISIBLE);
                                    break;
                                case 1001:
                                    sendEmailVerifyCode();
                                    break;
                                case 1002:
                                    sendEmailVerifyCode();
                                    break;
                                case 1003:
                                    dialog_loading.cancel();
                                    tv_info_ver.setText("邮箱格式不正确");
                                    tv_info_ver.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            dialog_loading.cancel();
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    // 发送邮件验证码
    private void sendEmailVerifyCode() {
        // Sends a code to userName with the purpose "forgot". The dialog is cancelled in both
        // onCompleted and onError, so it closes whether or not the reset screen opens.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyEmailCode(NetJsonParameterUtils.getVerifyEmailParameter(this, userName, "forgot"))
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
                    public void onNext(BaseBean<String> baseBean) {
                        if(baseBean.result == 1) {

                            // The reset screen gets the address under the "phone_number" key,
                            // from_type 2, and the returned data as "verify_code"; request code
                            // 214 links its result back to onActivityResult.
                            Intent intent = new Intent(EmailFindPwdActivity.this, ResetPwdActivity.class);
                            intent.putExtra("phone_number", userName);
                            intent.putExtra("from_type", 2);
                            intent.putExtra("verify_code", baseBean.data);
                            startActivityForResult(intent, 214);
                        }else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reset that returns RESULT_OK is passed on to this screen's caller with RESULT_OK, and
        // this screen closes; any other outcome leaves it open.
        if (resultCode == RESULT_OK && requestCode == 214) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the held request subscriptions after the base teardown.
        mRxManager.clear();
    }
}
