/*
 * Hosts the fragments for changing the login password or the quick-pay password, and the intent's
 * "type" extra (default 0) picks the title and the first fragment. Types 0 and 1 start with
 * FraCheckPwd and any other type with FraResetPwd. Type 0 gets the login title, types 1 and 2 the
 * quick-pay title, and other values leave the title unset.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.os.Bundle;
import android.view.View;

import com.quadevo.base.common.BaseCommonFragmentActivity;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.user.accoutmanage.passward.fragment.FraCheckPwd;
import com.zalralix.ckg.ui.user.accoutmanage.passward.fragment.FraResetPwd;

/**
 * 修改登录密码或快捷支付密码
 */
public class ChangePwdActivity extends BaseCommonFragmentActivity {

    SecondTitleBarViewImg rl_titlebar;
    public int type;
    /**
     * Public fields that any holder of this activity can read or set.
     */
    public String oldUnionPassPwd, oldRsaPassPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_pwd);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        if (type == 0) {
            rl_titlebar.setTitleText("修改密码");
        } else if (type == 1 || type == 2) {
            rl_titlebar.setTitleText("修改快捷支付密码");
        }
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    /*获取默认显示的Fragment*/
    protected BaseFragment getDefaultFragment() {
        // type is read again from the intent here, so the answer does not depend on whether
        // onCreate has already run.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0 || type == 1) {
            return new FraCheckPwd();
        } else {
            return new FraResetPwd();
        }
    }

    /*默认显示的Fragment的Tag*/
    public String getDefaultFragmentTag() {
        // Uses the same type test as getDefaultFragment, so the returned tag always names the
        // fragment class chosen there.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0 || type == 1) {
            return "FraCheckPwd";
        } else {
            return "FraResetPwd";
        }

    }

    /**
     * Lets other classes that hold this activity close it.
     */
    public void finishActivitys() {
        finish();
    }

    @Override
    public int getFragContainerId() {
        // The container that holds the fragment shown for the chosen type.
        return R.id.fl_layout;
    }
}
