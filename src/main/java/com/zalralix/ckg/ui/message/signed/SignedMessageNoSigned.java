/*
 * Shows the users who have not signed for an item and lets the matching user remove them. onCreate
 * reads item_id and user_id from the arguments and turns on remove buttons when the stored uid
 * equals user_id. initView builds the ListView with an adapter over a shared list and starts the
 * first load. loadData asks for the "unsign" users of item_id and replaces the list on success.
 * removePerson sends the tapped user's uid and drops that row on success. Every request is added
 * to mRxManager, which onDestroy clears.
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
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import okhttp3.RequestBody;

public class SignedMessageNoSigned extends BaseFragment {

    String item_id;
    private RxManager mRxManager = new RxManager();

    /**
     * Backing list shared with the adapter; loadData and removePerson change it in place and then
     * call notifyDataSetChanged.
     */
    private List<SignedUserBean> list;


    /**
     * Set when a load starts and cleared in onNext, onError or onCompleted, so a second loadData
     * call while one is pending returns at once.
     */
    private boolean isLoading = false;


    ListView lv_pull_to_refresh;
    private SignedMessageUserAdapter adapter;


    private TextView tv_loadfail;  //加载失败
    private TextView tv_nodata;  //暂无数据


    private String to_uid; //接收人的id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_signed_message_comment);
        item_id = getArguments().getString("item_id");
        to_uid = getArguments().getString("to_uid");
        String userId = getArguments().getString("user_id");
        // The preference map must hold "uid", because a null value would throw on equals; e.g. a
        // stored uid "42" and a user_id "42" turn on the remove buttons.
        if(CommonVar.getInstance().getPerferceMap().get("uid").equals(userId)){
            isShowRemove = true;

        }
    }



    @Override
    public void onClick(View v) {
        // The retry label is shown only after a failed load; tapping it hides the label and
        // requests page 1 again.
        if (v.getId() == R.id.tv_loadfail) {
            tv_loadfail.setVisibility(View.GONE);
            loadData(1, true);
        }
    }
    private boolean isShowRemove = false;
    @Override
    public void initView() {
        tv_loadfail=(TextView)mContentView.findViewById(R.id.tv_loadfail);
        tv_nodata = (TextView) mContentView.findViewById(R.id.tv_nodata);
        lv_pull_to_refresh = (ListView) mContentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        list = new ArrayList<>();
        adapter = new SignedMessageUserAdapter(getActivity(), list);
        // isShowRemove holds the value set in onCreate, so only the matching user gets remove
        // controls in the rows.
        adapter.setShowRemove(isShowRemove);
        lv_pull_to_refresh.setAdapter(adapter);
        tv_loadfail.setOnClickListener(this);
        adapter.setOnViewClickLister(new SignedMessageUserAdapter.OnViewClickLister() {
            @Override
            public void doRemove(int position) {
                // The tapped row index is kept here; removePerson reads it when sending and
                // keeps that row for onNext to drop.
                removePosition = position;
                removePerson();
            }
        });
        loadData(1, true);
    }


    /**
     *  加载数据
     *
     */
    public void loadData(final int page, final boolean refresh) {

        if (isLoading) {
            return;
        }
        isLoading = true;
        // The empty-state label is hidden at the start of each load and shown again in onNext only
        // if the reloaded list ends up empty.
        tv_nodata.setVisibility(View.GONE);
        RequestBody json = NetJsonParameterUtils.getSignUsers(getActivity(), item_id, "unsign");
        Subscriber subscriber = new Subscriber<BaseBean<List<SignedUserBean>>>() {
            @Override
            public void onCompleted() {
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                tv_loadfail.setVisibility(View.VISIBLE);
                Log.e("loadData", "onError", e);
                ToastUtils.showTextToast(getActivity(),
                        getResources().getString(R.string.net_timeout_reminder), true, 60);
            }

            @Override
            public void onNext(BaseBean<List<SignedUserBean>> baseBean) {
                isLoading = false;

                // Any result other than 1 leaves the current rows as they were and shows the
                // server's error instead.
                if (baseBean.result == 1) {
                    // A successful response replaces the whole list, so a null or empty data field
                    // clears every row.
                    list.clear();
                    List<SignedUserBean> dataList = baseBean.data;
                    if (dataList != null && dataList.size() > 0) {
                        list.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }
                    // 通知刷新
                    adapter.notifyDataSetChanged();
                    if(list.size()==0){
                        tv_nodata.setVisibility(View.VISIBLE);
                    }

                } else {
                    setErrorToast(baseBean);
                }
            }

        };

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSignUsers(json).compose(RxSchedulerHelper.<BaseBean<List<SignedUserBean>>>io_main())
                .subscribe(subscriber));

    }

    private int removePosition;

    private void removePerson(){
        // The bean is looked up now and kept, so onNext removes this same object with
        // List.remove(Object) rather than by position; a row that shifts between the tap and the
        // reply is not mistaken for another.
        final SignedUserBean removeBean = list.get(removePosition);
        String users = removeBean.uid;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().groupOutSign(NetJsonParameterUtils.removeGroupSignUsers(getActivity(), item_id, users))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("removePerson", "onError", e);
                        ToastUtils.showTextToast(getActivity(),
                                getResources().getString(R.string.net_timeout_reminder), true, 60);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {

                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getActivity(), "移除成功", true, 60);
                            ((ActSignedDetail)getActivity()).setRemoveView();
                            list.remove(removeBean);
                            adapter.notifyDataSetChanged();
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
        // Clears the subscriptions that loadData and removePerson collected, before the fragment
        // itself is torn down.
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();
    }
}
