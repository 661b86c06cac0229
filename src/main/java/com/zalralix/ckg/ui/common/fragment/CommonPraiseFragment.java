/*
 * Shows a paged list of likes for one item, fetched 20 per page from the network into a list that
 * the adapter also holds. onCreate reads item_id and sets up the RxManager, initView builds the
 * RecyclerView and requests page 1, and the load-more listener requests the next page while
 * hasMore is true. isLoading keeps requests from overlapping, and intPage is advanced only after a
 * non-empty page arrives. refreshLoadData re-enables paging and reloads from page 1, and onDestroy
 * clears the subscriptions that loadData added.
 */
package com.zalralix.ckg.ui.common.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerView;
import com.quadevo.base.views.recyclerView.LoadMoreRecyclerViewFooter;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.home.UserInfoLikeBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.common.adapter.CommonPraiseAdapter;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.community.events.EventDetailActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CommonPraiseFragment extends BaseFragment {
    private String item_id;
    private LoadMoreRecyclerView recyclerView;
    private CommonPraiseAdapter praiseAdapter;
    /**
     * This same instance is passed to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<UserInfoLikeBean> list;
    private RxManager mRxManager;

    /**
     * The next page to request; it starts at 1 and moves forward only in onNext after a non-empty
     * response.
     */
    private int intPage = 1;
    /**
     * Set to false once a page comes back with fewer than 20 items or none at all; only
     * refreshLoadData sets it back to true.
     */
    private boolean hasMore = true;
    private View mFooterView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common_recyclerview);
        list = new ArrayList<>();
        // Expects the arguments bundle to carry "item_id"; the id is sent with every request.
        item_id = getArguments().getString("item_id");
        mRxManager = new RxManager();
    }

    @Override
    public void onDestroy() {
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initView() {
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        praiseAdapter = new CommonPraiseAdapter(getActivity(),list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(praiseAdapter);
        mFooterView = mContentView.findViewById(R.id.footerView);
        // Loads the first page as soon as the views exist.
        loadData(intPage);
    }

    @Override
    public void initListener() {
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once paging has ended, scrolling to the bottom neither shows the footer nor
                // sends a request.
                if (hasMore) {
                    LoadMoreRecyclerViewFooter.showLoadMoreView(mFooterView);
                    loadData(intPage);
                }
            }
        });
    }
    boolean isLoading;
    public void loadData(final int page) {
        // A call made while a request is in flight is dropped, and this includes refreshLoadData.
        if (isLoading) return;
        String type;
        // The host activity picks the request type: EventDetailActivity gives "activity", and
        // every other host gives "discuss".
        if (getActivity() instanceof CircleDetailActivity) {
            type = "discuss";
        } else if (getActivity() instanceof EventDetailActivity) {
            type = "activity";
        } else {
            type = "discuss";
        }
        isLoading = true;
        // onNext reads this to tell the first page, which replaces the list, from later pages,
        // which append to it.
        this.intPage = page;
        mRxManager.add(NetWorks.getInstance().getCommonApi()
                .getLikeList(NetParameterUtils.commonList(getActivity(), type, item_id, page, "20"))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<UserInfoLikeBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the flag is cleared and intPage is left as it was, so the next
                        // load-more asks for the same page again.
                        isLoading = false;
                        LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                        if (e.getMessage() != null) {
                            ToastUtils.showTextToast(getActivity(), e.getMessage(), true, 60);
                        }
                    }

                    @Override
                    public void onNext(BaseBean<List<UserInfoLikeBean>> listBaseBean) {
                        isLoading = false;
                        if (listBaseBean.result == 1) {
                            List<UserInfoLikeBean> list = listBaseBean.data;
                            if (list.size() > 0) {
                                // A first page replaces the old rows, which is how a refresh drops
                                // stale entries.
                                if (intPage == 1) {
                                    CommonPraiseFragment.this.list.clear();
                                }
                                CommonPraiseFragment.this.list.addAll(list);
                                // With 20 items, hasMore stays true and intPage goes from 1 to 2;
                                // with 13 items the rows are still added but paging stops.
                                if (list.size() < 20) hasMore = false;
                                LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                                praiseAdapter.notifyDataSetChanged();
                                intPage++;
                            } else {
                                hasMore = false;
                                LoadMoreRecyclerViewFooter.hintLoadMoreView(mFooterView);
                                // An empty later page shows a no-more-data toast, while an empty
                                // first page clears the list without a toast.
                                if (intPage > 1) {
                                    ToastUtils.showTextToast(getActivity(), getActivity().getString(R.string.no_more_data), true, 60);
                                }
                                if (intPage == 1) {
                                    CommonPraiseFragment.this.list.clear();
                                    praiseAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // If result is not 1, nothing in the list changes, and intPage,
                            // hasMore and the footer are left as they are.
                            setErrorToast(listBaseBean);
                        }
                    }
                }));
    }

    public void refreshLoadData(){
        // Turns load-more back on before asking for page 1 again.
        hasMore = true;
        loadData(1);
    }
}
