/*
 * Shows a group's introduction text, passed in through the "group_detail" extra, under a fixed
 * title, and a back arrow closes the screen.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.zalralix.mylibrary.R;

/**
 * 群简介
 */
public class ActGroupZingDetail extends BaseActivity {

    SecondTitleBarViewImg rl_titlebar;

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("群组简介");
        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
       if (v.getId() == R.id.iv_left) {
           onBackPressed();
       }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_zing_detail);
        // This class calls initTitleView itself before reading the extra.
        initTitleView();

        TextView tv_act_group_detail = (TextView) findViewById(R.id.tv_act_group_detail);
        String string = getIntent().getStringExtra("group_detail");
        // With no extra, the text view keeps its layout default.
        if (string != null) {
            tv_act_group_detail.setText(string);
        }
    }
}
