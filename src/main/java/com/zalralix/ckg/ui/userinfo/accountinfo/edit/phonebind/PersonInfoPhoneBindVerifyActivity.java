/*
 * Submits the verification code the user enters, together with the phone and calling code
 * forwarded by the bind screen, to the bindPhone endpoint. On success with type 1, it stores the
 * number under login_phone in the LoginPref_v3 preferences and broadcasts
 * ConstantReceiver.BIND_PHONE with the phone. Every success shows a dialog whose confirm button
 * ends the flow. When type is 0, the confirm button also opens the person-info screen for the
 * stored uid. It then calls ActivityStack.finishAllStack and onBackPressed. The dialog is built in
 * initView and rebuilt in onNext if confirm has cleared it.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.global.Constants;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * 绑定或换绑验证码
 *
 */
public class PersonInfoPhoneBindVerifyActivity extends BaseActivity {


    private SecondTitleBarViewTv rl_titlebar;
    private String phone;
    private TextView tv_country_phone;
    private Button btn_next;
    private EditText et_verify;
    private String countryId;
    private String auth_code;
    /**
     * 0 makes confirm open person info; 1 makes a successful bind save the login phone and
     * broadcast it.
     */
    private int type = 0;
    private PreferenceUtils preferences;
    public RxManager mRxManager = new RxManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_phone_bind_verify);
        getPassData();
        // Preferences are opened here and used only after a successful bind with type 1.
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
    }

    private void getPassData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        phone = intent.getStringExtra("Phone_Key");
        countryId = intent.getStringExtra("Country_Code_Key");
        auth_code = intent.getStringExtra(Constants.Auth_Code_Key);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // Only emptiness is checked here; the server judges whether the code is correct.
            String verifycode = et_verify.getText().toString();
            if (TextUtils.isEmpty(verifycode)) {
                showToast(getString(R.string.please_input_auth_code));
                return;
            }
            sendBindChange(verifycode, phone, countryId);
        } else if (id == R.id.btn_confirm) {
            // The dialog is dismissed and set to null so that a later success in onNext builds it
            // again from viewDialog.
            if( dialog!=null && dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
            if (type == 0) {
                // The uid comes from the preference map held by CommonVar.
                IntentUtils.gotoPersonInfo(PersonInfoPhoneBindVerifyActivity.this, CommonVar.getInstance().getPerferceMap().get("uid"));
            }
            ActivityStack.getInstance().finishAllStack();
            onBackPressed();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getResources().getString(R.string.phone_bind));
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private Dialog dialog;
    private View viewDialog;
    @Override
    public void initView() {
        // Built before any request so that the confirm button is already wired to click; it is not
        // shown until a bind succeeds.
        viewDialog = View.inflate(this, R.layout.dialog_verify_success_item, null);
        Button btn_confirm = viewDialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        dialog = DialogUtil.getPersonEditSexDialog(this,viewDialog,false);
        et_verify = findViewById(R.id.et_verify);
        tv_country_phone = findViewById(R.id.tv_country_phone);
        // Shows the target number with its code, e.g. countryId "44" and phone "12345" display as
        // "+44 12345".
        tv_country_phone.setText("+" + countryId + " " + phone);
        btn_next =findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    /**
     * 提交验证码绑定手机号；type 为 1（换绑）时同时保存新的登录手机号并发送广播
     * @param verify_code
     * @param phone
     * @param state_code
     */
    private void sendBindChange(String verify_code, final String phone, String state_code) {
        // countryId is sent as the calling code, and the verify code is sent untrimmed.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().bindPhone(NetJsonParameterUtils.bindPhone(this,phone,state_code, verify_code))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and shown to the user.
                        Log.e("editBaseInfo","onError",e);
                        // Shows a fixed failure message; the screen stays open for another try.
                        showToast("绑定失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // Only type 1 persists the new login phone and notifies receivers of
                            // BIND_PHONE; type 0 only shows the dialog.
                            if(type == 1){
                                preferences.put("login_phone",phone);
                                Intent bindNotifyIntent = new Intent(ConstantReceiver.BIND_PHONE);
                                bindNotifyIntent.putExtra("phone",phone);
                                sendBroadcast(bindNotifyIntent);
                            }
                            // Needed after confirm has nulled the dialog, since viewDialog is
                            // reused with its listener already attached.
                            if(dialog==null){
                                dialog = DialogUtil.getPersonEditSexDialog(PersonInfoPhoneBindVerifyActivity.this,viewDialog,false);
                            }
                            dialog.show();
                        } else {
                            // A non-1 result shows the server's error, and no preference or
                            // broadcast change is made.
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }
    @Override
    public void onDestroy(){
        // Clears the pending bind subscription before the base class tears down.
        mRxManager.clear();
        super.onDestroy();
    }
}
