/*
 * Asks for the user's current password and checks it with the server before the reset step.
 * onCreate reads the mode from the host ChangePwdActivity's type field. Type 0 sends the typed
 * text through the login-password check. Any other value first encrypts it and Base64-encodes it,
 * then runs the pay-password check. initView has to run before initListener and before any
 * request, because those use the views and the dialog it creates. When the check succeeds, the
 * checked value is saved on the activity (and, for pay passwords, also a getCipher value) and
 * FraResetPwd takes this fragment's place.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ChangePwdActivity;

import rx.Subscriber;

public class FraCheckPwd extends BaseFragment {
    private ImageView iv_clear_password;
    private Button btn_login;
    private EditText ed_password;
    /**
     * Trimmed text of ed_password, refreshed by afterTextChanged on every edit; it stays null
     * until the first edit, and TextUtils.isEmpty in onClick treats that null as empty.
     */
    private String strPwd;
    /**
     * Holds the subscriptions of both check requests so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    private Dialog dialog_loading;

    /**
     * Read once in onCreate from the activity, before initView uses it to pick the hint, so the
     * activity must set it before this fragment is created.
     */
    int type;
    /**
     * Kept as a field so the success callback can hand the exact text that was sent to the
     * activity as the old password.
     */
    private String encrypt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_check_pwd);
        type = ((ChangePwdActivity) getActivity()).type; //是登录密码0还是支付密码1
    }

    @Override
    public void initListener() {
        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming drops outer spaces, so "123456 " counts as six characters for the
                // length checks below.
                strPwd = ed_password.getText().toString().trim();
                if (TextUtils.isEmpty(strPwd)) {
                    iv_clear_password.setVisibility(View.GONE);
                    btn_login.setEnabled(false);
                } else {
                    iv_clear_password.setVisibility(View.VISIBLE);
                    // Pay mode caps input at six characters: typing "1234567" shows a toast, cuts
                    // the text to "123456" and writes it back, and that setText runs this watcher
                    // again with six characters, which enables the button; setSelection puts the
                    // cursor after the last character.
                    if (type == 1) {
                        if (strPwd.length() > 6) {
                            ToastUtils.showTextToast(getActivity(), "快捷支付密码", true, 60);
                            strPwd = strPwd.substring(0, 6);
                            ed_password.setText(strPwd);
                            ed_password.setSelection(strPwd.length());
                        }
                        btn_login.setEnabled(strPwd.length() == 6);
                    } else {
                        // Login mode only has a lower bound, so any trimmed length of 6 or more
                        // enables the button.
                        btn_login.setEnabled(strPwd.length() >= 6);
                    }
                }
            }
        });
        iv_clear_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void checkPassword() {
        // Shown before the request starts; both onError and onNext cancel it, so the user cannot
        // send a second check while one is pending.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .checkUserPassword(NetJsonParameterUtils.checkPassword(getActivity(), strPwd, false))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("FraCheckPwd", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        dialog_loading.cancel();
                        // Only result 1 counts as success; a null bean or any other result goes to
                        // setErrorToast. On success the plain password becomes the activity's
                        // oldRsaPassPwd, which FraResetPwd reads in its onCreate.
                        if (baseBean != null && baseBean.result == 1) {
                            dialog_loading.cancel();
                            ((ChangePwdActivity) getActivity()).oldRsaPassPwd = strPwd; //保存旧密码
                            ((ChangePwdActivity) getActivity()).swithToFrag(new FraResetPwd(), 1);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void checkPayPassword() {
        dialog_loading.show();
        // Encrypts the typed pay password with the key string passed here, so the server never
        // receives it as plain text.
        byte[] encryptedData = SignUtils.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\rMJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\rpZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\rj63VdtMMmaYXvE1C7wIDAQAB",
                strPwd);
        // Base64.DEFAULT adds line breaks to the output, and the text is sent and stored exactly
        // as produced, line breaks included.
        encrypt = new String(Base64.encode(encryptedData, Base64.DEFAULT));

        // Uses getCommonApi with NetParameterUtils and true as the last flag, whereas the login
        // check uses the JSON API with the plain password and false.
        mRxManager.add(NetWorks.getInstance()
                .getCommonApi()
                .checkPayPassword(NetParameterUtils.checkPassword(getActivity(), encrypt, true))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("FraCheckPwd", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        dialog_loading.cancel();
                        // On success the Base64 ciphertext is saved as oldRsaPassPwd and a
                        // getCipher form of the plain text as oldUnionPassPwd; FraResetPwd's
                        // resetPayPassword sends both as old-password values.
                        if (baseBean != null && baseBean.result == 1) {
                            ((ChangePwdActivity) getActivity()).oldRsaPassPwd = encrypt; //保存旧密码
                            ((ChangePwdActivity) getActivity()).oldUnionPassPwd = SignUtils.getCipher(strPwd); //保存旧密码
                            ((ChangePwdActivity) getActivity()).swithToFrag(new FraResetPwd(), 1);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                break;
            case R.id.iv_clear_password:
                ed_password.setText("");
                break;
            case R.id.btn_login: //设置按钮点击
                // Also covers strPwd still being null when the button is pressed before any edit.
                if (TextUtils.isEmpty(strPwd)) {
                    ToastUtils.showTextToast(getActivity(), "密码不能为空", true, 60);
                } else {
                    // Only 0 picks the login check; 1, 2 or any other value goes to the pay check.
                    if (type == 0) {
                        checkPassword();
                    } else {
                        checkPayPassword();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // Created here, so checkPassword and checkPayPassword depend on initView having run.
        dialog_loading = DialogUtil.getCenterProgressDialog(getActivity(), R.string.processing_prompt, true);
        ed_password = (EditText) mContentView.findViewById(R.id.ed_password);
        if (type == 0) {
            ed_password.setHint("请输入当前密码");
        } else {
            ed_password.setHint("请输入当前正在使用的支付密码");
        }
        iv_clear_password = (ImageView) mContentView.findViewById(R.id.iv_clear_password);
        btn_login = (Button) mContentView.findViewById(R.id.btn_login);
    }

    @Override
    public void onDestroy() {
        // Clears the pending subscriptions before the fragment is destroyed, so no check callback
        // is left attached.
        mRxManager.clear();
        super.onDestroy();
    }
}
