/*
 * Fragment listing the users who have signed for one item: initView requests the sign users of
 * item_id with the "signed" filter and shows them in a ListView. Each successful response replaces
 * the list contents, and an empty result shows the no-data text. A failed request shows the
 * load-failed view; tapping it hides the view and requests again, while isLoading keeps requests
 * from overlapping.
 */
package com.zalralix.ckg.ui.message.signed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.signed.SignedUserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.signed.adapter.SignedMessageUserAdapter;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SignedMessageLike extends BaseFragment {

	SignedMessageUserAdapter adapter;
	ListView lv_pull_to_refresh;
	/**
	 * Backing list of the adapter; onNext refills this same object so the adapter keeps seeing it.
	 */
	private List<SignedUserBean> list;
	private Boolean isLoading = false;
	private TextView tv_loadfail;
	private TextView tv_nodata;
	String item_id;

	private String to_uid;

	private RxManager mRxManager = new RxManager();

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The fragment's arguments must be set, since getArguments() returns null otherwise;
		// item_id selects the item whose signers are fetched.
		item_id = getArguments().getString("item_id");
		to_uid = getArguments().getString("to_uid");
		setContentView(R.layout.fra_signed_message_comment);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_loadfail) {
			tv_loadfail.setVisibility(View.GONE);
			loadData(1, true);
		}

	}

	@Override
	public void initView() {
		tv_loadfail = (TextView) mContentView.findViewById(R.id.tv_loadfail);
		tv_nodata = (TextView) mContentView.findViewById(R.id.tv_nodata);

		lv_pull_to_refresh = (ListView) mContentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		list = new ArrayList<SignedUserBean>();
		adapter = new SignedMessageUserAdapter(getActivity(), list);
		lv_pull_to_refresh.setAdapter(adapter);
		tv_loadfail.setOnClickListener(this);
		loadData(1, true);

	}

	// 加载已签收用户列表
	public void loadData(final int page, final boolean refresh) {
		// Returns at once while isLoading is set; onCompleted and onError clear it.
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Hides the no-data text before each request; onNext shows it again only if the new result
		// is empty.
		tv_nodata.setVisibility(View.GONE);
		mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSignUsers(NetJsonParameterUtils.getSignUsers(getActivity(), item_id, "signed")).compose(RxSchedulerHelper.<BaseBean<List<SignedUserBean>>>io_main()).subscribe(new Subscriber<BaseBean<List<SignedUserBean>>>() {
			@Override
			public void onCompleted() {
				// The success path clears the guard here, after onNext has filled the list.
				isLoading = false;
			}

			@Override
			public void onError(Throwable e) {
				// Clears the guard so that tapping the retry view can load again, then shows that
				// view.
				isLoading = false;
				tv_loadfail.setVisibility(View.VISIBLE);
				Log.e("loadData", "onError", e);
				ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.net_timeout_reminder), Boolean.valueOf(true), 60);
			}

			@Override
			public void onNext(BaseBean<List<SignedUserBean>> baseBean) {
				if (baseBean.result == 1) {
					// Replaces rather than appends: the old rows are cleared even when data is
					// null or empty, and the no-data text then appears.
					list.clear();
					List<SignedUserBean> sbBeans = baseBean.data;
					if (null != sbBeans && sbBeans.size() > 0) {
						list.addAll(sbBeans);
					}
					adapter.notifyDataSetChanged();
					if (list.size() == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					setErrorToast(baseBean);
				}
			}
		}));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clears the RxManager holding the request subscription when the fragment is destroyed.
		if (mRxManager != null){
			mRxManager.clear();
		}
		super.onDestroy();
	}

}
