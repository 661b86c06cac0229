/*
 * Presents a tools menu whose rows each route to another screen: the favourites row opens an
 * account web page built by CommonVar.startHtmlPage, the file row opens MyFileActivity and the
 * memo row opens RemindMemoActivityNew. All clicks, including the title bar's left button, land in
 * the single onClick switch, which dispatches on the view id.
 */
package com.zalralix.ckg.ui.user.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;

/**
 * 我的工具
 */
public class MyToolsActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;

    private RelativeLayout rl_my_collecting;
    private RelativeLayout rl_my_file;
    private RelativeLayout rl_memo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.my_tools));
        rl_titlebar.setTvLeftOnclickListener(this);
    }


    @Override
    public void initView() {
        rl_my_collecting = (RelativeLayout) findViewById(R.id.rl_my_collecting);
        rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
        rl_my_file = (RelativeLayout) findViewById(R.id.rl_my_file);
    }

    @Override
    public void initListener() {
        // The row fields are assigned in initView, so this must run after it or these calls
        // dereference null.
        rl_my_collecting.setOnClickListener(this);
        rl_my_file.setOnClickListener(this);
        rl_memo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left text was given this activity as its listener in initTitleView,
            // and its click arrives here with the id iv_left.
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_my_collecting:
                // The full URL carries the fav fragment, while the bare page path is passed
                // separately as the fourth argument.
                String requestUrl1 = "/account.html" + "#/fav"; // 收藏
                startActivity(CommonVar.getInstance().startHtmlPage(this, requestUrl1, getString(R.string.my_collect), "/account.html", 0));
                break;
            case R.id.rl_my_file:
                startActivity(new Intent(MyToolsActivity.this, MyFileActivity.class));
                break;
            case R.id.rl_memo:
                startActivity(new Intent(MyToolsActivity.this, RemindMemoActivityNew.class));
                break;

        }
    }
}
