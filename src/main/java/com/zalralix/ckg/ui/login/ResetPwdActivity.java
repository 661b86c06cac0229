/*
 * Lets a user set a new password for the phone number passed in the starting Intent, using a
 * verification code typed on the same screen. initData reads the Intent extras and builds the
 * loading dialog, and initView and initListener bind the widgets. Two TextWatchers keep auth_code
 * and pwd in step with their fields. The confirm click checks both values and calls resetPwd,
 * which sends the phone number, type, state code, code and new password through NetWorks. On a
 * result of 1 it returns RESULT_OK to the caller and finishes, and the pending request held in
 * mRxManager is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;

import rx.Subscriber;

/**
 * 重置密码页面
 */
public class ResetPwdActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_pws_title;
    private EditText ed_verfy;
    private ImageView iv_clear_verfy;
    private EditText et_pwd;
    private ImageView iv_delete_pwd;
    private ImageView iv_visible_pwd;
    private Button btn_confirm;

    private String phone_number;
    /**
     * Value of the from_type extra, or 1 when the extra is absent; it decides whether state_code
     * is read and is sent with the reset request.
     */
    private int type;
    /**
     * Only set when type is 1; for any other type it stays null, and null is what resetPwd sends.
     */
    private String state_code;
    private String auth_code;//验证码
    private String pwd;//新密码
    private boolean visiblePwd = false;//是否要显示密码
    private RxManager mRxManager;
    private Dialog dialog_loading;//加载中弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        phone_number = intent.getStringExtra("phone_number");
        type = intent.getIntExtra("from_type", 1);
        if (type == 1) {
            state_code = intent.getStringExtra("state_code");
        }

        mRxManager = new RxManager();
        // One dialog is built here and reused: resetPwd shows it, and the subscriber's onCompleted
        // or onError cancels it.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.reset_pwd));
    }

    @Override
    public void initView() {
        tv_pws_title = (TextView) findViewById(R.id.tv_pws_title);
        tv_pws_title.setText(phone_number);

        ed_verfy = (EditText) findViewById(R.id.ed_verfy);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        iv_delete_pwd = (ImageView) findViewById(R.id.iv_delete_pwd);
        iv_visible_pwd = (ImageView) findViewById(R.id.iv_visible_pwd);
        iv_clear_verfy = (ImageView) findViewById(R.id.iv_clear_verfy);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }


    @Override
    public void initListener() {
        iv_delete_pwd.setOnClickListener(this);
        iv_visible_pwd.setOnClickListener(this);
        iv_clear_verfy.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        ed_verfy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed on every edit, so onClick validates and resetPwd sends the same
                // value without reading the field again; the clear icon shows only while there is
                // non-blank text, so spaces alone count as empty.
                auth_code = ed_verfy.getText().toString().trim();
                if (TextUtils.isEmpty(auth_code)) {
                    iv_clear_verfy.setVisibility(View.GONE);
                } else {
                    iv_clear_verfy.setVisibility(View.VISIBLE);
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before storage, so spaces at either end are not part of the new
                // password: typing " abc12 " stores "abc12", 5 characters, which the confirm check
                // refuses.
                pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    iv_delete_pwd.setVisibility(View.GONE);
                } else {
                    iv_delete_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                onBackPressed();
                break;
            case R.id.iv_clear_verfy://删除验证码
                ed_verfy.setText("");
                break;
            case R.id.iv_delete_pwd://删除密码
                et_pwd.setText("");
                break;
            case R.id.iv_visible_pwd://是否显示密码

                // Each tap flips the flag, and the icon and input type are then set from it so the
                // two stay matched.
                visiblePwd = !visiblePwd;
                if (visiblePwd) {
                    iv_visible_pwd.setImageResource(R.drawable.iv_pwd_visible);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_visible_pwd.setImageResource(R.drawable.login_hides);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_pwd.setSelection(et_pwd.length());//把光标定位到最后一个字符
                break;
            // auth_code and pwd stay null until the user types into a field; TextUtils.isEmpty
            // counts null as empty, so the checks below reject that case before any length call.
            case R.id.btn_confirm://确认按钮点击后事件

                // The code must have exactly 4 or 6 characters. Otherwise a toast is shown
                // and no request is sent.
                if (TextUtils.isEmpty(auth_code) || (auth_code.length() != 4 && auth_code.length() != 6)) {
                    showToast("请输入正确的验证码");
                    return;
                }
                // The password must be 6 to 16 characters long, so 5 or 17 characters are
                // refused.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
                    showToast("请输入6-16位密码");
                    return;
                }

                // Reached only when both checks pass; auth_code is read from the field inside
                // resetPwd rather than passed in.
                resetPwd(pwd);
                break;
            default:
                break;
        }
    }


    /**
     * Builds the request body from phone_number, type, state_code and auth_code together with
     * new_pwd, and adds the subscription to mRxManager.
     */
    private void resetPwd(String new_pwd) {
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().resetPassword(NetJsonParameterUtils.
                resetPassword(this, phone_number, type, state_code, auth_code, new_pwd))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                dialog_loading.cancel();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only closes the dialog; no message is shown and the screen
                // stays as it was.
                dialog_loading.cancel();
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                // A result of 1 counts as success; any other value goes to setErrorToast with the
                // whole response, and the screen stays open for another try.
                if (baseBean.result == 1) {
                    showToast("密码修改成功");
                    doBack();
                } else {
                    setErrorToast(baseBean);
                }

            }
        }));

    }

    private void doBack() {
        // RESULT_OK lets the calling screen tell the password was changed before this one closes.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscription added by resetPwd when the screen goes away.
        mRxManager.clear();
    }
}
