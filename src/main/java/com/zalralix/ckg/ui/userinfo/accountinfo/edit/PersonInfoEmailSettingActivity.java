/*
 * Shows the bound email and lets the user toggle its is_open flag, change the address, or unbind
 * it. Toggling WiperSwitch sends editContactInfo with the new flag and rolls the switch back if
 * the call fails or returns a result other than 1. Unbinding goes through a confirm dialog and the
 * cancelAccount request, and it is offered only when a phone number is known; otherwise the dialog
 * offers to bind a phone first. The shared isClick flag keeps a second toggle or unbind from
 * starting while a request is in flight, and both requests clear it when they end.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindActivity;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * 邮箱设置
 */
public class PersonInfoEmailSettingActivity extends BaseActivity {

    private Button btn_change;
    private TextView tv_emial;
    private WiperSwitch wiperSwitch;
    private SecondTitleBarViewTv rl_titlebar;
    private String email;
    /**
     * String flag where "1" means on, and initView treats any other value as off; the toggle
     * writes only "1" or "0".
     */
    private String is_open;
    private String phone;
    private PreferenceUtils preferences;
    private Dialog resultDialog;
    private TextView tv_title_style, tv_dialog_hint;
    private TextView account_binding, account_cancel;
    /**
     * Busy flag, true from the moment a toggle or an unbind confirmation starts a request until
     * that request ends or the unbind dialog is cancelled. While it is true, switch changes are
     * not sent and the title's unbind action does nothing.
     */
    boolean isClick;
    private Dialog dialog_loading;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_email_setting);
        getPassData();
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        // Registers with ActivityStack, which the bind verify step clears through finishAllStack;
        // setEmptyBack unregisters it on the way out.
        ActivityStack.getInstance().addActivity(this);
    }

    private void getPassData() {
        Intent intent = getIntent();
        email = intent.getStringExtra("Person_Contact_Email");
        is_open = intent.getStringExtra("Person_Contact_Email_Is_Open");
        phone = intent.getStringExtra("Person_Contact_Phone_Num");
    }


    @Override
    protected void click(View view) {
        // The current address goes to the bind screen under "Phone_Setting_To_Bind" with type 1.
        if (view.getId() == R.id.btn_change) {
            Intent intent = new Intent(this, PersonInfoEmailBindActivity.class);
            intent.putExtra("Phone_Setting_To_Bind", email);
            intent.putExtra("type", 1);
            startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }


    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEmptyBack();
            }
        });
        rl_titlebar.getTvRight().setVisibility(View.GONE);
        rl_titlebar.setTitleText("邮箱设置");
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a phone number, dialog type 0 proposes binding a phone instead of
                // unbinding. With one, type 1 asks to confirm the unbind, but only if no request
                // is running.
                if (TextUtils.isEmpty(phone)) {
                    showCancelDialog(0);
                } else {
                    if (!isClick) {
                        showCancelDialog(1);
                    }
                }
            }
        });
    }

    /**
     * Returns the current is_open under result code 331, the same code setEmptyBack uses, with a
     * slide-back transition.
     */
    protected void setDataBack() {
        Intent i = new Intent();
        i.putExtra("Person_Contact_Email_Is_Open", is_open);
        setResult(331, i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void initView() {
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        btn_change = (Button) findViewById(R.id.btn_change);
        tv_emial = (TextView) findViewById(R.id.tv_email);
        wiperSwitch = (WiperSwitch) findViewById(R.id.wiperSwitch);
        // is_open must already hold the intent value here. "1" checks the switch, and any other
        // value leaves it off.
        if (is_open.equals("1")) {
            wiperSwitch.setChecked(true);
        } else {
            wiperSwitch.setChecked(false);
        }
        tv_emial.setText(email);
        btn_change.setOnClickListener(this);
        wiperSwitch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                // A change that arrives while isClick is set is not sent, and is_open keeps its
                // value. Example: switching on sets is_open to "1" and isClick to true, and the
                // request's onCompleted or onError clears isClick again.
                if (!isClick) {
                    isClick = true;
                    if (checkState) {
                        is_open = "1";
                    } else {
                        is_open = "0";
                    }
                    editContactInfo();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setEmptyBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setEmptyBack() {
        Intent intent = new Intent();
        // A null or empty flag is returned as "", so the caller always finds the extra present.
        if (null != is_open && is_open.length() > 0) {
            intent.putExtra("Person_Contact_Email_Is_Open", is_open);
        } else {
            intent.putExtra("Person_Contact_Email_Is_Open", "");
        }
        // Unregisters the screen that was added in onCreate before finishing.
        ActivityStack.getInstance().removeAssionAct(PersonInfoEmailSettingActivity.this);
        setResult(331, intent);
        finish();
    }

    protected void showCancelDialog(final int type) {
        // The dialog and its views are built once and reused. Only the texts and listeners depend
        // on type, so both are set again on every call.
        if (resultDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.cancel_phone_dialog_layout, null);
            resultDialog = DialogUtil.getCenterDialog(this, view, false);
            tv_title_style = (TextView) view.findViewById(R.id.tv_title_style);
            tv_dialog_hint = (TextView) view.findViewById(R.id.tv_dialog_hint);
            account_binding = (TextView) view.findViewById(R.id.account_binding);
            account_cancel = (TextView) view.findViewById(R.id.account_cancel);
            tv_title_style.setText("注销邮箱");
        }
        if (type == 0) {
            account_binding.setText("绑定");
            tv_dialog_hint.setText("账号未绑定手机号，不能对其进行注销。是否绑定手机号？");
        } else {
            tv_dialog_hint.setText("邮箱解绑后，邮箱号将不能登录！");
            account_binding.setText("确认");
        }
        account_binding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirming an unbind (type 1) marks the screen busy before the request starts,
                // while type 0 leaves the flag as it was.
                isClick = isClick || type == 1;
                resultDialog.cancel();
                if (type == 1) {
                    cancelAccount();
                } else {
                    // Type 0 sends the user to bind a phone first, passing type 1 and an empty
                    // "Email_Setting_To_Bind" extra.
                    Intent intent = new Intent(PersonInfoEmailSettingActivity.this, PersonInfoPhoneBindActivity.class);
                    intent.putExtra("Email_Setting_To_Bind", "");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        account_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel clears the busy flag whatever the type.
                isClick = false;
                resultDialog.cancel();

            }
        });
        resultDialog.show();

    }

    private void cancelAccount() {
        // The loading dialog stays up for the whole request, and onCompleted or onError cancels it
        // and clears isClick.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .cancelAccount(NetJsonParameterUtils.cancelAccount(this, "email"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onCompleted() {

                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }


                    @Override
                    public void onNext(BaseBean<String> bean) {

                        if (bean.result == 1) {
                            // Success shows a toast and runs cancelAccountNotify. A result other
                            // than 1 shows the server's error and leaves the screen open.
                            ToastUtils.showTextToast(getApplicationContext(), "取消成功", true, 60);
                            cancelAccountNotify();
                        } else {
                            setErrorToast(bean);
                        }

                    }
                }));
    }

    private void cancelAccountNotify() {
        // Login switches to the phone: login_type becomes "1" and login_phone takes the stored
        // phone number, which the type 1 path in the title listener requires to be non-empty. The
        // "cancel_account" broadcast carries type "2", and the screen finishes without setting a
        // result of its own.
        preferences.put("login_type", "1");
        preferences.put("login_phone", phone);
        Intent i = new Intent("cancel_account");
        i.putExtra("type", "2");
        sendBroadcast(i);
        finish();

    }

    private void editContactInfo() {
        dialog_loading.show();
        // Sends the flag that the switch listener has just set.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .editContactInfo(NetJsonParameterUtils.editContactPhonePublic(this, is_open, 1))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActPasswordSafe", "onError", e);
                        // The rollback flips is_open and the switch back while isClick is still
                        // true, so any change event raised by setChecked is not sent again.
                        // Example: turning the switch on sets "1", and an error returns it to "0"
                        // and unchecked.
                        if (is_open.equals("1")) {
                            is_open = "0";
                            wiperSwitch.setChecked(false);
                        } else {
                            is_open = "1";
                            wiperSwitch.setChecked(true);
                        }
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isClick = false;
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // A result other than 1 shows the error and rolls back the same way as
                        // onError, and onCompleted then clears isClick.
                        if (bean.result != 1) {
                            setErrorToast(bean);
                            if (is_open.equals("1")) {
                                is_open = "0";
                                wiperSwitch.setChecked(false);
                            } else {
                                is_open = "1";
                                wiperSwitch.setChecked(true);
                            }
                        }
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        // Releases the subscriptions added by cancelAccount and editContactInfo.
        mRxManager.clear();
        super.onDestroy();
    }

}
