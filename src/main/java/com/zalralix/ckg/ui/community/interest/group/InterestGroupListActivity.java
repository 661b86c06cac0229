/*
 * Sets up the interest group screen. It has a title bar, a filter icon and a pull-to-refresh
 * RecyclerView using a linear layout. The activity itself listens for both title-bar buttons and
 * for refresh and load-more. onClick acts only on the left icon, which goes back. The refresh and
 * load-more callbacks do nothing, so no data is loaded.
 */
package com.zalralix.ckg.ui.community.interest.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.recyclerView.PullRecyclerView;
import com.zalralix.ckg.R;

public class InterestGroupListActivity extends BaseActivity implements PullRecyclerView.PullListener{

    private PullRecyclerView mPullRecyclerView;
    private RecyclerView mRecyclerView;
    private SecondTitleBarViewImg rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_title_img);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.interest_group));
        // Passing the activity routes left-button taps to onClick below.
        rl_titlebar.setBtnLeftOnclickListener(this);//设置标题 左侧 点击事件,默认关闭当前页面
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        rl_titlebar.setIvRight(R.drawable.icon_find_screening);
        // The filter icon is tinted with the primary color.
        rl_titlebar.getIvRight().setColorFilter(getResources().getColor(R.color.colorPrimary));
        rl_titlebar.setBtnRightOnclickListener(this);
    }
    @Override
    public void initView() {
        mPullRecyclerView = (PullRecyclerView) findViewById(R.id.pull_recycler_view);
        // Keeps the inner RecyclerView, which the pull container wraps.
        mRecyclerView = mPullRecyclerView.getRecyclerView();
        // The refresh state is set before the layout manager and listener are attached.
        mPullRecyclerView.setRefreshing(true);
        mPullRecyclerView.setLinearLayout();
        mPullRecyclerView.setOnPullListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only taps on iv_left are handled; any other view's click is ignored.
        if(v.getId() == R.id.iv_left){
            onBackPressed();
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
