/*
 * Handles the second step of binding an email. It shows the address received in the intent, takes
 * the verification code the user typed and submits both through the bindEmail request of NetWorks.
 * A success response opens a confirmation dialog whose button leaves the flow, while a failed
 * response shows the server's error through setErrorToast. The type extra steers both ends: 1 also
 * broadcasts ConstantReceiver.BIND_EMAIL and stores the address as login_email, and 0 opens the
 * personal info screen before the activity stack is cleared.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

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
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * 绑定邮箱验证
 */
public class PersonInfoEmailBindVerifyActivity extends BaseActivity {

    private EditText et_verify;
    private Button btn_next;
    private TextView tv_email;
    private String email;
    private Dialog dialog;
    private View viewDialog;
    private PreferenceUtils preferences;
    /**
     * Taken from the "type" extra, and 0 when the extra is absent.
     */
    private int type;
    private SecondTitleBarViewTv rl_titlebar;
    private String auth_code;
    /**
     * Holds the bind request's subscription so onDestroy can clear it.
     */
    private RxManager mRxManager = new RxManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_email_bind_verify);
        getPassData();
        // This is the same preference file the email settings screen writes login_type and
        // login_phone to, and a type 1 bind adds login_email here.
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
    }

    private void getPassData() {
        Intent intent = getIntent();
        email = intent.getStringExtra("Email_Key");
        auth_code = intent.getStringExtra(Constants.Auth_Code_Key);
        Mylog.i("打印下传过来的 email======"+email);
        type = this.getIntent().getIntExtra("type", 0);
    }


    @Override
    protected void click(View view) {

        int id = view.getId();
        // btn_next and the dialog's btn_confirm both register this activity as their click
        // listener in initView, so their ids are told apart here.
        if (id == R.id.btn_next) {
            String verify = et_verify.getText().toString();
            // An empty code stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(verify)) {
                showToast(getResources().getString(R.string.please_input_auth_code));
                return;
            }
            sendBindChange(verify, email);
        } else if (id == R.id.btn_confirm) {
            // The reference is cleared after dismissal, and onNext rebuilds the dialog whenever it
            // finds it null.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (type == 0) {
                IntentUtils.gotoPersonInfo(this, CommonVar.getInstance().getPerferceMap().get("uid"));
            }
            // Every activity tracked by ActivityStack is finished before this one, so the whole
            // edit flow closes; with type 0 the personal info screen was started just before.
            ActivityStack.getInstance().finishAllStack();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getResources().getString(R.string.email_bind));
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonInfoEmailBindVerifyActivity.this.finish();
                PersonInfoEmailBindVerifyActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void initView() {
        // The dialog layout is inflated once and kept in viewDialog, so the same view, with its
        // listener already on btn_confirm, is reused if onNext has to rebuild the dialog.
        viewDialog = View.inflate(this, R.layout.dialog_verify_success_item, null);
        Button btn_confirm = (Button) viewDialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        dialog = DialogUtil.getPersonEditSexDialog(this, viewDialog, false);
        et_verify = (EditText) findViewById(R.id.et_verify);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_email.setText(email);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

    }

    private void sendBindChange(String verify, final String email) {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().bindEmail(NetJsonParameterUtils.bindEmail(this, email, verify))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures are only logged, so the user sees no toast and the
                        // screen stays open for another try.
                        Log.e("editBaseInfo", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.result == 1) {
                            // Only type 1 announces the new address by broadcast and saves it as
                            // login_email; type 0 goes straight to the success dialog.
                            if (type == 1) {
                                Intent intent = new Intent(ConstantReceiver.BIND_EMAIL);
                                intent.putExtra("email", email);
                                sendBroadcast(intent);
                                preferences.put("login_email", email);
                            }
                            if (dialog == null) {
                                dialog = DialogUtil.getPersonEditSexDialog(PersonInfoEmailBindVerifyActivity.this, viewDialog, false);
                            }
                            dialog.show();
                        } else {
                            setErrorToast(bean);
                        }

                    }
                }));
    }

    @Override
    public void onDestroy() {
        // Releases the subscription added in sendBindChange before the activity is torn down.
        mRxManager.clear();
        super.onDestroy();
    }
}
