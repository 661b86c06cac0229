/*
 * Collects the quick-pay password twice, checks it, encrypts it with an RSA public key,
 * Base64-encodes it and sends it to the server. click checks both entries and calls setPayPwd,
 * which shows a loading dialog and subscribes to the request. On success it stores a per-uid flag
 * in preferences, returns RESULT_OK and closes, so the caller can mark the password as set.
 * Leaving with the title-bar back button or the hardware back key broadcasts
 * "set_password_cancel".
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;

import rx.Subscriber;

/**
 * 设置支付密码
 */
public class ActSetPayPasswrod extends BaseActivity {

    /**
     * Subscriptions collected here are cleared in onDestroy, so a late reply cannot act on this
     * finished screen.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * ed_password and ed_set_pwd are the two entries compared in click.
     */
    private EditText ed_password;
    private EditText ed_set_pwd;
    private ImageView iv_clear_affirm_pwd;
    private ImageView iv_clear_set_pwd;
    private Button btn_set_pwd_next;
    private SecondTitleBarViewImg rl_titlebar;
    private Dialog dialog_loading;
    /**
     * Preference file "LoginPref_v3", written once the server accepts the password.
     */
    private PreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pay_pwd);
    }

    public void initView() {
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        ed_set_pwd = (EditText) findViewById(R.id.ed_set_pwd);
        ed_password = (EditText) findViewById(R.id.ed_password);
        iv_clear_affirm_pwd = (ImageView) findViewById(R.id.iv_clear_affirm_pwd);
        iv_clear_set_pwd = (ImageView) findViewById(R.id.iv_clear_set_pwd);
        btn_set_pwd_next = (Button) findViewById(R.id.btn_set_pwd_next);
        iv_clear_affirm_pwd.setOnClickListener(this);
        iv_clear_set_pwd.setOnClickListener(this);
        btn_set_pwd_next.setOnClickListener(this);
    }

    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("设置快捷支付密码");
        rl_titlebar.getIvRight().setVisibility(View.GONE);
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The cancel broadcast is sent before leaving, so receivers hear of it even though
                // the screen closes right after.
                sendBroadcast(new Intent("set_password_cancel"));
                onBackPressed();
                break;
            case R.id.iv_clear_affirm_pwd:
                ed_set_pwd.setText("");
                break;
            case R.id.iv_clear_set_pwd:
                ed_password.setText("");
                break;
            case R.id.btn_set_pwd_next://确定按钮点击
                // Both values are trimmed, so surrounding spaces are ignored: "123456 " is treated
                // as "123456".
                String password = ed_set_pwd.getText().toString().trim();
                String password2 = ed_password.getText().toString().trim();
                // Only length is checked, and it must be exactly 6 after trimming; for example,
                // "12345" or "1234567" in either field gives the format toast.
                if (TextUtils.isEmpty(password) || password.length() != 6
                        || TextUtils.isEmpty(password2) || password2.length() != 6) {
                    ToastUtils.showTextToast(this,"密码格式不正确", true, 60);
                } else if (!password.equals(password2)) {
                    ToastUtils.showTextToast(this,"两次密码不一致", true, 60);
                } else {
                    // RSA 公钥加密后再 Base64 编码
                    byte[] encodedData = SignUtils.encryptByPublicKey("MIGfMA0GCSbRDBo2MLVCYKSBS8FIATDQiAZJtPBCoTtOmz+mwtUosK4qKpSQEFhG\rWJK8NEPrm7oEvltkOEJfLBTOBTmciiFcthMwjr8FEoSqQcqsTyBuq/ZMwPpcXshy\rkA7yG1U0KJw6/7IOTS4I3WGQkixv02Q2KGcDZ4nGLUEMZdp0SzjyNVlV59XxecCc\rw81LcqLBeeXZuF7M7lAALSOY", password);
                    // Base64.DEFAULT wraps lines and adds a trailing newline, and this string is
                    // sent exactly as encoded.
                    String encodedDatas = new String(Base64.encode(encodedData, Base64.DEFAULT));
                    setPayPwd(encodedDatas);
                }
                break;
        }

    }

    /**
     * 设置支付密码
     *
     * @param pwd 加密后的密码
     */
    public void setPayPwd(String pwd) {
        // The button loses focusability for the request, and onError gives it back.
        btn_set_pwd_next.setFocusable(false);
        // The dialog is cancelled in both onNext and onError, so it closes whichever way the
        // request ends.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .setPassword(NetParameterUtils.checkPassword(this,pwd,true)
                ) //网络请求
                .compose(RxSchedulerHelper.io_main()) //线程调度
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActSetPayPasswrod", "onError", e);
                        dialog_loading.cancel();
                        // On a network error the button becomes focusable again, so the user can
                        // retry from this screen.
                        btn_set_pwd_next.setFocusable(true);
                        ToastUtils.showTextToast(ActSetPayPasswrod.this,"网络请求失败，请重试", true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<String> info1) {
                        dialog_loading.cancel();
                        if (info1 == null || info1.result != 1)//数据请求失败
                        {
                            // When the server rejects the request the screen stays open and shows
                            // the error, and no flag is stored.
                            setErrorToast(info1);
                        } else {
                            ToastUtils.showTextToast(ActSetPayPasswrod.this,"密码已设置成功", true, 60);
                            // The key joins the prefix and the uid, so each account has its own
                            // flag; for uid "42" the key is "is_pay_password42" and the value is
                            // 1.
                            preferences.put("is_pay_password" + CommonVar.getInstance().getPerferceMap().get("uid"), 1); //标记已设置支付密码
                            // The result is set before leaving so the caller's request-1 handler
                            // receives RESULT_OK.
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    }
                }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also broadcasts the cancel, and the event still goes to super so
        // the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("set_password_cancel"));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mRxManager.clear();//取消rxManager引用的所有订阅。
        super.onDestroy();
    }
}
