/*
 * Shows the signed-in user's interest groups in a pull-to-refresh list, loaded ten per page from
 * the public group list request keyed by the stored uid. Pulling down, the first view setup and
 * either broadcast handled by the inner receiver all call loadGroup(1); pulling up calls
 * loadGroup(intPage). The response handler owns the paging state: it records the page, replaces or
 * appends rows in datalist, advances intPage and switches between the list and the empty-state
 * layout. Tapping a row opens that group's profile, while the title-bar right icon and the create
 * button both open the group creation screen.
 */
package com.zalralix.ckg.ui.community.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.find.CircleBean;
import com.quadevo.common.bean.find.CircleListBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.community.adapter.MyPersonalCircleAdapter;
import com.zalralix.ckg.ui.host.contact.group.FindOpenGroupCreateActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的兴趣圈子
 */
public class ActMyPersonalCircle extends BaseActivity {
    private SecondTitleBarViewImg rl_titlebar;
    private RelativeLayout rl_no_circle, rl_search, rl_create_circle;
    private PullToRefreshListView lv_pull_to_refresh;//要设置刷新
    private ListView lv_list;
    private MyPersonalCircleAdapter adapter;
    /**
     * Next page to request on pull-up; loadGroup sets it to the page that succeeded and then adds
     * one after a non-empty page, so after pages 1 and 2 load it reads 3.
     */
    private int intPage = 1;
    List<CircleBean> datalist;
    String pcId;
    /**
     * Collects each request subscription made by loadGroup so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mypersonal_circle);
        // The receiver stays registered from here until onDestroy unregisters it; it listens for
        // the two actions after which the user's groups are reloaded.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("create_group");
        filter.addAction(ConstantReceiver.GROUP_NOTIFY);
        registerReceiver(receiver, filter);
        // uid comes from the stored preference map and is sent as the creator in each group
        // request.
        uid = MyApplication.getInstance().getPerferceMap().get("uid");
        pcId = uid + "我的兴趣公开群";

    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        // Both title-bar icons report to click(), which tells them apart by view id.
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.more);
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        rl_titlebar.setTitleText(R.string.my_interest_group);
    }

    @Override
    public void initView() {
        super.initView();
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        // The indicator is shown and the page-1 load is started directly through the listener, so
        // the list fills on first display without a user pull.
        lv_pull_to_refresh.setRefreshing();
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
        lv_list = lv_pull_to_refresh.getRefreshableView();
        // An empty footer row closes the list, pairing with the footer dividers enabled above.
        lv_list.addFooterView(new LinearLayout(getApplicationContext()));
        datalist = new ArrayList<CircleBean>();
        adapter = new MyPersonalCircleAdapter(this, datalist);
        lv_pull_to_refresh.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Subtracting one maps the tapped row to its datalist index, so position 1 opens
                // element 0.
                CircleBean bean = datalist.get(position - 1);
                Intent intent = CommonVar.getInstance().startOpenGroupProfile(
                        ActMyPersonalCircle.this, bean.id, bean.name);
                startActivity(intent);
            }
        });
        rl_no_circle = (RelativeLayout) findViewById(R.id.rl_no_circle);
        rl_create_circle = (RelativeLayout) findViewById(R.id.rl_create_circle);
        rl_create_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActMyPersonalCircle.this, FindOpenGroupCreateActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void click(View v) {
        super.click(v);
        // iv_left closes the screen and iv_right opens group creation; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(ActMyPersonalCircle.this, FindOpenGroupCreateActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //下拉刷新
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts at page 1; the response handler then clears datalist
            // before adding the new rows.
            loadGroup(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for intPage, the page after the last one that returned rows; after an
            // empty page intPage stays put, so the next pull repeats that page.
            loadGroup(intPage);
        }
    };

    /**
     * Requests one page for uid, with the page number and the fixed string "10" passed as text,
     * and handles the response on the main thread; page is final because the subscriber reads it
     * after this method returns.
     */
    public void loadGroup(final int page) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupPublicList(NetJsonParameterUtils.creatorList(ActMyPersonalCircle.this, uid, page + "", "10"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CircleListBean>>() {
                    @Override
                    public void onCompleted() {
                        // Both onCompleted and onError stop the refresh indicator, so it ends on
                        // success and failure alike.
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("postHomeList", "onError", e);
                        lv_pull_to_refresh.onRefreshComplete();
                    }

                    @Override
                    public void onNext(BaseBean<CircleListBean> baseBean) {
                        // Only result 1 counts as success; any other value goes to setErrorToast
                        // and leaves intPage and the rows untouched.
                        if (baseBean.result == 1) {
                            intPage = page;
                            // A non-empty page 1 replaces all rows and brings back the list and
                            // search bar; a later page appends. Either way intPage then points one
                            // past it, e.g. page 1 leaves intPage at 2.
                            if (baseBean.data != null && baseBean.data.list.size() > 0) {
                                if (intPage == 1) {
                                    datalist.clear();
                                    rl_no_circle.setVisibility(View.GONE);
                                    lv_pull_to_refresh.setVisibility(View.VISIBLE);
                                    rl_search.setVisibility(View.VISIBLE);
                                }
                                datalist.addAll(baseBean.data.list);
                                adapter.notifyDataSetChanged();
                                intPage += 1;
                            } else {
                                // An empty later page only reports that there are no more groups;
                                // an empty page 1 hides the list and search bar and shows the
                                // empty-state layout.
                                if (intPage > 1) {
                                    showToast(getResources().getString(R.string.you_no_more_group));
                                } else {
                                    rl_no_circle.setVisibility(View.VISIBLE);
                                    lv_pull_to_refresh.setVisibility(View.GONE);
                                    rl_search.setVisibility(View.GONE);
                                    showToast(getString(R.string.you_no_group));
                                }
                            }
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Clears the requests collected by loadGroup before the views go away, then unregisters
        // the receiver registered in onCreate.
        mRxManager.clear();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action reloads from page 1 with the indicator shown, the same path a user
            // pull-down takes.
            if (intent.getAction().equals("create_group") || intent.getAction().equals(ConstantReceiver.GROUP_NOTIFY)) {
                lv_pull_to_refresh.setRefreshing();
                refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
            }
        }
    }

    private MyReceiver receiver;
}
