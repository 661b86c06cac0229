/*
 * Shows a paged, pull-to-refresh list of recommended members, ten per request, with a tappable
 * search header above it and a per-member contact toggle. Pull-down resets page to 1 and
 * getRecommentMember fetches it; pull-up fetches the current page, and each non-empty success
 * appends to datalist, which the adapter renders, and advances page. addAttention records the
 * member in person, position and user_id, then either deletes the contact through delMember or
 * starts UtilsAddFriend's add flow. Both completion paths later read those fields, so they reflect
 * the most recent addAttention call. Returning from the search screen with RESULT_OK reloads from
 * page 1.
 */
package com.zalralix.ckg.ui.community.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.find.RecommendMemberBean;
import com.quadevo.common.bean.find.RecommendMemberList;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.community.member.adapter.FindRecommendMemberListAdapter;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.utils.CommonVar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Description : 个人会员<br>
 * ProjectName : CKG<br>
 */
public class FindRecommendMemberActivity extends BaseActivity {
	private SecondTitleBarViewTv rl_titlebar;
	private PullToRefreshListView lv_find_recommend_member;
	private List<RecommendMemberBean> datalist;
	private FindRecommendMemberListAdapter adapter;
	/**
	 * Next page to request: reset to 1 by a pull-down and incremented only after a response with
	 * items.
	 */
	int page = 1;
	/**
	 * Used as the request code when opening the search screen; onActivityResult does not check it.
	 */
	private final int RESULT_CODE = 10;
	/**
	 * Member, index and id from the last addAttention call, read later by the add and delete
	 * success callbacks.
	 */
	private RecommendMemberBean person;
	private int position;
	private UtilsAddFriend mAddFriend;
	private String user_id;
	private RxManager mRxManager = new RxManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_recommend_member);
	}

	@Override
	public void initTitleView() {
		rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
		rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindRecommendMemberActivity.this.finish();
			}
		});
		rl_titlebar.setTitleText("个人会员");
	}

	@Override
	public void initView() {
		lv_find_recommend_member = (PullToRefreshListView) findViewById(R.id.lv_find_recommend_member);
		datalist = new ArrayList<>();
		adapter = new FindRecommendMemberListAdapter(this, datalist);
		lv_find_recommend_member.getRefreshableView().setSelector(R.color.color_transparent);
		lv_find_recommend_member.setOnRefreshListener(refreshListener);
		lv_find_recommend_member.setMode(PullToRefreshBase.Mode.BOTH);
		lv_find_recommend_member.setOnScrollListener(pauseOnScrollListener);
		lv_find_recommend_member.getRefreshableView().setFooterDividersEnabled(true);
		ListView lv = lv_find_recommend_member.getRefreshableView();
		View inflate = View.inflate(this, R.layout.search_layout, null);
		// This header sits above the data rows, which is why listener offsets item positions.
		lv.addHeaderView(inflate);
		inflate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindRecommendMemberActivity.this, SearchRecommendMember.class);
				startActivityForResult(intent, RESULT_CODE);
			}
		});
		// The first load runs here, before the adapter is set on the list view.
		lv_find_recommend_member.setRefreshing();
		refreshListener.onPullDownToRefresh(lv_find_recommend_member);
		lv_find_recommend_member.setAdapter(adapter);
		// The anonymous subclass supplies the callbacks UtilsAddFriend invokes once the add
		// request finishes; editMarkSuccess does nothing here.
		mAddFriend = new UtilsAddFriend(this, mRxManager) {
            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(getApplicationContext(), "添加成功", true, 60);
                // The member is marked and the remark dialog shown only while datalist is still
                // longer than the stored position; marking "1" sends the next addAttention on this
                // member to delMember.
                if (datalist.size() > position) {
					person.setIs_contact("1");
                    mAddFriend.showMySteNameDialog("请输入备注名");
                }
                // Rows are refreshed even when the check above skipped the update.
                adapter.notifyDataSetChanged();
            }
            @Override
            protected void addMemberError(BaseBean<String> list) {
                setErrorToast(list);
            }

			@Override
			protected void editMarkSuccess(String mark_name) {

			}
		};
	}

	@Override
	protected void onDestroy() {
		mRxManager.clear();
		super.onDestroy();
	}

	@Override
	public void initListener() {
		lv_find_recommend_member.setOnItemClickListener(listener);
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
			// The code treats two header rows as preceding the data, one of them the search header
			// added in initView, so the first member arrives as position 2 and maps to index 0.
			CommonVar.getInstance().gotoPersonInfo(FindRecommendMemberActivity.this, datalist.get(position - 2).getId());
		}
	};

	/**
	 * 下拉刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			getRecommentMember(page);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// For example, after page 1 returns 10 members page is 2, so a pull-up fetches page 2;
			// an empty page 2 only shows a toast and leaves page at 2.
			getRecommentMember(page);
		}
	};


	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
			true);

	/*-------------------------------------------接口请求--------------------------------------------------*/

	private void getRecommentMember(final int pager) {
		// The empty string and "10" are passed with pager to makerList; the refresh animation is
		// ended in onNext and onError because onCompleted is empty.
		mRxManager.add(NetWorks.getInstance().getCommonApi().recommendUser(NetParameterUtils.makerList(this, "", "10",
				pager)).compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<RecommendMemberList>>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						lv_find_recommend_member.onRefreshComplete();
					}

					@Override
					public void onNext(BaseBean<RecommendMemberList> list) {
						lv_find_recommend_member.onRefreshComplete();
						if (list.result == 1) {
							List<RecommendMemberBean> tempList = list.data.list;
							if (tempList != null && tempList.size() > 0) {
								// page == 1 means a fresh load, so previous rows are replaced
								// rather than appended to.
								if (page == 1) {
									datalist.clear();
								}
								datalist.addAll(tempList);
								adapter.notifyDataSetChanged();
								page++;
							} else {
								// An empty first page keeps the rows already shown and shows no
								// message; only later pages report the end of the list.
								if (page > 1) {
									ToastUtils.showTextToast(FindRecommendMemberActivity.this, "没有更多推荐创客!", true, 60);
								}
							}
						} else {
							// A non-success result leaves datalist and page unchanged.
							setErrorToast(list);
						}
					}

				}));
	}

	/*------------------------------------------事件监听------------------------------------------------*/

	/**
	 * 从获取到的创客页面返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode only, so any screen started for a result that returns RESULT_OK
		// triggers a reload from page 1.
		switch (resultCode) {
			case Activity.RESULT_OK:
				lv_find_recommend_member.setRefreshing();
				refreshListener.onPullDownToRefresh(lv_find_recommend_member);
				break;
		}
	}

	/**
	 * to_uid and position must describe the same member; position indexes datalist directly,
	 * without the header offset used by the item click listener.
	 */
	public void addAttention(String to_uid, final int position, String mark_name) {
		user_id = to_uid;
		this.position = position;
		person = datalist.get(position);
		String is_contact = person.getIs_contact();
		// The member's stored is_contact flag decides the toggle: "1" removes the contact, and
		// anything else, including null, adds it with mark_name as the remark.
		if ("1".equals(is_contact)) {//已添加，删除
			delMember(user_id);
		} else {
			//添加
			mAddFriend.setMark_name(mark_name);
			mAddFriend.setTo_uid(user_id);
			// getFriendGroup starts the add flow; on success it reaches addMemberSuccess above.
			mAddFriend.getFriendGroup();
		}
	}

	/**
	 * 删除联系人
	 *
	 * @param member_id
	 */
	private void delMember(final String member_id) {
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().deleteContact
				(NetJsonParameterUtils.parameterUidAndMemberId(this, member_id)).compose(RxSchedulerHelper.io_main())
				.subscribe(new Subscriber<BaseBean<String>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(BaseBean<String> list) {
						if (list.result == 1) {
							ToastUtils.showTextToast(getApplicationContext(), "删除成功", true, 60);
							// Clearing the flag makes the next addAttention on this member add it
							// again; person is the member stored by the latest addAttention.
							person.setIs_contact("0");
							adapter.notifyDataSetChanged();
							Intent intent = new Intent();
							// The DELETE_FRIEND broadcast carries the removed id under "uid" for
							// other receivers of that action.
							intent.setAction(ConstantReceiver.DELETE_FRIEND);
							intent.putExtra("uid", member_id);
							sendBroadcast(intent);
						} else {
							setErrorToast(list);
						}
					}
				}));
	}
}
