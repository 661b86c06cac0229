/*
 * Runs a paged company search by keyword, shows the matches in a pull-to-refresh list and opens a
 * company's detail page when a row is tapped. Pressing Enter in the search box, pulling down or
 * pulling up each calls getSearchCompany, which asks the presenter for one page of 10 results. The
 * presenter passes each response back to searchCompany(BaseBean, int) together with the page
 * number that was requested. That method merges the results into datalist, which this activity
 * shares with the adapter. The page and keyString fields carry the paging state between these
 * calls.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.SearchCompanyBean;
import com.quadevo.common.bean.account.SearchCompanyData;
import com.zalralix.ckg.ui.userinfo.adapter.SearchCompanyListAdapter;
import com.zalralix.mylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchCompanyActivity extends BaseCommonActivity<SearchCompanyPresenter, SearchCompanyModel> implements View.OnClickListener, SearchCompanyContract.View {
    private PullToRefreshListView lv_search_company;
    private TextView tv_cancel,tv_search_company;
    private ClearEditText ed_search;
    /**
     * Same list instance the adapter renders, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<SearchCompanyBean> datalist;
    private SearchCompanyListAdapter adapter;
    /**
     * Next page to request; reset to 1 for a new search or pull-down, and advanced only after a
     * page returns rows.
     */
    int page = 1;
    /**
     * Trimmed keyword from the last Enter press; pull-to-refresh requests reuse it until Enter is
     * pressed again.
     */
    String keyString = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
    }

    @Override
    protected void click(View v) {
        int id=v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    public void initTitleView() {
        tv_search_company=(TextView) findViewById(R.id.tv_search_company);
        // Serves as the hint label here; searchCompany later reuses this view for the empty-result
        // message and hides it when rows exist.
        tv_search_company.setText("搜索公司");
        ed_search=(ClearEditText)findViewById(R.id.clear_ed_search);
        tv_cancel=(TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ed_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the soft keyboard, then starts a fresh search from page 1 only when
                // the trimmed text is non-empty; otherwise it shows a toast and sends no request.
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    keyString = ed_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyString)) {
                        page = 1;
                        tv_search_company.setVisibility(View.GONE);
                        lv_search_company.setRefreshing();
                        // Calls the pull-down handler directly so a keyword search runs the same
                        // page-1 path as a manual pull-down.
                        refreshListener.onPullDownToRefresh(lv_search_company);
                    } else {
                        ToastUtils.showTextToast(SearchCompanyActivity.this, "请输入需要收缩的公司关键字", true, 60);

                    }
                }
                // Returning false leaves the key event unconsumed, so the edit text still handles
                // it.
                return false;
            }
        });

    }

    @Override
    public void initView() {
        // The list is created before the adapter receives it, so the adapter and searchCompany
        // always work on the same object.
        datalist=new ArrayList<>();
        lv_search_company=(PullToRefreshListView) findViewById(R.id.lv_search_company);
        adapter = new SearchCompanyListAdapter(this, datalist);
        lv_search_company.getRefreshableView().setSelector(R.color.color_transparent);
        lv_search_company.setOnRefreshListener(refreshListener);
        // BOTH turns on pull-down (first page) and pull-up (next page), and refreshListener
        // handles each direction.
        lv_search_company.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search_company.setOnScrollListener(pauseOnScrollListener);
        lv_search_company.getRefreshableView().setFooterDividersEnabled(true);
        lv_search_company.setAdapter(adapter);
        lv_search_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is one ahead of the matching datalist index, so position-1 maps
                // back to it; for example, tapping position 1 opens datalist.get(0).
                IntentUtils.gotoCompanyInfo(SearchCompanyActivity.this, datalist.get(position-1).getId(), true, datalist.get(position-1).getName());
            }
        });
    }
    /**
     * Pull-down resets page to 1 before fetching; pull-up fetches the current page value, which
     * searchCompany has already advanced past the last page it loaded.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //下拉刷新
            page = 1;
            getSearchCompany(page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //上拉加载更多
            getSearchCompany(page);
        }
    };
    /**
     * Image loading keeps running during a normal scroll and pauses only during a fling.
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    /**
     * Shows the refresh indicator, then requests one page; onRequestEnd hides the indicator once
     * the presenter's subscription completes or fails.
     */
    protected void getSearchCompany(final int pager) {
        lv_search_company.setRefreshing();
        // Builds a request body for keyString, page number pager and page size 10; pager travels
        // through the presenter and comes back with the response.
        mPresenter.searchCompany(NetJsonParameterUtils.findByPager(this,keyString,pager, 10),pager);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestEnd() {
        // Completes the refresh only while it is running, so a late callback after the list stops
        // refreshing does nothing.
        if (lv_search_company != null && lv_search_company.isRefreshing()) {
            lv_search_company.onRefreshComplete();
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestError(String msg) {

    }
    @Override
    public void searchCompany(BaseBean<SearchCompanyData> baseBean,int pager){
            // Only result 1 counts as success here; any other value goes to setErrorToast and
            // leaves the list and page unchanged.
            if (baseBean.result == 1) {
                // Adopts the page that was requested; for example, a pull-up that sent pager 3
                // sets page to 3 before the results are merged.
                this.page = pager;
                List<SearchCompanyBean> list = baseBean.data.list;
                if (null != list && list.size() > 0) {
                    // Page 1 replaces the list and later pages append to it; for example, page 1
                    // with 10 rows sets page to 2, so the next pull-up asks for page 2.
                    if (page == 1) {
                        datalist.clear();
                    }

                    datalist.addAll(list);
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    // An empty page 1 clears old results and shows the no-results text, while an
                    // empty later page only shows a toast and keeps page unchanged.
                    if (page == 1) {
                        datalist.clear();
                        adapter.notifyDataSetChanged();
                        tv_search_company.setText("暂无相关公司");
                    } else {
                        showToast("没有更多公司");
                    }
                }
                // The label view is visible only when the list is empty.
                if (datalist.size() > 0) {
                    tv_search_company.setVisibility(View.GONE);
                } else {
                    tv_search_company.setVisibility(View.VISIBLE);
                }
            }else {
                setErrorToast(baseBean);
            }
    }
}
