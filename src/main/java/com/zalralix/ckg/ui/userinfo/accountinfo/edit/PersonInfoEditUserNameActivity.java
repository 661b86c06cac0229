/*
 * Edits a user or real name, prefilling the field with the "name" extra. The "from_type" extra
 * picks the title: 1 for real name, any other value for user name. The right title button accepts
 * 2 to 20 characters and returns the text under "Person_UserName_Key" with result code 0x28. The
 * left title button returns RESULT_CANCELED with no data.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

/**
 * Description: 用户改名
 */

public class PersonInfoEditUserNameActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private EditText et_name;
    /**
     * Read from "from_type" in initData; the default 0 falls into the user-name title branch.
     */
    private int type;
    /**
     * name holds the text being returned; getName holds the incoming value used to prefill the
     * field.
     */
    private String name, getName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_edit_user_name);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("from_type", 0);
        getName = getIntent().getStringExtra("name");
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEmptyBack();
            }
        });
        rl_titlebar.setTvRightName("确认");
        // Relies on type already being set by initData; types 2 and 0 show the same title.
        if (type == 1) {
            rl_titlebar.setTitleText("修改真实姓名");
        } else if (type == 2) {
            rl_titlebar.setTitleText("修改用户名");
        } else {
            rl_titlebar.setTitleText("修改用户名");
        }
        rl_titlebar.setTvRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    name = et_name.getText().toString();
                    // The text is not trimmed, so surrounding spaces count toward the length. An
                    // empty field shows a toast and keeps the activity open.
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入用户名");
                        return;
                    }
                    // Lengths outside 2 to 20 are refused: a 1-character or a 21-character name
                    // shows the format message.
                    if (name.length() < 2 || name.length() > 20) {
                        showToast(getResources().getString(R.string.please_input_right_username));
                        return;
                    }
                    setDataBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据回传
     */
    protected void setDataBack() {
        Intent i = new Intent();
        i.putExtra("Person_UserName_Key", name);
        // Callers must check this exact result code, 0x28, to read the new name.
        setResult(0x28, i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 没作修改，空数据返回
     */
    private void setEmptyBack() {
        Intent i = new Intent();
        // Callers treat RESULT_CANCELED as no change.
        setResult(RESULT_CANCELED, i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void initView() {
        et_name = (EditText) findViewById(R.id.et_person_name);
        if (!TextUtil.isEmpty(getName)) {
            et_name.setText(getName);
            // Places the cursor after the prefilled text.
            et_name.setSelection(getName.length());
        }
        UIUtils.setEditTextInhibitInputSpace(et_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
