/*
 * Shows the user's mass messages as a paged list from the server, with an empty-state text when
 * the first page has no entries. initView builds the recycler and adapter, and initListener turns
 * a scroll to the end into a delayed page load. initLoad requests the next page, then either
 * replaces the adapter data (page 1) or appends to it. currentPage, hasMore and loadMore are
 * shared by the scroll listener, the request callbacks and onActivityResult, which restarts paging
 * when ChatActivity returns RESULT_OK. onDestroy clears pending requests and the delayed load and
 * stops the adapter's media player.
 */
package com.zalralix.ckg.ui.mass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerViewFooter;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.mass.MassDetailBean;
import com.quadevo.common.bean.mass.MassListDataBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MassListActivity extends BaseActivity {

    private SecondTitleBarViewTv rl_titlebar;
    private LoadMoreRecyclerView rc_mass_list;

    private TextView tv_create_mass, tv_no_mass;
    private RxManager mRxManager;

    private SwipeRefreshLayout mSwipeRefresh;
    private View mFooterView;
    /**
     * Cleared when a page returns fewer than pageSize items or a later page has a null list, and
     * set back to true only in onActivityResult.
     */
    boolean hasMore = true;
    /**
     * True from the moment a delayed load is scheduled until its request answers, so repeated
     * scroll-end callbacks do not queue extra loads.
     */
    private boolean loadMore;
    /**
     * Number of the last requested page; starting at 0 makes the first initLoad ask for page 1.
     */
    int currentPage = 0;
    int pageSize = 20;
    private List<MassListDataBean> list;

    private MassAdapter massAdapter;
    /**
     * Kept so onDestroy can remove a load that is still waiting in the shared handler.
     */
    private Runnable mLoadMoreRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mass_list);
        mRxManager = new RxManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
        }
        // Removing the pending runnable stops initLoad from running after the activity is gone.
        if (mLoadMoreRunnable != null) {
            CommonVar.getInstance().getHandler().removeCallbacks(mLoadMoreRunnable);
        }
        // Playback is stopped before the adapter's player reference is dropped and the adapter is
        // unregistered.
        if (massAdapter.mMediaPlayer != null && massAdapter.mMediaPlayer.isPlaying()) {
            massAdapter.mMediaPlayer.stop();
        }
        massAdapter.mMediaPlayer = null;
        massAdapter.unRegister();

    }


    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("群发助手");
        rl_titlebar.setTvRightName("新建");
        rl_titlebar.setTvRightOnclickListener(this);
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_left) {
            finish();
        } else if (v.getId() == R.id.tv_create_mass) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("to_uid", "0");
            intent.putExtra("gid", "0");
            intent.putExtra("CHAT_TYPE", 5);//来源
            intent.putExtra("theme_id", "0");
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.tv_right) {  //新建
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("to_uid", "0");
            intent.putExtra("gid", "0");
            intent.putExtra("CHAT_TYPE", 5);//来源
            intent.putExtra("theme_id", "0");
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void initView() {
        rc_mass_list = findViewById(R.id.rc_mass_list);
        rc_mass_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        tv_create_mass = findViewById(R.id.tv_create_mass);
        tv_no_mass = findViewById(R.id.tv_no_mass);
        ((DefaultItemAnimator) rc_mass_list.getItemAnimator()).setSupportsChangeAnimations(false);
        list = new ArrayList<>();
        massAdapter = new MassAdapter(this);
        rc_mass_list.setAdapter(massAdapter);
        rc_mass_list.getItemAnimator().setChangeDuration(0);
        mFooterView = findViewById(R.id.footerView);
        // The footer stays hidden until a load-more begins.
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        tv_create_mass.setOnClickListener(this);
        rc_mass_list.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once hasMore is false, every further scroll to the end only shows a toast.
                if (hasMore) {
                    if (!loadMore) {
                        LoadMoreRecyclerViewFooter.showLoadMoreView(mFooterView);
                        loadMore = true;
                        // The footer is shown at once, and the actual request starts after 2000
                        // ms.
                        CommonVar.getInstance().getHandler().postDelayed(mLoadMoreRunnable = new Runnable() {
                            @Override
                            public void run() {
                                initLoad();
                            }
                        }, 2000);
                    }
                } else {
                    showToast("暂无更多数据");
                }

            }
        });
    }

    @Override
    public void initLoad() {
        // The page is advanced before the request, so from 0 the call asks for page 1, and from 1
        // it asks for page 2.
        currentPage += 1;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getMassList(NetJsonParameterUtils.getMassList(this, currentPage, pageSize))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MassDetailBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadMore = false;
                        // The page number is rolled back so the next attempt asks for the same
                        // page again.
                        currentPage -= 1;
                        LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                        showToast("加载失败");
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<MassDetailBean> baseBean) {
                        loadMore = false;
                        if (baseBean.result == 1) {
                            // The first page replaces the adapter data; if it is empty, the list
                            // is hidden, tv_no_mass is shown, and hasMore stays true.
                            if (currentPage == 1) {
                                if (baseBean.data.list == null || baseBean.data.list.size() == 0) {
                                    rc_mass_list.setVisibility(View.GONE);
                                    tv_no_mass.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    rc_mass_list.setVisibility(View.VISIBLE);
                                    tv_no_mass.setVisibility(View.GONE);
                                }
                                massAdapter.setData(baseBean.data.list);
                            } else {
                                // On later pages the footer is hidden; a null list ends paging,
                                // while an empty but non-null list is appended and then clears
                                // hasMore below.
                                LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                                if (baseBean.data.list == null) {
                                    hasMore = false;
                                    return;
                                }
                                massAdapter.addAllData(baseBean.data.list);
                            }
                            // A full page, for example 20 of 20, keeps paging open; a short one,
                            // such as 13 items, marks the end.
                            if (baseBean.data.list.size() != pageSize) {
                                hasMore = false;
                            }
                            massAdapter.notifyDataSetChanged();
                        } else {
                            // When the server does not report success (result other than 1), the
                            // page is rolled back just as it is for a network error.
                            currentPage -= 1;
                            LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // reload the list from the first page
            currentPage = 0;
            // hasMore is reset because earlier pages may have cleared it, and with currentPage at
            // 0 the next initLoad takes the replace path for page 1.
            hasMore = true;
            initLoad();
        }
    }
}
