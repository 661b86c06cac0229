/*
 * Shows a fixed description page whose title bar has its right icon hidden and whose left button
 * goes back.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.setup.about;

import android.os.Bundle;
import android.view.View;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.zalralix.mylibrary.R;

public class ActCkgDetail extends BaseActivity {

	private SecondTitleBarViewImg rl_titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ckg_detail);
		// The title bar is set up here, right after the layout is set.
		initTitleView();
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTitleText("介绍描述");
		// The right icon is hidden, so the bar shows only the back button and the title.
		rl_titlebar.getIvRight().setVisibility(View.GONE);
		rl_titlebar.setBtnLeftOnclickListener(this);
	}

	@Override
	public void initView() {
		
	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.iv_left) {
			// The left button does the same as the system back key.
			this.onBackPressed();
		}

	}

}
