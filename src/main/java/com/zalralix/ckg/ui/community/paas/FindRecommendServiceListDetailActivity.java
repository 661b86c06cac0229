/*
 * Shows the members offering one service, whose name and id arrive as the "name" and "id" intent
 * extras, in a pull-to-refresh list, and opens a member's profile on tap. initData must fill name
 * and service_id before the title is set and before the first request is built, since both read
 * them. Loading follows the same paging cycle as the service list: refreshListener calls
 * getServiceList, whose response replaces or appends rows in dataList and advances page.
 */
package com.zalralix.ckg.ui.community.paas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.find.MemberServicePeopleBean;
import com.quadevo.common.bean.find.MemberServicePeopleList;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.paas.adapter.FinMemberServiceListDetailAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FindRecommendServiceListDetailActivity extends BaseActivity {
	private SecondTitleBarViewTv rl_titlebar;
	private String name;
	private String service_id;
	private PullToRefreshListView lv_service_detail_list;
	private List<MemberServicePeopleBean> dataList = new ArrayList<MemberServicePeopleBean>();
	private FinMemberServiceListDetailAdapter adapter;
	/**
	 * Next page to fetch; reset to 1 on pull-down and raised by one after each non-empty page.
	 */
	private int page = 1;
	private RxManager mRxManager = new RxManager();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_service_type_list_detail);
	}

	@Override
	public void initData(){
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		// service_id selects the service whose members are requested; getStringExtra leaves it
		// null when the extra is absent.
		service_id=intent.getStringExtra("id");
	}

	@Override
	public void initListener(){
		lv_service_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3){
				// The size check skips taps whose position - 1 lies beyond the loaded rows;
				// position 1 maps to element 0.
				if(dataList!=null && dataList.size()>position-1 ) {
					IntentUtils.gotoPersonInfo(FindRecommendServiceListDetailActivity.this,dataList.get(position-1).getId());
				}
			}
		});
	}

	@Override
	public void initTitleView(){
		rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After going back, a slide-from-left transition replaces the default one.
				onBackPressed();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		// The title is the service name read in initData.
		rl_titlebar.setTitleText(name);
	}

	@Override
	public void initView(){
		lv_service_detail_list = (PullToRefreshListView) findViewById(R.id.lv_service_detail_list);
		adapter = new FinMemberServiceListDetailAdapter(this, dataList);
		lv_service_detail_list.getRefreshableView().setSelector(R.color.color_transparent);
		lv_service_detail_list.setOnRefreshListener(refreshListener);
		lv_service_detail_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_service_detail_list.getRefreshableView().setFooterDividersEnabled(true);
		lv_service_detail_list.setRefreshing();
		// Shows the indicator and starts the page-1 load through the same listener a pull-down
		// uses.
		refreshListener.onPullDownToRefresh(lv_service_detail_list);
		lv_service_detail_list.setAdapter(adapter);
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
			// Pull-up requests the current page, which already points past the last non-empty
			// page.
			getServiceList(page);
		}
	};

	/**
	 * Requests page pager of members for service_id; the response handler tracks replace versus
	 * append through the page field.
	 */
	private void getServiceList(final int pager){
		mRxManager.add(NetWorks
				.getInstance().getCommonApi()
				.getServiceUserList(NetParameterUtils.getServiceUserList(this,service_id,pager))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<MemberServicePeopleList>>() {

					@Override
					public void onCompleted(){
						lv_service_detail_list.onRefreshComplete();
					}

					@Override
					public void onError(Throwable e){
						Log.e("getServiceList", "onError", e);
						lv_service_detail_list.onRefreshComplete();
						// A failed request also shows a load-failed toast after stopping the
						// indicator.
						ToastUtils.showTextToast(
								FindRecommendServiceListDetailActivity.this,
								"加载失败", true, 60);
					}

					@Override
					public void onNext(BaseBean<MemberServicePeopleList> baseBean){
						if (baseBean.result == 1) {
							List<MemberServicePeopleBean> list = baseBean.data.list;
							if (list != null && list.size() > 0) {
								// Page 1 replaces the rows, later pages append, and page then
								// moves one ahead, e.g. from 1 to 2.
								if (page == 1) {
									dataList.clear();
								}
								dataList.addAll(list);
								adapter.notifyDataSetChanged();
								page++;
							} else {
								// An empty later page shows a no-more-information toast; an empty
								// first page changes nothing and shows no message.
								if (page > 1) {
									ToastUtils.showTextToast(
											FindRecommendServiceListDetailActivity.this,
											"没有更多信息", true, 60);
								}
							}
						}else{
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
