/*
 * Shows a group's details and lets the user join it or enter its chat, using the group id and type
 * passed in the intent. Setup reads the extras and builds a loading dialog. It then binds the
 * views and the member grid adapter, and fires one detail request. A successful reply is stored in
 * bean, and every later action reads that bean: the member list, the introduction screen and the
 * join-or-enter button. Each network call is registered in mRxManager and cleared on destroy.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.MyGridView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.GroupMemberListBean;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.grouprelated.adapter.GroupMemberGridAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ActGroupZingCodeJoin extends BaseActivity {

    private MyGridView gv_person;
    /**
     * Backs the grid adapter; it starts empty and is filled once from the detail reply.
     */
    private List<GroupMemberListBean> memberList;
    private GroupMemberGridAdapter adapter;
    private LinearLayout ll_zingxing_more;
    private Button btn_one_next;
    private TextView tv_group_msg, tv_member;
    private CircleImageView iv_group_icon;
    private ImageView iv_more;
    /**
     * Group id from the "id" extra; every request and every screen opened from here is keyed by
     * it.
     */
    private String gid;
    private String type;
    private Dialog dialog_loading;
    SecondTitleBarViewImg rl_titlebar;
    /**
     * Detail reply; it stays null until the first successful load, and the click handlers rely on
     * it.
     */
    private GroupMsgBean bean;
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_zingcode_join);

    }

    /**
     * Must run before initView, because initView shows dialog_loading, which is created here.
     */
    @Override
    public void initTitleView() {
        gid = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.group_message));
        rl_titlebar.setBtnLeftOnclickListener(this);
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
    }

    @Override
    public void initView() {
        iv_group_icon = findViewById(R.id.iv_group_icon);
        iv_more = findViewById(R.id.iv_more);
        ll_zingxing_more = findViewById(R.id.ll_zingxing_more);
        tv_group_msg = findViewById(R.id.tv_group_msg);
        tv_member = findViewById(R.id.tv_member);
        gv_person = findViewById(R.id.gv_person);
        btn_one_next = findViewById(R.id.btn_one_next);
        btn_one_next.setOnClickListener(this);
        // The adapter must exist before the request starts so that initDataView has a list to
        // fill.
        initAdapter();
        getGroupDetailInfo();
    }

    private void initAdapter() {
        memberList = new ArrayList<>();
        adapter = new GroupMemberGridAdapter(this, memberList);
        gv_person.setAdapter(adapter);
        gv_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position 9 opens the full member list, and any other position opens that
                // member's profile by uid.
                if (position != 9) {
                    //个人信息
                    IntentUtils.gotoPersonInfo(ActGroupZingCodeJoin.this, memberList.get(position).getUid());
                } else {
                    goToGroupMemberList();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.tv_member) {
            goToGroupMemberList();
        } else if (id == R.id.ll_zingxing_more) {
            Intent intent = new Intent(this, ActGroupZingDetail.class);
            intent.putExtra("group_detail",bean.introduce);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.btn_one_next) {
            // Ignores taps made before the detail reply arrives.
            if (bean == null) {
                return;
            }
            // Disabled to block repeat taps while a join is pending; joinGroup re-enables it on
            // failure.
            btn_one_next.setEnabled(false);
            //申请加入或进入群组
            if (bean.getIsMember() == 0) {
                joinGroup();
            } else {
                //进入聊聊界面
                IntentUtils.startGroupMsgActivity(this, gid, "0");
                onBackPressed();
            }
        }
    }


    /**
     * 去群成员列表界面
     */
    private void goToGroupMemberList() {
        // Reached only from listeners added after bean is set, and the creator flag and dirId come
        // from it.
        startActivity(CommonVar.getInstance().startGroupMemberList(this, gid, bean.getIsCreator(), bean.dirId));
    }

    /**
     * 获取群详情信息
     */
    private void getGroupDetailInfo() {
        // The dialog is cancelled in both onNext and onError, so a failed request does not leave
        // it up.
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupDetailInfo(NetJsonParameterUtils.getGroupDetailInfo(this, gid, type))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupMsgBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupZingCodeJoin", "onError", e);
                        dialog_loading.cancel();
                    }

                    @Override
                    public void onNext(BaseBean<GroupMsgBean> baseBean) {
                        dialog_loading.cancel();
                        // A result of 1 marks success; any other value shows the server's error
                        // through setErrorToast and leaves the screen unfilled.
                        if (baseBean.result == 1) {
                            bean = baseBean.data;
                            initDataView();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                })
        );
    }

    private void initDataView() {
        //群头像
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(bean.id, 1), iv_group_icon, PicOptionsUtil.getOptions(R.drawable.default_group_icon));
        //群简介
        if (!TextUtils.isEmpty(bean.introduce)) {
            tv_group_msg.setText(bean.introduce);
            // The more row becomes clickable only when there is text to show in
            // ActGroupZingDetail.
            ll_zingxing_more.setOnClickListener(this);
        } else {
            iv_more.setVisibility(View.GONE);
        }
        //群人员
        tv_member.setText(getString(R.string.member) + "(" + bean.getMemberCount() + ")");
        tv_member.setOnClickListener(this);
        // Appends rather than replaces, which is correct only because this runs once per
        // successful load.
        memberList.addAll(bean.memberList);
        adapter.notifyDataSetChanged();
        //加入或进入群组
        if (bean.getIsMember() != 0 || bean.getIsDirMember() != 0) {
            //已加入群组
            btn_one_next.setText(getString(R.string.enter_into_group));
        } else {
            //申请加入群组
            btn_one_next.setText(getString(R.string.join));
        }
    }

    /***
     * 申请加入群组
     */
    private void joinGroup() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .joinGroup(NetJsonParameterUtils.getGroupDetailInfo(this, gid, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupZingCodeJoin", "onError", e);
                        btn_one_next.setEnabled(true);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        // On success it opens the group chat and leaves this screen, so the button
                        // stays disabled; on failure it is re-enabled for a retry.
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.join_success));
                            //进入群消息
                            IntentUtils.startGroupMsgActivity(ActGroupZingCodeJoin.this, gid, "0");
                            onBackPressed();
                        } else {
                            btn_one_next.setEnabled(true);
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        // Clears the requests added to mRxManager before the activity tears down.
        mRxManager.clear();
        super.onDestroy();
    }
}
