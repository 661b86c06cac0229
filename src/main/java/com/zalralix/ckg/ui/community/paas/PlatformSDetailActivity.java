/*
 * Sets up the platform service screen: a title bar whose left button goes back, and a
 * pull-to-refresh recycler view in a linear layout, with this activity receiving its refresh and
 * load-more callbacks.
 */
package com.zalralix.ckg.ui.community.paas;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.recyclerView.PullRecyclerView;
import com.zalralix.ckg.R;

public class PlatformSDetailActivity extends BaseActivity implements PullRecyclerView.PullListener {

    private SecondTitleBarViewTv rl_titlebar;
    private PullRecyclerView mPullRecyclerView;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platfrom_service);

    }

    @Override
    public void initTitleView(){
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        // The left title button reports to onClick, where the iv_left id triggers back navigation.
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.platform_service));
    }

    @Override
    public void initView() {
        mPullRecyclerView = (PullRecyclerView) findViewById(R.id.pull_recycler_view);
        mRecyclerView = mPullRecyclerView.getRecyclerView();

        // Refreshing is switched on during setup, before the layout and the pull listener are
        // attached.
        mPullRecyclerView.setRefreshing(true);
        mPullRecyclerView.setLinearLayout();
        mPullRecyclerView.setOnPullListener(this);
    }

    @Override
    public void onClick(View v){
        // Only iv_left is handled; any other id does nothing.
        switch (v.getId()){
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
