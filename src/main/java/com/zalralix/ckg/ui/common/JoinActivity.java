/*
 * Collects a contact name and mobile number for an event, in one of two modes chosen by the "type"
 * extra. With type 0 the validated values go back to the caller as extras under result code 104.
 * With type 1 they are posted with act_id through joinActivities. On success the activity
 * broadcasts update_event and shows a confirmation dialog, and tapping it returns result 101. Both
 * modes prefill the fields from the stored login profile.
 */
package com.zalralix.ckg.ui.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * 报名页面
 * type  0 活动联系人
 * 1 报名
 */
public class JoinActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Mode taken from the intent. Only 0 and 1 are handled; any other value leaves the title texts
     * unset and makes submit do nothing after validation.
     */
    private int type;
    EditText et_link_man, et_mobile;
    /**
     * link_man and mobile are copied from the inputs on each submit, and actionJoinHttp reads them
     * from these fields.
     */
    String act_id, link_man, mobile;
    private Dialog dialog;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
    }

    @Override
    public void initTitleView() {
        // getIntExtra falls back to 0, so a missing type opens the contact mode. initView reads
        // type, so this method must run before it.
        type = getIntent().getIntExtra("type", 0);
        act_id = getIntent().getStringExtra("act_id");
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        switch (type) {
            case 0:
                rl_titlebar.setTitleText("活动联系人");
                rl_titlebar.setTvRightName("确定");
                break;
            case 1:
                rl_titlebar.setTitleText("活动报名");
                rl_titlebar.setTvRightName("提交");
                break;
             default:
                 break;
        }

    }

    @Override
    public void initView() {
        et_link_man = findViewById(R.id.et_link_man);
        et_mobile = findViewById(R.id.et_mobile);
        // Prefills from the LoginPref_v3 preferences, using empty strings when the keys are
        // absent.
        if (type == 0 || type == 1) {
            PreferenceUtils pu = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
            et_link_man.setText(pu.getString("Login_nickname", ""));
            et_mobile.setText(pu.getString("login_phone", ""));
        }
        // Gaining focus wipes the field, so prefilled or earlier-typed text is lost whenever the
        // user returns to it.
        et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    et_mobile.setText("");
                }
            }
        });
        et_link_man.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    et_link_man.setText("");
                }
            }
        });
    }

    private void actionJoinHttp() {

        // The subscription is kept in mRxManager, which onDestroy clears. A network failure shows
        // a toast, and a reply whose result is not 1 goes to setErrorToast.
        mRxManager.add(NetWorks.getInstance().getCommonApi().joinActivities(
                NetParameterUtils.joinActivities(this, act_id, link_man, mobile))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), "报名失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            // Broadcasts update_event so that receivers registered for that action
                            // can refresh after the sign-up.
                            sendBroadcast(new Intent("update_event"));
                            showDialog();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void showDialog() {

        // The dialog is built once and reused, so repeated successful submits show the same
        // instance.
        if (dialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.join_dialog, null);
            dialog = DialogUtil.getPersonEditSexDialog(this, contentView, false);
            TextView tv_dialog_top = contentView.findViewById(R.id.tv_dialog_top);
            tv_dialog_top.setText("您已经报名成功,");
            TextView tv_dialog_bottom = contentView.findViewById(R.id.tv_dialog_bottom);
            tv_dialog_bottom.setText("希望您按时参加。");
            LinearLayout join_succeed = contentView.findViewById(R.id.join_succeed);
            join_succeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Result 101 tells the caller the sign-up succeeded; no data intent is
                    // attached.
                    setResult(101);
                    finish();
                    dialog.cancel();
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void click(View v) {

        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } else if (id == R.id.tv_right) {

            link_man = et_link_man.getText().toString();
            mobile = et_mobile.getText().toString();
            // Checks run in order: name non-empty, mobile non-empty, then StringUtils.isMobileNum.
            // Only the first failure is reported.
            if (TextUtils.isEmpty(link_man)) {
                Toast.makeText(getApplicationContext(), "请输入联系人姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getApplicationContext(), "请输入联系人电话", Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isMobileNum(mobile, "")) {
                Toast.makeText(getApplicationContext(), "号码格式错误", Toast.LENGTH_SHORT).show();

            } else {
                if (type == 0) {

                    // The extras go onto the launching intent itself, which is returned under
                    // result code 104.
                    Intent intent = getIntent();
                    intent.putExtra("linkman", link_man);
                    intent.putExtra("mobile", mobile);
                    setResult(104, intent);
                    finish();
                } else if (type == 1) {
                    // Each valid submit in mode 1 starts another request; nothing here blocks
                    // repeats.
                    actionJoinHttp();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
