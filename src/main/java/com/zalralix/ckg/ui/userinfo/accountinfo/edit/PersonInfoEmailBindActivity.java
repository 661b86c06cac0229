/*
 * Collects an email address to bind, either typed or returned from
 * PersonInfoEmailBindInputEmailActivity under request 669. On the next button it checks the format
 * and requests a "bind" verification code for that address. A result of 1 opens
 * PersonInfoEmailBindVerifyActivity with the address, the returned data as the auth code, and the
 * incoming "type" extra; other results show the server error. mRxManager holds the request and is
 * cleared in onDestroy.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.Constants;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * Description: 邮箱绑定(绑定页面)
 */

public class PersonInfoEmailBindActivity extends BaseActivity {

    /**
     * Last address returned by the input screen for request 669.
     */
    private String backInfo;
    private SecondTitleBarViewTv rl_titlebar;
    private EditText tv_email;
    private LinearLayout ll_email;
    private Button btn_next;
    /**
     * Current address: seeded from the "Email_Setting_To_Bind" extra, then replaced by picker
     * results or the typed text.
     */
    private String email;
    /**
     * Taken from the "type" extra and forwarded unchanged to the verify screen.
     */
    private int type;
    private RxManager mRxManager=new RxManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_email_bind);
        // The extras are read before initView runs, so email can prefill the field there.
        getPassData();
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * 获取传过来的值
     */
    private void getPassData() {
        email = getIntent().getStringExtra("Email_Setting_To_Bind");
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Shared handler for both registered views: btn_next submits and ll_email opens the input
     * screen.
     */
    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            //邮箱验证码
            email = tv_email.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                showToast(getResources().getString(R.string.please_input_email_bind));
            } else {
                // Empty input gets the bind prompt, a format failure gets a separate toast, and
                // only a passing address is sent.
                if (!StringUtils.checkEmail(email)) {
                    showToast("邮箱不正确，请重新输入！");
                } else {
                    sendVerifyRequest(email);
                }
            }
        } else if (id == R.id.ll_email) {
            Intent intent = new Intent(this, PersonInfoEmailBindInputEmailActivity.class);
            // Request code 669 is matched in onActivityResult.
            startActivityForResult(intent, 669);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns before super and leaves the field unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 669) {
            backInfo = data.getStringExtra("Email_Key");
            // An empty returned address is ignored, keeping the current text.
            if (!TextUtils.isEmpty(backInfo)) {
                tv_email.setText(backInfo);
                email = backInfo;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBack();
            }
        });
        rl_titlebar.setTitleText(getResources().getString(R.string.email_bind));
    }

    /**
     * Shared by the title back button and the back key: removes this activity from the shared
     * stack before finishing, with the slide animation.
     */
    private void setBack() {
        ActivityStack.getInstance().removeAssionAct(this);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_email = (EditText) findViewById(R.id.et_email);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        // Shows the passed-in address when there is one, and the bind hint otherwise.
        if (email != null && email.length() > 0) {
            tv_email.setText(email);
        } else {
            tv_email.setHint(R.string.input_email_bind_hint);
        }
        btn_next.setOnClickListener(this);
        ll_email.setOnClickListener(this);
    }

    /**
     * 发送邮箱验证码
     */
    private void sendVerifyRequest(final String email) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyEmailCode(NetJsonParameterUtils.getVerifyEmailParameter(this,email,"bind"))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("editBaseInfo", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            Intent intent = new Intent(PersonInfoEmailBindActivity.this, PersonInfoEmailBindVerifyActivity.class);
                            intent.putExtra("Email_Key", email);
                            // The response data is forwarded under Constants.Auth_Code_Key for the
                            // verify screen.
                            intent.putExtra(Constants.Auth_Code_Key,baseBean.data);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    @Override
    public void onDestroy() {
        // Clearing before super drops a pending response, so it cannot start the verify screen
        // after this activity is gone.
        mRxManager.clear();
        super.onDestroy();
    }
}
