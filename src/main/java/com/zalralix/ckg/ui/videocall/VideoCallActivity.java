/*
 * Runs one meeting call screen on top of an Agora RtcEngine that the VideoManager singleton holds.
 * This class changes that manager's shared per-uid maps: surfaces of joined users, pending
 * invitees, the screen-share surface under uid 9999, status bit flags, volumes and names. Engine
 * callbacks and XMPP sync messages are moved to the UI thread, update those maps, and then redraw
 * the main grid and the invite grid, which swap roles while a screen share is live. Membership,
 * muting, invites, host transfer and shutdown go through REST calls tracked by mRxManager. Joining
 * waits for the permission prompt, and after that a one-second ticker drives the timer, invite
 * expiry, the no-answer shutdown and auto-minimizing.
 */
package com.zalralix.ckg.ui.videocall;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.popuwindow.ListPopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.PopupItemBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.meeting.MeetingMemberBean;
import com.quadevo.common.bean.meeting.MeetingMemberListBean;
import com.quadevo.common.bean.meeting.ScreenShareBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.service.FloatVideoWindowService;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.videocall.layout.GridVideoViewContainer;
import com.zalralix.ckg.ui.videocall.layout.VideoViewAdapterUtil;
import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;
import com.zalralix.ckg.ui.videocall.propeller.ui.RecyclerItemClickListener;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.zalralix.permission.view.PermissionItem;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.ScreenCaptureParameters;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;

/**
 * The host (mUid == hostId) gets the end, transfer and manage actions, and everyone else gets quit
 * and view actions. Each role check reads hostId as it stands at that moment, because member
 * refreshes and transfer_host messages can change it during the call.
 */
