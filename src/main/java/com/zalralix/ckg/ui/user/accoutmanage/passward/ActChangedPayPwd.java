/*
 * Lets the user pick how to change the quick-pay password. The remember-password row opens
 * ChangePwdActivity with extra type 1, the forgot-password row opens ActForgetPayPwd, and the
 * title's left button goes back. initView and initTitleView look up views in the layout set in
 * onCreate. Both register this activity as the listener, so every tap arrives in click.
 */
package com.zalralix.ckg.ui.user.accoutmanage.passward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.zalralix.ckg.R;

public class ActChangedPayPwd extends BaseActivity {

    private SecondTitleBarViewImg rl_titlebar;
    private RelativeLayout layout_remember_passwd,layout_forgot_passwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_changed_pay_pwd);
    }

    @Override
    public void initView() {
        layout_remember_passwd = (RelativeLayout) findViewById(R.id.layout_remember_passwd);
        layout_forgot_passwd = (RelativeLayout) findViewById(R.id.layout_forgot_passwd);
        layout_remember_passwd.setOnClickListener(this);
        layout_forgot_passwd.setOnClickListener(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("修改快捷支付密码");
        // Only the left title button is used here, so the right icon is hidden.
        rl_titlebar.getIvRight().setVisibility(View.GONE);
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()){
            // iv_left is the id that reaches click from the listener set by
            // setBtnLeftOnclickListener.
            case R.id.iv_left:
                this.onBackPressed();
                break;
            case R.id.layout_remember_passwd:
                Intent intent = new Intent(this , ChangePwdActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.layout_forgot_passwd:
                // Started without a result request, so a RESULT_OK from the forgot-password flow
                // does not come back to this screen.
                Intent intent1 = new Intent(this , ActForgetPayPwd.class);
                startActivity(intent1);
                break;
        }

    }

}
