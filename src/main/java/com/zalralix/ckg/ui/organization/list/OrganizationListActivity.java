/*
 * Shows the current user's organizations in a RecyclerView with pull-to-refresh, in a mode taken
 * from the "TYPE" extra. initData reads the extras, allocates the lists for the fixed list mode
 * and registers a receiver for organization-change broadcasts; initView then shows any cached list
 * and starts a network load. Each load caches the response under a key built from the user id and
 * refills the list in place before the adapter is created or notified. Search, create and a title
 * popup are reached from clicks, and onDestroy clears the Rx subscriptions and unregisters the
 * receiver.
 */
package com.zalralix.ckg.ui.organization.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.organization.OrgListBean;
import com.quadevo.common.bean.organization.OrganizationInfoBean;
import com.quadevo.common.bean.organization.UserOrgsBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.organization.list.adapter.CompanyListAdapter;
import com.zalralix.ckg.ui.organization.list.adapter.OrgListAdapter;
import com.zalralix.ckg.ui.organization.list.adapter.OrganizationListAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class OrganizationListActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private TextView tv_create;
	private SwipeRefreshLayout swipe_layout;
	private List<OrganizationInfoBean> list;
	private List<UserOrgsBean> new_list;
	private List<OrgListBean> orgList;
	private OrganizationListAdapter adapter;
	private CompanyListAdapter listAdapter;
	private OrgListAdapter orgListAdapter;
	private MyReceiver mReceiver;
	private RelativeLayout rl_no_organization, rl_search;
	private RxManager mRxManager;
	private PreferenceUtils preferenceUtils;
	private String myUid;
	private BaseBean<List<OrganizationInfoBean>> cacheData;
	private DraftAndCacheDao cacheDao;
	/**
	 * Read from the "TYPE" extra. Type 0 gets the center-icon popup; 1 to 3 use the select_orgs
	 * title and hide the right-hand create icon. The value is also forwarded to the search screen
	 * and the list adapters.
	 */
	public int type = 0;// 默认为0
	private String groupId, groupName;
	private SecondTitleBarViewImg rl_titlebar;
	private PopupWindow popupWindow_more;
    
    //0 对应 OrgListBean，1 对应 UserOrgsBean，2 对应 OrganizationInfoBean
    private int showNewOrgsType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_organization_list);
	}

	@Override
	public void initData() {
		type = getIntent().getIntExtra("TYPE", 0);
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		cacheDao = DraftAndCacheDao.getInstance();
		// Only the lists for the current showNewOrgsType are allocated and the others stay null,
		// so the mode must not change after this point.
		if (showNewOrgsType == 0) {
			orgList = new ArrayList<>();
		} else {
			list = new ArrayList<>();
			new_list = new ArrayList<>();
		}
		mRxManager = new RxManager();
		preferenceUtils = PreferenceUtils.getInstance(this);
		mReceiver = new MyReceiver();
		// Registered here and unregistered in onDestroy. Each of these four actions makes
		// MyReceiver reload the list.
		IntentFilter filter = new IntentFilter("is_changed_organization");
		filter.addAction(ConstantReceiver.OUT_DIR_NOTICE);
		filter.addAction(ConstantReceiver.OUT_All_DIR_NOTICE);
		filter.addAction(ConstantReceiver.CHANGE_DIR_NOTICE);
		registerReceiver(mReceiver, filter);
		// myUid is part of every cache and preference key; for example, uid "42" gives the cache
		// key "42orgList". It must be set before initView reads the cache.
		myUid = CommonVar.getInstance().getPerferceMap().get("uid");
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
		rl_titlebar.setBtnRightOnclickListener(this);
		rl_titlebar.setBtnLeftOnclickListener(this);
		rl_titlebar.getIvRight().setVisibility(View.VISIBLE);
		rl_titlebar.getIvRight().setImageResource(R.drawable.icon_nav_increase);

		// Types 1, 2 and 3 get the same title and a hidden right icon. Only type 0 calls
		// setIvCenter with this activity as its listener.
		switch (type) {
		case 0:
			rl_titlebar.setTitleText(R.string.orgs);
			rl_titlebar.setIvCenter(this);
			break;
		case 1:
		case 2:
			rl_titlebar.setTitleText(R.string.select_orgs);
			rl_titlebar.getIvRight().setVisibility(View.GONE);
			break;
		case 3:
			rl_titlebar.setTitleText(R.string.select_orgs);
			rl_titlebar.getIvRight().setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.org_recycler);
		swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		rl_no_organization = (RelativeLayout) findViewById(R.id.rl_no_organization);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		tv_create = (TextView) findViewById(R.id.tv_create);
		// The cached list is shown first so the screen is not empty while the request is in
		// flight. The spinner is then switched on by hand, because setRefreshing does not fire
		// onRefresh, and loadData is called directly.
		initCacheData();
		swipe_layout.setRefreshing(true);
		loadData();
	}

	private void initCacheData() {
		if (showNewOrgsType == 0) {
			// The TypeToken hands the cache the full generic type BaseBean<List<OrgListBean>>. A
			// missing or empty cache entry leaves the list empty and sets no adapter.
			Type oldType = new TypeToken<BaseBean<List<OrgListBean>>>() {
			}.getType();
			BaseBean<List<OrgListBean>> data = (BaseBean<List<OrgListBean>>) cacheDao
					.getData(myUid + "orgList", oldType);
			if (data != null && data.data != null) {
				List<OrgListBean> listBeen = data.data;
				if (listBeen != null && listBeen.size() > 0) {
					orgList.clear();
					orgList.addAll(listBeen);
					initNewAdapter();
				}
			}

		} else if (showNewOrgsType == 1) {
			Type oldType = new TypeToken<BaseBean<List<UserOrgsBean>>>() {
			}.getType();
			BaseBean<List<UserOrgsBean>> data = (BaseBean<List<UserOrgsBean>>) cacheDao
					.getData(myUid + "new", oldType);
			if (data != null && data.data != null) {
				List<UserOrgsBean> listBeen = data.data;
				if (listBeen != null && listBeen.size() > 0) {
					new_list.clear();
					new_list.addAll(listBeen);
					initNewAdapter();
				}
			}
		} else if (showNewOrgsType == 2) {
			// Mode 2 reads the entry stored under myUid alone and fills the separate
			// OrganizationListAdapter through initAdapter.
			Type type = new TypeToken<BaseBean<List<OrganizationInfoBean>>>() {
			}.getType();
			cacheData = (BaseBean<List<OrganizationInfoBean>>) cacheDao.getData(myUid, type);
			if (cacheData != null && cacheData.data != null) {
				List<OrganizationInfoBean> listBeen = cacheData.data;
				if (listBeen != null && listBeen.size() > 0) {
					list.clear();
					list.addAll(listBeen);
					initAdapter();
				}
			}
		}
	}

	/**
	 * Creates the adapter and layout manager on the first call only. Later calls just notify, so
	 * list must be changed in place.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new OrganizationListAdapter(this, list);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(llm);
			recyclerView.setHasFixedSize(false);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mode 0 uses OrgListAdapter with the type and group extras; any other mode uses
	 * CompanyListAdapter over new_list. The first call attaches the adapter and later calls only
	 * notify, which works because orgList and new_list are cleared and refilled rather than
	 * reassigned.
	 */
	private void initNewAdapter() {
		if (showNewOrgsType == 0) {
			if (orgListAdapter == null) {
				orgListAdapter = new OrgListAdapter(this, orgList, false, type, groupId, groupName);
				LinearLayoutManager llm = new LinearLayoutManager(this);
				recyclerView.setLayoutManager(llm);
				recyclerView.setHasFixedSize(false);
				recyclerView.setAdapter(orgListAdapter);
			} else {
				orgListAdapter.notifyDataSetChanged();
			}
		} else {
			if (listAdapter == null) {
				listAdapter = new CompanyListAdapter(this, new_list, false, type);
				LinearLayoutManager llm = new LinearLayoutManager(this);
				recyclerView.setLayoutManager(llm);
				recyclerView.setHasFixedSize(false);
				recyclerView.setAdapter(listAdapter);
			} else {
				listAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void initListener() {
		rl_search.setOnClickListener(this);
		tv_create.setOnClickListener(this);
		swipe_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,
				android.R.color.holo_green_dark);
		// A pull gesture reloads the same way as the first load, and the spinner stops in
		// onCompleted or onError.
		swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The right icon and the empty-state create button both open the creation page.
		if (id == R.id.iv_left) {
			onBackPressed();
		} else if (id == R.id.iv_right) {
			startCreate();
		} else if (id == R.id.rl_search) {
			startSearch();
		} else if (id == R.id.tv_create) {
			startCreate();
		} else if (id == R.id.iv_center) {
			showPopupWindow(v);
		}
	}
	
    private void startCreate(){
    	// Builds "/audit.html#/establish" for an HTML page titled "创建企业" and passes "/audit.html"
    	// to startHtmlPage as a separate argument.
    	StringBuilder mBuilder = new StringBuilder().append("/audit.html").append("#/establish");
        Intent pageIntent = CommonVar.getInstance().startHtmlPage(this,mBuilder.toString(),"创建企业", "/audit.html",0);
        startActivity(pageIntent);
    }

	/**
	 * 搜索
	 */
	private void startSearch() {
		Intent intent = new Intent(this, SearchOrgListActivity.class);
		intent.putExtra("dir_id", "0");
		// Types 1 to 3 map one to one onto search_type, and type 3 also passes the group. Any
		// other type maps to 0. The "dir_id" of "0" and the list mode are always sent along.
		if (type == 2) {
			intent.putExtra("search_type", 2);
		} else if (type == 1) {
			intent.putExtra("search_type", 1);
		} else if (type == 3) {
			intent.putExtra("search_type", 3);
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupName", groupName);
		} else {
			intent.putExtra("search_type", 0);
		}
		intent.putExtra("showNewOrgs", showNewOrgsType);
		// Request code 5: an OK result from search finishes this screen as well (see
		// onActivityResult).
		startActivityForResult(intent, 5);
	}

	private void loadData() {
		if (showNewOrgsType == 0) {
			// Sends the uid parameter map on an IO thread and delivers the result on the main
			// thread. The subscription is kept in mRxManager, which onDestroy clears. Both
			// onCompleted and onError stop the spinner.
			mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
					.getUserOrgList(NetJsonParameterUtils.getParameterMapToUid(this))
					.compose(RxSchedulerHelper.io_main())
					.subscribe(new Subscriber<BaseBean<List<OrgListBean>>>() {
						@Override
						public void onCompleted() {
							swipe_layout.setRefreshing(false);
						}

						@Override
						public void onError(Throwable e) {
							swipe_layout.setRefreshing(false);
						}

						@Override
						public void onNext(BaseBean<List<OrgListBean>> baseBean) {
							// A result of 1 means success. A non-empty list is cached whole,
							// clears the update/delete flags and hides the empty view. An empty
							// list is cached too and clears the rows, shows the empty view and
							// turns pull-to-refresh off. Broadcasts and request 100 still reload after
							// that.
							if (baseBean.result == 1) {
								List<OrgListBean> listBeen = baseBean.data;
								if (listBeen != null && listBeen.size() > 0) {
									cacheDao.saveData(myUid + "orgList", baseBean);
									preferenceUtils.put("organization_isupdate" + myUid, false);
									preferenceUtils.put("organization_isdelete" + myUid, false);
									rl_no_organization.setVisibility(View.GONE);
									orgList.clear();
									orgList.addAll(listBeen);
									initNewAdapter();
								} else {
									cacheDao.saveData(myUid + "orgList", baseBean);
									orgList.clear();
									initNewAdapter();
									swipe_layout.setEnabled(false);
									rl_no_organization.setVisibility(View.VISIBLE);
								}
							} else {
								// A result other than 1 only shows the server message and keeps
								// the current rows and the cache as they were.
								showToast(baseBean.message);
							}
						}
					}));
		} else if (showNewOrgsType == 1) {
			// Same handling as mode 0, but with UserOrgsBean, the myUid + "new" cache key and
			// new_list.
			mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
					.getUserOrgs(NetJsonParameterUtils.getParameterMapToUid(this))
					.compose(RxSchedulerHelper.io_main())
					.subscribe(new Subscriber<BaseBean<List<UserOrgsBean>>>() {
						@Override
						public void onCompleted() {
							swipe_layout.setRefreshing(false);
						}

						@Override
						public void onError(Throwable e) {
							swipe_layout.setRefreshing(false);
						}

						@Override
						public void onNext(BaseBean<List<UserOrgsBean>> baseBean) {
							if (baseBean.result == 1) {
								List<UserOrgsBean> listBeen = baseBean.data;
								if (listBeen != null && listBeen.size() > 0) {
									cacheDao.saveData(myUid + "new", baseBean);
									preferenceUtils.put("organization_isupdate" + myUid, false);
									preferenceUtils.put("organization_isdelete" + myUid, false);
									rl_no_organization.setVisibility(View.GONE);
									new_list.clear();
									new_list.addAll(listBeen);
									initNewAdapter();
								} else {
									cacheDao.saveData(myUid + "new", baseBean);
									new_list.clear();
									initNewAdapter();
									swipe_layout.setEnabled(false);
									rl_no_organization.setVisibility(View.VISIBLE);
								}
							} else {
								showToast(baseBean.message);
							}
						}
					}));
		}
	}

	protected void showPopupWindow(View pv) {
        // The popup is built once and then reused. Making it focusable and outside-touchable, and
        // giving it a background drawable, lets a tap outside dismiss it.
        if (popupWindow_more == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popu_org_title, null);
            popupWindow_more = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow_more.setFocusable(true);
            popupWindow_more.setOutsideTouchable(true);
            popupWindow_more.setBackgroundDrawable(new BitmapDrawable());
            popupWindow_more.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //popupwindow 关闭后恢复界面的透明度
                    UIUtils.backgroundAlpha(OrganizationListActivity.this, 1.0f);
                }
            });
        }
        // Dims the window to half opacity while the popup is open, 10 dp below the anchor; the
        // dismiss listener restores full opacity.
        UIUtils.backgroundAlpha(this, 0.5f);//0.0-1.0
        popupWindow_more.showAsDropDown(pv, 0, UIUtils.dip2px(this, 10.0f));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled: code 5 from search closes this screen, and code 100 reloads
		// the list.
		if (resultCode == RESULT_OK) {
			if (requestCode == 5) {
				finish();
			} else if (requestCode == 100) {
				loadData();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mRxManager holds every load subscription, and the unregister call pairs with
		// registerReceiver in initData.
		mRxManager.clear();
		unregisterReceiver(mReceiver);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action reloads the list. The update and delete flags are also reset, except
			// when an "is_changed_organization" intent carries no extendTypeBean. The reset
			// happens at once, before the asynchronous load finishes.
			if (intent.getAction().equals("is_changed_organization")) {
				ExtendTypeBean extendType = (ExtendTypeBean) intent.getSerializableExtra("extendTypeBean");
				if (extendType != null) {
					loadData();
					preferenceUtils.put("organization_isdelete" + myUid, false);
					preferenceUtils.put("organization_isupdate" + myUid, false);
				} else {
					loadData();
				}
			} else if (intent.getAction().equals(ConstantReceiver.OUT_DIR_NOTICE)) {
				loadData();
				preferenceUtils.put("organization_isdelete" + myUid, false);
				preferenceUtils.put("organization_isupdate" + myUid, false);
			} else if (intent.getAction().equals(ConstantReceiver.OUT_All_DIR_NOTICE) || intent.getAction().equals(ConstantReceiver.CHANGE_DIR_NOTICE)) {
				loadData();
				preferenceUtils.put("organization_isdelete" + myUid, false);
				preferenceUtils.put("organization_isupdate" + myUid, false);
			}
		}
	}

}
