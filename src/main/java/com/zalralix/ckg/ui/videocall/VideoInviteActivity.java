/*
 * Incoming meeting-invite screen. onCreate reads the channel, inviter and meeting type from the
 * Intent. It finishes at once if InviteSoundManager records that this channel's invite already
 * ended; otherwise it posts a timeout. Accepting calls joinMeeting; declining or the back key
 * calls refuseMeeting. Both set isJoin, stop the invite sound and finish when their request
 * returns. An XMPP cancel_call can close the screen earlier. onDestroy stores the channel in
 * finishChannelName and removes the timeout, so a repeated launch for the same channel closes
 * immediately.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

/**
 * @Title 音视频会议来电邀请
 * 推送、xmpp 收到会议邀请时打开：接听后加入会议进入 VideoCallActivity，拒接退出会议；
 * 超过 VideoManager.CALLING_TIME 未接听或收到 cancel_call 时关闭
 */
public class VideoInviteActivity extends BaseXmppActivity {

    ImageView iv_invite_no_coming, iv_invite_check;
    TextView tv_invite_name, tv_invite_msg;
    String channelName;
    String inviteName;
    String inviteMsg;
    int meetingType;
    /**
     * 已接听或已拒接，之后的 cancel_call 不再关闭页面
     */
    boolean isJoin;
    /**
     * Shown when the user accepts, and dismissed on every outcome of joinMeeting.
     */
    Dialog dialog_loading;
    private RxManager rxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_invite);
        // Marks an invite screen as active in the shared InviteSoundManager; onDestroy sets it
        // back to false.
        InviteSoundManager.getInstance().isStartInvite = true;
        rxManager = new RxManager();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, "进入中", true);
        channelName = getIntent().getStringExtra("channelName");
        inviteName = getIntent().getStringExtra("inviteName");
        inviteMsg = getIntent().getStringExtra("inviteMsg");
        meetingType = getIntent().getIntExtra("meetingType", 2);
        // 该会议的邀请已经结束
        if (InviteSoundManager.getInstance().finishChannelName != null && InviteSoundManager.getInstance().finishChannelName.equals(channelName)) {
            finish();
            return;
        }
        // The timeout runs on a handler shared through CommonVar, so onDestroy removes it to keep
        // it from firing after this screen is gone.
        CommonVar.getInstance().getHandler().postDelayed(mRunnable, VideoManager.CALLING_TIME);
    }

    @Override
    public void initView() {
        super.initView();
        tv_invite_name = (TextView) findViewById(R.id.tv_invite_name);
        tv_invite_msg = (TextView) findViewById(R.id.tv_invite_msg);
        iv_invite_no_coming = (ImageView) findViewById(R.id.iv_invite_no_coming);
        iv_invite_check = (ImageView) findViewById(R.id.iv_invite_check);
        tv_invite_name.setText(inviteName == null ? "" : inviteName);
        String content;
        if (!TextUtils.isEmpty(inviteMsg)) {
            content = inviteMsg;
        } else {
            // Used only when no inviteMsg was passed. meetingType 1 gives the voice text; anything
            // else, including the default 2, gives the video text.
            content = "邀请你进入" + (meetingType == 1 ? "语音" : "视频") + "会议";
        }
        tv_invite_msg.setText(content);
        iv_invite_check.setOnClickListener(this);
        iv_invite_no_coming.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == iv_invite_check.getId()) {
            // Avoids a second show on repeated taps, but joinMeeting still runs for each tap.
            if (!dialog_loading.isShowing()) {
                dialog_loading.show();
            }
            joinMeeting();
        } else if (v.getId() == iv_invite_no_coming.getId()) {
            refuseMeeting();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键等同拒接
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling cannot close the
            // screen without sending the quit request.
            refuseMeeting();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接听：加入会议后进入会议页面
     */
    private void joinMeeting() {
        // Set first, so neither the timeout runnable nor a cancel_call arriving while the request
        // is pending closes the screen.
        isJoin = true;
        InviteSoundManager.getInstance().cancelCall();
        // If the user is already in another call, the notice is shown and the invite ends without
        // contacting the server.
        if (VideoManager.getInstance().isCalling()) {
            showToast(VideoManager.getInstance().getNoticeContent(2));
            if (dialog_loading != null && dialog_loading.isShowing()) {
                dialog_loading.dismiss();
            }
            finish();
            return;
        }
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .joinMeeting(NetJsonParameterUtils.joinMeeting(this, channelName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("joinMeeting", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<VideoMeetingData> data) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                        // Only result 1 with data opens the call screen, passing type, token, host
                        // id and channel from the response; any other result shows the error
                        // toast. The invite screen finishes either way.
                        if (data.result == 1 && data.data != null) {
                            Intent intent = new Intent(VideoInviteActivity.this, VideoCallActivity.class);
                            intent.putExtra("meetingType", data.data.type);
                            intent.putExtra("token", data.data.token);
                            intent.putExtra("hostId", data.data.meetingInfo.hostUserId);
                            intent.putExtra("channelName", data.data.channelName);
                            startActivity(intent);
                        } else {
                            setErrorToast(data);
                        }
                        finish();
                    }
                }));
    }

    /**
     * 拒接：退出会议
     */
    private void refuseMeeting() {
        // Blocks the timeout and cancel_call paths while the quit request runs; the screen closes
        // on success or error alike.
        isJoin = true;
        InviteSoundManager.getInstance().cancelCall();
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .quitMeeting(NetJsonParameterUtils.quitMeeting(this, channelName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("quitMeeting", e);
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<Object> data) {
                        // The response body is not inspected; any reply ends the invite.
                        finish();
                    }
                }));
    }

    /**
     * 超时未接听
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips if the screen is already closing or the user has answered or declined.
            if (isFinishing() || isJoin) {
                return;
            }
            InviteSoundManager.getInstance().cancelCall();
            finish();
        }
    };

    @Override
    public void rtcmeetingSync(Message m) {
        if (m.extend_type == null || !m.extend_type.equals("rtcmeeting_sync")) {
            return;
        }
        RtcMeetingSync rtc = (RtcMeetingSync) m.mIExtendTpye;
        // Ignored once the user has acted, and for any sync type other than cancel_call.
        if (rtc == null || isJoin || !"cancel_call".equals(rtc.type)) {
            return;
        }
        // Cancel types 6 and 5 close the screen whatever channel they name. Any other cancel type
        // closes it only when its channelName matches this invite; for example, type 3 for another
        // channel is ignored.
        if (rtc.cancelTYpe == 6) {
            showToast("已在其它端接听");
        } else if (rtc.cancelTYpe == 5) {
            showToast("已在其它端拒接");
        } else if (channelName == null || !channelName.equals(rtc.channelName)) {
            return;
        }
        InviteSoundManager.getInstance().cancelCall();
        finish();
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        if (rxManager != null) {
            // Clears the subscriptions held by rxManager and drops the reference.
            rxManager.clear();
            rxManager = null;
        }
        InviteSoundManager.getInstance().isStartInvite = false;
        // Lets a later onCreate for this channel finish at once.
        InviteSoundManager.getInstance().finishChannelName = channelName;
        CommonVar.getInstance().getHandler().removeCallbacks(mRunnable);
        super.onDestroy();
    }
}
