/*
 * Shows the user's bound phone and email and whether a quick-pay password is set, and sends each
 * tap to the screen that binds, edits or changes that item. The person record comes from the
 * launching intent. setValue copies its phone and email into the cached fields and labels, and
 * loadData asks the server whether a pay password exists, which decides where the pay-password row
 * leads. A receiver is registered in onCreate and unregistered in onDestroy; when another screen
 * binds or unbinds a contact, it keeps person, the cached values and the labels in step.
 * onActivityResult updates the pay flag and the public-visibility flags when child screens return.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailBindActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailSettingActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoPhoneSettingActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import rx.Subscriber;

/**
 * 账号与安全
 * - 登录密码修改
 * - 支付密码设置
 * - 绑定手机和邮件
 */
public class ActPasswordSafe extends BaseActivity {

    /**
     * Holds every request subscription so that onDestroy can cancel them with clear, and a late
     * reply then cannot touch views of a finished screen.
     */
    private RxManager mRxManager = new RxManager();
    private RelativeLayout rl_changed_pay_pwd;
    private RelativeLayout rl_changed_login_pwd;
    private RelativeLayout rl_account_phone;
    private RelativeLayout rl_account_email;
    private TextView tv_phone;
    private TextView tv_email;
    private SecondTitleBarViewImg rl_titlebar;
    private TextView tv_pay_pwd;
    /**
     * Stays false until loadData gets a reply other than "1", or the set-password screen returns
     * RESULT_OK; a tap before the reply arrives therefore opens the set screen.
     */
    private boolean isHavePwd;
    private Dialog dialog_loading;
    /**
     * The one record that the click checks read and that the receiver and onActivityResult update;
     * setValue and click dereference it without a null check, so the launching intent must carry
     * it.
     */
    private PersonInfoBean person;
    /**
     * Cached copies of person's phone and email, which the click branches test for emptiness
     * alongside the bind flags.
     */
    private String phone;
    private String email;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    MyReceiver mMyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_password_safe);
        MyApplication.getInstance().addActivity(this);
        mMyReceiver = new MyReceiver();
        // One filter carries all three actions, so a single receiver handles unbinding and binding
        // of both phone and email.
        IntentFilter filter = new IntentFilter("cancel_account");
        filter.addAction(ConstantReceiver.BIND_PHONE);
        filter.addAction(ConstantReceiver.BIND_EMAIL);
        // Stays registered until onDestroy, so broadcasts sent while a child screen is in front
        // still update this screen before the user comes back.
        registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        person = (PersonInfoBean) getIntent().getSerializableExtra("");
        rl_account_phone = (RelativeLayout) findViewById(R.id.rl_account_phone);
        rl_account_email = (RelativeLayout) findViewById(R.id.rl_account_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        rl_changed_pay_pwd = (RelativeLayout) findViewById(R.id.rl_changed_pay_pwd);
        rl_changed_login_pwd = (RelativeLayout) findViewById(R.id.rl_changed_login_pwd);
        tv_pay_pwd = (TextView) findViewById(R.id.tv_pay_pwd);
        // Contact labels are filled from the intent first, so they show while the pay-password
        // request is still running.
        setValue();
        loadData();
    }

    private void setValue() {
        phone = person.getPhone();
        email = person.getEmail();
        // An empty or null value leaves the label as the layout defines it, rather than
        // overwriting it with an empty string.
        if (!TextUtil.isEmpty(phone)) {
            tv_phone.setText(phone);
        }
        if (!TextUtil.isEmpty(email)) {
            tv_email.setText(email);
        }
    }

    @Override
    public void initListener() {
        rl_account_phone.setOnClickListener(this);
        rl_account_email.setOnClickListener(this);
        rl_changed_pay_pwd.setOnClickListener(this);
        rl_changed_login_pwd.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("账号与安全");
        rl_titlebar.getIvRight().setVisibility(View.GONE);
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_changed_pay_pwd://支付密码重置
                // isHavePwd picks the target: the change screen with type 1 if a password exists,
                // otherwise the set screen.
                if (isHavePwd) {
                    Intent changPayPwdIntent = new Intent(this, ActChangedPayPwd.class);
                    changPayPwdIntent.putExtra("type", 1);
                    startActivity(changPayPwdIntent);
                } else {
                    Intent payPasswordIntent = new Intent(this, ActSetPayPasswrod.class);
                    // Request code 1 is matched in onActivityResult, which marks the password as
                    // set when this screen returns RESULT_OK.
                    startActivityForResult(payPasswordIntent, 1);
                }
                break;
            case R.id.rl_changed_login_pwd://登錄密碼重置
                // Changing the login password needs a signed-in user; otherwise the tap goes to
                // login.
                if (!CommonVar.getInstance().isLogined()) {
                    IntentUtils.gotoLogin(this);
                } else {
                    Intent changeloginPwd = new Intent(this, ChangePwdActivity.class);
                    startActivity(changeloginPwd);
                }
                break;

            case R.id.rl_account_phone:
                // The settings screen opens only when the bind flag is 1 and a number is cached.
                // For example, after an unbind broadcast sets isBindPhone to 0 and phone to "",
                // the next tap opens the bind screen.
                if (person.getIsBindPhone() == 1 && !TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(ActPasswordSafe.this, PersonInfoPhoneSettingActivity.class);
                    intent.putExtra("Person_Contact_Phone_Num", person.getPhone());
                    intent.putExtra("Person_Contact_Phone_Is_Open", person.getPublicPhone());
                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra("Person_Contact_Email", email);
                    }
                    // Request code 330 identifies this settings screen; the returned public flag
                    // is handled in onActivityResult.
                    startActivityForResult(intent, 330);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent intent = new Intent(ActPasswordSafe.this, PersonInfoPhoneBindActivity.class);
                    intent.putExtra("Phone_Setting_To_Bind", person.getPhone());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case R.id.rl_account_email:
                // Same rule as the phone row: bind flag 1 and a non-empty cached email open
                // settings, and anything else opens the bind screen.
                if (person.getIsBindEmail() == 1 && !TextUtils.isEmpty(email)) {
                    Intent intent = new Intent(ActPasswordSafe.this, PersonInfoEmailSettingActivity.class);
                    intent.putExtra("Person_Contact_Email", person.getEmail());
                    intent.putExtra("Person_Contact_Email_Is_Open", person.getPublicEmail());
                    if (!TextUtils.isEmpty(phone)) {
                        intent.putExtra("Person_Contact_Phone_Num", person.getPhone());
                    }
                    startActivityForResult(intent, 331);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent intent = new Intent(ActPasswordSafe.this, PersonInfoEmailBindActivity.class);
                    intent.putExtra("Email_Setting_To_Bind", person.getEmail());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    }


    /**
     * 加载数据
     */
    private void loadData() {

        // The guard keeps an already visible loading dialog from being shown again.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .checkSetPayPassword(NetParameterUtils.getParameterMapToUid(this)) //网络请求
                .compose(RxSchedulerHelper.io_main()) //线程调度
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        // On a network error the dialog closes, but isHavePwd stays at its
                        // previous value and the label is not changed.
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<String> info1) {
                        dialog_loading.cancel();
                        // A null body or a result other than 1 counts as failure and is passed to
                        // setErrorToast.
                        if (info1 == null || info1.result != 1)//数据请求失败
                        {
                            setErrorToast(info1);
                        } else {
                            String hasPwd = info1.data;
                            // Only the exact string "1" counts as unset; any other data, null
                            // included, marks a password as present. For example, data "0" gives
                            // isHavePwd true and the change label.
                            if ("1".equals(hasPwd)) {//未设置支付密码
                                tv_pay_pwd.setText("设置快捷支付密码");
                                isHavePwd = false;
                            } else {
                                isHavePwd = true;
                                tv_pay_pwd.setText("修改快捷支付密码");
                            }
                        }
                    }
                }));
    }

    /**
     * 接收设置支付密码及联系方式公开状态的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK only request 1 is acted on; other request codes that finish OK change
        // nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                isHavePwd = true;
                tv_pay_pwd.setText("修改快捷支付密码");
            }
        } else if (resultCode == 330) {
            if (data != null) {
                String isPublic = data.getStringExtra("Person_Contact_Phone_Is_Open");
                if (!TextUtils.isEmpty(isPublic)) {
                    person.setPublicPhone(isPublic);

                }
            }
        } else if (resultCode == 331) {
            if (data != null) {
                String isPublic = data.getStringExtra("Person_Contact_Email_Is_Open");
                if (!TextUtils.isEmpty(isPublic)) {
                    person.setPublicEmail(isPublic);
                }
            }
        }
        // The local handling runs first and the base class is still called for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Each teardown step is guarded, so onDestroy still calls super even if a field was never
        // set.
        if (mRxManager != null) {
            mRxManager.clear();//取消rxManager引用的所有订阅。
        }
        if (mMyReceiver != null) {
            unregisterReceiver(mMyReceiver);
        }
        super.onDestroy();
    }

    /**
     * An inner (non-static) class, so it can write the activity's labels, cached fields and person
     * directly.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent paramIntent) {
            final String action = paramIntent.getAction();
            //删除联系方式
            if (action.equals("cancel_account")) {
                // In the unbind broadcast, type "2" clears the email and "1" clears the phone; a
                // missing or any other type changes nothing.
                String type = paramIntent.getStringExtra("type");
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("2")) {//解绑邮箱
                        tv_email.setText("");
                        // The text is cleared so the hint shows as the unbound placeholder.
                        tv_email.setHint("未绑定");
                        email = "";
                        person.setEmail("");
                        // Resetting the bind flag and the cached value sends the next email tap to
                        // the bind screen.
                        person.setIsBindEmail(0);
                    } else if (type.equals("1")) {
                        tv_phone.setText("");
                        tv_phone.setHint("未绑定");
                        phone = "";
                        person.setPhone("");
                        person.setIsBindPhone(0);
                    }
                }
            } else if (action.equals(ConstantReceiver.BIND_PHONE)) {
                // The local variable shadows the field, which is why the field is assigned through
                // the qualified name below.
                String phone = paramIntent.getStringExtra("phone");
                person.setPhone(phone);
                person.setIsBindPhone(1);
                tv_phone.setText(phone);
                ActPasswordSafe.this.phone = phone;
            } else if (action.equals(ConstantReceiver.BIND_EMAIL)) {
                String email = paramIntent.getStringExtra("email");
                ActPasswordSafe.this.email = email;
                // Setting the flag to 1 together with the cached email makes the next email tap
                // open the settings screen.
                person.setIsBindEmail(1);
                person.setEmail(email);
                tv_email.setText(email);
            }
        }

    }


}
