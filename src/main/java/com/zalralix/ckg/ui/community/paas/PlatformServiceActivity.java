/*
 * Shows platform services in a pull-to-refresh list with a back-button title bar. initView sets up
 * the PullRecyclerView, attaches a PlatformServiceAdapter and starts a load. Each load, whether
 * initial, refresh or load more, goes through getData, which only ends the pull state after a
 * delay. A single Handler holds those delayed tasks, and onDestroy clears them.
 */
package com.zalralix.ckg.ui.community.paas;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.recyclerView.PullRecyclerView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.paas.adapter.PlatformServiceAdapter;

public class PlatformServiceActivity extends BaseActivity implements PullRecyclerView.PullListener{
    private SecondTitleBarViewTv rl_titlebar;
    private RecyclerView mRecyclerView;
    private PullRecyclerView mPullRecyclerView;
    private PlatformServiceAdapter platformServiceAdapter;
    /**
     * Created with the activity, so it posts to the thread that built it. getData and onDestroy
     * share it.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platfrom_service);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTitleText(getString(R.string.platform_service));
    }

    @Override
    public void initView() {
        mPullRecyclerView = (PullRecyclerView) findViewById(R.id.pull_recycler_view);  //获取控件
        mRecyclerView = mPullRecyclerView.getRecyclerView();                           //获取内部的recyclerView
        // The refreshing indicator shows from the start and stays until the delayed
        // setPullCompleted in getData runs.
        mPullRecyclerView.setRefreshing(true);
        //设置recyclerView为LinearLayout布局
        mPullRecyclerView.setLinearLayout();
        mPullRecyclerView.setOnPullListener(this);
        // initAdapter uses mRecyclerView, so it must run after getRecyclerView above.
        initAdapter();
        getData();
    }

    private void initAdapter(){
        platformServiceAdapter = new PlatformServiceAdapter(this);
        mRecyclerView.setAdapter(platformServiceAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left){
            onBackPressed();
        }
    }

    /**模拟请求网络获取数据*/
    private void getData(){
        // Runs 3000 ms later to end the refresh or load-more state. No items are added to the
        // adapter here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRecyclerView.setPullCompleted();
            }
        }, 3000);
    }

    @Override
    public void onRefresh() {
        // Old rows are dropped before reloading so a refresh does not append to the previous list.
        platformServiceAdapter.clearData();
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so the delayed setPullCompleted cannot run
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
