/*
 * Shows the event screen as a swipe-to-refresh RecyclerView whose content is built locally rather
 * than fetched. getData posts a runnable that runs after 3 seconds and replaces the whole list
 * with one BannerItem made from three hard-coded AdsBean entries. The runnable then scrolls to the
 * top and stops the refresh spinner. Title bar and write-button taps start the filter screen for a
 * result, the detail screen, or the create screen. Load-more slides a footer view into place, and
 * onDestroy drops any pending delayed runnable.
 */
package com.zalralix.ckg.ui.community.events;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.common.bean.home.AdsBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.adapter.BannerItem;
import com.zalralix.ckg.ui.community.events.adapter.EventListAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布活动页面
 */

public class EventListActivity extends BaseActivity {
    private SecondTitleBarViewImg rl_titlebar;

    private LoadMoreRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private View mFooterView;
    private ImageView iv_write;

    /**
     * Backing list handed to EventListAdapter; getData clears and refills this same object, so the
     * adapter sees changes after notifyDataSetChanged.
     */
    private List<DisplayedItem> mCircleList;
    private EventListAdapter eventListAdapter;

    /**
     * Created when the activity is constructed on the main thread, so posted runnables run there
     * and can touch views.
     */
    private Handler handler = new Handler();
    private final int REQUEST_CODE_PUBLISH = 10;
    /**
     * Request code used when starting EventFiltrateActivity for a result.
     */
    private final int REQUEST_CODE_FILTRATE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.publish_activity));
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        rl_titlebar.setIv1RightView(0);
        rl_titlebar.setIvRight(R.drawable.icon_find_screening);
        rl_titlebar.setIvRight1(R.drawable.icon_head_search);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRightOnclickListener(this);

    }

    @Override
    public void initData() {
        mCircleList = new ArrayList<>();
        // The raw ArrayList cast works because mCircleList is created as an ArrayList just above.
        eventListAdapter = new EventListAdapter(this, (ArrayList) mCircleList);
    }

    @Override
    public void initView() {
        iv_write = (ImageView) findViewById(R.id.iv_write);
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
                android.R.color.holo_green_dark);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(eventListAdapter);
        mFooterView = findViewById(R.id.footerView);
    }

    @Override
    public void initListener() {
        iv_write.setOnClickListener(this);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Turns the spinner on before the first getData, so it shows during the 3-second delay
        // until the runnable turns it off.
        mSwipeRefresh.setRefreshing(true);
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                showLoadMoreView();
            }
        });
        // Starts the first load; later loads come from pull-to-refresh.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_write:
                startActivity(new Intent(this, CreaterActActivity.class));
                break;
            case R.id.iv_right:
                startActivityForResult(new Intent(this, EventFiltrateActivity.class), REQUEST_CODE_FILTRATE);
                break;
            case R.id.iv_right1:
                startActivity(new Intent(this, EventDetailActivity.class));
                break;
        }
    }

    private void getData() {
        // Each call posts its own runnable with a 3000 ms delay. Repeated pulls queue several, and
        // each rebuilds the same single-banner list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCircleList.clear();
                // After every run the list holds exactly one item, the banner.
                mCircleList.add(new BannerItem(getAdList()));
                eventListAdapter.notifyDataSetChanged();
                // Scrolls to the top because the list was fully replaced.
                mRecyclerView.scrollToPosition(0);
                mSwipeRefresh.setRefreshing(false);
            }
        }, 3000);

    }

    private void showLoadMoreView() {
        // Slides the footer to translationY 0 over 300 ms. The footer is made visible when the
        // animation starts, so it shows even if it was hidden.
        mFooterView.animate().translationY(0).setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFooterView.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void hintLoadMoreView() {
        // The reverse slide moves the footer down by its own height but does not change its
        // visibility.
        mFooterView.animate().translationY(mFooterView.getHeight()).setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }


    /**
     * 数据填充
     */
    private List<AdsBean> getAdList() {
        // Builds three ad entries; the first two share the content_type "charge_discount" and the
        // third uses "book_meeting".
        List<AdsBean> listBean = new ArrayList<>();
        AdsBean bean = new AdsBean();
        bean.value = "coffee";
        bean.title = "咖啡充值优惠推广";
        bean.image = "http://images.example/bingimages/resize.php?i=TrakaiIslandCastle_EN-US13260881447_1366x768.jpg&w=1080";
        bean.content_type = "charge_discount";
        listBean.add(bean);
        AdsBean bean1 = new AdsBean();
        bean1.value = "print";
        bean1.title = "文印积分充值优惠推广";
        bean1.image = "http://images.example/bingimages/resize.php?i=RossFountain_EN-US11490955168_1366x768.jpg&w=1080";
        bean1.content_type = "charge_discount";
        listBean.add(bean1);
        AdsBean bean2 = new AdsBean();
        bean2.value = "meeting";
        bean2.title = "咖啡充值优惠推广";
        bean2.image = "http://images.example/bingimages/resize.php?i=EifelNPBelgium_EN-US13320978952_1366x768.jpg&w=1080";
        bean2.content_type = "book_meeting";
        listBean.add(bean2);
        return listBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so a queued getData runnable
        // cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
