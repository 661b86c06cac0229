/*
 * A menu screen with four rows, each opening a list of the user's own community content, plus a
 * back button in the title bar. initView finds the rows, initListener gives each one this activity
 * as its click listener, and click routes on the view id to the matching screen. The title bar's
 * left listener is also set to this activity.
 */
package com.zalralix.ckg.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.my.ActMyPersonalCircle;

public class ActMyCommunity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    private RelativeLayout rl_circle;
    private RelativeLayout rl_demand;
    private RelativeLayout rl_event;
    private RelativeLayout rl_public_group;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.my_community));
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        // The superclass initView runs first, before the rows are looked up here.
        super.initView();
        rl_circle = findViewById(R.id.rl_circle);
        rl_demand = findViewById(R.id.rl_demand);
        rl_event = findViewById(R.id.rl_event);
        rl_public_group = findViewById(R.id.rl_public_group);
    }

    @Override
    public void initListener() {
        // Each row shares the single click handler, which tells them apart by view id.
        rl_circle.setOnClickListener(this);
        rl_demand.setOnClickListener(this);
        rl_event.setOnClickListener(this);
        rl_public_group.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        Intent intent;
        // Any id without a case, including an unlisted row, is ignored.
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.rl_public_group:  //我发布的有效团体
                startActivity(new Intent(ActMyCommunity.this, ActMyPersonalCircle.class));
                break;
            case R.id.rl_circle: // 我的话题
                // The topic row and the resource row open the same list screen with from_type 0
                // and differ only in item_type, "discuss" or "demand".
                intent = new Intent(ActMyCommunity.this, ActCommunityList.class);
                intent.putExtra("from_type", 0);
                intent.putExtra("item_type",  "discuss");
                startActivity(intent);
                break;
            case R.id.rl_demand: // 我的资源
                intent = new Intent(ActMyCommunity.this, ActCommunityList.class);
                intent.putExtra("from_type", 0);
                intent.putExtra("item_type",  "demand");
                startActivity(intent);
                break;
            case R.id.rl_event: // 我的活动
                // The event list is opened with no extras.
                intent = new Intent(ActMyCommunity.this,PersonEventListActivity.class);
                startActivity(intent);
        }
    }
}
