/*
 * Shows the current user's blacklist as an expandable list grouped under index headers, with a
 * side bar for jumping to a group. initView shows a progress dialog and asks the presenter for the
 * list. The presenter calls back getBlackList with the result and then onRequestEnd, which closes
 * the dialog. A BLACK_LIST broadcast repeats the fetch, and tapping a row opens that user's
 * profile screen.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.blacklist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.base.BaseCommonActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.black.BlackBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.blacklist.adapter.BlackListAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseCommonActivity<BlackListPresenter,BlackListModel> implements BlackListContract.View {
    private SecondTitleBarViewTv rl_titlebar;
    private RelativeLayout rl_black;
    private AssortView assortView;
    private BlackListAdapter adapter;
    private ExpandableListView eListView;
    private List<BlackBean> datalist;
    private Dialog uploadDialog;

    private RelativeLayout rl_empty;

    private MyBroadCast receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_blacklist);
        // The receiver is registered here and unregistered in onDestroy, so a refresh broadcast
        // that arrives while this screen exists starts a new fetch.
        registerReceiver();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_titlebar.setTitleText("黑名单");
    }

    @Override
    public void initView() {
        uploadDialog = DialogUtil.getCenterProgressDialog(BlackListActivity.this, "加载中", true);
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        TextView tv_sideBar_str = (TextView) findViewById(R.id.tv_sideBar_str);
        assortView.setTextView(tv_sideBar_str);
        datalist = new ArrayList<BlackBean>();
        rl_black = (RelativeLayout) findViewById(R.id.rl_black);
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        // The dialog is shown before the request is sent; onRequestEnd dismisses it after either
        // success or failure.
        uploadDialog.show();
        getBlack();
    }

    @Override
    public void initListener() {
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int side,
                                        int subSide, long id) {
                // A child position maps to a user name through the adapter's grouped list, and the
                // name maps to its bean through userMap, the same lookup getChildView uses to draw
                // the row.
                BlackBean mUser = adapter.userMap
                        .get(adapter.assort.getHashList().getValueIndex(side,subSide));
                Intent intent =  CommonVar.getInstance().startGenPersonActivity(BlackListActivity.this,mUser.userId);
                intent.putExtra("FROM_TYPE", 1);
                BlackListActivity.this.startActivity(intent);
                return true;
            }
        });
    }

    /**
     * The first call creates the adapter over the shared datalist. Later calls rely on the
     * adapter's notifyDataSetChanged override, which rebuilds the grouping from that same list.
     */
    private void initAdapter() {
        if (adapter== null) {
            adapter = new BlackListAdapter(this, datalist);
            eListView.setAdapter(adapter);
            int size = adapter.getGroupCount();
            for(int k=0;k<size;k++){
                eListView.expandGroup(k);
            }
            assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
                @Override
                public void onTouchAssortListener(String str) {
                    // indexOfKey gives -1 for a touched key that has no group, and in that case
                    // the list does not move.
                    int groupIndex = adapter.getAssort().getHashList().indexOfKey(str);
                    if (groupIndex != -1) {
                        eListView.setSelectedGroup(groupIndex);// 快速定位到头
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            int size = adapter.getGroupCount();
            // Groups are expanded again after the rebuild because the set of groups can change,
            // for example when a newly added name starts a new group.
            for(int k=0;k<size;k++){
                eListView.expandGroup(k);
            }
        }
        if (adapter.getAssort().getHashList().size() > 0) {
            assortView.setAssort(adapter.getAssort().getHashList());
        }
    }

    @Override
    public void getBlackList(BaseBean<List<BlackBean>> datas) {
        // Only a result of 1 is acted on. A null bean or any other result leaves the screen as it
        // was, and the dialog is still closed through onRequestEnd.
        if (datas != null && datas.result == 1) {
            List<BlackBean> datalist_new = datas.data;
            if (datalist_new != null && datalist_new.size() > 0) {
                // The list is cleared and refilled in place rather than replaced, because the
                // adapter holds a reference to this exact list.
                if (datalist!=null&&datalist.size()>0){
                    datalist.clear();
                }
                this.datalist.addAll(datalist_new);
                initAdapter();
                assortView.setVisibility(View.VISIBLE);
                rl_empty.setVisibility(View.GONE);
                rl_black.setVisibility(View.VISIBLE);
            }else {
                // An empty or null list shows the empty layout, while datalist and the adapter
                // keep their previous entries, hidden along with rl_black.
                rl_empty.setVisibility(View.VISIBLE);
                rl_black.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onRequestError(String message) {

    }

    @Override
    public void onInternetError() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestEnd() {
        // The presenter calls this on both completion and error.
        uploadDialog.dismiss();
    }
    public class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConstantReceiver.BLACK_LIST)) {
                getBlack();
            }

        }
    }

    private void registerReceiver() {
        receiver = new MyBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.BLACK_LIST);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    private void getBlack(){
        // The request body is built by NetJsonParameterUtils from this context, and the response
        // arrives through getBlackList.
        mPresenter.getBlackList(NetJsonParameterUtils.getParameterMapToUid(BlackListActivity.this));
    }
}
