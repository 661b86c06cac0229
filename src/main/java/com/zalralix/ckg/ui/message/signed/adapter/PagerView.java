/*
 * Builds one page of a ViewPager of signed messages. The constructor inflates a layout that holds
 * a list which can be pulled in both directions, and backs it with a SignedMessageAdapter over the
 * caller's list. It also registers this object for the refresh and scroll callbacks. A pull down
 * or a pull up loads nothing itself: it asks the hosting activity, reached by casting the context
 * to ActAllSignedList or AllSignedActivity, to fetch a page for this page's position. The page
 * number lives in dataPage, which a pull down resets to 1 and each pull up advances.
 */
package com.zalralix.ckg.ui.message.signed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quadevo.common.bean.signed.SignedDataBean;
import com.zalralix.ckg.ui.message.signed.ActAllSignedList;
import com.zalralix.ckg.ui.message.signed.AllSignedActivity;
import com.zalralix.mylibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PagerView implements PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {

    public View rootView;
    private SignedMessageAdapter adapter;
    Context context;

    public PullToRefreshListView lv_pull_to_refresh;  //显示列表
    ArrayList<SignedDataBean> signedList;

    int viewPagerPosition;  //当前view所在的viewPager的位置

    /**
     * Next page to ask for: it starts at 1, goes back to 1 on a pull down and rises by one before
     * each pull-up request, so two pulls up from a fresh view ask for pages 2 and then 3.
     */
    private int dataPage = 1;

    /**
     * type, from_type, to_uid and gid are only handed on to the adapter; signedList is passed to
     * it as the same reference the caller holds.
     */
    public PagerView(ArrayList<SignedDataBean> signedList, Context context, int position,int type,int from_type,String to_uid,String gid) {
        this.context = context;
        this.signedList = signedList;
        this.viewPagerPosition = position;


        initView(type,from_type,to_uid,gid);
    }


    /**
     * 初始化view
     */
    private void initView(int type,int from_type,String to_uid,String gid) {
        rootView = View.inflate(context, R.layout.item_vp_signed_message, null);
        lv_pull_to_refresh = (PullToRefreshListView) rootView.findViewById(R.id.lv_pull_to_refresh);
        lv_pull_to_refresh.setOnRefreshListener(this);
        // Mode.BOTH enables both gestures, so a pull down and a pull up each reach the callbacks
        // below.
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        lv_pull_to_refresh.setOnScrollListener(this);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        adapter = new SignedMessageAdapter(signedList, context, viewPagerPosition,type,from_type,to_uid,gid);
        lv_pull_to_refresh.setAdapter(adapter);

    }

    public SignedMessageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataPage = 1;
        // Only positions 0, 1 and 2 are handled, all in the same way, and any other position makes
        // the pull do nothing. The context must be one of the two activities, because any other
        // type fails the cast in the else branch.
        switch (viewPagerPosition) {
            case 0:
                if (context instanceof ActAllSignedList) {
                    ((ActAllSignedList) context).getSignedMessage(1, viewPagerPosition);
                } else {
                    ((AllSignedActivity) context).getSignedMessage(1, viewPagerPosition);
                }
                break;
            case 1:
                if (context instanceof ActAllSignedList) {
                    ((ActAllSignedList) context).getSignedMessage(1, viewPagerPosition);
                } else {
                    ((AllSignedActivity) context).getSignedMessage(1, viewPagerPosition);
                }
                break;
            case 2:
                if (context instanceof ActAllSignedList) {
                    ((ActAllSignedList) context).getSignedMessage(1, viewPagerPosition);
                } else {
                    ((AllSignedActivity) context).getSignedMessage(1, viewPagerPosition);
                }
                break;
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter rises before the request is made, whatever the request's outcome.
        dataPage++;
        switch (viewPagerPosition) {
            case 0:
                if (context instanceof ActAllSignedList) {
                    ((ActAllSignedList) context).getSignedMessage(dataPage, viewPagerPosition);
                } else {
                    ((AllSignedActivity) context).getSignedMessage(dataPage, viewPagerPosition);
                }
                break;
            case 1:
                if (context instanceof ActAllSignedList) {
                    ((ActAllSignedList) context).getSignedMessage(dataPage, viewPagerPosition);
                } else {
                    ((AllSignedActivity) context).getSignedMessage(dataPage, viewPagerPosition);
                }
                break;
            case 2:
                if (context instanceof ActAllSignedList) {
                    ((ActAllSignedList) context).getSignedMessage(dataPage, viewPagerPosition);
                } else {
                    ((AllSignedActivity) context).getSignedMessage(dataPage, viewPagerPosition);
                }
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }




}
