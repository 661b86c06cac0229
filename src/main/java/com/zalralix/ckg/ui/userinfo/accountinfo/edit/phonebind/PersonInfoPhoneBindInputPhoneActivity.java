/*
 * Lets the user type a phone number and returns it to the calling screen. The right title button
 * checks the number against the calling code from the state_code extra, then finishes with result
 * code 668 and a Phone_Key extra. The left title button and the back key finish with
 * RESULT_CANCELED and no number.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind;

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

public class PersonInfoPhoneBindInputPhoneActivity extends BaseActivity{
    private SecondTitleBarViewTv rl_titlebar;
    private EditText et_phone;
    /**
     * Calling code from the caller, used only for the format check in setDataBack.
     */
    private String state_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_phone_bind_input_phone);
        state_code = getIntent().getStringExtra("state_code");
    }

    @Override
    protected void click(View v) {

    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
               setEmptyBack();
            }
        });
        rl_titlebar.setTvRightName("确认");
        rl_titlebar.setTitleText("手机号");
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDataBack();
            }
        });
    }

    protected void setDataBack() {
        // Untrimmed text is checked and returned as typed.
        String phone = et_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(PersonInfoPhoneBindInputPhoneActivity.this,getResources().getString(R.string.please_input_right_phone),Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects numbers that StringUtils.isMobileNum judges invalid for this calling code,
        // showing the same toast as the empty case.
        if(!StringUtils.isMobileNum(phone,state_code)){
            Toast.makeText(PersonInfoPhoneBindInputPhoneActivity.this,getResources().getString(R.string.please_input_right_phone),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Phone_Key",phone);
        // The caller does not check this code beyond it not being RESULT_CANCELED; it dispatches
        // on its own request code, 668.
        setResult(668,intent);
        finish();
    }

    protected void setEmptyBack() {
        Intent intent = new Intent();
        // RESULT_CANCELED makes the caller return early without reading data.
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public void initView() {
        et_phone = findViewById(R.id.et_phone);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Sets the cancelled result first; super.onKeyDown then handles the back key.
                setEmptyBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
