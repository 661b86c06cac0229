/*
 * Lists recommended member services in a pull-to-refresh list, ten per request, and opens a detail
 * screen for the tapped service. Both pull directions and the first view setup go through
 * refreshListener to getServiceList, which replaces or appends rows in dataList and advances the
 * page field. The detail screen receives the tapped service's name and id as the "name" and "id"
 * extras.
 */
package com.zalralix.ckg.ui.community.paas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.find.MemberServiceBean;
import com.quadevo.common.bean.find.MemberServiceBeanList;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.paas.adapter.FindMemberServiceListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FindRecommendServiceListActivity extends BaseActivity {
	private SecondTitleBarViewTv rl_titlebar;
	private PullToRefreshListView lv_service;
	private FindMemberServiceListAdapter adapter;
	/**
	 * Next page to fetch; pull-down resets it to 1 and each non-empty response adds one, so two
	 * loaded pages leave it at 3.
	 */
	int page = 1;
	private List<MemberServiceBean> dataList = new ArrayList<MemberServiceBean>();
	private String LIMIT = "10";
	private RxManager mRxManager = new RxManager();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_service_type_list);
	}

	@Override
	public void initListener(){
		lv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3){
				Intent intent = new Intent(
						FindRecommendServiceListActivity.this,
						FindRecommendServiceListDetailActivity.class);//跳转
				// position - 1 maps the tapped row to its dataList index, so position 1 sends
				// element 0's name and id.
				intent.putExtra("name",dataList.get(position-1).getName());
				intent.putExtra("id",dataList.get(position-1).getId());
				startActivity(intent);
			}
		});

	}

	@Override
	public void initTitleView(){
		rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_titlebar.setTitleText("服务列表");
	}

	@Override
	public void initView(){
		lv_service = (PullToRefreshListView) findViewById(R.id.lv_service);
		adapter = new FindMemberServiceListAdapter(this, dataList);
		lv_service.getRefreshableView().setSelector(R.color.color_transparent);
		lv_service.setOnRefreshListener(refreshListener);
		lv_service.setMode(PullToRefreshBase.Mode.BOTH);
		lv_service.setOnScrollListener(pauseOnScrollListener);
		lv_service.getRefreshableView().setFooterDividersEnabled(true);
		// Shows the indicator and starts the first page-1 load through the same listener a user
		// pull-down uses.
		lv_service.setRefreshing();
		refreshListener.onPullDownToRefresh(lv_service);
		lv_service.setAdapter(adapter);
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0)
		{
			page = 1;
			getServiceList(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0){
			// Pull-up reuses page, which already points past the last non-empty page; an empty
			// response leaves it unchanged, so the next pull retries the same page.
			getServiceList(page);
		}
	};
	/**
	 * Image loading keeps running during normal scrolling and pauses only while the list is flung.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true);

	/**
	 * pager is the page sent in the request; the response handler chooses replace versus append
	 * and advances paging through the page field.
	 */
	private void getServiceList(final int pager){
		mRxManager.add(NetWorks
				.getInstance().getCommonApi()
				.getRecommendServiceList(NetParameterUtils.commonByPage(this,LIMIT,pager))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<MemberServiceBeanList>>() {

					@Override
					public void onCompleted(){
						lv_service.onRefreshComplete();
					}

					@Override
					public void onError(Throwable e){
						Log.e("getServiceList", "onError", e);
						lv_service.onRefreshComplete();
					}

					@Override
					public void onNext(BaseBean<MemberServiceBeanList> baseBean){
						if (baseBean.result == 1) {
							List<MemberServiceBean> list = baseBean.data.list;
							if (list != null && list.size() > 0) {
								// Page 1 replaces the rows; later pages append.
								if (page == 1) {
									dataList.clear();
								}
								dataList.addAll(list);
								adapter.notifyDataSetChanged();
								page++;
							} else {
								// An empty page after the first shows a no-more-services toast; an
								// empty first page leaves the current rows in place with no
								// message.
								if (page > 1) {
									ToastUtils.showTextToast(
											FindRecommendServiceListActivity.this,
											"亲,没有更多会员服务!", true, 60);
								}
							}
						}else{
						    // Results other than 1 go to setErrorToast without touching the rows
						    // or page.
						    setErrorToast(baseBean);
                        }
					}
				}));
	}

	@Override
	public void onDestroy(){
		// Clears the requests collected by getServiceList as the screen is destroyed.
		mRxManager.clear();
		super.onDestroy();
	}
}
