/*
 * Shows a paged list of recommended companies that loads from the network, with pull-to-refresh at
 * both ends, a search header that opens the company search screen, and item taps that open a
 * company's info. The refresh listener and the response handler share the `page` field and
 * `dataList`: a pull-down resets `page` to 1, and each successful, non-empty response appends its
 * rows and advances `page`. `initView` must run before `initListener`, because it assigns the list
 * view that `initListener` uses. Request subscriptions are collected in `mRxManager` and cleared
 * in `onDestroy`.
 */
package com.zalralix.ckg.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.SearchCompanyBean;
import com.quadevo.common.bean.account.SearchCompanyData;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.userinfo.accountinfo.otherinfo.company.SearchCompanyActivity;
import com.zalralix.ckg.ui.userinfo.adapter.SearchCompanyListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 发现推荐公司列表
 */
public class FindRecommendCompanyActivity extends BaseActivity {
	private PullToRefreshListView lv_find_recommend_company;
	List<SearchCompanyBean> dataList;
	private SearchCompanyListAdapter adapter;
	private SecondTitleBarViewTv rl_titlebar;
	private ListView list_view;
	/**
	 * Next 1-based page to request; it advances only after a non-empty page arrives, so a failed
	 * or empty load leaves it unchanged and the next pull-up asks for the same page.
	 */
	private int page = 1;
	private RxManager mRxManager = new RxManager();
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to 1 makes the response handler clear the old rows before adding new ones.
			page = 1;
			getRecommendCompany(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getRecommendCompany(page);
		}
	};
	/**
	 * Arguments are pauseOnScroll false and pauseOnFling true, so image loading pauses only while
	 * the list flings.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_recommend_company);
	}
	
	@Override
	public void initListener() {
		lv_find_recommend_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Positions count the header rows, and two rows come before the first company, one
				// of them being the search view added in `initView`.
				SearchCompanyBean searchCompanyBean = dataList.get(position-2);
				IntentUtils.gotoCompanyInfo(FindRecommendCompanyActivity.this, searchCompanyBean.getId(), false, "");
			}
		});
	}
	
	@Override
	public void initTitleView() {
		rl_titlebar = findViewById(R.id.rl_titlebar);
		rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rl_titlebar.setTitleText("公司列表");
	}

	@Override
	public void initView() {
		lv_find_recommend_company = findViewById(R.id.lv_find_recommend_company);
		dataList = new ArrayList<>();
		adapter = new SearchCompanyListAdapter(this, dataList);
		// A transparent selector hides the tap highlight on rows.
		lv_find_recommend_company.getRefreshableView().setSelector(R.color.color_transparent);
		lv_find_recommend_company.setOnRefreshListener(refreshListener);
		lv_find_recommend_company.setMode(PullToRefreshBase.Mode.BOTH);
		lv_find_recommend_company.setOnScrollListener(pauseOnScrollListener);
		lv_find_recommend_company.getRefreshableView().setFooterDividersEnabled(true);
		list_view = lv_find_recommend_company.getRefreshableView();
		View view = View.inflate(this, R.layout.search_layout, null);
		list_view.addHeaderView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//搜索公司
				Intent intent = new Intent(FindRecommendCompanyActivity.this, SearchCompanyActivity.class);
				startActivity(intent);
				
		}});
		
		lv_find_recommend_company.setRefreshing();
		// pull-to-refresh 2.1.1's setRefreshing() does not call the listener, so the first load is started here
		refreshListener.onPullDownToRefresh(lv_find_recommend_company);
		lv_find_recommend_company.setAdapter(adapter);
	}
	
	/**
	 * 获得公司列表
	 */
	private void getRecommendCompany(final int pager) {
		// Requests pages of 10 rows; the handler reads the field `page`, not `pager`, so the
		// clear-or-append choice uses its value when the response arrives.
		mRxManager.add(NetWorks.getInstance()
				.getCommonRequestJsonApi()
				.recommendCompany(NetJsonParameterUtils.findByPager(this, "", pager, 10))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<SearchCompanyData>>() {
					@Override
					public void onCompleted() {
						// The refresh indicator is stopped both on completion and on error, so it
						// never stays spinning.
						lv_find_recommend_company.onRefreshComplete();
					}
					
					@Override
					public void onError(Throwable e) {
						lv_find_recommend_company.onRefreshComplete();
					}
					
					@Override
					public void onNext(BaseBean<SearchCompanyData> baseBean) {
						// A result of 1 marks success; any other value is passed to
						// `setErrorToast`.
						if (baseBean.result == 1) {
							List<SearchCompanyBean> list = baseBean.data.list;
							if (list != null && list.size() > 0) {
								// Example: a pull-down sets `page` to 1, the reply clears and adds
								// 10 rows and `page` becomes 2; the next pull-up requests page 2,
								// appends, and `page` becomes 3.
								if (page == 1) {
									dataList.clear();
								}
								dataList.addAll(list);
								adapter.notifyDataSetChanged();
								page++;
							} else {
								// An empty first page shows no toast and leaves the previous rows
								// on screen.
								if (page > 1) {
									showToast("亲,没有更多公司！");
								}
							}
						} else {
							setErrorToast(baseBean);
						}
					}
				}));
	}

	@Override
	public void onDestroy() {
		// Clears the subscriptions that `getRecommendCompany` added, before the activity is
		// destroyed.
		mRxManager.clear();
		super.onDestroy();
	}
}
