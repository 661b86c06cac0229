/*
 * Lets the user pick members of a group, mainly for the reply (type 8) and sign-off (type 9)
 * flows, and shares the selection through the SelectObserable singleton's choices map and its
 * selected-user list. For types 8 and 9, initView first shows a cached member list through
 * getCachData. loadData then fetches the list from the network, rewrites ubList and the cache, and
 * posts message 5 so the handler builds or refreshes the adapters in initAdapter. The select-all
 * checkbox runs checkUiNotify and posts message 100 to redraw, while single-user toggles only
 * adjust the all_check_user counter. In type 9, leaving the screen returns result 115 carrying the
 * isCheck flag.
 */
package com.zalralix.ckg.ui.message.signed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.MyHorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.message.signed.adapter.ChoiceContactListAdapter;
import com.zalralix.ckg.ui.selector.adapter.HorizontalSelectAdapter;
import com.zalralix.ckg.ui.selector.adapter.CreateConversationSearchAdapter;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.ckg.ui.selector.manager.SelectObserver;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class ActAddSignedUser extends BaseActivity implements SelectObserver {

	private HorizontalSelectAdapter avatar_adapter;// 选择列表头像显示适配器
	/**
	 * Handler message code posted when a member list, cached or downloaded, is ready; the handler
	 * answers it by running initAdapter.
	 */
	public final int REQUEST_GROUP_FRIENDS_SUCCESS = 5;// 联系人列表

	private Intent intent;
	private SecondTitleBarViewTv rl_titlebar;
	private ImageView iv_clear_keyword;
	private EditText ed_search;

	private List<UserBean> listccs;

	String strKeyWord;
	private AssortView assortView;// 索引控件
	private ExpandableListView eListView;// 有扩展功能的listview
	private ListView listView;// 通过扩展listview加在搜索条件后搜索所出来的列表
	private TextView tv_makesure ;

	private LinearLayout ll_loadfail;//加载失败

	private RelativeLayout rl_choice_group,
			//已选择的用户群组列表
			rl_choice_organization,
			//公司组织列表
			rl_contactlist;

	private ChoiceContactListAdapter cclAdapter;
	private CreateConversationSearchAdapter ccsAdapter;
	/**
	 * Taken from SelectObserable in initView and also shown as avatars by avatar_adapter;
	 * checkUiNotify empties and refills it during select-all.
	 */
	private ArrayList<UserBean> checkedList;// 选中
	private UserBean myUserBean;
	private DraftAndCacheDao dao;
	private String add_id;
	private String add_name;

	private int type;
	private String group_id;
	Group toGroup;

	public ISQLiteDBService sqliteDBService;
	//静态的联系人通讯录列表
	private ArrayList<UserBean> ubList;
	//自定义的全选复选框
	private CheckBox cb_all_or_cancel ;

	public Dialog dialog_loading;
	/**
	 * IDs handed to both list adapters; initView adds the extra IDs a given type needs, such as
	 * the current uid for types 8 and 9.
	 */
	private List<String> listGroupMemberId;

	private TextView tv_sideBar_str;
	private MyHorizontalListView hlv_avatar;
	private Button btn_send;
	/**
	 * Select-all state, mirrored by cb_all_or_cancel and returned to the caller as the isCheck
	 * extra.
	 */
	private boolean isCheck;
	private boolean isfrom_contactListFragment;
	private RxManager mRxManager = new RxManager();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_add_sugbed_user);
		// The mode value drives initView's switch; only types 8 and 9 load a member list in this
		// class.
		type = getIntent().getIntExtra("type", 0);
		isfrom_contactListFragment = getIntent().getBooleanExtra("from_contactListFragment", false);

		ubList = new ArrayList<UserBean>();
		// Registration lets the singleton call notifyUI; onDestroy undoes it.
		SelectObserable.getInstance().registerObserver(this);

		isCheck = getIntent().getBooleanExtra("isCheck", false);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 获取联系人缓存;
	 */
	private void getCachData() {
		dao = DraftAndCacheDao.getInstance();
		ArrayList<UserBean> groupArrayList ;
		// Types 8 and 9 read a cache key with an @ before the group id; loadData writes under the
		// same two keys, so the keys must stay in step.
		if(type == 8 || type == 9 ){
			groupArrayList = (ArrayList<UserBean>) dao.getCacheObject("群组成员列表@"+group_id);
		}else{
			groupArrayList = (ArrayList<UserBean>) dao.getCacheObject("群组成员列表"+group_id);
		}

		// A missing or empty cache does nothing and leaves the loading dialog to loadData's
		// callbacks.
		if (groupArrayList != null && groupArrayList.size() != 0) {
			Mylog.i("groupArrayList ==== "+groupArrayList.size());
			ubList.clear();
			ubList.addAll(groupArrayList);
			// With a cache hit the adapter is first built from cached data, and loadData's later
			// message refreshes it.
			handler.sendEmptyMessage(REQUEST_GROUP_FRIENDS_SUCCESS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In type 9, the hardware back key sets result 115 with the select-all flag before the
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(type == 9 ){
				Intent intent1 = new Intent();
				intent1.putExtra("isCheck",isCheck);
				setResult(115,intent1);
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void click(View v) {
		int id = v.getId();
		if (id == R.id.iv_left) {
			if(type == 9 ){
				Intent intent1 = new Intent();
				intent1.putExtra("isCheck",isCheck);
				setResult(115,intent1);
			}
			CommonVar.getInstance().finishActivity();
			finish();
		} else if (id == R.id.tv_right) {
			if(type == 9 ){
				Intent intent1 = new Intent();
				intent1.putExtra("isCheck",isCheck);
				setResult(115,intent1);
				finish();
			}
		} else if (id == R.id.iv_clear_keyword) {
			ed_search.setText("");
		} else if (id == R.id.rl_choice_group) {// 选择群组
			if(type == 3){
			}
		} else if (id == R.id.rl_choice_organization) {// 选择组织结构
		} else if (id == R.id.btn_send) {
			// With nothing selected, the code only shows a toast and the screen stays open;
			// otherwise it sets result 115 and closes through onBackPressed.
			if (checkedList == null || checkedList.size() == 0)
				ToastUtils.showTextToast(ActAddSignedUser.this,"请先选择签收用户",true, 60);
			else {
				Intent intent2 = new Intent();
				intent2.putExtra("isCheck",isCheck);
				setResult(115,intent2);
				onBackPressed();
			}
		}
	}


	@Override
	public void initTitleView() {
		// 创建提示对话框
		rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
		// initView reads listGroupMemberId and rl_titlebar assigned here, so this method must run
		// before initView.
		listGroupMemberId = SelectObserable.getInstance().getNotSelectUsers();
		// Shown at once; the handler messages or loadData's onCompleted close it.
		dialog_loading = DialogUtil.getCenterProgressDialog(ActAddSignedUser.this, R.string.loading, true);
		dialog_loading.show();
		tv_makesure = rl_titlebar.getTvRight();
		tv_makesure.setVisibility(View.VISIBLE);
		rl_titlebar.setTvRightName("确定");
		rl_titlebar.setTvLeftOnclickListener(this);
		rl_titlebar.getTvRight().setVisibility(View.GONE);
		tv_makesure.setEnabled(true);
	}


	@Override
	public void initView() {
		ll_loadfail = (LinearLayout) findViewById(R.id.ll_loadfail);
		listccs = new ArrayList<UserBean>();
		ed_search = (EditText) findViewById(R.id.ed_search);
		iv_clear_keyword = (ImageView) findViewById(R.id.iv_clear_keyword);
		listView = (ListView) findViewById(R.id.listView);
		rl_choice_group = (RelativeLayout) findViewById(R.id.rl_choice_group);
		rl_contactlist = (RelativeLayout) findViewById(R.id.rl_contactlist);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		tv_sideBar_str = (TextView) findViewById(R.id.tv_sideBar_str);
		assortView.setTextView(tv_sideBar_str);
		sqliteDBService = SQLiteDBService.getInstance();

		rl_choice_organization = (RelativeLayout) findViewById(R.id.rl_choice_organization);
		rl_choice_organization.setOnClickListener(this);
		checkedList = SelectObserable.getInstance().getSelectUsers();
		myUserBean = CommonVar.getInstance().getUserBean(true);
		btn_send = (Button) findViewById(R.id.btn_send);
		cb_all_or_cancel = (CheckBox) findViewById(R.id.cb_all_or_cancel);
		cb_all_or_cancel.setFocusable(false);
		btn_send.setOnClickListener(this);

		switch (type) {
			case 0:
				if(isfrom_contactListFragment){
					rl_choice_organization.setVisibility(View.VISIBLE);
				}else {
					rl_choice_organization.setVisibility(View.GONE);
				}
				rl_titlebar.setTitleText("选择联系人");
				add_id = getIntent().getStringExtra("add_id");
				if(!TextUtils.isEmpty(add_id)){
					listGroupMemberId.add(add_id);
				}
				add_name = getIntent().getStringExtra("add_name");

				break;
			case 1:
			case 2:
				rl_titlebar.setTitleText("添加成员");
				Bundle extras = getIntent().getExtras();
				toGroup = (Group) extras.getSerializable("toGroup");
				rl_choice_group.setVisibility(View.GONE);
				// The list_id extra must be present, because addAll on a null list throws
				// NullPointerException.
				listGroupMemberId.addAll(extras.getStringArrayList("list_id"));
				break;
			case 7:
				rl_choice_group.setVisibility(View.GONE);
				rl_choice_organization.setVisibility(View.GONE);
				rl_titlebar.setTitleText("选择联系人");
				break;
			case 8:
				rl_choice_group.setVisibility(View.GONE);
				rl_choice_organization.setVisibility(View.GONE);
				// The current user's uid joins listGroupMemberId for these flows, in line with
				// checkUiNotify, which never selects that uid.
				listGroupMemberId.add(CommonVar.getInstance().getPerferceMap().get("uid"));
				rl_titlebar.setTitleText("选择回复的人");
				break;
			case 9:
				rl_choice_group.setVisibility(View.GONE);
				rl_choice_organization.setVisibility(View.GONE);
				listGroupMemberId.add(CommonVar.getInstance().getPerferceMap().get("uid"));
				rl_titlebar.setTitleText("选择签收的人");
				break;
		}

		hlv_avatar = (MyHorizontalListView) findViewById(R.id.hlv_avatar);
		avatar_adapter = new HorizontalSelectAdapter(ActAddSignedUser.this, checkedList);
		hlv_avatar.setAdapter(avatar_adapter);
		// Sizes the avatar strip for any users already selected before a list loads.
		updateListViewWidth();
		cb_all_or_cancel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Returns early when the state already matches. This happens when setAllCheck,
				// cancelAllCheck or the handler call setChecked after updating isCheck, so those
				// calls do not rerun the select-all pass.
				if(isCheck == b){
					return;
				}
				if(isCheck){
					isCheck = b;
					cb_all_or_cancel.setFocusable(false);
					// Runs synchronously on the UI thread: checkUiNotify updates the shared
					// selection, then message 100 redraws the lists.
					mRunnable.run();
				}else{
					isCheck = b;
					cb_all_or_cancel.setFocusable(false);
					if(!dialog_loading.isShowing())	dialog_loading.show();
					mRunnable.run();
				}
				if (b) {
					// Select-all leaves out the current user, so with 10 members the counter
					// becomes 9.
					all_check_user = all_user - 1;
					cb_all_or_cancel.setText(" 取消");
				} else {
					all_check_user = 0;
					cb_all_or_cancel.setText(" 全选");
				}
			}
		});
		setListener();
		// group_id must be set before getCachData and loadData build their cache keys and the
		// request.
		if(type == 8 || type == 9){
			group_id = getIntent().getStringExtra("group_id");
			getCachData();//获取缓存数据
			loadData();//获取数据
		}
	}

	/**
	 * Sets the avatar strip width to the sum of each item's natural width, measured with
	 * unspecified specs, capped at screen width minus 260. On a 1080 screen, five 120-pixel items
	 * give 600, and ten give 1200, which is cut to 820.
	 */
	protected void updateListViewWidth() {
		ListAdapter adapter = hlv_avatar.getAdapter();
		if (adapter == null) {
			return;
		}
		int i = 0;
		for (int j = 0; j < adapter.getCount(); j++) {
			View itemView = adapter.getView(j, null, hlv_avatar);
			itemView.measure(0, 0);
			i += itemView.getMeasuredWidth();
		}
		int screenWidth = CommonVar.getInstance().getScreenWidth();
		ViewGroup.LayoutParams params = hlv_avatar.getLayoutParams();
		params.width = i;
		if (i > (screenWidth - 260))
			params.width = (screenWidth - 260);
		// The cast requires margin-capable layout params; otherwise it throws ClassCastException.
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
		marginParams.setMargins(0, 0, 3, 0);
		hlv_avatar.setLayoutParams(params);
	}

	/**
	 * Applies the select-all flag to the shared selection. Both branches empty checkedList first,
	 * then mark every member except the current uid as chosen or not in SelectObserable.choices.
	 * Nothing is marked until cclAdapter exists, that is, until initAdapter has run once.
	 */
	public void checkUiNotify() {
		if (isCheck) {
			if (checkedList != null)
				checkedList.clear();
			else
				checkedList = new ArrayList<>();
			if (ubList != null && ubList.size() > 0) {
				if (cclAdapter != null) {
					String uid = CommonVar.getInstance().getPerferceMap().get("uid");
					for (int i = 0; i < ubList.size(); i++) {
						if (!ubList.get(i).userId.equals(uid)) {
							SelectObserable.getInstance().choices.put(ubList.get(i).userId, true);
							checkedList.add(ubList.get(i));
						}
					}
					// total records how many users the select-all pass picked.
					total = checkedList.size();
				}
			}
		} else {
			if (checkedList != null)
				checkedList.clear();
			else
				checkedList = new ArrayList<>();
			if (ubList != null && ubList.size() > 0) {
				if (cclAdapter != null) {
					String uid = CommonVar.getInstance().getPerferceMap().get("uid");
					for (int i = 0; i < ubList.size(); i++) {
						if (!ubList.get(i).userId.equals(uid))
							SelectObserable.getInstance().choices.put(ubList.get(i).userId, false);
					}
				}
			}
		}
	}

	public void setListener() {
		ed_search.clearFocus();
		rl_choice_group.setOnClickListener(this);
		iv_clear_keyword.setOnClickListener(this);
		ed_search.addTextChangedListener(new TextWatcher() {// 搜索内容改变
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {}

					@Override
					public void afterTextChanged(Editable s) {
						strKeyWord = ed_search.getText().toString().trim();
						// An empty or blank keyword clears the results and shows the grouped
						// contact list again.
						if (TextUtils.isEmpty(strKeyWord)) {
							iv_clear_keyword.setVisibility(View.GONE);
							listccs.clear();
							if (ccsAdapter != null)
								ccsAdapter.notifyDataSetChanged();
							listView.setVisibility(View.GONE);
							rl_contactlist.setVisibility(View.VISIBLE);
						} else {
							iv_clear_keyword.setVisibility(View.VISIBLE);
							// Before initAdapter creates ccsAdapter no filtering happens, yet the
							// contact list is still hidden.
							if (ccsAdapter != null) {
								listccs.clear();
								int count = ubList.size();
								for (int i = 0; i < count; i++) {
									UserBean ubean = ubList.get(i);
									// Case-sensitive substring match on the display name; the
									// contains check keeps a user from being listed twice.
									if (ubean.getName().contains(strKeyWord)
											&& !listccs.contains(ubean)) {
										listccs.add(ubean);
									}
								}
								ccsAdapter.notifyDataSetChanged();
								listView.setVisibility(View.VISIBLE);
							}
							rl_contactlist.setVisibility(View.GONE);
						}
					}
				});

	}

	private void loadData() {
		// 获取群成员信息
		ll_loadfail.setVisibility(View.GONE);
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getGroupUserList(NetJsonParameterUtils.getGroupDetailInfo(this, group_id, "")).compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<JsonObject>>() {
					@Override
					public void onCompleted() {

						// Closes the dialog after a successful request; on error, message 9 closes
						// it instead.
						if(dialog_loading != null && dialog_loading.isShowing())
							dialog_loading.cancel();
					}

					@Override
					public void onError(Throwable e) {
						Log.e("loadData","onError",e);
						handler.sendEmptyMessage(9);
					}

					@Override
					public void onNext(BaseBean<JsonObject> agreeBaseBean) {
						// A result of 1 means success; any other value goes to setErrorToast.
						if(agreeBaseBean.result == 1){
							ll_loadfail.setVisibility(View.GONE);
							List<UserBean> list = Parser.parserGroupUsers(agreeBaseBean.data);
							if (list != null) {
								ubList.clear();
								ubList.addAll(list);
								// Uses the same per-type cache keys that getCachData reads.
								if(type == 8 || type == 9){
									dao.UpdateCacheObject("群组成员列表@"+group_id,list);
								}else{
									dao.UpdateCacheObject("群组成员列表"+group_id,list);
								}
								all_user = ubList.size();
								// The counters start in step with the select-all flag, again
								// leaving out one entry for the current user.
								all_check_user = isCheck ? ubList.size() - 1 : 0;
							}
							// Posted even when parsing yields null, so the adapter is built or
							// refreshed from whatever ubList holds.
							handler.sendEmptyMessage(REQUEST_GROUP_FRIENDS_SUCCESS);
						}else {
							setErrorToast(agreeBaseBean);
						}
					}
				}));
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// The first call builds both adapters; later calls only notify the list and expand every
		// group again.
		if (cclAdapter == null) {
			if( type != 9){
				// Except in type 9, the current user is placed first in the list on the first
				// build.
				ubList.add(0, myUserBean);
			}
			cclAdapter = new ChoiceContactListAdapter(this, ubList, listGroupMemberId,false);
			// Users selected before this screen opened are marked as chosen so the list shows
			// their checks.
			for (UserBean user : checkedList) {
				SelectObserable.getInstance().choices.put(user.userId, true);
			}
			eListView.setAdapter(cclAdapter);
			int count = cclAdapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				eListView.expandGroup(i);
			}

			assortView
					.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
						@Override
						public void onTouchAssortListener(String str) {
							// Looks up the touched index letter among the adapter's groups; -1
							// means no group for that letter, so the list does not move.
							int index = cclAdapter.getAssort().getHashList()
									.indexOfKey(str);
							if (index != -1) {
								eListView.setSelectedGroup(index);
							}
						}
					});
			ccsAdapter = new CreateConversationSearchAdapter(
					ActAddSignedUser.this, listccs, listGroupMemberId,false);
			listView.setAdapter(ccsAdapter);
			// The checkbox becomes usable only once the adapters exist for checkUiNotify to act
			// on.
			cb_all_or_cancel.setFocusable(true);
		}else{
			cclAdapter.notifyDataSetChanged();
			int count = cclAdapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				eListView.expandGroup(i);
			}
		}
		// Runs on both paths so the side index matches the current groups.
		assortView.setAssort(cclAdapter.getAssort().getHashList());
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so the handler does not touch views after destruction; clearing
		// mRxManager stops the pending network callbacks.
		handler.removeCallbacksAndMessages(null);
		mRxManager.clear();
		SelectObserable.getInstance().unregisterObserver(this);
		super.onDestroy();
	}

	public  int count;
	int total;
	Runnable mRunnable = new Runnable() {
		public void run() {
			checkUiNotify();
			handler.sendEmptyMessage(100);
		}
	};
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every message hides the load-failure view first.
			ll_loadfail.setVisibility(View.GONE);
			switch (msg.what) {
				case 1:
					if(dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
					initAdapter();
					break;
				case 3:
					if(dialog_loading != null && dialog_loading.isShowing())
						dialog_loading.cancel();
					// Message 3 expects msg.obj to be a Map with a msg entry; its text is shown
					// and the screen closes.
					Map map = (Map) msg.obj;
					ToastUtils.showTextToast( getApplicationContext(), map.get("msg").toString(), true ,60);
					finish();
					break;
				case REQUEST_GROUP_FRIENDS_SUCCESS:
					if(dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
					initAdapter();
					if(isCheck){
						cb_all_or_cancel.setChecked(isCheck);
						cb_all_or_cancel.setText(" 取消");
					}
					break;
				// Message 9 comes from loadData's onError; both 9 and 2 show the network timeout
				// text.
				case 9:
				case 2:
					if(dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
					ToastUtils.showTextToast( getApplicationContext(),getResources().getString(R.string.net_timeout_reminder), true,60);
					break;
				case 100:
					// Message 100 follows a select-all pass: it redraws the list and avatars,
					// re-enables the checkbox and closes the dialog shown when checking.
					cclAdapter.notifyDataSetChanged();
					avatar_adapter.notifyDataSetChanged();
					updateListViewWidth();
					cb_all_or_cancel.setFocusable(true);
					if(dialog_loading != null && dialog_loading.isShowing()) dialog_loading.cancel();
					break;
				case 6:
					// Message 6 sets result 100 and finishes the screen.
					dialog_loading.dismiss();
					Intent intent1 = new Intent();
					intent1.putExtra("isCheck",isCheck);
					setResult(100);
					finish();
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * all_check_user counts the selected members; all_user is the loaded member count, including
	 * the current user.
	 */
	int all_check_user=0,all_user = 0;
	/**
	 * Called when one member is deselected. It lowers the count and, if select-all was on, clears
	 * it; isCheck is set to false first so the checkbox listener returns without clearing the
	 * other choices.
	 */
	public void cancelAllCheck() {
		all_check_user--;
		if (isCheck) {
			isCheck = false;
			cb_all_or_cancel.setChecked(false);
			cb_all_or_cancel.setText(" 全部");
		}
	}

	/**
	 * Called when one member is selected. Once the count reaches all_user minus one, everyone but
	 * the current user is chosen and the box turns on; with 5 members, the fourth pick flips it.
	 */
	public void setAllCheck() {
		all_check_user ++;
		if (!isCheck && all_check_user == all_user - 1) {
			isCheck = true;
			cb_all_or_cancel.setChecked(true);
			cb_all_or_cancel.setText(" 取消");
		}
	}

	@Override
	public void notifyUI() {
		avatar_adapter.notifyDataSetChanged();
		updateListViewWidth();
	}

	@Override
	public void notifyOBack() {

	}

	/**
	 * Toggles a user picked from the search results. notifySelectUser's return value tells whether
	 * the user is now selected, and the counters and choices map follow it. Clearing the text also
	 * triggers afterTextChanged, then initAdapter refreshes the main list.
	 */
	public void notifySearchUser(UserBean user) {

		if (SelectObserable.getInstance().notifySelectUser(user)) {
			setAllCheck();
			SelectObserable.getInstance().choices.put(user.userId, true);
		} else {
			cancelAllCheck();
			SelectObserable.getInstance().choices.put(user.userId, false);
		}

		ed_search.setText("");
		listView.setVisibility(View.GONE);
		rl_contactlist.setVisibility(View.VISIBLE);
		initAdapter();

	}
}
