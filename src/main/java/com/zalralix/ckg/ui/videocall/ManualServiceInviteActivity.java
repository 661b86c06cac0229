/*
 * Shows an incoming request from a robot visitor for a human agent. It rings and vibrates,
 * depending on the user's preferences, until one of four things happens: the agent answers, the
 * agent declines, the request is cancelled elsewhere, or a one-second countdown reaches the
 * timeout. Accepting sends dealRobotCall with type 1; on a true reply, joinMeeting asks the server
 * for session tokens and opens ManualServiceVideoActivity. Declining sends type 2 and finishes.
 * The isJoin flag is set before either request, and once it is set, cancel_call sync messages are
 * ignored. Shared InviteSoundManager state marks an invite as showing while this activity lives
 * and records a channel name when it is destroyed.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.manualService.StartControlBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 *@Title  机器人人工服务
 *
 */
public class ManualServiceInviteActivity extends BaseXmppActivity {
    String msg;
    ImageView iv_people_icon, iv_invite_no_coming, iv_invite_check;
    TextView tv_manual_channel_name_title, tv_manual_tip;
    String gid;
    /**
     * Seconds elapsed since the countdown started; mRunnable adds one per tick.
     */
    int time = 0;
    String robotUid;
    /**
     * Timeout in seconds from the intent, 60 when the extra is absent; once time reaches it the
     * screen is left through onBackPressed.
     */
    int robotCallServiceTimeOut;
    String visitorAvatar;//访客头像
    String visitorName;//访客名字
    Dialog dialog_loading;
    MediaPlayer player = null;
    Vibrator vibrator;
    int meetingType;
    String channelName;
    /**
     * Set as soon as an answer or decline request is sent, so cancel_call sync messages arriving
     * afterwards no longer close the screen.
     */
    boolean isJoin;
    String inviteName;
    private RxManager rxManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manual_service_invite);
        // Marks an invite screen as showing; onDestroy sets it back to false.
        InviteSoundManager.getInstance().isStartInvite=true;
        rxManager = new RxManager();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, "进入中", true);
        // Calls cancelCall on the shared manager before this screen starts its own vibration and
        // ring below.
        InviteSoundManager.getInstance().cancelCall();
        msg = getIntent().getStringExtra("inviteMsg");
        gid = getIntent().getStringExtra("gid");
        robotUid = getIntent().getStringExtra("robotUid");
        visitorAvatar = getIntent().getStringExtra("visitorAvatar");
        Mylog.i("机器人头像" + visitorAvatar);
        robotCallServiceTimeOut = getIntent().getIntExtra("robotCallServiceTimeOut", 60);
        visitorName = getIntent().getStringExtra("visitorName");
        // Leaves at once when the shared manager's last recorded channel name equals this screen's
        // channelName.
        if (InviteSoundManager.getInstance().finishChannelName != null && InviteSoundManager.getInstance().finishChannelName.equals(channelName)) {
            onBackPressed();
            return;
        }
        meetingType = getIntent().getIntExtra("meetingType", 2);
        getResources().getAssets();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //设备默认振动
        if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean("set_have_call_vibrate", true)) {
            Mylog.i("11111111111111 vibrator.vibrate");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pattern alternates off and on durations in milliseconds: wait 200, vibrate
                // 2000, wait 200, vibrate 2000. Repeat index 0 loops it from the start until
                // vibrator.cancel() runs in onDestroy.
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(new long[]{200, 2000, 200, 2000}, 0);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(new long[]{200, 2000, 200, 2000}, 0);
            }
        }
        if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean("set_have_call_voice", true)) {
            // Looping ring that plays until onDestroy stops and releases it; player stays null
            // when the ring preference is off.
            player = MediaPlayer.create(this, com.zalralix.imlibrary.R.raw.service_message_ring);
            player.setLooping(true);
            player.start();
        }

        // Starts the one-second countdown; the runnable reposts itself and is removed in
        // onDestroy.
        CommonVar.getInstance().getHandler().postDelayed(mRunnable, 1000);
    }
    @Override
    public void onBackPressed() {
        // Sends this task to the background. It then brings forward another task of the same
        // package, checking at most 30 running tasks, or starts the host screen through CommonVar
        // when none is found.
        moveTaskToBack(true);
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            super.onBackPressed();
            return;
        }
        boolean flag = false;
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo rti : list) {
            if (rti.topActivity.getPackageName().equals(getPackageName())
                    && rti.id != getTaskId()) {
                am.moveTaskToFront(rti.id, 0);
                flag = true;
                break;
            }
        }
        if (!flag) {
            CommonVar.getInstance().startActHost(ManualServiceInviteActivity.this,
                    false, 1, 0);
        }
        super.onBackPressed();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key declines with type 2 and consumes the event, so it does not reach
        // onBackPressed; onBackPressed is used by the timeout and by cancel messages instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealRobotCall(2);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void dealRobotCall(final int type) {
        // Set before the request, so a cancel_call arriving while the reply is pending is already
        // ignored.
        isJoin = true;
        RequestBody body = NetJsonParameterUtils.dealRobotCall(this, gid, type);
        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().dealRobotCall(body).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                        finish();
                    }
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        // Only result 1 with data true and type 1 continues to joinMeeting; every
                        // other combination finishes the screen. Example: accepting with type 1
                        // and the reply {result 1, data true} joins, while the same reply to type
                        // 2 just finishes.
                        if (data.result == 1) {
                            if (data.data) {
                                if (type == 1) {//转人工
                                    Mylog.i("大师扣扣第三");
                                    joinMeeting();
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        } else {
                            setErrorToast(data);
                            finish();
                        }
                    }
                }));
    }
    private void joinMeeting() {
        // Requests session control for gid with an empty second argument; the loading dialog shown
        // by click stays up until a reply or error arrives.
        RequestBody body = NetJsonParameterUtils.startControl(ManualServiceInviteActivity.this, gid, "");

        rxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .startControl(body).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<StartControlBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                    }
                    @Override
                    public void onCompleted() {
                        // Finishes once the request stream completes, whatever onNext did; on
                        // error the screen stays open and only the dialog is dismissed.
                        finish();
                    }
                    @Override
                    public void onNext(BaseBean<StartControlBean> data) {
                        if (data.result == 1) {
                            Mylog.i("数据湖+userToken：" + data.data.userToken + "+robotUid=" + data.data.robotUid + "roomId=" + data.data.roomId);
                            // Passes the server's userToken, robotToken, robotUid and roomId, plus
                            // this screen's gid, to the video screen.
                            Intent intent = new Intent(ManualServiceInviteActivity.this, ManualServiceVideoActivity.class);
                            intent.putExtra("userToken", data.data.userToken);
                            intent.putExtra("robotToken", data.data.robotToken);
                            intent.putExtra("robotUid", data.data.robotUid);
                            intent.putExtra("roomId", data.data.roomId);
                            intent.putExtra("gid", gid);
                            Mylog.i("robotUid=" + data.data.robotUid);
                            ManualServiceInviteActivity.this.startActivity(intent);
                        } else {
                            setErrorToast(data);
                            // Among failed results, only this exact server message finishes the
                            // screen directly from onNext.
                            if(!TextUtils.isEmpty(data.message)&&data.message.equals("会议人数过多,平台暂不支持")){
                                finish();
                            }
                        }
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                    }
                }));
    }
    @Override
    protected void onDestroy() {
        // Disposes pending requests so their callbacks cannot run against a destroyed activity.
        if (rxManager != null) {
            rxManager.clear();
            rxManager = null;
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        InviteSoundManager.getInstance().isStartInvite=false;
        // Stores channelName in the shared manager; onCreate compares it against the channelName
        // of the next invite.
        InviteSoundManager.getInstance().finishChannelName = channelName;
        // Removing the callback stops the self-reposting countdown; otherwise the handler would
        // keep running this runnable after destruction.
        CommonVar.getInstance().getHandler().removeCallbacks(mRunnable);
        mRunnable = null;
        super.onDestroy();
    }   @Override
    public void initData() {
        super.initData();
    }
    @Override
    public void initView() {
        super.initView();
        tv_manual_channel_name_title = (TextView) findViewById(R.id.tv_manual_channel_name_title);
        iv_people_icon = (ImageView) findViewById(R.id.iv_people_icon);
        iv_invite_no_coming = (ImageView) findViewById(R.id.iv_invite_no_coming);
        iv_invite_check = (ImageView) findViewById(R.id.iv_invite_check);
        tv_manual_tip = (TextView) findViewById(R.id.tv_manual_tip);
        int res = R.drawable.manual_service_people_icon;
        // A remote avatar is loaded only when a URL was given. The same drawable serves as
        // placeholder, error and fallback image, and corners are rounded with radius 8 and margin
        // 0.
        if (!TextUtils.isEmpty(visitorAvatar)) {
            Glide.with(this).load(visitorAvatar)
                    .error(res)
                    .placeholder(res)
                    .fallback(res)
                    .crossFade()//渐变
                    .skipMemoryCache(false)//使用内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存未编译的图片
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), 8, 0))
                    .into(iv_people_icon);
        }
        // A null name or message is shown as empty text.
        tv_manual_channel_name_title.setText(visitorName == null ? "" : visitorName);
        tv_manual_tip.setText(msg == null ? "" : msg);
        iv_invite_check.setOnClickListener(this);
        iv_invite_no_coming.setOnClickListener(this);
    }
    @Override
    protected void click(View v) {
        super.click(v);
        // Only the check icon accepts, showing the loading dialog and sending type 1; the other
        // registered view, the no-coming icon, declines with type 2.
        if (v.getId() == iv_invite_check.getId()) {
            if (!dialog_loading.isShowing()) {
                dialog_loading.show();
            }
            dealRobotCall(1);
        } else {
            dealRobotCall(2);
        }
    }
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the activity is finishing. Otherwise it reposts itself first
            // and then counts: with the default timeout of 60, the 60th tick, about 60 seconds
            // after onCreate, calls onBackPressed.
            if (isFinishing()) {
                return;
            }
            CommonVar.getInstance().getHandler().postDelayed(this, 1000);
            time++;
            if (time >= robotCallServiceTimeOut) {
                onBackPressed();
            }
        }
    };
    @Override
    public void initLoad() {
        super.initLoad();
    }
    @Override
    public void rtcmeetingSync(Message m) {
        Mylog.i("rtcmeetingSync）））））" + m.extend_type);
        // Only messages whose extend_type is rtcmeeting_sync are handled; their extension payload
        // is then cast to RtcMeetingSync.
        if (m.extend_type == null) {
            return;
        }
        if (!m.extend_type.equals("rtcmeeting_sync")) {
            return;
        }
        RtcMeetingSync rtc = (RtcMeetingSync) m.mIExtendTpye;
        Mylog.i("rtcmeetingSync++++" + m.extend_type + "rtc.type" + (rtc == null ? null : rtc.type) + "isJoin" + isJoin);
        if (rtc != null) {
            switch (rtc.type) {
                case "cancel_call":
                    // Before the agent has answered or declined, cancel codes 6, 5 and 4 each
                    // toast their reason and leave the screen. Other codes, and the transfer_host
                    // type, do nothing.
                    if (!isJoin) {
                        if (rtc.cancelTYpe == 6) {
                            showToast("已在其它端接听");
                            onBackPressed();
                        } else if (rtc.cancelTYpe == 5) {
                            showToast("已在其它端拒接");
                            onBackPressed();
                        } else if (rtc.cancelTYpe == 4) {
                            showToast("访客取消呼叫人工");
                            onBackPressed();
                        }
                    }
                    break;
                case "transfer_host":
                    break;
            }
        }
    }
    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }
}
