/*
 * Collects a new password twice and submits it as the step after FraCheckPwd. onCreate copies the
 * mode type and the old password oldRsaPassPwd from ChangePwdActivity. onClick checks the two
 * entries, then sends one of three requests. Type 0 sends the old value and the plain new
 * password. Type 1 sends the old encrypted value, the Base64 of the encrypted new password and two
 * getCipher values. Type 2 sends only the encrypted new password. Text watchers keep strPwd and
 * strPwdAgain matched to the fields. A successful reply shows a toast and asks the activity to
 * finish; failures go to setErrorToast.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ChangePwdActivity;

import rx.Subscriber;

public class FraResetPwd extends BaseFragment {

    private ImageView iv_clear_password, iv_clear_password_again;
    private Button btn_login;
    private EditText ed_password, ed_password_again;
    /**
     * Trimmed copies of the two fields, each null until its field is first edited.
     */
    private String strPwd, strPwdAgain;
    private RxManager mRxManager = new RxManager();
    private Dialog dialog_loading;
    private int type;
    private PreferenceUtils preferences;
    /**
     * Copied once in onCreate: for type 0 it is the plain old password, for type 1 the Base64
     * ciphertext that FraCheckPwd saved. FraCheckPwd assigns it before it creates this fragment,
     * so the value is present here.
     */
    private String old_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_reset_pwd);
        // Besides 0 and 1, this fragment also handles 2, which sends a reset that carries no old
        // password.
        type = ((ChangePwdActivity) getActivity()).type; //是登录密码0还是支付密码1
        old_pwd = ((ChangePwdActivity) getActivity()).oldRsaPassPwd;
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref_v3");
    }

    @Override
    public void onDestroy() {
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                break;
            case R.id.iv_clear_password:
                ed_password.setText("");
                break;
            case R.id.iv_clear_password_again:
                ed_password_again.setText("");
                break;
            case R.id.btn_login:
                // The empty check runs first and also catches null; the match check runs next, so
                // an empty pair never reaches the length rules.
                if (TextUtils.isEmpty(strPwd)) {
                    ToastUtils.showTextToast(getActivity(), "请先输入新密码", true, 60);
                    return;
                }
                // A null strPwdAgain, when the second field was never edited, makes equals false,
                // so this shows the mismatch toast rather than throwing.
                if (!strPwd.equals(strPwdAgain)) {
                    ToastUtils.showTextToast(getActivity(), "两次输入密码不一致", true, 60);
                    return;
                }

                // The lower bound of 6 is checked for all types. Pay passwords are also
                // limited by the digit and length filters set in initView.
                if (type == 0) {
                    if (strPwd.length() < 6) {
                        ToastUtils.showTextToast(getActivity(), "密码必须为6—16位字符", true, 60);
                        return;
                    }
                } else if (strPwd.length() < 6) {
                    // For types 1 and 2 the six-digit length filter means a short entry is the
                    // only way to fail here, e.g. "12345" of length 5.
                    ToastUtils.showTextToast(getActivity(), "请输入6位数的新密码", true, 60);
                    return;
                }
                // A type other than 0, 1 or 2 passes every check above but sends no request, so
                // nothing happens on click.
                if (type == 0) {//登录密码
                    resetUserPassword(strPwd);
                } else if (type == 1) {//快捷支付
                    //公钥加密新的支付密码
                    byte[] newPwd = SignUtils.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\rMJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\rpZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\rj63VdtMMmaYXvE1C7wIDAQAB",
                            strPwd);
                    // Same key and Base64.DEFAULT encoding as the pay check in FraCheckPwd, so the
                    // old and new values reach the server in the same form.
                    String newEncryptPwd = new String(Base64.encode(newPwd, Base64.DEFAULT));// 将加密后的新密码 重新编码

                    // old_pwd here is the ciphertext FraCheckPwd saved after its pay-password
                    // check succeeded.
                    resetPayPassword(old_pwd, newEncryptPwd);
                } else if (type == 2) {//重置账号支付密码
                    byte[] newPwdEnCrypt = SignUtils.encryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCqIwVbt+mffQqoN5iDjDQDQbZ\rMJM4IINfc5vXagrbINUqOXDBVEabljLkvvMykd0SIfInHenvJfEya/TExUnfZkzk\rpZ1vO8Q7KWg0/5TWXF4J9PSRcess89Z5WAiXP3gRBPQSOjn8IclgKKgC40TrwiIy\rj63VdtMMmaYXvE1C7wIDAQAB",
                            strPwd);
                    String newEncryptPwd = new String(Base64.encode(newPwdEnCrypt, Base64.DEFAULT));// 将加密后的新密码 重新编码

                    // Only the encrypted new password is sent; the old password is not part of
                    // this request.
                    resetPayPwdToBank(newEncryptPwd);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // The dialog must exist before any of the three reset methods runs, since each shows it
        // first.
        dialog_loading = DialogUtil.getCenterProgressDialog(getActivity(), R.string.processing_prompt, true);
        ed_password = (EditText) mContentView.findViewById(R.id.ed_password);
        iv_clear_password = (ImageView) mContentView.findViewById(R.id.iv_clear_password);
        ed_password_again = (EditText) mContentView.findViewById(R.id.ed_password_again);

        // In pay modes both fields accept only the digits 0 to 9 and at most six characters;
        // setFilters replaces the field's filter list, so the length filter is the only filter
        // left on each field.
        if (type == 0) {
            ed_password.setHint("请输入新密码");
            ed_password_again.setHint("请再次输入新密码");
        } else {
            ed_password.setHint("请输入6位数的新密码(仅限数字)");
            ed_password_again.setHint("请再次输入新密码");
            ed_password_again.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            ed_password_again.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            ed_password.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            ed_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        iv_clear_password_again = (ImageView) mContentView.findViewById(R.id.iv_clear_password_again);
        btn_login = (Button) mContentView.findViewById(R.id.btn_login);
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
                // Kept in step on every edit, so onClick always compares the latest trimmed text
                // of both fields.
                strPwd = ed_password.getText().toString().trim();
                if (TextUtils.isEmpty(strPwd)) {
                    iv_clear_password.setVisibility(View.GONE);
                } else {
                    iv_clear_password.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_clear_password.setOnClickListener(this);
        ed_password_again.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the second field; its value is only compared in onClick, with
                // no length check here.
                strPwdAgain = ed_password_again.getText().toString().trim();
                if (TextUtils.isEmpty(strPwdAgain)) {
                    iv_clear_password_again.setVisibility(View.GONE);
                } else {
                    iv_clear_password_again.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_clear_password_again.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    //重置登录密码
    public void resetUserPassword(String newPassword) {
        dialog_loading.show();
        // Sends the old_pwd captured in onCreate together with the plain new password through the
        // JSON request helper.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .resetUserPassword(NetJsonParameterUtils.resetPassword(getActivity(), old_pwd, newPassword))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("FraResetPwd", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        dialog_loading.cancel();
                        // Result 1 means success and leads to onBack; a null bean or any other
                        // result goes to setErrorToast.
                        if (baseBean != null && baseBean.result == 1) {
                            onBack();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                }));
    }

    //重置快捷支付密码
    private void resetPayPassword(String old_pwd, String encrypt) {
        dialog_loading.show();
        // Read from the activity when the request is built; FraCheckPwd sets it after a successful
        // pay check, from the same plain password that produced old_pwd.
        String oldUnionPassPwd = ((ChangePwdActivity) getActivity()).oldUnionPassPwd; //中间界面保存的旧密码
        // Uses the same getCipher form as oldUnionPassPwd, so the request carries the old and new
        // password each in two forms.
        String new_password = SignUtils.getCipher(strPwd);

        mRxManager.add(NetWorks.getInstance()
                .getCommonApi()
                .resetPayPassword(NetParameterUtils.resetPayPassword(getActivity(), old_pwd, encrypt, new_password, oldUnionPassPwd))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("FraResetPwd", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        dialog_loading.cancel();
                        if (baseBean != null && baseBean.result == 1) {
                            onBack();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    //重置 银行帐号 支付密码
    private void resetPayPwdToBank(String encrypt) {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance()
                .getCommonApi()
                .resetPayPwdToBank(NetParameterUtils.resetPayPwdToBank(getActivity(), encrypt))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog_loading.cancel();
                        Log.e("FraResetPwd", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        dialog_loading.cancel();
                        if (baseBean != null && baseBean.result == 1) {
                            onBack();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 返回
     */
    private void onBack() {
        // Shared success path for all three resets: a toast, then the activity's finishActivitys
        // closes the whole password-change flow.
        ToastUtils.showTextToast(getActivity(), "密码修改成功", true, 60);
        ((ChangePwdActivity) getActivity()).finishActivitys();
    }

}
