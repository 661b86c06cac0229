/*
 * Lets the user pick a meeting member to hand the host role to. initLoad fetches the members of
 * the channel named in the intent and lists the doingMemberList entries. Tapping an entry other
 * than the signed-in user opens a confirmation dialog, and confirming sends transferHost. On
 * success the screen returns RESULT_OK with the transferType it was started with and finishes;
 * failures only show a toast. All requests go through mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.meeting.MeetingMemberBean;
import com.quadevo.common.bean.meeting.MeetingMemberListBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.videocall.adapter.TransferHostAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 *@Title 转到主持人页面
 *
 */
public class TransferHostActivity extends BaseActivity {
    SecondTitleBarViewTv rl_titlebar;
    RxManager mRxManager;
    ListView lv_transfer_host;
    TransferHostAdapter adapter;
    private String channelName;
    /**
     * Null until getMembers succeeds; the list has no adapter before then, so item clicks only
     * index into it after it is set.
     */
    List<MeetingMemberListBean> doingMemberList;
    /**
     * Read from the intent, 0 when absent, and only echoed back in the result so the caller can
     * tell which transfer it started.
     */
    private int transferType;
    /**
     * Created on first use and reused afterwards; its text views are cached in the fields below.
     */
    private Dialog groupDialog;
    private TextView tv_title;
    private TextView tv_second_title;
    private TextView group_tv_left;
    private TextView group_tv_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfer_host);
        mRxManager = new RxManager();
        channelName = getIntent().getStringExtra("channelName");
        transferType = getIntent().getIntExtra("transferType", 0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending requests so their callbacks do not touch the finished activity.
        if (mRxManager != null) {
            mRxManager.clear();
            mRxManager = null;
        }
    }
    @Override
    public void initTitleView() {
        super.initTitleView();
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.hideTvRight();
        rl_titlebar.getCenterTitle().setText("转让主持人");
        rl_titlebar.setTvLeftOnclickListener(this);
    }
    @Override
    protected void click(View v) {
        // Only the title bar's left view is handled here; it closes the screen without setting a
        // result.
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
    @Override
    public void initView() {
        super.initView();
        lv_transfer_host = (ListView) findViewById(R.id.lv_transfer_host);
    }
    @Override
    public void initListener() {
        lv_transfer_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MeetingMemberListBean meetingMemberListBean = doingMemberList.get(position);
                // Tapping the signed-in user, matched by the uid stored in the preference map,
                // only shows a toast.
                String uid = CommonVar.getInstance().getPerferceMap().get("uid");
                if (uid.equals(meetingMemberListBean.userId)) {
                    showToast("您已经是主持人了");
                    return;
                }
                showMyDialog(meetingMemberListBean);
            }
        });

    }
    private void showMyDialog(final MeetingMemberListBean meetingMemberListBean) {
        // The dialog view is inflated once; later calls only update its text and listeners.
        if (groupDialog == null) {
            View view = LayoutInflater.from(TransferHostActivity.this).inflate(com.zalralix.imlibrary.R.layout.view_success_dialog, null);
            groupDialog = DialogUtil.getCenterDialog(TransferHostActivity.this, view, false);

            tv_title = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_title);
            tv_second_title = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_second_title);
            group_tv_left = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_left);
            group_tv_right = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_right);
            group_tv_right.setText("确定");
        }
        tv_title.setText("提示");
        tv_title.setVisibility(View.GONE);
        tv_second_title.setText("将主持人转让给"+meetingMemberListBean.name);

        // Both listeners are rebound on every call, so the confirm button acts on the member just
        // tapped rather than on the first one shown.
        group_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupDialog.dismiss();
            }
        });
        group_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupDialog.dismiss();
                transferHost( meetingMemberListBean.userId, meetingMemberListBean.name);
            }
        });
        groupDialog.show();

    }
    @Override
    public void initLoad() {
        getMembers();
    }
    private void getMembers() {
        // The member query reuses the joinMeeting parameter builder, passing only the channel
        // name.
        RequestBody body = NetJsonParameterUtils.joinMeeting(this, channelName);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getMembers(body).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MeetingMemberBean>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }
                    @Override
                    public void onNext(BaseBean<MeetingMemberBean> data) {
                        if (data.result == 1) {
                            // Each success replaces both the list and the adapter; a failed result
                            // leaves the list as it was and shows the server error.
                            doingMemberList = data.data.doingMemberList;
                            adapter = new TransferHostAdapter(TransferHostActivity.this, doingMemberList);
                            lv_transfer_host.setAdapter(adapter);
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }
    /**
     * On success the caller receives RESULT_OK and transferType. A failed result shows the server
     * error and leaves the screen open, while a network error shows a fixed failure toast.
     */
    private void transferHost(String hostUserId, String hostName) {
        RequestBody body = NetJsonParameterUtils.transferHost(this, channelName,hostUserId,hostName);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().transferHost(body).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                        showToast("转让主持人失败");
                    }
                    @Override
                    public void onNext(BaseBean<Object> data) {
                        if (data.result == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("transferType", transferType);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            setErrorToast(data);
                        }
                    }
                }));
    }
}
