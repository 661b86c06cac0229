/*
 * Shows the user's current phone number, or the current email when the "type" extra is 1, and
 * starts the change flow. The "phone" extra fills the value in both modes. A type of 0 opens an
 * in-app web page for changing the phone, and any other type opens the email binding screen.
 */
package com.zalralix.ckg.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailBindActivity;
import com.zalralix.ckg.utils.CommonVar;

//用户手机号
public class UserPhoneActivity extends BaseActivity {

    private ImageView iv_icon;
    private Button btn_change;
    private TextView tv_phone_number;
    private TextView tv_name;
    private TextView tv_hint;
    private SecondTitleBarViewTv rl_titlebar;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_phone);
        // Adds this screen to the shared ActivityStack singleton.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("手机号");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        // A missing "type" extra defaults to 0, which means phone mode.
        type = getIntent().getIntExtra("type", 0);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        tv_name = findViewById(R.id.tv_name);
        tv_hint = findViewById(R.id.tv_hint);
        iv_icon = findViewById(R.id.iv_icon);
        btn_change = findViewById(R.id.btn_change);

        // In email mode the same "phone" extra carries the email address shown here.
        tv_phone_number.setText(getIntent().getStringExtra("phone"));
        // Only type 1 switches labels, icon and title to email; every other value keeps the phone
        // layout.
        if (type == 1) {
            tv_name.setText("当前邮箱：");
            tv_hint.setText("更换邮箱后，登录邮箱将改变");
            btn_change.setText("更换邮箱");
            rl_titlebar.setTitleText("邮箱");
            iv_icon.setImageResource(R.drawable.icon_email);
        }

    }

    @Override
    public void initListener() {
        btn_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.btn_change:
                startChange();
                break;
        }
    }

    private void startChange() {
        if (type == 0) {
            String phone = getIntent().getStringExtra("phone");
            // The phone is appended to the query string as it is, so a missing extra becomes the
            // text "null" in the address.
            String phoneUrl = HttpUrls.CKGBaseImUrl + "h5/common/common.html#/pages/authentication/authentication?hide_head=true&inject_h5=true&status=1&phone=" + phone;
            startActivity(CommonVar.getInstance().startHtmlPage(UserPhoneActivity.this, phoneUrl, "更换手机号码", "", 5));
        } else {
            Intent intent = new Intent(this, PersonInfoEmailBindActivity.class);
            // The bind screen receives an empty "Email_Setting_To_Bind" extra together with type
            // 1.
            intent.putExtra("Email_Setting_To_Bind", "");
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }
}
