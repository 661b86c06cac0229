/*
 * Lists public interest groups in a pull-to-refresh list that also has a search header. Pull-down
 * clears the category filter and reloads page 1, and pull-up asks for the next page. Choosing a
 * category from the filter picker reloads page 1 with that category. Each request pages through
 * the group list API ten at a time. Rows that come back are added to datalist, which the adapter
 * shares, and a page-1 result replaces the list first. Subscriptions go through mRxManager and are
 * cleared when the activity is destroyed.
 */
package com.zalralix.ckg.ui.community.interest.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.find.CircleBean;
import com.quadevo.common.bean.find.CircleListBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.common.SelectGroupSortActivity;
import com.zalralix.ckg.ui.community.interest.group.adapter.FindCircleInterestAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 兴趣类别开放群列表
 */
public class FindOpenGroupListActivity extends BaseActivity {

    private PullToRefreshListView lv_recommend_circle;
    private FindCircleInterestAdapter adapter;
    /**
     * Holds the next page to fetch. It is advanced only after a non-empty page arrives, so an
     * empty reply leaves it unchanged and the same page is asked for again.
     */
    int page = 1;
    /**
     * The adapter holds this same list, so changes made here show up after notifyDataSetChanged.
     */
    List<CircleBean> datalist = new ArrayList<>();//公开群的兴趣列表
    private SecondTitleBarViewImg rl_titlebar;
    /**
     * Category filter sent with each request; an empty string means no category.
     */
    private String cat_id;
    /**
     * Ties the picker's result to this activity in onActivityResult.
     */
    private final int REQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the views and listeners are wired in the init methods.
        setContentView(R.layout.activity_find_open_group_list);

    }

    @Override
    public void initListener() {
        lv_recommend_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtract 2: the pull-to-refresh list puts its header row at position 0 of the
                // inner ListView and the search header at 1.
                CircleBean bean = datalist.get(position - 2);
                // The profile screen is opened from the group's id and name.
                Intent intent = CommonVar.getInstance().startOpenGroupProfile(FindOpenGroupListActivity.this, bean.id, bean.name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.interest_group));
        rl_titlebar.setIvRight(R.drawable.icon_find_screening);
        rl_titlebar.getIvRight().setColorFilter(getResources().getColor(R.color.tv_actionbar_default_color));
        rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
        rl_titlebar.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindOpenGroupListActivity.this, SelectGroupSortActivity.class);
                // The picker gets type "2", and its result comes back through onActivityResult
                // under REQUEST_CODE.
                intent.putExtra("type", "2");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        rl_titlebar.getIvleft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        lv_recommend_circle = (PullToRefreshListView) findViewById(R.id.lv_find_recommend_circle);
        // The adapter is built over datalist itself, so the data and the adapter never get out of
        // step.
        adapter = new FindCircleInterestAdapter(this, datalist);
        lv_recommend_circle.getRefreshableView().setSelector(R.color.color_transparent);
        lv_recommend_circle.setOnRefreshListener(refreshListener);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        lv_recommend_circle.setMode(PullToRefreshBase.Mode.BOTH);
        lv_recommend_circle.setOnScrollListener(pauseOnScrollListener);
        lv_recommend_circle.getRefreshableView().setFooterDividersEnabled(true);

        View viewSearch = View.inflate(this, R.layout.search_layout, null);
        // This header is one of the rows counted in the position offset of the item click handler.
        lv_recommend_circle.getRefreshableView().addHeaderView(viewSearch);
        viewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindOpenGroupListActivity.this, SearchGroup.class);
                startActivity(intent);
            }
        });
        lv_recommend_circle.setRefreshing();
        // Calls the pull-down handler directly, so the first page loads at once, with cat_id empty
        // and page set to 1.
        refreshListener.onPullDownToRefresh(lv_recommend_circle);

        lv_recommend_circle.setAdapter(adapter);
    }



    /**
     * Description:下拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always drops the category chosen in the picker.
            cat_id = "";
            page = 1;
            getRecommendCircle(page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up keeps cat_id, so further pages stay in the chosen category.
            getRecommendCircle(page);
        }
    };

    /**
     * Sends the page number and a page size of "10". onNext works from the page field rather than
     * pager. For example, page 1 returns groups, the list is cleared and refilled, and page
     * becomes 2. The next pull-up then fetches page 2, appends it and sets page to 3.
     */
    private void getRecommendCircle(int pager) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupPublicList(NetJsonParameterUtils.getGroupList(FindOpenGroupListActivity.this,
                                                "", cat_id, "10", pager))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CircleListBean>>() {
                    @Override
                    public void onCompleted() {
                        // The refresh indicator is stopped both here and in onError, so a failed
                        // request does not leave it spinning.
                        lv_recommend_circle.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupList", "onError", e);
                        lv_recommend_circle.onRefreshComplete();
                    }

                    @Override
                    public void onNext(BaseBean<CircleListBean> baseBean) {
                        // Only result 1 counts as success; any other code shows the server's error
                        // toast.
                        if (baseBean.result == 1) {
                            List<CircleBean> list = baseBean.data.list;
                            if (list != null && list.size() > 0 ) {
                                if(page == 1){
                                    datalist.clear();
                                }
                                datalist.addAll(list);
                                adapter.notifyDataSetChanged();
                                page++;
                            } else {
                                // An empty reply after the first page means the end was reached;
                                // an empty first page means the category has no groups.
                                if(page > 1){
                                    showToast("亲,没有更多公开群!");
                                }else{
                                    showToast("亲,没有该分类相关公开群!");
                                }
                            }
                        } else {
                            setErrorToast(baseBean);
                        }

                    }
                }));
    }


    /**
     * Instance initializers run at construction, so this is ready before any init method makes a
     * request, even though it is declared below them.
     */
    private RxManager mRxManager = new RxManager();

    /**
     * ListView 滚动时，停止加载图片
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    @Override
    public void onDestroy() {
        // Clearing the subscriptions stops callbacks from reaching views after the activity is
        // gone.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the picker leaves the current filter and list
        // untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE://选择兴趣分类
                Bundle extras = data.getExtras();
                if(extras != null){
                    // The chosen category holds only until the next pull-down, which clears it.
                    cat_id = extras.getString("cat_id");
                    Mylog.i("返回的赛选信息====" + cat_id);
                    // Resetting page makes the reply clear the old rows rather than append to
                    // them.
                    page = 1;
                    getRecommendCircle(page);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
