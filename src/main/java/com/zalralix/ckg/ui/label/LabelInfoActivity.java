/*
 * Shows the members of one label, fetched from the server by the label id passed in the intent, as
 * letter-grouped sections with an index sidebar, plus a flat search list that filters the same
 * members by name. The members are held in one list that backs the grouped adapter and is scanned
 * by search and by the add-member flow. A long press on either list remembers the pressed user
 * until the delete confirmation runs. The title bar's more menu leads to renaming the label or
 * picking new members. Every request subscription goes into one RxManager that is cleared in
 * onDestroy.
 */
package com.zalralix.ckg.ui.label;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.LabelUserListBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.label.adapter.LabelInfoAdapter;
import com.zalralix.ckg.ui.label.adapter.SearchLabelAdapter;
import com.zalralix.ckg.ui.label.chaose.user.LabelChoseUserActivity;
import com.zalralix.ckg.ui.selector.manager.SelectObserable;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class LabelInfoActivity extends BaseActivity {

	private ExpandableListView eListView;
	private AssortView assortView;
	private LabelInfoAdapter adapter;
	private SecondTitleBarViewImg rl_titlebar;
	private RxManager mRxManager;
	private CommonButtonDialog buttonDialog;
	/**
	 * Backing list handed to LabelInfoAdapter, so it is only changed in place (clear, addAll,
	 * remove) and never reassigned; otherwise the adapter would keep showing a stale list.
	 */
	private List<UserBean> list;
	private String label_id;
	private String label_name;
	private RelativeLayout rl_no_data;
	private TextView tv_tip_msg;
	private Dialog load_dialog;
	private CommonDialog commonDialog;
	/**
	 * Set by either long-click listener and read later by delLabelMember, so it holds the last
	 * user pressed when the confirm button is tapped.
	 */
	private UserBean longClickUser;
	private Dialog dialog;
	private ClearEditText ed_set_name, ed_search;
	private ListView listView;
	private SearchLabelAdapter searchAdapter;
	/**
	 * Search hits; the same instance is held by searchAdapter, so it is cleared and refilled
	 * rather than replaced.
	 */
	private List<UserBean> listccs;
	private String strKeyWord;
	/**
	 * Reused between calls to getMemberIds; created on first use.
	 */
	ArrayList<String> strList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_label_info);
	}

	@Override
	public void initData() {
		// label_name comes from the intent too; initTitleView needs it for the title, so these
		// extras must be read first.
		label_id = getIntent().getStringExtra("id");
		label_name = getIntent().getStringExtra("name");
		listccs = new ArrayList<>();
		list = new ArrayList<>();
		mRxManager = new RxManager();
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTitleText(label_name);
		rl_titlebar.setBtnLeftOnclickListener(this);
		rl_titlebar.setBtnRightOnclickListener(this);
		rl_titlebar.setCommonTitle(0, 0, 0);
		rl_titlebar.setIvRight(R.drawable.tab_icon_more);
	}

	@Override
	public void initView() {
		// Shown in initLoad and cancelled when the detail request completes or fails.
		load_dialog = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		TextView sideBar_str = (TextView) findViewById(R.id.tv_sideBar_str);
		assortView.setTextView(sideBar_str);
		ed_search = (ClearEditText) findViewById(R.id.ed_search);
		listView = (ListView) findViewById(R.id.listView);
		// Builds both adapters while list is still empty; a later successful load refills list and
		// calls initAdapter again, which then takes its notify branch.
		initAdapter();
	}

	@Override
	public void initLoad() {
		super.initLoad();
		load_dialog.show();
		loadData();
	}

	@Override
	public void initListener() {
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters list by case-insensitive substring on the name: keyword "li" matches
				// names containing "LI", "Li" or "li".
				strKeyWord = ed_search.getText().toString().trim();
				// An empty keyword hides both the search list and the no-data panel, so only the
				// grouped list remains visible.
				if (TextUtils.isEmpty(strKeyWord)) {
					listccs.clear();
					searchAdapter.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					rl_no_data.setVisibility(View.GONE);
				} else {
					if (searchAdapter != null) {
						listccs.clear();
						int length = list.size();
						for (int i = 0; i < length; i++) {
							UserBean user = list.get(i);
							if (user.getName().toUpperCase().contains(strKeyWord.toUpperCase())) {
								listccs.add(user);
							}
						}
					}
					// The search list and the no-data panel are mutually exclusive: one hit shows
					// the list, zero hits show the tip instead.
					if (listccs.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						rl_no_data.setVisibility(View.GONE);
					} else {
						tv_tip_msg.setText("无搜索结果");
						listView.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
					}
					searchAdapter.notifyDataSetChanged();
				}
			}
		});

		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
				// The group and child positions are turned into a key through the adapter's assort
				// hash list, and that key looks the user up in userMap.
				UserBean user = adapter.userMap.get(adapter.getAssort().getHashList().getValueIndex(groupPos, childPos));
				startUserInfo(user);
				return true;
			}
		});

		eListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// Converts the flat row position to a packed position; only child rows open the
				// delete dialog, while a long press on a group header is still consumed by
				// returning true.
				long packedPos = eListView.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					// 获取当前扩展列表的分组
					int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
					// 获取当前的子列表的子条目
					int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
					// 若点击子列表就弹出提示信息

					longClickUser = adapter.userMap.get(adapter.getAssort().getHashList().getValueIndex(groupPosition,
							childPosition));
					showDeleteDialog();
				}
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// listccs indices match the rows because searchAdapter was built on this same
				// list.
				UserBean user = listccs.get(position);
				startUserInfo(user);
				// Clearing the text fires afterTextChanged with an empty keyword, which hides the
				// search list again.
				ed_search.setText("");
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longClickUser = listccs.get(position);
				showDeleteDialog();
				return true;
			}
		});

	}

	private void startUserInfo(UserBean user) {
		startActivity(CommonVar.getInstance().startGenPersonActivity(this, user.userId));
	}

	/**
	 * The first call creates the grouped adapter and sidebar listener; later calls only notify and
	 * re-expand, because newly built groups start collapsed.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new LabelInfoAdapter(this, list);
			eListView.setAdapter(adapter);
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				// Expands every group so all members show without tapping headers.
				eListView.expandGroup(i);
			}
			assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
				@Override
				public void onTouchAssortListener(String str) {
					// indexOfKey returns -1 when the touched letter has no group; then the list is
					// not scrolled.
					int position = adapter.getAssort().getHashList().indexOfKey(str);
					if (position != -1) {
						eListView.setSelectedGroup(position);
					}
				}
			});
		} else {
			adapter.notifyDataSetChanged();
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				eListView.expandGroup(i);
			}
		}
		// The sidebar is only given the letters when at least one group exists.
		if (adapter.getAssort().getHashList().size() > 0) {
			assortView.setAssort(adapter.getAssort().getHashList());
		}
		if (searchAdapter == null) {
			searchAdapter = new SearchLabelAdapter(this, listccs);
			listView.setAdapter(searchAdapter);
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		// The title bar buttons send their clicks here through the listeners set in initTitleView.
		if (viewId == R.id.iv_left) {
			onBackPressed();
		} else if (viewId == R.id.iv_right) {
			showMoreDialog();
		} else if (viewId == R.id.ll_loadfail) {
			loadData();
		}
	}

	private void showMoreDialog() {
		if (buttonDialog == null) {
			// Item order in this array must match the switch below: index 0 renames, index 1 adds
			// members.
			buttonDialog = new CommonButtonDialog(this, new String[] { "修改标签名称", "添加成员" }, new CommonButtonDialog.OnClickLister() {
				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 1:
						// Current member ids are passed to SelectObserable first so the chooser
						// can exclude them; the result arrives in onActivityResult with request
						// code 1.
						getMemberIds();
						Intent intent = new Intent(LabelInfoActivity.this, LabelChoseUserActivity.class);
						intent.putExtra("from_type", 1);
						intent.putExtra("label_id", label_id);
						intent.putExtra("labelName", label_name);
						startActivityForResult(intent, 1);
						break;
					case 0:
						showMySteNameDialog(label_name);
						break;
					default:
						break;
					}
				}
			});
		}
		buttonDialog.show();
	}

	private void getMemberIds() {
		if (strList == null) {
			strList = new ArrayList<String>();
		}
		strList.clear();
		for (UserBean u : list) {
			strList.add(u.userId);
		}
		SelectObserable.getInstance().setNotSelectUsers(strList);
	}

	private void loadData() {
		// Fetches this label's members with parameters built from label_id, then returns to the
		// main thread for the UI updates in onNext.
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
				.getLabelDetails(NetJsonParameterUtils.delLabel(this, label_id)).compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<LabelUserListBean>>() {
					@Override
					public void onCompleted() {
						load_dialog.cancel();
					}

					@Override
					public void onError(Throwable e) {
						load_dialog.cancel();
					}

					@Override
					public void onNext(BaseBean<LabelUserListBean> baseBean) {
						// result 1 means success; a non-empty user list replaces list and
						// refreshes, while an empty one only shows the tip and leaves list as it
						// was.
						if (baseBean.result == 1) {
							if (baseBean.data.userList.size() > 0) {
								list.clear();
								list.addAll(baseBean.data.userList);
								initAdapter();
							} else {
								tv_tip_msg.setText("该标签暂无成员");
								rl_no_data.setVisibility(View.VISIBLE);
							}
						} else {
							setErrorToast(baseBean);
						}

					}
				}));
	}

	private void showDeleteDialog() {
		if (commonDialog == null) {
			// Built once and reused; confirm deletes whatever longClickUser holds at that moment.
			commonDialog = new CommonDialog(this, true, false, new CommonDialog.OnClickLister() {
				@Override
				public void handleConfirm() {
					delLabelMember();
				}

				@Override
				public void handleCancel() {

				}
			});
		}
		commonDialog.show("");
	}

	private void delLabelMember() {
		mRxManager.add(NetWorks
				.getInstance()
				.getCommonRequestJsonApi()
				.delLabelMembers(
						NetJsonParameterUtils.delLabelMember(this, label_id, longClickUser.userId))
				.compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<String>>() {

					@Override
					public void onNext(BaseBean<String> baseBean) {

						// On success the user is removed from list, the grouped view is rebuilt,
						// and then this label is stripped from the user's label string in the
						// local database.
						if (baseBean.result == 1) {
							list.remove(longClickUser);
							initAdapter();
							showToast("删除成员成功");
							// 删除
							updateOneUserLabel(longClickUser.userId);

						} else {
							setErrorToast(baseBean);
						}

					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// A failed request leaves list and the database untouched.
						showToast("删除成员失败");
					}
				}));
	}

	protected void showMySteNameDialog(String label_name) {
		// The dialog and its buttons are built once; the label_name argument refreshes the
		// prefilled text on every show.
		if (dialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_set_name_dialog, null);
			dialog = DialogUtil.getCenterDialog(this, view, false);
			ed_set_name = (ClearEditText) dialog.findViewById(R.id.clear_ed_set_name);
			ed_set_name.setHint("请输入标签名");
			dialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String set_name = ed_set_name.getText().toString();
					// Only an empty name is rejected here; anything else is sent as typed.
					if (TextUtils.isEmpty(set_name)) {
						showToast("标签名不能为空");
					} else {
						// The dialog closes as soon as the request starts; the outcome is reported
						// by renameLabel's subscriber.
						renameLabel(set_name);
						dialog.dismiss();
					}
				}
			});
		}
		ed_set_name.setText(label_name);
		UIUtils.setEditTextInhibitInputSpace(ed_set_name);
		dialog.show();
	}

	private void renameLabel(final String name) {
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
				.renameLabel(NetJsonParameterUtils.renameLabel(this, name, label_id))
				.compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showToast("修改标签名称失败");
					}

					@Override
					public void onNext(BaseBean<String> baseBean) {
						// On success the title is updated, a GET_ALL_MEMBER broadcast is sent,
						// label_name is replaced so later prefill and member removal use the new
						// name, and RESULT_OK is set for the caller.
						if (baseBean.result == 1) {
							rl_titlebar.setTitleText(name);
							Intent Iintent = new Intent();
							Iintent.setAction(ConstantReceiver.GET_ALL_MEMBER);
							sendBroadcast(Iintent);
							label_name = name;
							setResult(RESULT_OK);
						} else {
							setErrorToast(baseBean);
						}

					}
				}));
	}

	/**
	 * Rewrites each member's comma-separated label string, swapping entries equal to oldLabel for
	 * newLabel: "a,b,c" with old "b" and new "x" becomes "a,x,c". A string with no comma is
	 * replaced by newLabel outright.
	 */
	private void updateLabel(String newLabel, String oldLabel) {
		if (list == null && list.size() == 0)
			return;
		for (UserBean u : list) {
			if (TextUtils.isEmpty(u.userLabel)) {
				SQLiteDBService.getInstance().updateUserLabel(newLabel, u.userId);
			}
			if (!u.userLabel.contains(",")) {
				SQLiteDBService.getInstance().updateUserLabel(newLabel, u.userId);
				continue;
			}
			String[] strs = u.userLabel.split(",");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strs.length; i++) {
				String s = strs[i];
				if (oldLabel.equals(s)) {
					s = newLabel;
					strs[i] = s;
				}
				sb.append(s);
				if (i < strs.length - 1) {
					sb.append(",");
				}
			}
			SQLiteDBService.getInstance().updateUserLabel(sb.toString(), u.userId);
		}
	}

	/**
	 * Removes the current label_name from one user's comma-separated label string in the local
	 * database; a label string without a comma is cleared to "".
	 */
	private void updateOneUserLabel(String userId) {
		UserBean member = SQLiteDBService.getInstance().getUserBeanByUseruId(userId);
		if (TextUtils.isEmpty(member.userLabel))
			return;
		if (!member.userLabel.contains(",")) {
			SQLiteDBService.getInstance().updateUserLabel("", member.userId);
		} else {
			String[] strs = member.userLabel.split(",");
			StringBuffer sb = new StringBuffer();
			// A comma is appended after each kept entry except the last index, so dropping the
			// final entry leaves a trailing comma: for label "b", "a,b" builds "a,".
			for (int i = 0; i < strs.length; i++) {
				String s = strs[i];
				if (!label_name.equals(s)) {
					sb.append(s);
					if (i < strs.length - 1) {
						sb.append(",");
					}
				}
			}
			String str;
			// Strips that trailing comma, turning "a," into "a"; for "a,b,c" the loop yields "a,c"
			// with no trailing comma and the string is kept.
			if (sb.lastIndexOf(",") == sb.length() - 1) {
				str = sb.substring(0, sb.length() - 1);
			} else {
				str = sb.toString();
			}
			SQLiteDBService.getInstance().updateUserLabel(str, member.userId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a refresh: the no-data panel is hidden, members are reloaded,
		// and RESULT_OK is passed on to this activity's caller.
		if (resultCode == RESULT_OK) {
			if (rl_no_data.getVisibility() == View.VISIBLE)
				rl_no_data.setVisibility(View.GONE);
			loadData();
			setResult(RESULT_OK);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the RxManager that holds the subscriptions from loadData, delLabelMember and
		// renameLabel.
		mRxManager.clear();
	}
}
