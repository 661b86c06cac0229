/*
 * Screen for recovering a password by phone: the user picks a country calling code and enters a
 * number, and after a local format check the app requests a text code and opens ResetPwdActivity.
 * userName and state_code are the shared inputs sent with the request. userName comes from the
 * intent and later edits; state_code defaults to 86 and changes through the country picker. Each
 * send first passes checkPhoneSend, a send counter kept in preferences. Several fields are
 * package-visible so CheckPhoneSubscriber can drive the same dialog, error line and
 * sendVerifyCode.
 */
package com.zalralix.ckg.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.widget.dialog.ChoseCountryOrRegion;

import rx.Subscriber;

public class ForgetPwdActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;

    private EditText ed_user_phone;
    private ImageView iv_clear_phone;
    private Button btn_login;
    TextView tv_info_ver;
    private RxManager mRxManager;
    Dialog dialog_loading;
    private ChoseCountryOrRegion choseCountryOrRegion; // 选择国家和地区
    private TextView tv_state_code;// 手机国际区号
    private TextView tv_chosed_country;// 选中国家
    String userName;
    /**
     * Calling code without its first character, sent with the number and passed on to the reset
     * screen.
     */
    private String state_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止截图
    }

    @Override
    public void initData() {
        mRxManager = new RxManager();
        userName = getIntent().getStringExtra("phone_number");
        // Default used until the picker changes it; both isMobileNum and the send request depend
        // on it.
        state_code = "86";
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.forgetPwd));
    }


    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        tv_state_code = (TextView) findViewById(R.id.tv_state_code);
        tv_chosed_country = (TextView) findViewById(R.id.tv_chosed_country);
        ed_user_phone = (EditText) findViewById(R.id.ed_user_phone);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        tv_info_ver = (TextView) findViewById(R.id.tv_info_ver);
        btn_login = (Button) findViewById(R.id.btn_login);

        // Relies on initData having run first, since userName is read from the intent there; the
        // cursor goes after the prefilled text.
        if (!TextUtil.isEmpty(userName)) {
            ed_user_phone.setText(userName);
            ed_user_phone.setSelection(userName.length());
        }
    }

    @Override
    public void initListener() {
        tv_state_code.setOnClickListener(this);
        iv_clear_phone.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        ed_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userName = ed_user_phone.getText().toString();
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
            case R.id.tv_state_code:
                showChose();
                break;
            case R.id.iv_clear_phone:
                ed_user_phone.setText("");
                break;
            case R.id.btn_login:
                // Validation uses the chosen calling code, so the same digits can pass for one
                // code and fail for another. Failing input only shows the message and sends no
                // request.
                if (StringUtils.isMobileNum(userName, state_code)) {
                    checkPhone(userName);
                } else {
                    tv_info_ver.setVisibility(View.VISIBLE);
                    tv_info_ver.setText(R.string.please_right_phone);
                }
                break;
            default:
                break;
        }
    }

    private void showChose() {
        // The picker is built on the first tap and reused for later taps.
        if (choseCountryOrRegion == null) {
            choseCountryOrRegion = new ChoseCountryOrRegion(this, new ChoseCountryOrRegion.ResultHandler() {
                @Override
                public void handle(String state_code1, String state_name) {
                    // The shown text keeps the full picked code, while state_code keeps it without
                    // its first character, so a picked "+44" would be stored as "44".
                    tv_state_code.setText(state_code1);
                    tv_chosed_country.setText(state_name);
                    //保存国际编码
                    state_code = state_code1.substring(1, state_code1.length());
                }
            }, 0);
        }

        choseCountryOrRegion.show();
    }

    private void checkPhone(String mobile) {
        // Shows the dialog, then sends the code to the current userName.
        dialog_loading.show();
        sendVerifyCode(userName);
    }

    //限制发送次数
    private boolean checkPhoneSend() {
        // The stored value is one count digit followed by the millisecond time of the last send.
        // Sends are allowed while TimeUtils.getData of the stored time matches that of now. The
        // first send stores "0", each later one raises the digit, and once it is "9" the method
        // returns false without saving, which allows ten sends in all.
        String sendNum = PreferenceUtils.getInstance(this).getString("sendPhoneCodeNum", "");
        String times;
        if (sendNum.length() > 13) {
            times = sendNum.substring(0, 1);
            String time = sendNum.substring(1);
            if (times.equals("9") && TimeUtils.getData(Long.parseLong(time)).equals(TimeUtils.getData(System.currentTimeMillis()))) {
                return false;
            }
        }
        // Starts again at "0" when nothing usable is stored or the getData value has changed;
        // otherwise it stores digit plus one with the current time, so "4" followed by the old
        // time becomes "5" followed by now.
        if (TextUtils.isEmpty(sendNum) || sendNum.length() <= 13
                || !TimeUtils.getData(Long.parseLong(sendNum.substring(1))).equals(TimeUtils.getData(System.currentTimeMillis())))
            sendNum = "0" + System.currentTimeMillis();
        else
            sendNum = (Integer.parseInt(sendNum.substring(0, 1)) + 1) + "" + System.currentTimeMillis();
        PreferenceUtils.getInstance(this).put("sendPhoneCodeNum", sendNum);
        return true;
    }


    // 发送手机验证码
    final void sendVerifyCode(String mobile) {
        // When the limit is reached, no request is made, so the dialog has to be closed here.
        if (!checkPhoneSend()) {
            dialog_loading.cancel();
            showToast("验证码发送次数已用完，请明天再试！");
            return;
        }
        tv_info_ver.setVisibility(View.GONE);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyPhoneCode(NetJsonParameterUtils.getVerifyParameterV2(this.getApplicationContext(),
                mobile, state_code, "forgot"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: login", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                        showToast("验证码发送失败，请稍后重试！");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // Result 1, and also 4004 with its message shown as a toast, opens the
                        // reset screen with the number and calling code under request code 214.
                        // Any other result only shows its message as a toast, and only if the
                        // message is non-empty.
                        if (baseBean.result == 1) {
                            Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
                            intent.putExtra("phone_number", userName);
                            intent.putExtra("state_code", state_code);
                            startActivityForResult(intent, 214);
                        } else {
                            String msg;
                            if (baseBean.result == 4004) {
                                msg = baseBean.message;
                                Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
                                intent.putExtra("phone_number", userName);
                                intent.putExtra("state_code", state_code);
                                startActivityForResult(intent, 214);
                            } else {
                                msg = baseBean.message;
                            }
                            if (!TextUtil.isEmpty(msg))
                                showToast(msg);

                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reset that returns RESULT_OK closes this screen too; unlike the email screen, it sets
        // no result of its own.
        if (resultCode == RESULT_OK && requestCode == 214) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the held request subscriptions once the base teardown has run.
        mRxManager.clear();
    }
}
