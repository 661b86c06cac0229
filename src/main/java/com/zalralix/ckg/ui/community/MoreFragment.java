/*
 * Shows the discovery feed as a pull-to-refresh list filled by two chained requests. getAdsList
 * fetches the top ads and, only on success, calls getData. getData rebuilds mMoreList into a
 * banner, a fixed entry and each non-empty recommendation section, then refreshes the adapter that
 * shares this list. Both requests are added to mRxManager, which is cleared in onDestroy.
 * addFriends records the tapped member's position for the UtilsAddFriend callbacks, which mark
 * that member as followed and redraw its row.
 */
package com.zalralix.ckg.ui.community;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.AdsBean;
import com.quadevo.common.bean.home.AdsDataBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.community.adapter.BannerItem;
import com.zalralix.ckg.ui.community.adapter.more.FixationItem;
import com.zalralix.ckg.ui.community.adapter.more.MoreAdapter;
import com.zalralix.ckg.ui.community.bean.MoreBean;
import com.zalralix.ckg.ui.host.contact.UtilsAddFriend;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MoreFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private MoreAdapter moreAdapter;

    /**
     * Collects the request subscriptions so that onDestroy can clear them together.
     */
    private RxManager mRxManager;


    /**
     * Holds the last successful recommendation response. addMemberSuccess indexes its user list,
     * so this must be loaded before a friend can be added.
     */
    private MoreBean moreBean;
    /**
     * Shared by reference with moreAdapter, so getData edits it in place and then notifies the
     * adapter.
     */
    private List<DisplayedItem> mMoreList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);
        mRxManager = new RxManager();
    }


    @Override
    public void initData() {
        // The list and adapter are created here because initView attaches moreAdapter, so this
        // must run before initView.
        mMoreList=new ArrayList<>();
        moreAdapter=new MoreAdapter(getActivity(),mMoreList);

    }

    @Override
    public void initView() {
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        mSwipeRefresh = mContentView.findViewById(R.id.swipe_layout);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, android.R.color.holo_green_dark);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(moreAdapter);


    }

    @Override
    public void initListener() {
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAdsList();
            }
        });
        // Shows the spinner and starts the first load right away, without waiting for a pull.
        mSwipeRefresh.setRefreshing(true);
        getAdsList();

        // mAddFriend exists only after this line runs, so addFriends depends on initListener
        // having run.
        mAddFriend = new UtilsAddFriend(getActivity(), mRxManager) {
            @Override
            protected void editMarkSuccess(String name) {

            }

            @Override
            protected void addMemberSuccess() {
                ToastUtils.showTextToast(MoreFragment.this.getActivity(), "添加成功", true, 60);
                // Marks the member at chosePosition as followed (is_attention set to 1) in the
                // cached response, then asks for a remark name and redraws only that row.
                moreBean.user.getList().get(chosePosition).is_attention = 1;
                mAddFriend.showMySteNameDialog("请输入备注名");
                moreAdapter.getRecmdMemberItemDelegate().getMoreRecmdMemberAdapter().notify(chosePosition);
            }

            @Override
            protected void addMemberError(BaseBean<String> bean) {
                setErrorToast(bean);
            }
        };
    }
    private int chosePosition;
    private UtilsAddFriend mAddFriend;
    /**
     * Stores the position before starting the request chain so the success callback can find the
     * row. is_mark_name is passed to UtilsAddFriend unchanged.
     */
    public void addFriends(int position, String beChoseUid, String is_mark_name) {
        chosePosition = position;
        mAddFriend.setMark_name(is_mark_name);
        mAddFriend.setTo_uid(beChoseUid);
        mAddFriend.getFriendGroup();
    }

    /**
     * Ads from the latest successful getAdsList; getData wraps them in the banner item.
     */
    private List<AdsBean> list;
    private void getAdsList() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().getAdList(NetParameterUtils.getAdList(getActivity(), "app_find_top"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AdsDataBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error only stops the spinner and shows no toast.
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<AdsDataBean> bean) {
                        // A result of 1 continues to getData and leaves the spinner running until
                        // that request ends. Any other result stops the spinner and shows a
                        // load-failed toast.
                        if (bean.result == 1){

                            list=bean.data.list;
                            getData();
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                            ToastUtils.showTextToast(MoreFragment.this.getActivity(), "加载失败", true, 60);
                        }

                    }
                }));
    }

    private void getData() {
        mRxManager.add(CwkNetWorks.getInstance().getCommonApi().getRecommendData(NetParameterUtils.getParameterMapToUid(getActivity()))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MoreBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<MoreBean> bean) {
                        if (bean.result == 1){

                            // The list is cleared only on success, so a failed refresh keeps the
                            // old feed on screen.
                            mMoreList.clear();
                            moreBean=bean.data;

                            // The banner and the fixed entry are always the first two rows. The
                            // sections follow in a fixed order, each only when its list is
                            // non-empty. If only activity and user have entries, the list becomes
                            // banner, fixed, activity, user: four rows.
                            mMoreList.add(new BannerItem(list));
                            mMoreList.add(new FixationItem());

                            if (moreBean.activity.getList().size()>0){
                                mMoreList.add(moreBean.activity);
                            }
                            if (moreBean.demand.getList().size()>0){
                                mMoreList.add(moreBean.demand);
                            }
                            if (moreBean.user.getList().size()>0){
                                mMoreList.add(moreBean.user);
                            }
                            if (moreBean.company.getList().size()>0){
                                mMoreList.add(moreBean.company);
                            }
                            if (moreBean.service_list.getList().size()>0){
                                mMoreList.add(moreBean.service_list);
                            }
                            if (moreBean.group.getList().size()>0){
                                mMoreList.add(moreBean.group);
                            }
                            moreAdapter.notifyDataSetChanged();
                            // Jumps back to the first row after every successful rebuild.
                            mRecyclerView.scrollToPosition(0);
                            mSwipeRefresh.setRefreshing(false);
                        } else {
                            mSwipeRefresh.setRefreshing(false);
                            ToastUtils.showTextToast(MoreFragment.this.getActivity(), "加载失败", true, 60);
                        }

                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions collected in mRxManager when the fragment is destroyed.
        mRxManager.clear();
    }
}
