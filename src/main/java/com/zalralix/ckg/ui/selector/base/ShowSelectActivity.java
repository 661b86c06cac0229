/*
 * Shows the currently selected contacts with their names in a read-only grid, with a back button
 * in the title bar.
 */
package com.zalralix.ckg.ui.selector.base;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.ui.selector.base.adapter.TitleHorizontalAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.imlibrary.R;

/**
 * 已选择联系人界面
 */
public class ShowSelectActivity extends BaseActivity {

    /**
     * 自定义标题栏
     */
    private SecondTitleBarViewTv rl_titleBar;
    private GridView gv_send_object;
    private TitleHorizontalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_select);

    }

    @Override
    public void initTitleView() {

        rl_titleBar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titleBar.setTvLeftOnclickListener(this);
        rl_titleBar.setTitleText("已选择联系人");
    }

    @Override
    public void initView() {
        gv_send_object = (GridView) findViewById(R.id.gv_send_object);
        // The grid reads the selected-member list from the BaseSelectedManager singleton once,
        // when the view is built.
        adapter = new TitleHorizontalAdapter(this, BaseSelectedManager.getInstance().getSelectNoMembers());
        // Turns on names under each entry, so each contact is shown with its name.
        adapter.setShowName(true);
        gv_send_object.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the left title button is handled, and it acts like the system back key.
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }
}
