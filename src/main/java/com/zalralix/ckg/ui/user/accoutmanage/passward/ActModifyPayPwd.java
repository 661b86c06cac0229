/*
 * Resets the quick-pay password with an SMS code. The phone number arrives as an Intent extra.
 * initView at once requests a code with purpose "modify_pay" and country code 86. A successful
 * send starts a 60-second countdown on the resend label, which msg_runnable runs on mHandler.
 * Confirm checks the code and a six-character password, then RSA-encrypts and Base64-encodes the
 * password and computes a sign from it before sending both. Success returns RESULT_OK and
 * finishes. Requests go through mRxManager, which onDestroy clears along with pending handler
 * callbacks.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import rx.Subscriber;

public class ActModifyPayPwd extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private String phone;
    private TextView tv_phone,tv_verification_code;
    private EditText ed_code,ed_password;
    private Button btn_confirm;

    private RxManager mRxManager = new RxManager();
    private Handler mHandler = new Handler();
    /**
     * Time of the last successful code send. The countdown is computed from it on each tick
     * instead of being decremented, so late ticks don't drift.
     */
    long mStartTime;

    Runnable msg_runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Integer seconds elapsed are subtracted from 60. For example, 2500 ms elapsed
                // gives 2, so the label shows 58. At 60000 ms or more, time is 0 or less and the
                // label is enabled again.
                int time = 60
                        - (int) ((System.currentTimeMillis() - mStartTime) / 1000);
                if (time <= 0) {
                    tv_verification_code.setEnabled(true);
                    tv_verification_code.setText("重发验证码");
                } else {
                    tv_verification_code.setText(time + "秒后重发");
                    // The runnable reposts itself every second until the remaining time reaches
                    // zero.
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
        setContentView(R.layout.act_modify_pay_pwd);
    }

    @Override
    public void initData() {
        // getCode in initView sends this value, so it must be read before initView runs; a missing
        // extra leaves it null.
        phone = getIntent().getStringExtra("Person_Contact_Phone_Num");
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("修改快捷支付密码");
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_verification_code = (TextView) findViewById(R.id.tv_resend);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_password = (EditText) findViewById(R.id.ed_password);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);


        btn_confirm.setOnClickListener(this);
        tv_verification_code.setOnClickListener(this);
        // A code is requested as soon as the screen is set up, without a tap.
        getCode();
    }

    /**
     * The listeners set in initView and initTitleView all point to this activity, so every tap of
     * the three views is handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                this.onBackPressed();
                break;
            case R.id.btn_confirm:
                String code = ed_code.getText().toString().trim();
                if (TextUtil.isEmpty(code)) {
                    showToast("请输入手机验证码");
                    return;
                }
                String password = ed_password.getText().toString().trim();
                if (TextUtil.isEmpty(password)) {
                    showToast("请输入新的支付密码");
                    return;
                }
                // The length is checked after trim. For example, "12345" and "1234567" are both
                // rejected; only exactly 6 characters pass.
                if (password.length() != 6) {
                    showToast("新密码必须长度为6");
                    return;
                }
                // RSA public key used to encrypt the new pay password
                byte[] result = SignUtils.encryptByPublicKey("MIGfMA0GCSbRDBo2MLVCYKSBS8FIATDQiAZJtPBCoTtOmz+mwtUosK4qKpSQEFhG\rWJK8NEPrm7oEvltkOEJfLBTOBTmciiFcthMwjr8FEoSqQcqsTyBuq/ZMwPpcXshy\rkA7yG1U0KJw6/7IOTS4I3WGQkixv02Q2KGcDZ4nGLUEMZdp0SzjyNVlV59XxecCc\rw81LcqLBeeXZuF7M7lAALSOY", password);
                // Base64.DEFAULT wraps the output into lines and adds a trailing newline, and the
                // sent string contains them.
                String newpass = new String(Base64.encode(result,  Base64.DEFAULT));
                String sign = SignUtils.getCipher(password);
                // The arguments are passed in the order code, encrypted password, sign.
                modifyPwdByCode(code, newpass, sign);
                break;
            case R.id.tv_resend:
                // While the countdown runs the label is disabled, so it fires no clicks and no
                // second request starts.
                getCode();
                break;
        }
    }

    private void getCode(){
        mRxManager.add(NetWorks.getInstance().
                getCommonApi().sendPhoneVerifyCode(NetParameterUtils.getVerfyParameter(this, phone , "86" , "modify_pay")).
                compose(RxSchedulerHelper.io_main()).
                subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no countdown starts, so the label stays clickable for another
                        // try.
                        showToast("验证码发送失败，请重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> result) {
                        // Only result 1 counts as sent. Any other value goes to setErrorToast and
                        // leaves the label enabled.
                        if(result.result == 1){
                            tv_verification_code.setEnabled(false);
                            tv_phone.setText(phone);
                            mStartTime =  System.currentTimeMillis();
                            mHandler.postDelayed(msg_runnable, 1000);
                        }else{
                            setErrorToast(result);
                        }
                    }
                }));
    }

    /**
     * Receives (code, encrypted password, sign) from the confirm branch and forwards them to
     * NetParameterUtils.modifyPwdByCode in the order phone, "86", encrypted password, code, sign.
     */
    private void modifyPwdByCode(String code , String oldpass , String new_pass){
        mRxManager.add(NetWorks.getInstance().
                getCommonApi().modifyPwdByCode(NetParameterUtils.modifyPwdByCode(this, phone , "86" , oldpass , code , new_pass)).
                compose(RxSchedulerHelper.io_main()).
                subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("密码修改失败，请重试");
                    }

                    @Override
                    public void onNext(BaseBean<String> result) {
                        // Only result 1 counts as success; other values only show the server
                        // error.
                        if(result.result == 1){
                            showToast("密码修改成功");
                            // ActForgetPayPwd receives this RESULT_OK in onActivityResult and
                            // closes itself too.
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            setErrorToast(result);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing subscriptions and removing every pending handler post, msg_runnable included,
        // keeps callbacks from touching views after the screen is destroyed.
        mRxManager.clear();
        mHandler.removeCallbacksAndMessages(null);
    }


}
