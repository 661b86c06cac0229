/*
 * Collects an email address on a single screen and hands it back to the activity that started this
 * one. The title bar's right action checks the typed text and returns it under "Email_Key" with
 * result code 669. The left action and the hardware back key both end the screen with
 * RESULT_CANCELED and an empty intent.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.mylibrary.R;

public class PersonInfoEmailBindInputEmailActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private EditText et_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_email_bind_input_email);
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
        rl_titlebar.setTvRightName("确认");
        rl_titlebar.setTitleText("邮箱");
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setDataBack();
            }
        });
    }

    @Override
    public void initView() {
        et_email= (EditText) findViewById(R.id.et_email);
    }

    @Override
    protected void click(View view) {

    }
    /**
     * The checks run in order. Empty text shows only the first toast, and non-empty text that
     * StringUtils.checkEmail rejects shows the second. Only text passing both is returned. Result
     * code 669 is a custom value rather than RESULT_OK, so the caller must test for 669 before
     * reading the "Email_Key" extra.
     */
    protected void setDataBack(){
        String content=et_email.getText().toString();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"请输入您的邮箱",Toast.LENGTH_SHORT).show();
            return;
        }
        if(!StringUtils.checkEmail(content)){
            Toast.makeText(this,"邮箱不正确，请重新输入！",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent();
        i.putExtra("Email_Key", content);
        setResult(669, i);
        finish();
    }
    /**
     * Sends an intent with no extras, so the caller sees RESULT_CANCELED and nothing to read.
     */
    protected void setEmptyBack(){
        Intent i = new Intent();
        setResult(Activity.RESULT_CANCELED, i);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back takes the same cancel path as the title's left action, and the result is set
            // before super handles the key.
            case KeyEvent.KEYCODE_BACK:
                setEmptyBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
