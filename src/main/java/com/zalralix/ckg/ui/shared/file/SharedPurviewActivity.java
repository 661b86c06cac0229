/*
 * Shows the static permission explanation layout under a title bar whose left button closes the
 * screen.
 */
package com.zalralix.ckg.ui.shared.file;

import android.os.Bundle;
import android.view.View;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.imlibrary.R;

/**
 * description ：权限说明
 */

public class SharedPurviewActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shared_purview);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv)findViewById(R.id.rl_titlebar);
        // This activity receives the title bar's left clicks through onClick.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.getCenterTitle().setText(getResources().getString(R.string.shared_purview_explanation));
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the base class handling; only the iv_left id closes the screen.
        if (v.getId()==R.id.iv_left){
            onBackPressed();
        }
    }
}
