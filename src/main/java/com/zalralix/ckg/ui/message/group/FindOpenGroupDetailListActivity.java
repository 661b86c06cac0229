/*
 * Lists a group's members in collapsible letter sections with a side letter index. onCreate shows
 * a loading dialog and reads the group id from the intent; initView binds views and starts the
 * member request, whose success appends the members to datalist and builds the adapter in
 * initAdapter. The loading dialog closes when the request completes or fails, and onDestroy clears
 * the pending subscription.
 */
package com.zalralix.ckg.ui.message.group;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.Constants;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.group.GroupMemberList;
import com.quadevo.common.bean.group.GroupMemberUserBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.FindCircleExpandableAdapter;
import com.zalralix.mylibrary.R;
import com.pinyin.AssortView;

import java.util.ArrayList;

import rx.Subscriber;

public class FindOpenGroupDetailListActivity extends BaseActivity {
    private SecondTitleBarViewTv rl_titlebar;
    /**
     * Shown in onCreate before any data arrives and cancelled only by the member request's
     * callbacks.
     */
    private Dialog uploadDialog;
    private ExpandableListView elist_group_profile;
    /**
     * Filled by appending the server's member list; the adapter is built over this same list.
     */
    private ArrayList<GroupMemberUserBean> datalist;
    private FindCircleExpandableAdapter adapter;
    private String c_id;//群id
    private AssortView assort;

    /**
     * Created with the field, so the subscription can be added as soon as initView starts the
     * request.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_open_group_detail_list);
        uploadDialog = DialogUtil.getCenterProgressDialog(this, "加载中", true);
        uploadDialog.show();
        getPassData();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindOpenGroupDetailListActivity.this.finish();
            }
        });
        rl_titlebar.setTitleText("成员");
    }


    @Override
    public void initView() {
        // Creates the list only if absent, so earlier data is kept.
        if (datalist == null) {
            datalist = new ArrayList<>();
        }
        elist_group_profile = (ExpandableListView) findViewById(R.id.elist_group_profile);
        assort = (AssortView) findViewById(R.id.assort);
        TextView dialog = (TextView) findViewById(R.id.tv_sideBar_str);
        assort.setTextView(dialog);

        // The request reads c_id, so getPassData must have run before initView.
        getRecommentMember();
    }


    private void getPassData() {
        c_id = getIntent().getStringExtra(Constants.ValueGroupMemberInfoKey);

    }


    /***
     * 联网获取的数据设置到adapter里
     */
    private void initAdapter() {
        // Rebuilt on each successful load; every section is expanded so all members show without
        // tapping.
        adapter = new FindCircleExpandableAdapter(this, datalist);
        elist_group_profile.setAdapter(adapter);
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            elist_group_profile.expandGroup(i);
        }

        assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String str) {
                // Maps the touched letter to its section index; -1 means no member falls under
                // that letter, so the list stays where it is.
                int groupPosition = adapter.getAssort().getHashList().indexOfKey(str);
                //根据索引值,定位列表
                if (groupPosition != -1) {
                    elist_group_profile.setSelectedGroup(groupPosition);
                }
            }
        });
        // Gives the side bar the same index the adapter built, so its letters match the sections.
        assort.setAssort(adapter.getAssort().getHashList());
    }


    /***
     * 网络请求，获取群成员列表
     */
    private void getRecommentMember() {
        // Requests members with the group id and an empty second argument; a result of 1 fills the
        // list, any other result shows the server error.
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi().getGroupMember(NetJsonParameterUtils.getGroupDetailInfo(this, c_id, ""))
                        .compose(RxSchedulerHelper.<BaseBean<GroupMemberList>>io_main())
                        .subscribe(new Subscriber<BaseBean<GroupMemberList>>() {
                            @Override
                            public void onCompleted() {
                                uploadDialog.cancel();
                            }

                            @Override
                            public void onError(Throwable e) {
                                uploadDialog.cancel();
                                Log.e("FindOpenGroupDetailList", "onError", e);
                            }

                            @Override
                            public void onNext(BaseBean<GroupMemberList> data) {
                                if (data.result == 1) {
                                    // Appends to the existing list, then rebuilds the adapter from
                                    // it.
                                    datalist.addAll(data.data.memberList);
                                    initAdapter();
                                } else {
                                    setErrorToast(data);
                                }
                            }
                        })
        );
    }

    @Override
    public void onDestroy() {
        if (mRxManager != null) {
            mRxManager.clear();
        }
        super.onDestroy();

    }
}
