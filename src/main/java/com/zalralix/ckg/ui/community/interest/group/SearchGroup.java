/*
 * Searches public groups by keyword and shows the results, ten per request, in a pull-to-refresh
 * list whose rows open the group's profile. Pressing Enter in the search box stores the trimmed
 * text in keyString and starts a pull-down refresh, which resets page to 1 and calls
 * getSearchGroup; a pull-up requests the current page again. Each successful non-empty response
 * appends to datalist, the same list the adapter renders, and advances page, so page names the
 * next page to fetch. tv_search_group serves as both the screen's prompt text and the empty-result
 * message, and its visibility follows datalist after every successful response.
 */
package com.zalralix.ckg.ui.community.interest.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.find.CircleBean;
import com.quadevo.common.bean.find.CircleListBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.interest.group.adapter.FindCircleInterestAdapter;
import com.zalralix.ckg.ui.message.group.FindOpenGroupProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Description: 查询公开群<br>
 * ProjectName: CKG<br>
 */
public class SearchGroup extends BaseActivity {

    private FindCircleInterestAdapter adapter;
    private List<CircleBean> datalist;
    private TextView tv_search_group;
    private ClearEditText ed_search;
    private TextView tv_cancel;
    private PullToRefreshListView lv_search_group;
    /**
     * Next page to request: reset to 1 by a pull-down and incremented only after a response that
     * returned items.
     */
    int page = 1;
    /**
     * Keyword sent with every request; it changes only when Enter is pressed, so pull gestures
     * reuse the last submitted keyword, which is empty before the first search.
     */
    String keyString = "";
    /**
     * Collects the request subscriptions so onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void initTitleView() {
        // This view first shows the search prompt text set below and is later reused by
        // getSearchGroup for the no-result message.
        tv_search_group = (TextView) findViewById(R.id.tv_search_company);
        tv_search_group.setText("搜索公开群");
        ed_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ed_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press starts one search
                // rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The keyboard is hidden before searching so it does not cover the result
                    // list.
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    keyString = ed_search.getText().toString().trim();
                    // Whitespace-only input trims to empty: keyString is still overwritten with
                    // it, but no request is made and only a prompt toast appears.
                    if(!TextUtils.isEmpty(keyString)){
                        tv_search_group.setVisibility(View.GONE);
                        // setRefreshing shows the refreshing header; the direct listener call
                        // below resets page to 1 and issues the request.
                        lv_search_group.setRefreshing();
                        refreshListener.onPullDownToRefresh(lv_search_group);
                    }else{
                        ToastUtils.showTextToast(SearchGroup.this, "请输入需要搜索的公开群关键字", true, 60);
                    }

                }
                // Returning false lets the EditText process the key as well.
                return false;
            }

        });
    }

    @Override
    public void initView() {
        datalist = new ArrayList<>();
        // lv_search_group is assigned here, but the Enter listener set in initTitleView uses it,
        // so a key press must come after initView has run.
        lv_search_group = (PullToRefreshListView) findViewById(R.id.lv_search_company);
        // The adapter keeps this same list instance, so the clear and addAll calls in
        // getSearchGroup, followed by notifyDataSetChanged, are what update the rows.
        adapter = new FindCircleInterestAdapter(this, datalist);
        lv_search_group.getRefreshableView().setSelector(R.color.color_transparent);
        lv_search_group.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down, which starts again from page 1, and pull-up, which fetches the
        // next page.
        lv_search_group.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search_group.setOnScrollListener(pauseOnScrollListener);
        lv_search_group.getRefreshableView().setFooterDividersEnabled(true);
        lv_search_group.setAdapter(adapter);
        lv_search_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The code treats one header row as preceding the data, so the first group arrives
                // as i = 1 and maps to index 0.
                CircleBean itemData = datalist.get(i - 1);
                Intent intent = new Intent(SearchGroup.this, FindOpenGroupProfileActivity.class);
                intent.putExtra("Selected_Circle_Id", itemData.id);
                intent.putExtra("Selected_Circle_Name", itemData.name);
                startActivity(intent);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            getSearchGroup(page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Uses page as the last response left it: after a first page of 10 results page is 2,
            // so a pull-up fetches page 2; if that page comes back empty, page stays 2 and the
            // next pull-up asks for it again.
            getSearchGroup(page);
        }
    };

    protected void getSearchGroup(final int pager) {
        // Requests page pager with page size "10" and the current keyString; onCompleted and
        // onError both end the refresh animation, so it stops whether the request succeeds or
        // fails.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupPublicList(NetJsonParameterUtils.getGroupList(this, keyString, "", "10", pager))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CircleListBean>>() {
                    @Override
                    public void onCompleted() {
                        lv_search_group.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupList", "onError", e);
                        lv_search_group.onRefreshComplete();
                    }

                    @Override
                    public void onNext(BaseBean<CircleListBean> list) {
                        if (list.result == 1) {
                            List<CircleBean> tempList = list.data.list;
                            if (tempList != null && tempList.size() > 0) {
                                // The checks here use the field page, not the pager argument; page
                                // == 1 means this response starts a new result set, so old rows
                                // are dropped first.
                                if (page == 1) {
                                    datalist.clear();
                                }
                                datalist.addAll(tempList);
                                adapter.notifyDataSetChanged();
                                page++;
                            } else {
                                // An empty first page clears old results and turns tv_search_group
                                // into the no-result message; an empty later page keeps the list
                                // and only reports that there is nothing more.
                                if(page == 1){
                                    datalist.clear();
                                    adapter.notifyDataSetChanged();
                                    tv_search_group.setText("暂无相关信息公开群");
                                }else{
                                    showToast("没有更多公开群信息");
                                }
                            }
                            // The message is shown only while the list is empty, whether that
                            // comes from this response or from earlier ones.
                            if(datalist.size() > 0){
                                tv_search_group.setVisibility(View.GONE);
                            }else{
                                tv_search_group.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A non-success result leaves datalist and page unchanged.
                            setErrorToast(list);
                        }
                    }
                })
        );
    }

    /**
     * Universal Image Loader keeps loading images during a normal scroll (false) and pauses during
     * a fling (true).
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
            true);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the subscriptions added in getSearchGroup are dropped
        // along with the activity.
        mRxManager.clear();
        super.onDestroy();
    }
}