public class VideoCallActivity extends BaseXmppActivity {
    /**
     * Frames per second requested from the engine's screen capture in startScreenCapture.
     */
    private static final int DEFAULT_SHARE_FRAME_RATE = 15;
    private static final Integer SCREEN_SHARE_UID = 10000;
    /**
     * Host uid. It starts from the launch intent and is overwritten by getMembers responses and
     * transfer_host messages, so role checks must read it live rather than cache it.
     */
    private int hostId;
    /**
     * True while the overlay-permission settings flow is pending, or after it was left without
     * granting. While it is set, the ticker's three-second check does not start the floating
     * window by itself.
     */
    boolean isPermission;
    String channelName;
    private int joinType;
    FrameLayout fl_video_all;
    ImageView iv_default_avatar;
    GridVideoViewContainer grid_video_view_container;
    GridVideoViewContainer grid_video_view_invite;
    RelativeLayout rl_video_view_invite;
    RelativeLayout rl_meeting_title;
    LinearLayout ll_btn_more;
    ImageView iv_video_small;
    /**
     * Uid currently shown enlarged in fl_video_all. 0 means no full view, so a uid of 0 can never
     * be enlarged.
     */
    int fullUserId;
    TextView tv_video_host;
    String token;
    private int mUid;
    private String mUserName;
    ImageView iv_video_close;
    ImageView iv_host_manager;
    ImageView iv_video_user_manager;
    TextView tv_video_user_manager;
    ImageView iv_video_mute;
    ImageView iv_video_add_user;
    TextView tv_transfer_host;
    TextView tv_video_mute;
    TextView tv_video_title;
    ImageView iv_meeting_stop;
    TextView tv_meeting_stop;
    Dialog bottomDialog;
    private boolean mCallEnd;
    ImageView iv_speak_status;
    TextView tv_meeting_user, tv_meeting_time;
    int meetingType;
    TextView meeting_tv_title;
    TextView meeting_tv_second_title;
    private int chat_type;
    Dialog dialog;
    RelativeLayout rl_video_add_user;
    RelativeLayout rl_host_manager;
    RelativeLayout rl_video_user_manager;
    RelativeLayout rl_video_mute;
    RelativeLayout rl_meeting_stop;
    /**
     * Receives local state changes from VideoManager. Mute changes update the button and set this
     * user's own status bit through hideLocalView (type 0 for audio, 1 for video). Invite changes
     * rebuild the waiting tiles for the current meeting type. loginOut leaves through the quit
     * request.
     */
    private LocalStatusChangeListener localStatusChangeListener = new LocalStatusChangeListener() {
        @Override
        public void onVoiceMuteChange(boolean isMuted) {
            notifyAudioMuteUi(isMuted);
            hideLocalView(isMuted, 0);
        }

        @Override
        public void onVideoMuteChange(boolean isMuted) {
            notifyVideoMuteUi(isMuted);
            hideLocalView(isMuted, 1);
        }

        @Override
        public void onUserInviteChange() {
            if (meetingType == 1) {
                initVoiceInviteGrid(videoManager.getWaitMemberList());
            } else {
                initVideoInviteGrid(videoManager.getWaitMemberList());
            }

        }

        @Override
        public void loginOut() {

            // Clearing the flag after unbinding stops onDestroy from unbinding the same connection
            // again, which would throw IllegalArgumentException.
            if (isBindService) {
                unbindService(mVideoServiceConnection);
                isBindService = false;
            }
            quitMeeting();
        }
    };
    /**
     * Speakerphone state as last set through setSpeakerphone. It starts false, and onDestroy reads
     * it.
     */
    boolean isSpeakerPhone = false;
    /**
     * True from creation and again after onRestart, false from onPause. The permission callback
     * and the ticker use it to tell whether the call screen is in front.
     */
    boolean isStart = true;
    private RxManager mRxManager;
    private int all_video_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_call);
        // Keeps the display on for the whole call. The flag belongs to this window, so it stops
        // applying when the activity finishes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoManager = VideoManager.getInstance();
        // Marks the invite flow as started on the shared sound manager. onDestroy sets
        // isStartInvite back to false and cancels the call sound.
        InviteSoundManager.getInstance().isStartInvite = true;
        videoManager.setCallingStatus(1);
        token = getIntent().getStringExtra("token");
        // Integer.parseInt throws if the stored uid is missing or not numeric, so the screen
        // cannot open without a numeric uid. The own name goes into the name map first so the own
        // tile has a label before any member list arrives.
        mUid = Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid"));
        mUserName = CommonVar.getInstance().getPerferceMap().get("uname");
        videoManager.getUserNames().put(mUid, mUserName);
        channelName = getIntent().getStringExtra("channelName");
        mRxManager = new RxManager();
        // Missing extras fall back to defaults: meetingType 1 (the voice layout throughout this
        // class), hostId 0, joinType 0 and chat_type -1. With chat_type -1 the waiting-host
        // branches never apply.
        meetingType = getIntent().getIntExtra("meetingType", 1);
        hostId = getIntent().getIntExtra("hostId", 0);
        joinType = getIntent().getIntExtra("joinType", 0);
        chat_type = getIntent().getIntExtra("chat_type", -1);
        videoManager.setJoinType(joinType);
        videoManager.setMeetingType(meetingType);
        videoManager.setHostId(hostId);
        videoManager.setmUid(mUid);
        videoManager.setTaskId(getTaskId());
        // This three-part check (chat_type 0, nobody answered yet, this user is host) marks the
        // caller still waiting. Here the ringing output follows isSpeakerPhone, which is false at
        // this point. The same check recurs in initView, the permission callback and getMembers,
        // and onUserJoined ends this state.
        if (chat_type == 0 && !has_user_calling && mUid == hostId) {
            InviteSoundManager.getInstance().setSpeakerPhoneOn(this, isSpeakerPhone);
        }
    }


    @Override
    public void initView() {
        super.initView();
        grid_video_view_container = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        grid_video_view_invite = (GridVideoViewContainer) findViewById(R.id.grid_video_view_invite);
        // The invite grid starts with adapter type 2, and the main grid gets 1 for voice meetings
        // and 0 otherwise. onUserJoined and notifyScreenCancel set these numbers again when a
        // share starts or ends.
        grid_video_view_invite.setAdapterType(2);
        grid_video_view_container.setAdapterType(meetingType == 1 ? 1 : 0);
        fl_video_all = (FrameLayout) findViewById(R.id.fl_video_all);
        iv_default_avatar = (ImageView) findViewById(R.id.iv_default_avatar);

        rl_video_view_invite = (RelativeLayout) findViewById(R.id.rl_video_view_invite);

        rl_meeting_title = (RelativeLayout) findViewById(R.id.rl_meeting_title);
        tv_screen_share = (TextView) findViewById(R.id.tv_screen_share);
        tv_change_carma = (TextView) findViewById(R.id.tv_change_carma);
        tv_screen_share.setVisibility(View.GONE);
        iv_video_small = (ImageView) findViewById(R.id.iv_video_small);
        tv_video_host = (TextView) findViewById(R.id.tv_video_host);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        iv_video_close = (ImageView) findViewById(R.id.iv_video_close);
        tv_video_user_manager = (TextView) findViewById(R.id.tv_video_user_manager);
        rl_host_manager = (RelativeLayout) findViewById(R.id.rl_host_manager);
        rl_video_user_manager = (RelativeLayout) findViewById(R.id.rl_video_user_manager);
        rl_video_add_user = (RelativeLayout) findViewById(R.id.rl_video_add_user);


        rl_camera_close = (RelativeLayout) findViewById(R.id.rl_camera_close);
        rl_camera_speakerphone = (RelativeLayout) findViewById(R.id.rl_camera_speakerphone);
        iv_camera_speakerphone = (ImageView) findViewById(R.id.iv_camera_speakerphone);
        tv_camera_speakerphone = (TextView) findViewById(R.id.tv_camera_speakerphone);
        rl_video_mute = (RelativeLayout) findViewById(R.id.rl_video_mute);
        rl_meeting_stop = (RelativeLayout) findViewById(R.id.rl_meeting_stop);

        iv_meeting_stop = (ImageView) findViewById(R.id.iv_meeting_stop);
        tv_meeting_stop = (TextView) findViewById(R.id.tv_meeting_stop);
        // Voice meetings have no camera, so the invite strip, the camera button and the camera
        // switch are hidden. notifyInviteUi then shows invitees inside the main grid instead.
        if (meetingType == 1) {
            grid_video_view_invite.setAdapterType(1);
            grid_video_view_invite.setVisibility(View.GONE);
            rl_camera_close.setVisibility(View.GONE);
            rl_video_view_invite.setVisibility(View.GONE);
            tv_change_carma.setVisibility(View.GONE);
        }

        ll_btn_more = (LinearLayout) findViewById(R.id.ll_btn_more);
        iv_host_manager = (ImageView) findViewById(R.id.iv_host_manager);
        iv_video_user_manager = (ImageView) findViewById(R.id.iv_video_user_manager);
        iv_video_add_user = (ImageView) findViewById(R.id.iv_video_add_user);
        iv_camera_close = (ImageView) findViewById(R.id.iv_camera_close);
        iv_video_mute = (ImageView) findViewById(R.id.iv_video_mute);

        tv_camera_close = (TextView) findViewById(R.id.tv_camera_close);
        tv_video_mute = (TextView) findViewById(R.id.tv_video_mute);
        tv_meeting_time = (TextView) findViewById(R.id.tv_meeting_time);
        tv_meeting_user = (TextView) findViewById(R.id.tv_meeting_user);
        iv_speak_status = (ImageView) findViewById(R.id.iv_speak_status);

        // joinType 1 opens with the camera-off icon and label. The label text matches
        // notifyVideoMuteUi's muted text, so later toggles stay consistent with it.
        if (joinType == 1) {
            iv_camera_close.setImageResource(R.drawable.tonghua_btn_kaiqishexiangtou);
            tv_camera_close.setText("开启摄像头");
        }
        // While the host is still waiting for an answer, only the speakerphone button is shown.
        // initBtnMore(false) restores the other buttons once someone joins.
        if (chat_type == 0 && !has_user_calling && mUid == hostId) {
            initBtnMore(true);
        }

    }


    @Override
    public void initListener() {
        iv_video_close.setOnClickListener(this);
        iv_camera_speakerphone.setOnClickListener(this);
        iv_video_small.setOnClickListener(this);
        iv_host_manager.setOnClickListener(this);
        iv_video_user_manager.setOnClickListener(this);
        iv_video_add_user.setOnClickListener(this);
        iv_camera_close.setOnClickListener(this);
        iv_video_mute.setOnClickListener(this);
        iv_meeting_stop.setOnClickListener(this);

        grid_video_view_container.setItemEventHandler(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemDoubleClick(View v, int position) {

            }

            @Override
            public void onItemClick(View v, int position) {
                UserStatusData user = grid_video_view_container.getItem(position);
                // Voice tiles never open a full view. Video tiles open one only when their status
                // is unknown or the VIDEO_MUTED bit is clear, so a camera-off user cannot be
                // enlarged.
                if (meetingType == 1) return;
                if (user.mStatus == null || (user.mStatus & UserStatusData.VIDEO_MUTED) == 0) {
                    switchFullView(user.mUid);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        // The listener is registered only after the views exist, because its callbacks change the
        // mute buttons directly.
        videoManager.setLocalStatusChangeListener(localStatusChangeListener);

        fl_video_all.setOnClickListener(this);
        tv_change_carma.setOnClickListener(this);
        tv_screen_share.setOnClickListener(this);
    }


    private void notifyAudioMuteUi(boolean isMuted) {
        iv_video_mute.setImageResource(isMuted ? R.drawable.tonghua_btn_jjiechuinyin : R.drawable.tonghua_btn_jingyin);
        String text = isMuted ? "取消静音" : "静音";
        tv_video_mute.setText(text);
    }


    private void notifyVideoMuteUi(boolean isMuted) {

        iv_camera_close.setImageResource(isMuted ? R.drawable.tonghua_btn_kaiqishexiangtou : R.drawable.tonghua_btn_guanbishexiangtou);
        String text = isMuted ? "开启摄像头" : "关闭摄像头";
        tv_camera_close.setText(text);
    }


    @Override
    protected void click(View v) {
        // Dispatches by view id. Request codes 104 (member manager), 100 (user selector), 101
        // (host transfer) and 103 (overlay settings) are matched again in onActivityResult.
        if (v.getId() == iv_video_close.getId()) {
            showListPopup(v);
        } else if (v.getId() == iv_video_small.getId()) {
            startVideoService();
        } else if (v.getId() == iv_host_manager.getId()) {
            showHostDialog();
        } else if (v.getId() == iv_video_user_manager.getId()) {
            Intent intent = new Intent(this, MeetingManagerActivity.class);
            intent.putExtra("channelName", channelName);
            intent.putExtra("meetingType", meetingType);
            intent.putExtra("isHostId", mUid == hostId);
            startActivityForResult(intent, 104);
        } else if (v.getId() == iv_video_add_user.getId()) {
            // Marks an add-user flow as open so the ticker's no-answer shutdown waits for it.
            // onActivityResult clears the flag on every outcome.
            is_add_user = true;
            Intent intent = new Intent(this, BaseSelectUserActivity.class);
            intent.putExtra("form_type", 30);
            // The selector is seeded with every uid shown in both grids as existing members so
            // they are not offered again. The new picks come back through getSelectNoMembers, and
            // the shared limit of 16 is set just before launch.
            BaseSelectedManager.getInstance().getMemberIds().clear();
            BaseSelectedManager.getInstance().getSelectNoMembers().clear();
            for (UserStatusData user : grid_video_view_container.getUserStatusData()) {
                BaseSelectedManager.getInstance().addMemberId(String.valueOf(user.mUid));
            }

            List<UserStatusData> userStatusDatas = grid_video_view_invite.getUserStatusData();
            if (userStatusDatas != null) {
                for (UserStatusData user : userStatusDatas) {
                    BaseSelectedManager.getInstance().addMemberId(String.valueOf(user.mUid));
                }
            }

            BaseSelectedManager.maxCount = 16;
            startActivityForResult(intent, 100);
        } else if (v.getId() == iv_camera_close.getId()) {
            VideoManager.getInstance().onVideoMuteClicked();
        } else if (v.getId() == iv_video_mute.getId()) {
            VideoManager.getInstance().onVoiceMuteClicked();
        } else if (v.getId() == fl_video_all.getId()) {
            switchHideFullView();
        } else if (v.getId() == iv_camera_speakerphone.getId()) {
            setSpeakerphone();
        } else if (v.getId() == iv_meeting_stop.getId()) {
            // The host's stop button asks to end the meeting for everyone (type 1), and any other
            // user is asked to quit (type 0).
            if (hostId == mUid) {
                showMyDialog(1);
            } else {
                showMyDialog(0);
            }
        } else if (v.getId() == tv_change_carma.getId()) {
            // Camera switching and screen sharing need the manager. When it is null these taps do
            // nothing.
            if (videoManager == null) return;
            videoManager.getRtcEngine().switchCamera();
        } else if (v.getId() == tv_screen_share.getId()) {
            if (videoManager == null) return;
            if (isMyScreenShare) {
                stopScreenShare();
            } else {
                startScreenShare();
            }
        }

    }

    /**
     * Time of the last accepted speakerphone toggle, used for the 300 ms debounce in
     * setSpeakerphone.
     */
    private long clickTime;

    private void setSpeakerphone() {
        // Taps within 300 ms of the last accepted one are ignored. With clickTime at 1000 ms, a
        // tap at 1200 ms returns here and one at 1301 ms proceeds. The call from onDestroy passes
        // through the same check.
        if (clickTime + 300 > System.currentTimeMillis()) {
            return;
        }
        if (videoManager == null || videoManager.getRtcEngine() == null) return;
        clickTime = System.currentTimeMillis();
        // The flag is flipped before the engine call so the icon and the engine agree. The invite
        // ringtone is moved to the same output only while it is playing.
        isSpeakerPhone = !isSpeakerPhone;
        videoManager.getRtcEngine().setEnableSpeakerphone(isSpeakerPhone);
        if (isSpeakerPhone) {
            iv_camera_speakerphone.setImageResource(R.drawable.icon_btn_mianti_check);
        } else {
            iv_camera_speakerphone.setImageResource(R.drawable.icon_btn_mianti_default);
        }
        if (InviteSoundManager.getInstance().isPlaying()) {
            InviteSoundManager.getInstance().setSpeakerPhoneOn(this, isSpeakerPhone);
        }
    }

    private ListPopupWindow listPopupWindow;

    /**
     * The popup is built once and then refreshed with a new list on each open, because the items
     * depend on whether this user is host right now. Items are matched by label text, so the
     * labels in getItemList and in this switch must stay identical.
     */
    private void showListPopup(View view) {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this, getItemList(), R.layout.item_video_popup_view);
            listPopupWindow.setPopupOnItemClickListener(new ListPopupWindow.PopupOnItemClickListener() {
                @Override
                public void onItemClick(PopupItemBean itemBean, int position) {
                    switch (itemBean.itemName) {
                        case "结束会议":
                            showMyDialog(1);
                            break;
                        case "退出会议":
                            showMyDialog(0);
                            break;
                        case "管理成员":
                        case "查看成员":
                            Intent intent = new Intent(VideoCallActivity.this, MeetingManagerActivity.class);
                            intent.putExtra("channelName", channelName);
                            intent.putExtra("meetingType", meetingType);
                            intent.putExtra("isHostId", mUid == hostId);
                            startActivityForResult(intent, 104);
                            break;
                        case "主持人操作":
                            showHostDialog();
                            break;
                        case "转让主持人并退出会议":
                            transferHost(1);
                            break;
                        case "屏幕分享":
                            if (isMyScreenShare) {
                                stopScreenShare();
                            } else {
                                startScreenShare();
                            }
                            break;
                    }
                }
            });
        } else {
            listPopupWindow.notifyDataSetChanged(getItemList());
        }

        listPopupWindow.show(view);
    }


    /**
     * The host gets end, manage members and transfer-and-quit, and others get only view members.
     * Both lists end with the quit item.
     */
    private List<PopupItemBean> getItemList() {
        List<PopupItemBean> itemList = new ArrayList<>();
        if (hostId == mUid) {
            itemList.add(new PopupItemBean("结束会议", 0));
            itemList.add(new PopupItemBean("管理成员", 0));
            itemList.add(new PopupItemBean("转让主持人并退出会议", 0));
        } else {
            itemList.add(new PopupItemBean("查看成员", 0));
        }
        PopupItemBean exitPopupItemBean = new PopupItemBean("退出会议", 0);
        PopupItemBean screenShareBean = new PopupItemBean("屏幕分享", 0);
        itemList.add(exitPopupItemBean);
        return itemList;
    }


    TextView tv_all_mute, tv_all_video;
    View view_bottom_host;
    TextView tv_change_carma;
    TextView tv_screen_share;

    /**
     * The bottom sheet and its listeners are created once. Each show only refreshes the all-mute
     * and all-camera labels from VideoManager's flags, which shutMicrophone and shutMicrovideo
     * flip after a successful request.
     */
    private void showHostDialog() {
        if (bottomDialog == null) {
            view_bottom_host = View.inflate(this, R.layout.view_bottom_host, null);
            tv_all_mute = (TextView) view_bottom_host.findViewById(R.id.tv_all_mute);
            tv_transfer_host = (TextView) view_bottom_host.findViewById(R.id.tv_transfer_host);
            tv_all_video = (TextView) view_bottom_host.findViewById(R.id.tv_all_video);

            View view_all_mute = view_bottom_host.findViewById(R.id.view_all_mute);
            View view_all_video = view_bottom_host.findViewById(R.id.view_all_video);

            bottomDialog = DialogUtil.getBottomDialog(this, view_bottom_host, true);

            // Voice meetings have no all-camera action, so that entry is hidden.
            if (meetingType == 1) {
                tv_all_video.setVisibility(View.GONE);
            }

            tv_all_mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shutMicrophone("0");
                    bottomDialog.cancel();
                }
            });
            tv_transfer_host.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    transferHost(0);
                    bottomDialog.cancel();
                }
            });

            tv_all_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shutMicrovideo("0");
                    bottomDialog.cancel();
                }
            });
        }

        if (videoManager.ismAllAudioMuted()) {
            tv_all_mute.setText("全体取消静音");
        } else {
            tv_all_mute.setText("全体静音");
        }

        if (videoManager.ismAllVideoMuted()) {
            tv_all_video.setText("全体开启摄像头");
        } else {
            tv_all_video.setText("全体关闭摄像头");
        }

        bottomDialog.show();
    }

    /**
     * From API 23, drawing over other apps needs user permission. Without it, dialog type 2 leads
     * to the settings screen (request 103). With it, the floating window service is bound with
     * BIND_AUTO_CREATE, which creates it, and the task goes to the back. isBindService records
     * whether binding succeeded so every later unbind is guarded.
     */
    public void startVideoService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showMyDialog(2);
            } else {
                isBindService = bindService(new Intent(this, FloatVideoWindowService.class), mVideoServiceConnection, Service.BIND_AUTO_CREATE);
                moveTaskToBack(true);
            }
        } else {
            isBindService = bindService(new Intent(this, FloatVideoWindowService.class), mVideoServiceConnection, Service.BIND_AUTO_CREATE);
            moveTaskToBack(true);
        }

    }

    boolean isBindService;
    /**
     * Only casts the binder to reach the service. The reference stays in a local, and a disconnect
     * changes nothing here.
     */
    ServiceConnection mVideoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatVideoWindowService mVideoService = ((FloatVideoWindowService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Coming back to this screen ends minimized mode: isStart is set again and the floating window
     * service is unbound if bound.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isStart = true;
        if (isBindService) {
            unbindService(mVideoServiceConnection);
            isBindService = false;
        }
    }

    /**
     * transferType 0 comes from the host sheet and 1 from transfer-and-quit. onActivityResult
     * reads transferType from the result intent: 1 quits the meeting, and anything else only
     * refreshes the members.
     */
    private void transferHost(int transferType) {
        Intent intent = new Intent(this, TransferHostActivity.class);
        intent.putExtra("channelName", channelName);
        intent.putExtra("transferType", transferType);
        startActivityForResult(intent, 101);
    }

    /**
     * True while the member selector is open. It blocks the ticker's no-answer shutdown.
     */
    boolean is_add_user;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result cancels a pending add-user flow. For the overlay settings screen
        // (103), isPermission stays true unless the permission is now granted, so the timer does
        // not retry the floating window on its own.
        if (resultCode != RESULT_OK) {
            is_add_user = false;
            if (requestCode == 103) {
                isPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                    isPermission = false;
                    isBindService = bindService(new Intent(this, FloatVideoWindowService.class), mVideoServiceConnection, BIND_AUTO_CREATE);
                    moveTaskToBack(true);
                }
            }
            return;
        }
        // Each OK result continues the flow its request code started in click or showMyDialog.
        switch (requestCode) {
            case 100:
                // The selection is invited first; the flag is cleared only afterwards, so the
                // no-answer timeout cannot fire between the two steps.
                selectAddMeetingUser();
                is_add_user = false;
                break;
            case 101:
                // A null result intent counts as transferType 0, so the members are refreshed and
                // the user stays.
                if (data != null && data.getIntExtra("transferType", 0) == 1) {
                    quitMeeting();
                } else {
                    getMembers(false);
                }
                break;
            case 103:
                isPermission = false;
                // An OK result from the overlay screen binds the floating window at once and
                // clears the pending-permission flag.
                isBindService = bindService(new Intent(this, FloatVideoWindowService.class), mVideoServiceConnection, BIND_AUTO_CREATE);
                moveTaskToBack(true);
                break;
            case 104:
                // The member manager may have changed the waiting list, so the invite tiles are
                // rebuilt from it.
                if (meetingType == 1) {
                    initVoiceInviteGrid(videoManager.getWaitMemberList());
                } else {
                    initVideoInviteGrid(videoManager.getWaitMemberList());
                }
                break;
        }
    }

    /**
     * A null or empty selection only shows a toast, and no invite request is sent.
     */
    private void selectAddMeetingUser() {
        List<BaseSelectBean> mSelects = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (mSelects != null && mSelects.size() > 0) {
            inviteMeeting(mSelects);
        } else {
            showToast("请选择用户");
        }
    }

    /**
     * Maps the listener's type to a status bit: 1 updates this user's VIDEO_MUTED bit, and any
     * other value (0 from onVoiceMuteChange) updates AUDIO_MUTED.
     */
    private void hideLocalView(boolean hidden, int type) {
        if (type == 1) {
            doHideVideoTargetView(mUid, hidden);
        } else {
            doHideVoiceTargetView(mUid, hidden);
        }

    }

    /**
     * Forces the VIDEO_MUTED bit to equal hidden and keeps the other bits. A set bit is cleared by
     * the XOR and added back only if hidden, and a clear bit is added only if hidden. Example:
     * AUDIO_MUTED|VIDEO_MUTED with hidden false leaves AUDIO_MUTED. A uid with no entry gets
     * VIDEO_MUTED or 0.
     */
    private void doHideVideoTargetView(int uid, boolean hidden) {
        HashMap<Integer, Integer> infoList = videoManager.getVideos();
        if (!infoList.containsKey(uid) || infoList.get(uid) == null) {
            infoList.put(uid, hidden ? UserStatusData.VIDEO_MUTED : 0);
        } else {
            int status = infoList.get(uid);
            if ((status & UserStatusData.VIDEO_MUTED) > 0) {
                status ^= UserStatusData.VIDEO_MUTED;
                status |= hidden ? UserStatusData.VIDEO_MUTED : 0x00;
                infoList.put(uid, status);
            } else {
                status |= hidden ? UserStatusData.VIDEO_MUTED : 0x00;
                infoList.put(uid, status);
            }
        }
        notifyContainerUi();
    }

    /**
     * The same bit update as doHideVideoTargetView, applied to AUDIO_MUTED. A status of only
     * AUDIO_MUTED with hidden true is cleared and set again, so it ends unchanged, and the grid is
     * still redrawn.
     */
    private void doHideVoiceTargetView(int uid, boolean hidden) {
        HashMap<Integer, Integer> infoList = videoManager.getVideos();
        if (!videoManager.getVideos().containsKey(uid) || infoList.get(uid) == null) {
            infoList.put(uid, hidden ? UserStatusData.AUDIO_MUTED : 0x00);
        } else {
            int status = infoList.get(uid);
            if ((status & UserStatusData.AUDIO_MUTED) > 0) {
                status ^= UserStatusData.AUDIO_MUTED;
                status |= hidden ? UserStatusData.AUDIO_MUTED : 0x00;
                infoList.put(uid, status);
            } else {
                status |= hidden ? UserStatusData.AUDIO_MUTED : 0x00;
                infoList.put(uid, status);
            }
        }

        notifyContainerUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Cleared before the superclass call so the ticker treats the screen as not in front from
        // this point.
        isStart = false;
        super.onPause();
    }

    @Override
    public void initLoad() {
        checkPermission();
    }

    /**
     * The microphone is always requested, and the camera only for non-voice meetings. The engine
     * is joined only from onFinish, so nothing joins until the prompt completes.
     */
    private void checkPermission() {
        List<PermissionItem> mPermissionItems = new ArrayList<>();
        mPermissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO));
        if (meetingType != 1) {
            mPermissionItems.add(new PermissionItem(Manifest.permission.CAMERA));
        }
        HiPermission.create(this).title("方圆间申请获取相机权限")
                .msg("在下方弹窗中选择允许后，你可以使用通话功能进行方圆间语音或者视频通话。")
                .permissions(mPermissionItems).animStyle(R.style.PermissionAnimScale).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                showToast(getString(R.string.permission_on_close));
            }

            // The steps run in this order: the ringing sound starts for a waiting host, the ticker
            // starts, the handler is registered, the channel is joined, both grids are set up, and
            // the first member load runs.
            @Override
            public void onFinish() {
                Mylog.i("是否进来");
                if (chat_type == 0 && !has_user_calling && mUid == hostId) {
                    RtcMeetingSync extend_info = new RtcMeetingSync();
                    extend_info.channelName = channelName;
                    InviteSoundManager.getInstance().isPlaySound(VideoCallActivity.this, extend_info, false);
                }
                // The first post uses postAtTime with an uptime of 1000 ms, which has already
                // passed, so the tick runs on the next loop turn. Each run then reposts itself
                // 1000 ms later.
                CommonVar.getInstance().getHandler().postAtTime(mRunnable, 1000);
                // The handler is added before the join call so events raised by the join itself
                // reach it.
                videoManager.addListener(mRtcEventHandler);
                videoManager.initEngineAndJoinChannel(getBaseContext(), token, channelName);
                videoManager.initView(VideoCallActivity.this, grid_video_view_container, mUid, mUserName);
                // The invite grid starts from the pending-invite map. Later member loads and sync
                // messages fill it.
                grid_video_view_invite.initViewContainer(VideoCallActivity.this, mUid, mUserName, videoManager.getInvites(), VideoManager.getInstance().ismIsLandscape());

                getMembers(true);
                // If the screen was paused while the prompt was up, the call task is brought back
                // to the front. Without an ActivityManager, the call moves to the floating window
                // instead.
                if (!isStart) {
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager == null) {
                        startVideoService();
                        return;
                    }
                    activityManager.moveTaskToFront(getTaskId(), 0);
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                // A denied permission ends this user's part: the host ends the whole meeting with
                // type 1, and others only quit.
                Log.i(TAG, "onDeny");
                showToast(getString(R.string.permission_on_close));
                if (hostId == mUid) {
                    shutMeeting(1);
                } else {
                    quitMeeting();
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
            }
        });
    }


    /**
     * During a screen share, the main grid shows the share surfaces without volumes and the invite
     * grid shows participants with volumes. Otherwise the main grid shows the participants. The
     * mute handlers, the volume callback and the ticker all call this after changing the shared
     * maps.
     */
    private void notifyContainerUi() {
        if (isScreenShare) {
            grid_video_view_container.notifyUiChanged(this, videoManager.getScreenShares(), mUid, videoManager.getVideos(), null, videoManager.getUserNames());
            grid_video_view_invite.notifyUiChanged(this, videoManager.getmUidsList(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
        } else {
            grid_video_view_container.notifyUiChanged(this, videoManager.getmUidsList(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
        }

    }

    /**
     * Redraws wherever invitees are shown. During a share that is the invite grid, whose
     * participant map then holds them. In voice meetings it is the main grid, filled by
     * initVoiceInviteGrid. In video meetings it is the invite grid, drawn from the invite map.
     */
    private void notifyInviteUi() {
        if (isScreenShare) {
            grid_video_view_invite.notifyUiChanged(this, videoManager.getmUidsList(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
        } else {
            if (meetingType == 1) {
                grid_video_view_container.notifyUiChanged(this, videoManager.getmUidsList(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
            } else {
                grid_video_view_invite.notifyUiChanged(this, videoManager.getInvites(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
            }
        }

    }

    /**
     * Clears AUDIO_MUTED after a remote state change. It returns early when the bit is already
     * clear, so repeated events skip the redraw. An unknown uid gets status 0. If that user is
     * enlarged, the speaking icon goes back to the volume drawable at level 0.
     */
    private void unMutedVoice(int uid) {
        if (videoManager.getVideos().containsKey(uid)) {
            Integer status = videoManager.getVideos().get(uid);
            if (status == null) {
                status = 0;
            }
            if ((status & UserStatusData.AUDIO_MUTED) == 0) {
                return;
            }
            videoManager.getVideos().put(uid, status ^ UserStatusData.AUDIO_MUTED);
        } else {
            videoManager.getVideos().put(uid, 0);
        }
        if (fullUserId != 0 && uid == fullUserId) {
            iv_speak_status.setImageResource(R.drawable.layer_voice_list);
            iv_speak_status.getDrawable().setLevel(0);
        }
        notifyContainerUi();
    }

    /**
     * Sets AUDIO_MUTED and returns early when it is already set, so duplicate events do no work.
     * An unknown uid gets only AUDIO_MUTED. If that user is enlarged, the icon switches to the
     * muted image.
     */
    private void mutedVoice(int uid) {
        if (videoManager.getVideos().containsKey(uid)) {
            Integer status = videoManager.getVideos().get(uid);
            if (status == null) {
                status = 0x00;
            }
            if ((status & UserStatusData.AUDIO_MUTED) > 0) {
                return;
            }
            videoManager.getVideos().put(uid, status | UserStatusData.AUDIO_MUTED);
        } else {
            videoManager.getVideos().put(uid, UserStatusData.AUDIO_MUTED);
        }
        if (fullUserId != 0 && uid == fullUserId) {
            iv_speak_status.setImageResource(R.drawable.guanli_btn_jingyin);
        }
        notifyContainerUi();
    }

    /**
     * Clears VIDEO_MUTED, or gives an unknown uid status 0, and does nothing more if the bit was
     * already clear. If that user is enlarged, the avatar is hidden. The live surface is detached
     * from wherever it sits and added back at index 0 of the full-view frame, below the overlay
     * views.
     */
    private void unmutedVideo(int uid) {
        if (videoManager.getVideos().containsKey(uid)) {
            Integer status = videoManager.getVideos().get(uid);
            if (status == null) {
                status = 0;
            }
            if ((status & UserStatusData.VIDEO_MUTED) == 0) {
                return;
            }
            videoManager.getVideos().put(uid, status ^ UserStatusData.VIDEO_MUTED);
        } else {
            videoManager.getVideos().put(uid, 0);
        }
        if (fullUserId != 0 && fullUserId == uid) {
            iv_default_avatar.setVisibility(View.GONE);
            GlideImageLoader.getInstance().displayMeetingImage(getApplicationContext(), HttpUrls.getAvatarUrl("" + uid, 0), iv_default_avatar);
            SurfaceView surface = videoManager.getmUidsList().get(uid);
            if (surface != null) {
                VideoViewAdapterUtil.stripView(surface);
            }
            fl_video_all.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        notifyContainerUi();
    }

    /**
     * Sets VIDEO_MUTED, with the same early return when it is already set. If that user is
     * enlarged, the avatar is shown and its image loaded, and the surface is detached so only the
     * avatar remains visible.
     */
    private void mutedVideo(int uid) {
        if (videoManager.getVideos().containsKey(uid)) {
            Integer status = videoManager.getVideos().get(uid);
            if (status == null) {
                status = 0x00;
            }
            if ((status & UserStatusData.VIDEO_MUTED) > 0) {
                return;
            }
            videoManager.getVideos().put(uid, status | UserStatusData.VIDEO_MUTED);
        } else {
            videoManager.getVideos().put(uid, UserStatusData.VIDEO_MUTED);
        }
        if (fullUserId != 0 && fullUserId == uid) {
            iv_default_avatar.setVisibility(View.VISIBLE);
            GlideImageLoader.getInstance().displayMeetingImage(getApplicationContext(), HttpUrls.getAvatarUrl("" + uid, 0), iv_default_avatar);
            SurfaceView surface = videoManager.getmUidsList().get(uid);
            if (surface != null) {
                VideoViewAdapterUtil.stripView(surface);
            }
        }
        notifyContainerUi();
    }

    /**
     * Teardown order matters: the channel is left before RtcEngine.destroy, and VideoManager's
     * shared state is cleared last. In between, the capture foreground service is stopped, the
     * ringtone cancelled, the floating window unbound, pending requests dropped and the ticker
     * removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mCallEnd) {
            leaveChannel();
        }
        // With speakerphone off, this calls setSpeakerphone, which turns it on (subject to the 300
        // ms debounce) before the engine is destroyed.
        if (!isSpeakerPhone) {
            setSpeakerphone();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fgServiceIntent != null) {
                stopService(fgServiceIntent);
            }
        }
        InviteSoundManager.getInstance().isStartInvite = false;
        InviteSoundManager.getInstance().cancelCall();
        if (isBindService) {
            unbindService(mVideoServiceConnection);
            isBindService = false;
        }
        mRxManager.clear();
        CommonVar.getInstance().getHandler().removeCallbacks(mRunnable);
        mRunnable = null;
        RtcEngine.destroy();
        VideoManager.getInstance().clear();
    }

    /**
     * Returns false while shutMeeting's request is in flight. It goes back to true only if that
     * request fails.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return isCallBack;
    }

    /**
     * Does nothing when the engine was never created, for example after a denied permission.
     */
    private void leaveChannel() {
        if (videoManager.getRtcEngine() != null) {
            videoManager.getRtcEngine().leaveChannel();
        }
    }

    /**
     * Ignored once the activity is finishing. An enlarged leaver is returned to the grid first.
     * For the share uid 9999, the surface is detached and removed, and the layout is restored only
     * if it was present. For others, the surface is removed and the grid rebuilt, with no rebuild
     * when the uid had no surface.
     */
    private void onRemoteUserLeft(final int uid) {
        if (isFinishing()) {
            return;
        }
        if (fullUserId != 0 && fullUserId == uid) {
            switchHideFullView();
        }
        if (uid == 9999) {//屏幕共享
            SurfaceView removed = VideoManager.getInstance().getScreenShares().get(uid);
            if (removed != null) {
                VideoViewAdapterUtil.stripView(removed);
            }
            Object target = VideoManager.getInstance().getScreenShares().remove(uid);
            if (target == null) {
                return;
            }
            notifyScreenCancel();
        } else {
            SurfaceView removed = VideoManager.getInstance().getmUidsList().remove(uid);
            if (removed == null) {
                return;
            }
            initGridView();
        }
    }

    /**
     * Undoes the share layout. Voice meetings hide the invite strip and rebuild the main grid.
     * Video meetings restore the adapter types and drop from the participant map every uid whose
     * status has INVITING; addScreenVideoMeetingUser merged those in from the invite map. Both
     * grids are then rebuilt. Other meetingType values change nothing.
     */
    private void notifyScreenCancel() {
        if (meetingType == 1) {
            grid_video_view_container.setAdapterType(1);
            grid_video_view_invite.setVisibility(View.GONE);
            rl_video_view_invite.setVisibility(View.GONE);
            initGridView();
        } else if (meetingType == 2) {
            grid_video_view_container.setAdapterType(0);
            grid_video_view_invite.setAdapterType(2);
            HashMap<Integer, SurfaceView> infoList = videoManager.getmUidsList();
            Set<Map.Entry<Integer, Integer>> entryList = videoManager.getVideos().entrySet();
            for (Map.Entry<Integer, Integer> entry : entryList) {
                int uid = entry.getKey();
                Integer status = entry.getValue();
                if (status != null && (status & UserStatusData.INVITING) > 0) {
                    infoList.remove(uid);
                }
            }
            initGridView();
            initInviteGridView();
        }
    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message bb) {

        if (!TextUtils.isEmpty(bb.extend_type)) {
            String type = bb.extend_type;
            if (type.equals("rtcmeeting_sync")) {
            }
        }
    }

    /**
     * Finds the enlarged surface among participants, then among shares. If neither holds it, the
     * full view stays open. Otherwise the surface is detached, fullUserId is reset to 0, the grids
     * and title are shown, and notifyContainerUi lays the grids out again from the maps.
     */
    private void switchHideFullView() {
        SurfaceView to = videoManager.getmUidsList().get(fullUserId);
        if (to == null) {
            to = videoManager.getScreenShares().get(fullUserId);
        }
        if (to == null) {
            return;
        }
        VideoViewAdapterUtil.stripView(to);
        fullUserId = 0;
        fl_video_all.setVisibility(View.GONE);
        grid_video_view_container.setVisibility(View.VISIBLE);
        grid_video_view_invite.setVisibility(View.VISIBLE);
        rl_meeting_title.setVisibility(View.VISIBLE);
        notifyContainerUi();
    }

    /**
     * Moves the chosen surface out of its tile into fl_video_all at index 0, so the avatar and
     * speaking icon above it stay visible. The icons follow the status bits. With no status entry,
     * the icons keep whatever the previous full view left.
     */
    private void switchFullView(int to_uid) {
        SurfaceView from = videoManager.getmUidsList().get(to_uid);
        if (from == null) {
            from = videoManager.getScreenShares().get(to_uid);
        }
        if (from == null) {
            return;
        }
        fullUserId = to_uid;
        fl_video_all.setVisibility(View.VISIBLE);
        grid_video_view_container.setVisibility(View.GONE);
        grid_video_view_invite.setVisibility(View.GONE);
        rl_meeting_title.setVisibility(View.GONE);
        String name = videoManager.getUserNames().get(to_uid);
        tv_meeting_user.setText(name);
        Integer status = videoManager.getVideos().get(to_uid);
        if (status != null) {
            if ((status & UserStatusData.AUDIO_MUTED) > 0) {
                iv_speak_status.setImageResource(R.drawable.guanli_btn_jingyin);
            } else {
                iv_speak_status.setImageResource(R.drawable.layer_voice_list);
                iv_speak_status.getDrawable().setLevel(0);
            }
            if ((status & UserStatusData.VIDEO_MUTED) > 0) {
                iv_default_avatar.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayMeetingImage(getApplicationContext(), HttpUrls.getAvatarUrl("" + to_uid, 0), iv_default_avatar);
            } else {
                iv_default_avatar.setVisibility(View.GONE);
            }
        }
        VideoViewAdapterUtil.stripView(from);
        fl_video_all.addView(from, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The share uid first needs the sharer's name from the server, so it continues in
     * getScreenSharingInfo. Any other uid gets a video tile at once.
     */
    private void switchToDefaultVideoView(int to_uid) {
        if (to_uid == 9999) {//屏幕共享
            getScreenSharingInfo();
            return;
        }
        addDefaultVideoMeetingUser(to_uid);
    }

    /**
     * For uid 9999, builds the share tile once. It sets status 0 and creates a renderer bound to
     * the remote share in FIT mode, unless the share is this device's own, where only the button
     * label changes. The main grid is built from the share map. For video meetings, invitees are
     * merged into the participant map, because the invite grid now lists participants.
     */
    private void addScreenVideoMeetingUser(int to_uid) {
        if (to_uid == 9999) {//屏幕共享
            HashMap<Integer, SurfaceView> screenShares = VideoManager.getInstance().getScreenShares();
            if (screenShares.containsKey(to_uid)) {
                return;
            }
            VideoManager.getInstance().getVideos().put(to_uid, 0);
            SurfaceView screenSurface = RtcEngine.CreateRendererView(getBaseContext());
            screenSurface.setZOrderOnTop(true);
            screenSurface.setZOrderMediaOverlay(true);
            if (!isMyScreenShare) {
                VideoManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(screenSurface, VideoCanvas.RENDER_MODE_FIT, to_uid));
            } else {
                tv_screen_share.setText("关闭分享");
            }
            screenShares.put(to_uid, screenSurface);
            grid_video_view_container.initViewContainer(this, mUid, mUserName, screenShares, VideoManager.getInstance().ismIsLandscape());
            if (meetingType == 2) {
                videoManager.getmUidsList().putAll(videoManager.getInvites());
            }
            initGridView();
            grid_video_view_container.notifyUiChanged(this, videoManager.getScreenShares(), mUid, videoManager.getVideos(), null, videoManager.getUserNames());
            // Priorities are set for at most the first five items of the main grid, skipping this
            // user. getItem indexes the grid, while the count comes from the size of the share
            // map.
            int count = VideoManager.getInstance().getScreenShares().size();
            if (count > 5) {
                count = 5;
            }
            boolean found = false;
            for (int i = 0; i < count; i++) {
                int uid = grid_video_view_container.getItem(i).mUid;
                if (mUid != uid) {
                    // the first remote user gets high priority, the rest normal
                    if (!found) {
                        VideoManager.getInstance().getRtcEngine().setRemoteUserPriority(uid, 50);
                        found = true;
                    } else {
                        VideoManager.getInstance().getRtcEngine().setRemoteUserPriority(uid, 100);
                    }
                }
            }
        } else {
            // Other uids replace an invitee placeholder. When the uid was invited, its first
            // wait-list entry and its old surface are dropped, and a uid that already has a
            // surface is left alone. A new renderer in HIDDEN mode is then bound to the remote
            // video.
            HashMap<Integer, SurfaceView> mUidsList = VideoManager.getInstance().getmUidsList();
            Object removed = videoManager.getInvites().remove(to_uid);
            if (removed != null) {
                List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
                if (userList != null) {
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).userId.equals(String.valueOf(to_uid))) {
                            userList.remove(i);
                            break;
                        }
                    }
                }
                mUidsList.remove(to_uid);
            } else {
                boolean contains = mUidsList.containsKey(to_uid);
                if (contains) {
                    return;
                }
            }

            SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
            surface.setZOrderOnTop(true);
            surface.setZOrderMediaOverlay(true);
            VideoManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, to_uid));
            mUidsList.put(to_uid, surface);
            initGridView();

        }


    }

    /**
     * Adds a remote video tile once per uid. If the uid was pending in the invite map, it is
     * removed there and from its first wait-list entry, and the invite grid is rebuilt.
     */
    private void addDefaultVideoMeetingUser(int to_uid) {
        boolean contains = VideoManager.getInstance().getmUidsList().containsKey(to_uid);
        if (contains) {
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        VideoManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, to_uid));
        VideoManager.getInstance().getmUidsList().put(to_uid, surface);
        initGridView();
        Mylog.i("switchToDefaultVideoView+===================");
        Object removed = videoManager.getInvites().remove(to_uid);
        if (removed != null) {
            List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
            if (userList != null) {
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).userId.equals(String.valueOf(to_uid))) {
                        userList.remove(i);
                        break;
                    }
                }
            }
            initInviteGridView();
        }
    }

    /**
     * Voice tiles are never bound to remote video. A uid that already has an entry keeps it, for
     * example the placeholder initVoiceInviteGrid makes for invitees, and only its wait-list entry
     * is dropped; onUserJoined has already overwritten its status. Otherwise a plain renderer view
     * is added and the grid rebuilt.
     */
    private void switchToDefaultVoiceView(int to_uid) {
        boolean videoExist = false;
        if (to_uid == 9999) {//屏幕共享
            return;
        }
        if (VideoManager.getInstance().getmUidsList().containsKey(to_uid)) {
            videoExist = true;
        }
        if (videoExist) {
            List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
            if (userList != null) {
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).userId.equals(String.valueOf(to_uid))) {
                        userList.remove(i);
                        break;
                    }
                }
            }
            return;
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        VideoManager.getInstance().getmUidsList().put(to_uid, surface);
        initGridView();
        Mylog.i("switchToDefaultVideoView+===================");
        Object removed = videoManager.getInvites().remove(to_uid);
        if (removed != null) {
            // The invite grid is reset from the smaller invite map and redrawn without volumes.
            grid_video_view_invite.initViewContainer(this, mUid, mUserName, videoManager.getInvites(), true);
            grid_video_view_invite.notifyUiChanged(this, videoManager.getInvites(), mUid, videoManager.getVideos(), null, videoManager.getUserNames());
        }
    }


    /**
     * Rebuilds the participant tiles. During a share they go to the invite grid, which in voice
     * meetings is first made visible with adapter type 1. Otherwise they go to the main grid.
     */
    private void initGridView() {
        if (isScreenShare) {
            if (meetingType == 1 && grid_video_view_invite.getVisibility() == View.GONE) {
                rl_video_view_invite.setVisibility(View.VISIBLE);
                grid_video_view_invite.setVisibility(View.VISIBLE);
                grid_video_view_invite.setAdapterType(1);
            }
            grid_video_view_invite.initViewContainer(this, mUid, mUserName, VideoManager.getInstance().getmUidsList(), VideoManager.getInstance().ismIsLandscape());
        } else {
            grid_video_view_container.initViewContainer(this, mUid, mUserName, VideoManager.getInstance().getmUidsList(), VideoManager.getInstance().ismIsLandscape());
        }
    }

    /**
     * During a share, or in voice meetings, invitees sit in the participant map, so that map is
     * redrawn. Video meetings without a share use the invite map in the invite grid.
     */
    private void initInviteGridView() {
        if (isScreenShare) {
            grid_video_view_invite.initViewContainer(this, mUid, mUserName, VideoManager.getInstance().getmUidsList(), VideoManager.getInstance().ismIsLandscape());
        } else {
            if (meetingType == 1) {
                grid_video_view_container.initViewContainer(this, mUid, mUserName, VideoManager.getInstance().getmUidsList(), VideoManager.getInstance().ismIsLandscape());
            } else {
                grid_video_view_invite.initViewContainer(this, mUid, mUserName, VideoManager.getInstance().getInvites(), VideoManager.getInstance().ismIsLandscape());
            }
        }

    }

    private Dialog groupDialog;
    private TextView group_tv_left, group_tv_right;
    private TextView tv_title;
    private TextView tv_second_title;

    /**
     * One reusable confirm dialog covers three cases: 1 ends the meeting for all, 2 explains and
     * opens the overlay-permission settings (request 103), and any other value quits. Listeners
     * are set on every call so the confirm button acts on the current shutType, not the first one
     * shown.
     */
    private void showMyDialog(final int shutType) {
        if (groupDialog == null) {
            View group_view = LayoutInflater.from(this).inflate(R.layout.view_success_dialog, null);
            groupDialog = DialogUtil.getCenterDialog(this, group_view, false);
            tv_title = (TextView) group_view.findViewById(R.id.tv_title);
            tv_second_title = (TextView) group_view.findViewById(R.id.tv_second_title);
            group_tv_left = (TextView) group_view.findViewById(R.id.tv_left);
            group_tv_right = (TextView) group_view.findViewById(R.id.tv_right);
            group_tv_right.setText("确定");
        }
        tv_title.setText("提示");
        if (shutType == 1) {
            tv_second_title.setText("确定结束会议吗？");
        } else if (shutType == 2) {
            tv_second_title.setText("最小化窗口需要开通悬浮窗口权限");
        } else {
            tv_second_title.setText("确定退出会议吗？");
        }


        group_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupDialog.dismiss();

            }
        });

        group_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupDialog.dismiss();
                if (shutType == 1) {
                    shutMeeting(1);
                } else if (shutType == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Set before leaving for settings so the ticker does not start the
                        // floating window while the settings screen is open.
                        isPermission = true;
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 103);
                    }
                } else {
                    quitMeeting();
                }
            }
        });
        groupDialog.show();
    }

    /**
     * Tells the server this user is leaving, then leaves through onBackPressed whether the server
     * accepts or not; a refusal also shows the error toast. A network error is only logged, and
     * the screen stays open.
     */
    private void quitMeeting() {
        RequestBody book = NetJsonParameterUtils.quitMeeting(this, channelName);
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi().quitMeeting(book)
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
            }

            @Override
            public void onNext(BaseBean<Object> t) {
                if (t.result == 1) {
                    onBackPressed();
                } else {
                    setErrorToast(t);
                    onBackPressed();
                }
            }
        }));
    }

    /**
     * Returned by XmppIsCallbackEnable. shutMeeting switches it off for the length of its request.
     */
    boolean isCallBack = true;

    /**
     * Ends the meeting for everyone. XMPP callbacks are switched off first, so sync messages such
     * as shut_meeting are not handled while the request runs, and a network error turns them back
     * on. The type is sent as a string: 1 from the host's end action and 2 from the no-answer
     * timeout.
     */
    private void shutMeeting(final int type) {
        isCallBack = false;
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .shutMeeting(NetJsonParameterUtils.shutMeeting(this, channelName, type + ""))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
                isCallBack = true;
            }

            @Override
            public void onNext(BaseBean<Object> t) {
                if (t.result == 1) {
                    onBackPressed();
                } else {
                    setErrorToast(t);
                    onBackPressed();
                }
            }
        }));
    }

    /**
     * Requests the opposite of the current all-muted state: when VideoManager reports all muted it
     * sends 0, otherwise 1. On success the local flag is flipped to match. The id argument, "0"
     * from the host sheet, is passed through unchanged.
     */
    private void shutMicrophone(String id) {
        int is_all_muted = videoManager.ismAllAudioMuted() ? 0 : 1;
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .shutMicrophone(NetJsonParameterUtils.shutMicrophone(this, channelName, id, is_all_muted + ""))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
            }

            @Override
            public void onNext(BaseBean<Object> t) {
                if (t.result == 1) {
                    videoManager.setmAllAudioMuted(!videoManager.ismAllAudioMuted());
                    showToast("设置成功");
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * The same toggle for cameras, read from and written to the all-video flag. The body is built
     * with the shutMicrophone parameter helper.
     */
    private void shutMicrovideo(String id) {
        int is_all_muted = videoManager.ismAllVideoMuted() ? 0 : 1;
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .shutMicrovideo(NetJsonParameterUtils.shutMicrophone(this, channelName, id, is_all_muted + ""))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
            }

            @Override
            public void onNext(BaseBean<Object> t) {
                if (t.result == 1) {
                    videoManager.setmAllVideoMuted(!videoManager.ismAllVideoMuted());
                    showToast("设置成功");
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * Sends the selected user ids. On success, each selection is appended to the waiting list with
     * inviteTime in milliseconds, so the ticker's expiry counts from now, and the invite tiles for
     * the current meeting type are rebuilt.
     */
    private void inviteMeeting(final List<BaseSelectBean> mList) {
        List<String> strings = new ArrayList<>();
        for (BaseSelectBean bean : mList) {
            strings.add(bean.getUserId());
        }
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .inviteMeeting(NetJsonParameterUtils.inviteMeeting(this, channelName, strings))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
            }

            @Override
            public void onNext(BaseBean<Object> t) {
                if (t.result == 1) {
                    if (mList != null && mList.size() > 0) {
                        List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
                        for (BaseSelectBean bean : mList) {
                            MeetingMemberListBean memberListBean = new MeetingMemberListBean();
                            if (userList == null) {
                                userList = new ArrayList<>();
                            }

                            memberListBean.inviteTime = System.currentTimeMillis();
                            memberListBean.name = bean.getName();
                            memberListBean.userId = bean.getUserId();
                            userList.add(memberListBean);
                        }
                        if (meetingType == 1) {
                            initVoiceInviteGrid(userList);
                        } else {
                            initVideoInviteGrid(userList);
                        }

                    }
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * Loads the member list. Every successful response refreshes the title, host name, hostId and
     * the role-dependent labels. Only the first load (isNotify true) with a non-null doing-member
     * list applies the all-mute state and records names, and it returns early when nobody is
     * waiting. All other paths replace the waiting list with the server's and rebuild the invite
     * tiles.
     */
    private void getMembers(final boolean isNotify) {
        RequestBody book = NetJsonParameterUtils.joinMeeting(this, channelName);
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .getMembers(book)
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<MeetingMemberBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getEventDetail", e);
            }

            @Override
            public void onNext(BaseBean<MeetingMemberBean> t) {
                if (t.result == 1) {
                    tv_video_title.setText(t.data.createName + "发起的会议");

                    tv_video_host.setText("主持人：" + t.data.hostName);
                    hostId = t.data.hostUserId;
                    videoManager.setHostId(hostId);
                    // While the host still waits for an answer, only the stop label changes. The
                    // other buttons stay as initBtnMore(true) left them.
                    if (chat_type == 0 && !has_user_calling && mUid == hostId) {
                        tv_meeting_stop.setText("结束会议");
                    } else {
                        if (mUid != hostId) {
                            rl_host_manager.setVisibility(View.GONE);
                            tv_video_user_manager.setText("查看成员");
                            tv_meeting_stop.setText("退出会议");
                        } else {
                            tv_meeting_stop.setText("结束会议");
                            rl_host_manager.setVisibility(View.VISIBLE);
                            tv_video_user_manager.setText("管理成员");
                        }
                    }

                    if (t.data.doingMemberList != null && isNotify) {
                        videoManager.initMeetingMuted(t.data.isAllSilenced, t.data.isAllNoVideo);
                        if (mUid != hostId) {

                            // Only non-hosts follow the server's all-mute flags: a value of 1
                            // mutes the local stream in the engine and updates the matching
                            // button.
                            if (t.data.isAllSilenced == 1) {
                                videoManager.getRtcEngine().muteLocalAudioStream(true);
                                notifyAudioMuteUi(true);
                            }
                            if (t.data.isAllNoVideo == 1) {
                                videoManager.getRtcEngine().muteLocalVideoStream(true);
                                notifyVideoMuteUi(true);
                            }
                        }
                        // Integer.parseInt throws NumberFormatException on a non-numeric userId,
                        // which would stop this response's handling part-way.
                        for (MeetingMemberListBean bean : t.data.doingMemberList) {
                            videoManager.getUserNames().put(Integer.parseInt(bean.userId), bean.name);
                        }

                        if (t.data.noAcceptMemberList != null) {
                            for (MeetingMemberListBean bean : t.data.noAcceptMemberList) {
                                videoManager.getUserNames().put(Integer.parseInt(bean.userId), bean.name);
                            }
                        }
                        if (t.data.doingMemberList != null) {
                            for (MeetingMemberListBean bean : t.data.doingMemberList) {
                                videoManager.getUserNames().put(Integer.parseInt(bean.userId), bean.name);
                            }
                        }

                        if (t.data.waitMemberList == null || t.data.waitMemberList.size() == 0) {
                            notifyContainerUi();
                            return;
                        }

                    }
                    // When isNotify is false, the waiting list is replaced even if the server sent
                    // none. Both invite builders accept a null list and then only redraw.
                    videoManager.setWaitMemberList(t.data.waitMemberList);
                    List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
                    if (meetingType == 1) {
                        initVoiceInviteGrid(userList);
                    } else {
                        initVideoInviteGrid(userList);
                    }
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * 获取屏幕共享
     */
    private void getScreenSharingInfo() {
        // The sharer's name is stored under uid 9999 before the tile is built, so the tile can
        // show it.
        RequestBody book = NetJsonParameterUtils.joinMeeting(this, channelName);
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .getScreenSharingInfo(book)
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<RtcMeetingSync>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("RtcMeetingSync", e);
            }

            @Override
            public void onNext(BaseBean<RtcMeetingSync> t) {
                if (t.result == 1) {
                    videoManager.getUserNames().put(9999, t.data.name);
                    addScreenVideoMeetingUser(9999);
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * In voice meetings invitees live in the participant map. Each one gets a name, a plain
     * renderer view created once and never bound to remote video, and INVITING as its whole
     * status, replacing any earlier bits. A null or empty list only redraws. parseInt throws on a
     * non-numeric userId.
     */
    private void initVoiceInviteGrid(List<MeetingMemberListBean> userList) {
        if (userList != null && userList.size() > 0) {
            for (MeetingMemberListBean bean : userList) {
                int uid = Integer.parseInt(bean.userId);
                videoManager.getUserNames().put(uid, bean.name);
                boolean voiceExist = videoManager.getmUidsList().containsKey(uid);
                if (!voiceExist) {
                    SurfaceView surface = RtcEngine.CreateRendererView(this);
                    videoManager.getmUidsList().put(uid, surface);
                }
                videoManager.getVideos().put(uid, UserStatusData.INVITING);
            }

        }
        notifyInviteUi();
    }

    /**
     * Video invitees live in the invite map. During a share they are also added to the participant
     * map, because the invite grid then draws from that map. Their status is overwritten with
     * INVITING.
     */
    private void initVideoInviteGrid(List<MeetingMemberListBean> userList) {
        if (userList != null && userList.size() > 0) {
            for (MeetingMemberListBean bean : userList) {
                int uid = Integer.parseInt(bean.userId);
                videoManager.getUserNames().put(uid, bean.name);
                boolean vidoExist = videoManager.getInvites().containsKey(uid);
                if (!vidoExist) {
                    SurfaceView surface = RtcEngine.CreateRendererView(this);
                    videoManager.getInvites().put(uid, surface);
                }
                if (isScreenShare) {
                    boolean voiceExist = videoManager.getmUidsList().containsKey(uid);
                    if (!voiceExist) {
                        SurfaceView surface = RtcEngine.CreateRendererView(this);
                        videoManager.getmUidsList().put(uid, surface);
                    }
                }
                videoManager.getVideos().put(uid, UserStatusData.INVITING);
            }
        }
        notifyInviteUi();
    }

    /**
     * Handles meeting sync messages by extend_info.type. Most cases act only when the message's
     * channelName matches this meeting, but call_wait and transfer_host apply without that check.
     */
    @Override
    public void rtcmeetingSync(Message bb) {
        if (bb.extend_type == null) return;
        if (!bb.extend_type.equals("rtcmeeting_sync")) return;
        RtcMeetingSync extend_info = (RtcMeetingSync) bb.mIExtendTpye;
        if (extend_info != null) {
            switch (extend_info.type) {
                case "call_wait"://通知显示等待列表
                    List<UserBean> member = extend_info.inviteUserList;
                    List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
                    if (member != null && member.size() > 0) {
                        for (UserBean bean : member) {
                            MeetingMemberListBean memberListBean = new MeetingMemberListBean();
                            memberListBean.name = bean.name;
                            memberListBean.userId = bean.id;
                            memberListBean.inviteTime = System.currentTimeMillis();
                            // Duplicates are filtered with List.contains, so whether a repeated
                            // invitee is skipped depends on MeetingMemberListBean.equals.
                            if (!userList.contains(memberListBean)) {
                                userList.add(memberListBean);
                            }
                        }
                        if (meetingType == 1) {
                            initVoiceInviteGrid(userList);
                        } else {
                            initVideoInviteGrid(userList);
                        }
                    }
                    break;
                case "wait_join"://通知取消等待列表
                    if (channelName.equals(extend_info.channelName)) {
                        notifyWaitJoin(extend_info.userId);
                    }
                    break;
                case "join_meeting":
                    if (channelName.equals(extend_info.channelName)) {
                        // The screen is left only when the meeting was answered on a device other
                        // than Android.
                        if (!"android".equals(extend_info.device)) {
                            showToast("已在其它端接听会议！");
                            onBackPressed();
                        }
                    }
                    break;
                case "kick_meeting"://踢人出会议

                    if (channelName.equals(extend_info.channelName)) {
                        showToast("您已被主持人请出会议！");
                        onBackPressed();
                    }
                    break;
                case "shut_meeting"://结束会议
                    if (channelName.equals(extend_info.channelName)) {
                        // Skipped after the no-answer timeout, because that shutMeeting response
                        // already leaves the screen.
                        if (!is_no_user_calling) {
                            showToast("会议已结束！");
                            onBackPressed();
                        }

                    }
                    break;
                case "transfer_host"://转让主持人
                    // parseInt throws on a non-numeric host id. The refresh uses isNotify false,
                    // so mute flags and names are not applied again.
                    hostId = Integer.parseInt(extend_info.hostUserId);
                    videoManager.setHostId(hostId);
                    getMembers(false);
                    break;
                case "shut_meeting_notice"://结束会议通知
                    if (channelName.equals(extend_info.channelName)) {
                        showMyDialog(extend_info.msg);
                    }
                    break;
                case "shut_microphone"://关闭麦克风
                    if (channelName.equals(extend_info.channelName)) {
                        // Host-issued mutes apply only to non-hosts. The host-muted flag is set
                        // before the local mute is forced through VideoManager, and the full-view
                        // icon follows if this user is enlarged.
                        if (mUid != hostId) {
                            showToast("主持人已关闭您的麦克风输出！");
                            videoManager.setmHostAudiomuted(true);
                            VideoManager.getInstance().onVoiceMuteClicked(true);
                            if (fullUserId != 0 && mUid == fullUserId) {
                                iv_speak_status.setImageResource(R.drawable.guanli_btn_jingyin);
                            }
                        }
                    }
                    break;
                case "shut_camera"://关闭视频
                    if (channelName.equals(extend_info.channelName)) {
                        if (mUid != hostId) {
                            showToast("主持人已关闭您的视频输出！");
                            videoManager.setmHostVideomuted(true);
                            // When this user is enlarged, the avatar is shown and the own surface
                            // is detached and added to the full view again.
                            VideoManager.getInstance().onVideoMuteClicked(true);
                            if (fullUserId != 0 && mUid == fullUserId) {
                                iv_default_avatar.setVisibility(View.VISIBLE);
                                GlideImageLoader.getInstance().displayMeetingImage(getApplicationContext(), HttpUrls.getAvatarUrl("" + mUid, 0), iv_default_avatar);
                                SurfaceView surface = videoManager.getmUidsList().get(mUid);
                                if (surface != null) {
                                    VideoViewAdapterUtil.stripView(surface);
                                }
                                fl_video_all.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }
                    break;
                case "open_microphone"://打开麦克风
                    if (channelName.equals(extend_info.channelName)) {
                        if (mUid != hostId) {
                            showToast("主持人已开启您的麦克风输出！");
                            // The host-muted flag is cleared before the local unmute is forced, in
                            // the same order as the shut case.
                            videoManager.setmHostAudiomuted(false);
                            VideoManager.getInstance().onVoiceMuteClicked(false);
                            if (fullUserId != 0 && mUid == fullUserId) {
                                iv_speak_status.setImageResource(R.drawable.layer_voice_list);
                                iv_speak_status.getDrawable().setLevel(0);
                            }
                        }
                    }
                    break;
                case "open_camera"://打开视频
                    if (channelName.equals(extend_info.channelName)) {
                        if (mUid != hostId) {
                            showToast("主持人已开启您的视频输出！");
                            videoManager.setmHostVideomuted(false);
                            VideoManager.getInstance().onVideoMuteClicked(false);
                            // When this user is enlarged, the avatar is hidden and the live
                            // surface is placed back at index 0 of the full-view frame.
                            if (fullUserId != 0 && mUid == fullUserId) {
                                iv_default_avatar.setVisibility(View.GONE);
                                GlideImageLoader.getInstance().displayMeetingImage(getApplicationContext(), HttpUrls.getAvatarUrl("" + fullUserId, 0), iv_default_avatar);
                                SurfaceView surface = videoManager.getmUidsList().get(fullUserId);
                                if (surface != null) {
                                    VideoViewAdapterUtil.stripView(surface);
                                }
                                fl_video_all.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Removes the first waiting entry with this userId together with its placeholder. Voice
     * meetings drop it from the participant map; video meetings drop it from the invite map, and
     * also from the participant map during a share. The tiles are rebuilt only if an entry was
     * found, and a null userId does nothing.
     */
    private void notifyWaitJoin(String userId) {
        List<MeetingMemberListBean> waitMemberList = videoManager.getWaitMemberList();
        boolean is_invite = false;
        if (userId != null) {
            for (int i = 0; i < waitMemberList.size(); i++) {
                if (waitMemberList.get(i).userId.equals(userId)) {
                    waitMemberList.remove(i);
                    is_invite = true;
                    if (meetingType == 1) {
                        videoManager.getmUidsList().remove(Integer.parseInt(userId));
                    } else {
                        videoManager.getInvites().remove(Integer.parseInt(userId));
                        if (isScreenShare) {
                            videoManager.getmUidsList().remove(Integer.parseInt(userId));
                        }
                    }
                    break;
                }
            }
            if (is_invite) {
                if (meetingType == 1) {
                    initVoiceInviteGrid(waitMemberList);
                } else {
                    initVideoInviteGrid(waitMemberList);
                }

            }
        }
    }


    /**
     * A separate single-button notice used for shut_meeting_notice. The title and left button are
     * hidden, and the right button only dismisses, without leaving the meeting.
     */
    public void showMyDialog(String msg) {
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_success_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            meeting_tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            meeting_tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_left.setVisibility(View.GONE);
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            meeting_tv_title.setVisibility(View.GONE);
            tv_right.setText("确定");
        }

        meeting_tv_second_title.setText(msg);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * The back key is consumed and turned into the end or quit confirmation. onBackPressed is
     * therefore reached only from code paths that leave the meeting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUid == hostId) {
                showMyDialog(1);
            } else {
                showMyDialog(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the call screen. The task goes to the back, and the first running task of this
     * package other than this one, among up to 30, is brought forward. If there is none, the host
     * screen is started through CommonVar. super.onBackPressed then runs the default back
     * handling. Without an ActivityManager, only the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            super.onBackPressed();
            return;
        }
        boolean is_front = false;
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo task : taskInfos) {
            if (task.topActivity.getPackageName().equals(getPackageName()) && task.id != getTaskId()) {
                is_front = true;
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
        if (!is_front) {
            CommonVar.getInstance().startActHost(this, false, 1, 0);
        }
        super.onBackPressed();
    }

    /**
     * Runs once a second on CommonVar's handler until the activity finishes or the no-answer
     * shutdown fires. time counts ticks, and the timeout check runs before the increment, so it
     * first applies on the tick where time is 30, about thirty seconds in.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (time > 29) {
                // Shuts the meeting down only for a waiting host of a chat_type 0 call, with no
                // selector open, nobody on the waiting list and at most one participant tile.
                if (!has_user_calling && chat_type == 0 && hostId == mUid && !is_add_user && videoManager.getWaitMemberList().size() == 0 && videoManager.getmUidsList().size() <= 1) {
                    is_no_user_calling = true;
                    showToast("暂无人接听");
                    shutMeeting(2);
                    return;
                }
            }
            CommonVar.getInstance().getHandler().postDelayed(this, 1000);
            time++;
            String sec, min, hour;
            // Formats time as hh:mm:ss with zero padding. For time 3725: 3725 % 60 = 5 gives 05;
            // 3725 / 60 = 62 and 62 % 60 = 2 gives 02; 62 / 60 = 1 gives 01. The result is
            // 01:02:05.
            sec = time % 60 < 10 ? "0" + time % 60 : time % 60 + "";
            min = (time / 60) % 60 < 10 ? "0" + (time / 60) % 60 : (time / 60) % 60 + "";
            hour = (time / 60) / 60 < 10 ? "0" + (time / 60) / 60 : (time / 60) / 60 + "";
            StringBuffer sb = new StringBuffer();
            sb.append(hour).append(":").append(min).append(":").append(sec);
            tv_meeting_time.setText(sb);
            // Every fifth tick, waiting entries are checked for expiry. The expired ones leave the
            // list along with their placeholder tiles, and VideoManager.notifyInviteChange is
            // called once if any were removed.
            if (time % 5 == 0) {
                List<MeetingMemberListBean> userList = videoManager.getWaitMemberList();
                if (userList != null) {
                    boolean is_notify = false;
                    for (int i = 0; i < userList.size(); i++) {
                        long inviteTime = userList.get(i).inviteTime;
                        // invite times given in seconds are converted to milliseconds
                        if (inviteTime < 9999999999l) {
                            inviteTime = inviteTime * 1000;
                        }
                        // An entry expires once its inviteTime in ms is older than now minus
                        // CALLING_TIME. The i-- keeps the loop on the element that moved into the
                        // removed slot, so consecutive expired entries are all removed.
                        if (inviteTime < (System.currentTimeMillis() - VideoManager.CALLING_TIME)) {
                            if (meetingType == 1) {
                                videoManager.getmUidsList().remove(Integer.parseInt(userList.get(i).userId));
                            } else {
                                videoManager.getInvites().remove(Integer.parseInt(userList.get(i).userId));
                                if (isScreenShare) {
                                    videoManager.getmUidsList().remove(Integer.parseInt(userList.get(i).userId));
                                }
                            }
                            userList.remove(i);
                            is_notify = true;
                            i--;
                        }
                    }
                    if (is_notify) {
                        videoManager.notifyInviteChange();
                    }
                }
            }
            // Every third tick, the call is moved into the floating window if the screen is
            // paused, the app is in the background, no floating window is bound and no permission
            // flow is pending.
            if (time % 3 == 0) {
                if (!isStart && SystemUtils.isAppIsInBackground(VideoCallActivity.this.getApplicationContext()) && !isBindService && !isPermission) {
                    startVideoService();
                }
            }
            // State callbacks only set isNotifyData, and the grid is redrawn on the next even
            // tick. A burst of events therefore causes a single redraw.
            if (isNotifyData) {
                if (time % 2 == 0) {
                    isNotifyData = false;
                    notifyContainerUi();
                }
            }
        }
    };
    TextView tv_right, tv_left;

    /**
     * Fetches a remote user's profile and stores it in the local SQLite cache. It drops the
     * CommonVar simple-user entry for that id and redraws the grid with the updated data.
     */
    private void getUserInfo(final int to_uid) {
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .getContactUserInfo(NetJsonParameterUtils.getContactUserInfo(this, to_uid + ""))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getUserInfo: ", e);
            }

            @Override
            public void onNext(BaseBean<OtherPersonInfoBean> t) {
                if (t.result == 1) {
                    OtherPersonInfoBean user = t.data;
                    SQLiteDBService.getInstance().saveUser(user);
                    CommonVar.getInstance().deleteSimpleUser(user.getId());
                    notifyContainerUi();
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * true shows only the speakerphone button for a waiting host. false shows mute and camera,
     * shows host tools and the manage label only for the host, and hides the camera again in voice
     * meetings.
     */
    private void initBtnMore(boolean isInit) {
        if (isInit) {
            rl_video_mute.setVisibility(View.GONE);
            rl_camera_close.setVisibility(View.GONE);
            rl_host_manager.setVisibility(View.GONE);
            rl_camera_speakerphone.setVisibility(View.VISIBLE);
        } else {
            rl_video_mute.setVisibility(View.VISIBLE);
            rl_camera_close.setVisibility(View.VISIBLE);
            if (mUid != hostId) {
                rl_host_manager.setVisibility(View.GONE);
                tv_video_user_manager.setText("查看成员");
            } else {
                rl_host_manager.setVisibility(View.VISIBLE);
                tv_video_user_manager.setText("管理成员");
            }
            if (meetingType == 1) {
                rl_camera_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server to start sharing. On success, screenShare toggles local capture, and it
     * refuses when another participant already shares.
     */
    private void startScreenShare() {
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .startScreenSharing(NetJsonParameterUtils.startScreenSharing(this, channelName))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<ScreenShareBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getUserInfo: ", e);
            }

            @Override
            public void onNext(BaseBean<ScreenShareBean> t) {
                if (t.result == 1) {
                    screenShare(t.data.token);
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * Asks the server to stop sharing. Only after it accepts are the capture, the button label and
     * both own-share flags reset.
     */
    private void stopScreenShare() {
        Observable observable = NetWorks.getInstance().getCommonRequestJsonApi()
                .shutScreenSharing(NetJsonParameterUtils.startScreenSharing(this, channelName))
                .compose(RxSchedulerHelper.io_main());
        mRxManager.add(observable.subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getUserInfo: ", e);
            }

            @Override
            public void onNext(BaseBean<String> t) {
                if (t.result == 1) {
                    tv_screen_share.setText("屏幕分享");
                    stopScreenCapture();
                    showToast("关闭屏幕分享");
                    isMyScreenShare = false;
                    videoManager.setMyScreen(isMyScreenShare);
                } else {
                    setErrorToast(t);
                }
            }
        }));
    }

    /**
     * Toggles this device's share. isScreenShare reflects a share seen in the channel, and
     * isMyScreenShare reflects this device's own. VideoManager is given the new own-share state
     * together with the flag.
     */
    private void screenShare(String token) {
        if (isScreenShare && !isMyScreenShare) {
            showToast("会议中已存在其他屏幕共享");
            return;
        }
        if (!isMyScreenShare) {
            startScreenCapture();
            showToast("开启屏幕分享");
            videoManager.setMyScreen(true);
            isMyScreenShare = true;
        } else {
            stopScreenCapture();
            showToast("关闭屏幕分享");
            tv_screen_share.setText("屏幕分享");
            videoManager.setMyScreen(false);
            isMyScreenShare = false;
        }

    }

    Intent fgServiceIntent;

    /**
     * From API 29, a media projection must run inside a foreground service, so
     * MediaProjectFgService is started before capture. Width is fixed at 720 and height keeps the
     * real display ratio: a 1080x2340 display gives 720 / 1080 * 2340 = 1560. The shared options
     * then publish the screen video and audio instead of the camera.
     */
    private void startScreenCapture() {
        if (fgServiceIntent == null) {
            fgServiceIntent = new Intent(this, MediaProjectFgService.class);
        }
        // SDK_INT above LOLLIPOP means API 22 or newer. Older systems only get a toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForegroundService(fgServiceIntent);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            ScreenCaptureParameters params = new ScreenCaptureParameters();
            params.videoCaptureParameters.width = 720;
            params.videoCaptureParameters.height = (int) (720 / ((float) metrics.widthPixels) * metrics.heightPixels);
            params.videoCaptureParameters.framerate = DEFAULT_SHARE_FRAME_RATE;
            params.captureAudio = true;
            videoManager.getRtcEngine().startScreenCapture(params);

            options.publishScreenCaptureVideo = true;
            options.publishScreenCaptureAudio = true;
            options.publishCameraTrack = false;
            videoManager.getRtcEngine().updateChannelMediaOptions(options);
        } else {
            showToast("系统版本过旧，无法屏幕共享");
        }

    }

    /**
     * 停止屏幕分享
     */
    private void stopScreenCapture() {
        // Stops the engine capture, stops the foreground service on API 29 and newer, and clears
        // the two screen publish flags in the shared options before sending the update.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            videoManager.getRtcEngine().stopScreenCapture();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (fgServiceIntent != null) {
                    stopService(fgServiceIntent);
                }
            }
            options.publishScreenCaptureVideo = false;
            options.publishScreenCaptureAudio = false;
            videoManager.getRtcEngine().updateChannelMediaOptions(options);
        } else {
            showToast("系统版本过旧，无法屏幕共享");
        }
    }

    /**
     * Half the current display size in pixels, for example 540x1170 for a 1080x2340 display.
     */
    private VideoEncoderConfiguration.VideoDimensions getScreenDimensions() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return new VideoEncoderConfiguration.VideoDimensions(outMetrics.widthPixels / 2, outMetrics.heightPixels / 2);
    }

    /**
     * A single options object reused by start and stop capture, so each update carries the flags
     * set earlier.
     */
    private ChannelMediaOptions options = new ChannelMediaOptions();


    /**
     * Pins fontScale to 1.0 on every resource lookup, so text sizes ignore the system font-size
     * setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1.0f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * Tick counter for mRunnable, also shown as the elapsed meeting time in seconds.
     */
    int time = 0;
    /**
     * Engine callbacks arrive on an engine thread. Each one posts its work with runOnUiThread
     * before touching views or the shared maps.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as unsigned, so -1 is printed as
                    // 4294967295.
                    Mylog.i("Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Mylog.i("mRtcEventHandler---------onUserJoined0=" + uid + "===i==" + elapsed);
                                      Mylog.i(TAG + "==onUserJoined=uid=" + uid + "===elapsed=" + elapsed);
                                      // uid 9999 is the share stream. It switches both grids to
                                      // the share layout (adapter 0 for the main grid, 3 for the
                                      // invite grid) and builds the share tile, skipping the
                                      // participant path.
                                      if (uid == 9999) {
                                          isScreenShare = true;
                                          grid_video_view_container.setAdapterType(0);
                                          grid_video_view_invite.setAdapterType(3);
                                          switchToDefaultVideoView(uid);
                                          return;
                                      }
                                      // A name is taken from the local simple-user cache only when
                                      // none is known yet, so names from the member list win.
                                      if (!videoManager.getUserNames().containsKey(uid)) {
                                          SimpleUserBean bean = CommonVar.getInstance().getSimpleUser(uid + "", "0");
                                          if (bean != null) {
                                              videoManager.getUserNames().put(uid, bean.getName());
                                          }
                                      }
                                      // put overwrites any earlier status, so an INVITING mark for
                                      // this uid is dropped when the user joins.
                                      videoManager.getVideos().put(uid, 3);

                                      if (meetingType == 1) {
                                          switchToDefaultVoiceView(uid);
                                      } else if (meetingType == 2) {
                                          switchToDefaultVideoView(uid);
                                      }
                                      // The first remote join ends the waiting state: the buttons
                                      // are restored and the ringtone cancelled. This happens
                                      // once, since has_user_calling stays true.
                                      if (!has_user_calling && uid != mUid) {
                                          has_user_calling = true;
                                          initBtnMore(false);
                                          InviteSoundManager.getInstance().cancelCall();
                                      }
                                      getUserInfo(uid);
                                  }
                              }
            );
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, final int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "==onFirstRemoteVideoDecoded=uid=" + uid + "===elapsed=" + elapsed);
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, final int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "==onRemoteVideoStateChanged=uid=" + uid + "===state=" + state + "===reason=" + reason);
                    // A starting remote video clears VIDEO_MUTED and leaves the redraw to the
                    // ticker through isNotifyData.
                    if (state == io.agora.rtc2.Constants.REMOTE_VIDEO_STATE_STARTING) {
                        HashMap<Integer, Integer> infoList = videoManager.getVideos();
                        if (infoList.containsKey(uid) && infoList.get(uid) != null) {
                            int status = infoList.get(uid);
                            if ((status & UserStatusData.VIDEO_MUTED) > 0) {
                                infoList.put(uid, status ^ UserStatusData.VIDEO_MUTED);
                                isNotifyData = true;
                            }
                        }
                    }
                    // 5: remote user muted video, 6: remote user unmuted video
                    if (reason == 5) {
                        // Mute reasons for the share uid are ignored, because the share tile has
                        // no mute display.
                        if (uid == 9999) {
                            return;
                        }
                        mutedVideo(uid);
                    } else if (reason == 6) {
                        if (uid == 9999) {
                            return;
                        }
                        unmutedVideo(uid);
                    }
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(final int uid, final int state, final int i2, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, i2, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "==onRemoteAudioStateChanged=uid=" + uid + "===state=" + state + "===i2=" + i2);
                    // The same deferred clearing for AUDIO_MUTED, taken when the reported state
                    // equals the engine's starting constant.
                    if (state == io.agora.rtc2.Constants.REMOTE_VIDEO_STATE_STARTING) {
                        HashMap<Integer, Integer> infoList = videoManager.getVideos();
                        if (infoList.containsKey(uid) && infoList.get(uid) != null) {
                            int status = infoList.get(uid);
                            if ((status & UserStatusData.AUDIO_MUTED) > 0) {
                                infoList.put(uid, status ^ UserStatusData.AUDIO_MUTED);
                                isNotifyData = true;
                            }
                        }
                    }
                    // 5: remote user muted audio, 6: remote user unmuted audio
                    if (i2 == 5) {
                        mutedVoice(uid);
                    } else if (i2 == 6) {
                        unMutedVoice(uid);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "==onUserOffline=uid=" + uid + "===reason=" + reason);

                    // isScreenShare is cleared before onRemoteUserLeft, so the rebuild inside it
                    // already uses the normal layout.
                    if (uid == 9999) {
                        isScreenShare = false;
                    }
                    onRemoteUserLeft(uid);
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] audioVolumeInfos, final int totalVolume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "==onAudioVolumeIndication=i=" + totalVolume);
                    // Volumes are rebuilt from scratch on every report, so a speaker missing from
                    // it has no entry and draws as silent.
                    HashMap<Integer, Integer> volumes = VideoManager.getInstance().getVolumes();
                    volumes.clear();
                    if (VideoManager.getInstance().getmUidsList().size() == 0) {
                        return;
                    }
                    if (audioVolumeInfos != null && audioVolumeInfos.length > 0) {
                        for (AudioVolumeInfo info : audioVolumeInfos) {
                            Mylog.i("-----onAudioVolumeIndication=uid==" + info.uid + "===volume" + info.volume);
                            // Silent entries are skipped. The others are stored as volume * 30 +
                            // 2350 for use as a drawable level, so volume 10 becomes 2650.
                            if (info.volume == 0) {
                                continue;
                            }
                            // uid 0 is the local user
                            if (info.uid == 0) {
                                volumes.put(mUid, info.volume * 30 + 2350);
                            } else {
                                volumes.put(info.uid, info.volume * 30 + 2350);
                            }
                        }
                    }

                    // If no one is enlarged, or the enlarged user is absent from this report, the
                    // grids redraw. Otherwise only the full-view speaking icon's level changes.
                    if (fullUserId == 0 || !volumes.containsKey(fullUserId)) {
                        Mylog.i(TAG + "==onAudioVolumeIndication=i=" + totalVolume + "===notifyContainerUi");
                        notifyContainerUi();
                    } else {
                        Mylog.i(TAG + "==onAudioVolumeIndication=i=" + totalVolume + "===fullUserId=" + fullUserId);
                        iv_speak_status.getDrawable().setLevel(volumes.get(fullUserId));
                    }
                }
            });
        }
    };
    /**
     * Set true by the first remote join and never reset in this class. It gates the waiting-host
     * behaviour.
     */
    boolean has_user_calling;
    /**
     * Set when the no-answer timeout fires, so a later shut_meeting message does not trigger a
     * second leave.
     */
    boolean is_no_user_calling;
    /**
     * True between the share uid joining and leaving. It decides which grid shows the
     * participants.
     */
    private boolean isScreenShare;
    /**
     * Set by remote state callbacks and consumed by the ticker on an even tick.
     */
    private boolean isNotifyData;
    /**
     * True while this device publishes its own screen. The click and popup handlers pick start or
     * stop from it.
     */
    boolean isMyScreenShare;

    VideoManager videoManager;
    ImageView iv_camera_close;
    TextView tv_camera_close;
    RelativeLayout rl_camera_close;
    RelativeLayout rl_camera_speakerphone;
    ImageView iv_camera_speakerphone;
    TextView tv_camera_speakerphone;


    /**
     * A foreground service that only holds the screen-capture notification. It is started with
     * startForegroundService on API 29 and newer, and stopped through stopService from
     * stopScreenCapture or onDestroy.
     */
    public static class MediaProjectFgService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            // Returning null refuses every bind, so the service is used only in the started state.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The channel and the startForeground call are only needed on API 29 and newer, where
            // this service is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                createNotificationChannel();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removes the foreground notification when the service stops.
            stopForeground(true);
        }

        /**
         * Creates a high-importance channel and then calls startForeground with id 1 and a
         * notification on it. A service started through startForegroundService must make this call
         * soon after starting.
         */
        private void createNotificationChannel() {
            String appName = getString(R.string.app_name);
            // 创建NotificationChannel
            final String id = "fyj_channel_screen_capture";
            NotificationChannel notificationChannel = new NotificationChannel(id, appName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("正在录制屏幕内容!!");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager notificationService =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationService.createNotificationChannel(notificationChannel);

            // 前台通知
            Notification notification = new NotificationCompat.Builder(this, id)
                    .setContentText(appName + "正在录制屏幕内容...")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setChannelId(id)
                    .setWhen(System.currentTimeMillis())
                    .build();
            startForeground(1, notification);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_NOT_STICKY means the system does not recreate the service after killing it.
            return START_NOT_STICKY;
        }
    }
}
