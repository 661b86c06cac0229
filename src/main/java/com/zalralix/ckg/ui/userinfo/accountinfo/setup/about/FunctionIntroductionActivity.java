/*
 * Lists help topics as clickable text rows and opens a page for the one tapped. Six rows open
 * HelpActivity with a number in the "TYPE" extra, and that number picks the image shown there. The
 * last row opens WebViewActivity with the address from a string resource. All clicks come to
 * click, where the view id is matched to its target.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.setup.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.mylibrary.R;

public class FunctionIntroductionActivity extends BaseActivity {

    private TextView tv_download_web;
    private TextView tv_download_app;
    private TextView tv_create_group;
    private TextView tv_publish_remind;
    private TextView tv_multi_account;
    private TextView tv_on_support;
    private TextView tv_web_view;

    private SecondTitleBarViewTv rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_introduction);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) this.findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.setTitleText("方圆间功能介绍");
    }

    @Override
    public void initView() {
        tv_download_web = (TextView) this.findViewById(R.id.tv_download_web);
        tv_download_app = (TextView) this.findViewById(R.id.tv_download_app);
        tv_create_group = (TextView) this.findViewById(R.id.tv_create_group);
        tv_publish_remind = (TextView) this.findViewById(R.id.tv_publish_remind);
        tv_multi_account = (TextView) this.findViewById(R.id.tv_multi_account);
        tv_on_support = (TextView) this.findViewById(R.id.tv_on_support);
        tv_web_view = (TextView) this.findViewById(R.id.tv_web_view);

        // Each row is registered with this activity as listener, so all taps are routed to click
        // by view id.
        tv_download_web.setOnClickListener(this);
        tv_download_app.setOnClickListener(this);
        tv_create_group.setOnClickListener(this);
        tv_publish_remind.setOnClickListener(this);
        tv_multi_account.setOnClickListener(this);
        tv_on_support.setOnClickListener(this);
        tv_web_view.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            this.onBackPressed();
        } else if (id == R.id.tv_download_app) {
            goToHelpActivity(0);
        } else if (id == R.id.tv_download_web) {
            goToHelpActivity(1);
        } else if (id == R.id.tv_create_group) {
            goToHelpActivity(2);
        } else if (id == R.id.tv_publish_remind) {
            goToHelpActivity(3);
        } else if (id == R.id.tv_multi_account) {
            goToHelpActivity(4);
        } else if (id == R.id.tv_on_support) {
            goToHelpActivity(5);
        } else if (id == R.id.tv_web_view) {
            // The address is read from the web_location string resource and passed in the "url"
            // extra.
            goToWebView(getString(R.string.web_location));
        }
    }

    private void goToWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * The "TYPE" key must match the one HelpActivity reads; a new topic also needs a matching case
     * in HelpActivity.setView.
     */
    private void goToHelpActivity(int type) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("TYPE", type);
        startActivity(intent);
    }
}
