/*
 * Runs one live-broadcast room screen: it reads the room bean and role extras, configures the
 * shared VideoManager singleton, asks for microphone, camera and storage permission, then joins
 * the RTC channel and RTM messaging and fetches room info to start the on-air timer and announce
 * the join. RTC callbacks keep two VideoManager maps in step (uid to SurfaceView, and uid to mute
 * bit flags) and redraw GridVideoViewContainer from them. RTM callbacks feed the chat list, seat
 * invitations, role changes, kicks and room shutdown. Server requests through NetWorks end, quit,
 * add or remove co-hosts, kick members, load member lists and change the viewing scope. Several of
 * these requests share one isClick guard.
 */
package com.zalralix.ckg.ui.videocall;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonBottomBean;
import com.quadevo.base.views.dialog.CommonBottomDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.live.CreateLiveBean;
import com.quadevo.common.bean.live.LiveShortInfo;
import com.quadevo.common.bean.live.RtmDataBean;
import com.quadevo.common.bean.meeting.ShareMeetingBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.videocall.adapter.LiveMessageCommentAdapter;
import com.zalralix.ckg.ui.videocall.layout.GridVideoViewContainer;
import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;
import com.zalralix.ckg.ui.videocall.rtm.RtmMessageListener;
import com.zalralix.ckg.ui.videocall.rtm.RtmMessageManager;
import com.zalralix.ckg.ui.videocall.rtm.model.NotificationMessage;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataMessage;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmUser;
import com.zalralix.ckg.ui.videocall.view.LiveDetailDialog;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.zalralix.permission.view.PermissionItem;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Screen for both the host and viewers of a live room; which controls show depends on whether mUid
 * equals hostId and on the role numbers passed to roleUiChange.
 */
public class VideoLiveActivity extends BaseXmppActivity {
    /**
     * Launch extras "isVideo" and "isVoice", both true by default; when one is false, onFinish
     * toggles that mute once, but only for the host while liveUserCount is 1.
     */
    private boolean initVideo;
    private boolean initVoice;
    private FrameLayout fl_one_live;
    private GridVideoViewContainer grid_video_view_live;
    /**
     * Set when a state-1 RTC callback clears a mute bit, so the grid is redrawn even if the reason
     * code triggers no muted or unMuted call.
     */
    private boolean isNotifyData;
    private RxManager mRxManager;
    /**
     * Own user id, parsed from the preference map's "uid" entry in onCreate; every
     * host-versus-viewer decision compares it with hostId.
     */
    int mUid;
    private boolean isScreenShare;
    /**
     * Required "CreateLiveBean" extra; its channelName is the key for every server request, for
     * the RTC join and for the RTM join, and its tokens are used in initRoom.
     */
    private CreateLiveBean createLiveBean;
    /**
     * 3 when this user is the host, 4 otherwise; handed to VideoManager in onCreate.
     */
    private int meetingType;
    /**
     * Copied from createLiveBean; a value of 2 makes initLiveData switch this user to role 2 and
     * announce the join with identity 2.
     */
    private int memberType;
    /**
     * Scope type of the last viewing-range entry the server accepted in updateViewScope: 0 group,
     * 1 directory, 2 all users.
     */
    private int type;
    private String typeName;
    private RelativeLayout rl_live_content;
    private RelativeLayout rl_live_range;
    private TextView tv_live_title;
    private ImageView iv_live_microphone;
    private ImageView iv_live_camera;
    private ImageView iv_live_sw_camera;
    private ImageView iv_live_close;
    private ImageView iv_live_audience_share;
    private ImageView iv_live_audience_close;
    private RelativeLayout rl_video_view_live;
    private RelativeLayout rl_live_comment_input;
    private TextView tv_title;
    private TextView tv_second_title;
    private TextView group_tv_left;
    private TextView group_tv_right;
    /**
     * Seconds the room has been live; seeded in initLiveData from the room's create time and
     * advanced by runnable once a second.
     */
    int liveCount;
    /**
     * Host uid from the "hostId" extra, falling back to createLiveBean.createBy when the extra is
     * 0, and replaced by the server's createBy in initLiveData.
     */
    int hostId;
    /**
     * Re-entry guard for sending a comment, opening the range picker, shutLive and quitLive; while
     * it is true these return at once, and it is reset in the completion or error callbacks of the
     * related requests.
     */
    boolean isClick;
    private String gid;
    /**
     * Built once in showCreateGroupDialog with the bottomBeanList instance; later loads clear and
     * refill that same list instead of assigning a new one.
     */
    private CommonBottomDialog buttonDialog;
    private List<CommonBottomBean> bottomBeanList;
    TextView tv_left;
    TextView tv_right;
    TextView meeting_tv_title;
    TextView tv_dialog_content;
    Button btn_cancel;
    Button btn_confirm;
    /**
     * Seat invitation dialog, inflated on first use and reused; its text and button listeners are
     * set again on each showInviteLiveDialog call.
     */
    Dialog liveDialog;
    boolean isRtmLogin;
    /**
     * Compared with 1 in the permission onFinish callback to decide whether the host's initial
     * grid and mute toggles are applied.
     */
    private int liveUserCount = 1;
    View view_user_avatar;
    ImageView iv_live_user_avatar;
    /**
     * Notice dialog for "live_shut_notice" sync messages, inflated once in showNoticeDialog.
     */
    Dialog dialog;
    /**
     * "joinType" extra, default 0, passed unchanged to VideoManager.
     */
    int joinType;
    VideoManager videoManager;
    private ListView lv_live_comment_list;
    private Button btn_send_comment;
    private EditText et_live_comment;
    private LiveMessageCommentAdapter liveMessageAdapter;
    /**
     * Chat and system messages in display order; the same list instance backs liveMessageAdapter
     * and LiveDetailDialog, and it is only appended to from the main thread.
     */
    private List<RtmDataInfo> messages = new ArrayList<>();
    private TextView tv_live_content;
    private TextView tv_live_audience_number;
    private TextView tv_live_range_title;
    /**
     * "type" extra, default -1; in role 1, -1 hides the viewing-range bar and any other value
     * shows it.
     */
    private int rangeType;
    private Dialog groupDialog;
    /**
     * rtm实例
     */
    RtmClient mRtmClient;
    private ImageView iv_live_share;
    private RelativeLayout rl_live_detail;
    private String typeId;
    LiveDetailDialog liveDetailDialog;
    /**
     * Registered with VideoManager in initListener; VideoManager calls it when the local mute
     * state changes or on logout, and each callback mirrors the change in this screen.
     */
    private LocalStatusChangeListener localStatusChangeListener = new LocalStatusChangeListener() {
        //静音状态改变
        @Override
        public void onVoiceMuteChange(boolean isVoiceMute) {
            notifyAudioMuteUi(isVoiceMute);
        }

        //停止视频状态改变
        @Override
        public void onVideoMuteChange(boolean isVideoMute) {
            notifyVideoMuteUi(isVideoMute);
            // Besides the button icon, the own uid's VIDEO_MUTED bit is updated so the grid draws
            // the local tile as muted or unmuted.
            hideLocalView(isVideoMute, mUid);
        }

        //退出登录
        @Override
        public void loginOut() {
            // On logout the host ends the room for everyone through shutLive, while any other user
            // only leaves through quitLive.
            if (mUid == hostId) {
                //主持人离开结束会议
                shutLive();
            } else {
                quitLive();
            }
        }

        @Override
        public void onUserInviteChange() {

        }
    };

    /**
     * 当前页面的静音UI状态
     */
    private void notifyAudioMuteUi(boolean mute) {
        iv_live_microphone.setImageResource(mute ? com.zalralix.imlibrary.R.drawable.icon_live_voice_close : com.zalralix.imlibrary.R.drawable.icon_live_voice_open);
    }

    /**
     * 当前页面视频mute 状态
     */
    private void notifyVideoMuteUi(boolean mute) {
        iv_live_camera.setImageResource(mute ? com.zalralix.imlibrary.R.drawable.icon_live_video_close : com.zalralix.imlibrary.R.drawable.icon_live_video_open);
    }

    /**
     * Added to VideoManager in initRoom; every callback that touches views or VideoManager's maps
     * posts its work through runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        //成功加入到某个频道
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as an unsigned 32-bit number, so an
                    // int of -1 prints as 4294967295.
                    Mylog.i("Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                }
            });
        }

        //远端用户加入加入
        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Mylog.i(TAG + "=========onUserJoined=uid=" + uid + "===elapsed=" + elapsed);
                    // Looks a display name up once per uid; if CommonVar has no user for the id,
                    // no name is stored and the grid gets none for that uid.
                    if (!videoManager.getUserNames().containsKey(uid)) {
                        SimpleUserBean simpleUser = CommonVar.getInstance().getSimpleUser(uid + "", "0");
                        if (simpleUser != null) {
                            videoManager.getUserNames().put(uid, simpleUser.getName());
                        }
                    }
                    // 视频与声音均标记为关闭
                    videoManager.getVideos().put(uid, 3);
                    // Gives the newcomer a remote render surface unless one already exists for
                    // that uid.
                    switchToDefaultVideoView(uid);
                }
            });
        }

        //第一次远端视频解码成功回调。
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, final int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "===========onFirstRemoteVideoDecoded=uid=" + uid + "===elapsed=" + elapsed);
                }
            });
        }

        //远端视频状态发生改变回调。
        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, final int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "===========onRemoteVideoStateChanged=uid=" + uid + "===state=" + state + "===reason=" + reason);
                    // XOR toggles the bit, so it is applied only after checking that VIDEO_MUTED
                    // is set; otherwise a state-1 report for an unmuted user would mute them.
                    if (state == 1) {
                        HashMap<Integer, Integer> videos = videoManager.getVideos();
                        if (videos.containsKey(uid) && videos.get(uid) != null && (videos.get(uid) & UserStatusData.VIDEO_MUTED) > 0) {
                            videos.put(uid, videos.get(uid) ^ UserStatusData.VIDEO_MUTED);
                            isNotifyData = true;
                        }
                    }
                    if (reason == 5) {    // remote mute video
                        muted(uid, UserStatusData.VIDEO_MUTED);
                    } else if (reason == 6) {   // remote unmute video
                        unMuted(uid, UserStatusData.VIDEO_MUTED);
                    }
                    // Redraws whenever isNotifyData is true; the flag stays true after being set,
                    // so later callbacks redraw as well.
                    if (isNotifyData) {
                        notifyContainerUi();
                    }
                }
            });

        }

        //远端语音状态发生改变回调。
        @Override
        public void onRemoteAudioStateChanged(final int uid, final int state, final int i2, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, i2, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "===========onRemoteAudioStateChanged=uid=" + uid + "===state=" + state + "===i2=" + i2);
                    // Same as the video handler, but for AUDIO_MUTED: state 1 clears the bit only
                    // if it is present.
                    if (state == 1) {
                        HashMap<Integer, Integer> videos = videoManager.getVideos();
                        if (videos.containsKey(uid) && videos.get(uid) != null && (videos.get(uid) & UserStatusData.AUDIO_MUTED) > 0) {
                            videos.put(uid, videos.get(uid) ^ UserStatusData.AUDIO_MUTED);
                            isNotifyData = true;
                        }
                    }
                    // Reason codes 5 and 6 route to the same idempotent helpers used for video,
                    // with the audio flag.
                    if (i2 == 5) {    // remote mute audio
                        mutedVoice(uid);
                    } else if (i2 == 6) {   // remote unmute audio
                        unMutedVoice(uid);
                    }
                    if (isNotifyData) {
                        notifyContainerUi();
                    }
                }
            });


        }

        //其他用户离线通知
        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "===========onUserOffline=uid=" + uid + "===reason=" + reason);
                    // When uid 9999 goes offline, isScreenShare is cleared before the normal
                    // removal of that uid.
                    if (uid == 9999) {
                        isScreenShare = false;
                    }
                    onRemoteUserLeft(uid);
                }
            });

        }

        //音量回调
        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, final int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i(TAG + "===========onAudioVolumeIndication=i=" + i);
                    // The volume map is cleared on every report, so anyone missing or silent in
                    // this round loses their entry; if no surfaces exist the map is simply left
                    // empty.
                    HashMap<Integer, Integer> volumes = VideoManager.getInstance().getVolumes();
                    volumes.clear();
                    if (VideoManager.getInstance().getmUidsList().size() == 0) {
                        return;
                    }
                    if (audioVolumeInfos != null && audioVolumeInfos.length > 0) {
                        for (AudioVolumeInfo volumeInfo : audioVolumeInfos) {
                            Mylog.i("-----onAudioVolumeIndication=uid==" + volumeInfo.uid + "===volume" + volumeInfo.volume);
                            if (volumeInfo.volume == 0) {
                                continue;
                            }
                            // An entry with uid 0 is stored under mUid, so the grid finds the
                            // local speaker under the same key as its surface.
                            if (volumeInfo.uid == 0) {
                                // Raw volume is scaled as volume * 30 + 2350; a volume of 10
                                // becomes 2650 and 100 becomes 5350, while 0 is skipped above.
                                volumes.put(mUid, volumeInfo.volume * 30 + 2350);
                            } else {
                                volumes.put(volumeInfo.uid, volumeInfo.volume * 30 + 2350);
                            }
                        }
                    }
                }
            });

        }

        //网络状态回调
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            Mylog.i("onNetworkQuality=====txQuality=" + txQuality + "==rxQuality=" + rxQuality);
            // Only upload quality is kept for the status text; when it is 0 or 6 the download
            // quality is used instead, e.g. tx 0 with rx 3 gives 3.
            netTxQuality = txQuality;
            //当上传、下载质量有一个是经常是未知
            if (netTxQuality == 0 || netTxQuality == 6) {
                netTxQuality = rxQuality;
            }
        }
    };

    /**
     * -1 until the first quality report; getNetStatus maps it through its default branch to the
     * "good" text.
     */
    private int netTxQuality = -1;//发送网速
    private int netRxQuality = -1;//接收网速
    /**
     * Passed to VideoManager.initRtm in initRoom; many callbacks only log, and the rest drive
     * chat, seats, roles and room exit.
     */
    private RtmMessageListener rtmMessageListener = new RtmMessageListener() {
        @Override
        public void onRtmConnectionStateChanged(int state, int reason) {

        }

        @Override
        public void onRtmTokenExpired() {

        }

        @Override
        public void onRtmPeersOnlineStatusChanged(Map<String, Integer> onlineStatus) {
            Mylog.i("RtmMessageListener========onRtmPeersOnlineStatusChanged");

        }

        @Override
        public void onRtmAttributesUpdated(List<RtmChannelAttribute> attributes) {
            Mylog.i("RtmMessageListener========onRtmAttributesUpdated");

        }

        @Override
        public void onRtmMemberJoined(RtmChannelMember member) {
            Mylog.i("RtmMessageListener========onRtmMemberJoined");

        }

        @Override
        public void onRtmMemberLeft(RtmChannelMember member) {
            Mylog.i("RtmMessageListener========onRtmMemberLeft");

        }

        @Override
        public void onRtmMemberCountUpdated(int memberCount) {

        }

        @Override
        public void onMemberCountUpdated(int memberCount) {
            Mylog.i("RtmMessageListener========onMemberCountUpdated");
            // Shows the count followed by the people unit, e.g. 12 becomes "12人".
            tv_live_audience_number.setText(memberCount + "人");
        }

        @Override
        public void onRtmSeatInvited(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmSeatInvited");
            // Only the inviting host's side uses the dialog buttons; the dialog also has texts for
            // application and rejection types.
            showInviteLiveDialog(data);
        }

        @Override
        public void onRtmSeatApplied(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmSeatApplied");
        }

        @Override
        public void onRtmInvitationAccepted(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmInvitationAccepted");
            //此时主持人需要进行上麦操作
            addContributor(data);
        }

        @Override
        public void onRtmApplicationAccepted(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmApplicationAccepted");
        }

        @Override
        public void onRtmInvitationRejected(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmInvitationRejected");
            showToast(data.fromUserName + "拒绝了上麦邀请");
        }

        @Override
        public void onRtmApplicationRejected(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmApplicationRejected");
            showToast(data.fromUserName + "拒绝了上麦申请");
        }

        @Override
        public void onRtmOwnerForceLeaveSeat(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmOwnerForceLeaveSeat");
            showToast(data.fromUserName + "关闭连麦");
        }

        @Override
        public void onRtmHostLeaveSeat(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmHostLeaveSeat");

        }

        @Override
        public void onRtmPkReceivedFromAnotherHost(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmPkReceivedFromAnotherHost");

        }

        @Override
        public void onRtmPkAcceptedByTargetHost(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmPkAcceptedByTargetHost");

        }

        @Override
        public void onRtmPkRejectedByTargetHost(RtmDataInfo data) {
            Mylog.i("RtmMessageListener========onRtmPkRejectedByTargetHost");

        }

        @Override
        public void onRtmChannelMessageReceived(RtmDataMessage message) {
            Mylog.i("RtmMessageListener========onRtmChannelMessageReceived");
            // Quit-room notices are not shown in chat; they only refresh the detail dialog's
            // lists.
            if (message.data.type == RtmMessageManager.TYPE_QUIT_ROOM) {
                //刷新列表
                notifyLiveDetail();
                return;
            }
            // A shut-room message closes the screen for every receiver without any server request.
            if (message.data.type == RtmMessageManager.TYPE_SHUT_ROOM) {
                showToast("直播已结束");
                finish();
                return;
            }
            // Any other channel message is appended to chat and the list scrolls to the newest
            // entry, index size - 1.
            messages.add(message.data);
            liveMessageAdapter.notifyDataSetChanged();
            lv_live_comment_list.setSelection(messages.size() - 1);
            // notifyLiveDetail checks again that the dialog is showing, so this is only a cheap
            // early skip.
            if (liveDetailDialog != null) {
                notifyLiveDetail();
            }
        }

        @Override
        public void onRtmChannelNotification(int currentPage, List<NotificationMessage.NotificationItem> notifications) {
            Mylog.i("RtmMessageListener========onRtmChannelNotification");
        }

        @Override
        public void onRtmLeaveMessage() {
            Mylog.i("RtmMessageListener========onRtmLeaveMessage");

        }

        @Override
        public void onRoleChange(RtmDataMessage chatMessage) {
            RtmDataInfo data = chatMessage.data;
            // The role message goes to the whole channel; only the user whose id matches mUid
            // (compared as a string) changes engine role, controls and grid.
            if (data.toUserId.equals(mUid + "")) {
                //此时为用户此为用户角色发生改变
                videoManager.changeRole(VideoLiveActivity.this, data.role);
                roleUiChange(data.role);
                notifyLiveDetail();
                initGridView();
            }
            //刷新列表：连麦状态发生变化
            notifyLiveDetail();
        }

        @Override
        public void onOwnerKickLeave(RtmDataInfo data) {
            // A kicked user leaves through the normal quit request, so the server and other
            // members see an ordinary quit.
            showToast("您已被主播请离直播间");
            quitLive();
        }
    };

    /**
     * Reads every launch extra and pushes identity and role into the VideoManager singleton before
     * the views are bound, because initView reads videoManager and the role fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_live);
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        createLiveBean = (CreateLiveBean) getIntent().getSerializableExtra("CreateLiveBean");
        hostId = getIntent().getIntExtra("hostId", 0);
        joinType = getIntent().getIntExtra("joinType", 0);
        // createLiveBean must be present; it is dereferenced here and in every later server call.
        memberType = createLiveBean.memberType;

        if (hostId == 0) {
            hostId = createLiveBean.createBy;
        }
        mRxManager = new RxManager();
        // The preference map must hold a numeric "uid"; otherwise Integer.parseInt throws and the
        // screen cannot start.
        mUid = Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid"));
        // Decided with the provisional hostId; initLiveData can later change hostId, but
        // meetingType is not recomputed.
        meetingType = hostId == mUid ? 3 : 4;
        videoManager = VideoManager.getInstance();
        videoManager.setCallingStatus(1);
        videoManager.setJoinType(joinType);
        videoManager.setMeetingType(meetingType);
        videoManager.setHostId(hostId);
        videoManager.setmUid(mUid);
        // The task id is stored alongside the room state in the shared manager.
        videoManager.setTaskId(getTaskId());
        gid = getIntent().getStringExtra("gid");
        typeName = getIntent().getStringExtra("typeName");
        rangeType = getIntent().getIntExtra("type", -1);
        initVideo = getIntent().getBooleanExtra("isVideo", true);
        initVoice = getIntent().getBooleanExtra("isVoice", true);
        setStatusBar(ContextCompat.getColor(this, R.color.base_black));
    }

    /**
     * Cancels pending Rx requests, destroys the RTC engine, resets the shared VideoManager and
     * removes every handler callback, so the timer runnable and the RTM login polling stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
        }
        RtcEngine.destroy();
        VideoManager.getInstance().clear();
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Binds the views, attaches the chat adapter to the shared messages list and picks the
     * starting role: the host gets role 1 when a viewing-range name was passed and role 2 when it
     * is empty; everyone else gets role 3.
     */
    @Override
    public void initView() {
        fl_one_live = (FrameLayout) findViewById(R.id.fl_one_live);
        fl_one_live.setVisibility(View.GONE);
        grid_video_view_live = (GridVideoViewContainer) findViewById(R.id.grid_video_view_live);
        rl_video_view_live = (RelativeLayout) findViewById(R.id.rl_video_view_live);
        rl_live_range = (RelativeLayout) findViewById(R.id.rl_live_range);
        rl_live_content = (RelativeLayout) findViewById(R.id.rl_live_content);
        tv_live_title = (TextView) findViewById(R.id.tv_live_title);

        iv_live_microphone = (ImageView) findViewById(R.id.iv_live_microphone);
        iv_live_camera = (ImageView) findViewById(R.id.iv_live_camera);
        iv_live_sw_camera = (ImageView) findViewById(R.id.iv_live_sw_camera);
        iv_live_close = (ImageView) findViewById(R.id.iv_live_close);
        iv_live_audience_share = (ImageView) findViewById(R.id.iv_live_audience_share);
        iv_live_audience_close = (ImageView) findViewById(R.id.iv_live_audience_close);
        tv_live_content = (TextView) findViewById(R.id.tv_live_content);
        tv_live_audience_number = (TextView) findViewById(R.id.tv_live_audience_number);
        tv_live_range_title = (TextView) findViewById(R.id.tv_live_range_title);
        lv_live_comment_list = (ListView) findViewById(R.id.lv_live_comment_list);
        rl_live_comment_input = (RelativeLayout) findViewById(R.id.rl_live_comment_input);
        et_live_comment = (EditText) findViewById(R.id.et_live_comment);
        btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
        iv_live_share = (ImageView) findViewById(R.id.iv_live_share);
        rl_live_detail = (RelativeLayout) findViewById(R.id.rl_live_detail);
        // Adapter type 4 is the layout mode this screen asks the grid container for.
        grid_video_view_live.setAdapterType(4);
        videoManager.initView(this, grid_video_view_live, mUid, "");
        liveMessageAdapter = new LiveMessageCommentAdapter(this, messages);
        lv_live_comment_list.setAdapter(liveMessageAdapter);


        if (mUid == hostId) {
            if (TextUtils.isEmpty(typeName)) {
                roleUiChange(2);
            } else {
                roleUiChange(1);
            }
        } else {
            roleUiChange(3);
        }
    }

    /**
     * All buttons share this activity's onClick; the local status listener is attached here, after
     * initView has set up videoManager's views.
     */
    @Override
    public void initListener() {
        iv_live_microphone.setOnClickListener(this);
        iv_live_camera.setOnClickListener(this);
        iv_live_sw_camera.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        iv_live_audience_share.setOnClickListener(this);
        iv_live_audience_close.setOnClickListener(this);
        rl_live_detail.setOnClickListener(this);
        tv_live_content.setOnClickListener(this);
        btn_send_comment.setOnClickListener(this);
        iv_live_share.setOnClickListener(this);
        tv_live_range_title.setOnClickListener(this);
        videoManager.setLocalStatusChangeListener(localStatusChangeListener);
    }

    /**
     * Rewrites only the VIDEO_MUTED bit for uid: it is first cleared if set, then set again when
     * muted. For example, flags VIDEO_MUTED|AUDIO_MUTED with isVideoMute false leave just
     * AUDIO_MUTED; an unknown uid gets VIDEO_MUTED or 0.
     */
    private void hideLocalView(boolean isVideoMute, int uid) {
        HashMap<Integer, Integer> videos = videoManager.getVideos();
        if (videos.containsKey(uid) && videos.get(uid) != null) {
            int flag = videos.get(uid);
            if ((flag & UserStatusData.VIDEO_MUTED) > 0) {
                flag = flag ^ UserStatusData.VIDEO_MUTED;
            }
            flag = isVideoMute ? flag | UserStatusData.VIDEO_MUTED : flag;
            videos.put(uid, flag);
        } else {
            videos.put(uid, isVideoMute ? UserStatusData.VIDEO_MUTED : 0);
        }
        grid_video_view_live.notifyUiChanged(this, videoManager.getmUidsList(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
    }

    /**
     * Dispatches by view id; closing asks the host to confirm ending the room (dialog type 1) and
     * anyone else to confirm leaving (type 2).
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_live_microphone) {
            videoManager.onVoiceMuteClicked();
        } else if (v.getId() == R.id.iv_live_camera) {
            videoManager.onVideoMuteClicked();
        } else if (v.getId() == R.id.iv_live_sw_camera) {
            if (videoManager == null) return;
            videoManager.getRtcEngine().switchCamera();
        } else if (v.getId() == R.id.iv_live_close) {
            if (mUid == hostId) {
                showMyDialog(1, null);
            } else {
                showMyDialog(2, null);
            }
        } else if (v.getId() == R.id.iv_live_audience_share) {
            //分享
            shareToThirdParty();
        } else if (v.getId() == R.id.iv_live_audience_close) {
            //退出
            showMyDialog(2, null);

        } else if (v.getId() == R.id.rl_live_detail) {
            //显示弹框
            showLiveDetailDialog();
        } else if (v.getId() == R.id.btn_send_comment) {
            //发送消息
            if (isClick) {
                // Drops repeat taps while a comment send or range-picker load is still running.
                return;
            }
            isClick = true;
            sendComment();
        } else if (v.getId() == R.id.iv_live_share) {
            //直播分享
            shareToThirdParty();
        } else if (v.getId() == R.id.tv_live_range_title) {
            //查找本机构以下的群成员信息显示
            if (isClick) {
                return;
            }
            isClick = true;
            loadOrganization();
        }
    }

    /**
     * 发送评论信息
     */
    private void sendComment() {
        // Blank or whitespace-only input is rejected locally, and isClick is reset so the button
        // works again.
        String trim = et_live_comment.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            showToast("消息不能为空！");
            isClick = false;
            return;
        }
        String nickname = CommonVar.getInstance().getPerferceMap().get("nickname");
        // The message is sent over the RTM channel first; it is added to the local list only after
        // the send succeeds, so a failed send never shows up.
        videoManager.getRtmMessageManager().sendChannelChatMessage(mUid + "", nickname, trim, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                isClick = false;
                RtmDataInfo dataInfo = new RtmDataInfo();
                dataInfo.message = trim;
                dataInfo.fromUserName = nickname;
                dataInfo.fromUserId = mUid + "";
                dataInfo.created = System.currentTimeMillis();
                // handler was created on the main thread along with the activity, so posting to it
                // moves list and EditText updates onto the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        messages.add(dataInfo);
                        et_live_comment.setText("");
                        liveMessageAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                showToast("发送失败");
                isClick = false;
            }
        });

    }

    /**
     * 打开分享页面
     */
    private void shareLive(ShareMeetingBean data) {
        // Opens the selector screen in share mode with fixed type codes and the room's
        // channelName, and waits for a result under request code 101.
        Intent intent = new Intent(this, BaseSelectActivity.class);
        BaseShareBean shareBean = new BaseShareBean();
        shareBean.share_type = 5;
        shareBean.title = data.title;
        shareBean.targetUrl = data.url;
        shareBean.description = data.content;
        shareBean.isFile = false;
        shareBean.showMore = true;
        shareBean.shareImage = "";
        intent.putExtra("shareBeanType", shareBean);
        intent.putExtra("form_type", 34);
        intent.putExtra("channelName", createLiveBean.channelName);
        startActivityForResult(intent, 101);
    }

    /**
     * 分享直播连接
     */
    private void shareToThirdParty() {
        // Clears the selector singleton's earlier no-member selection before asking the server for
        // the share title, url and description.
        List<BaseSelectBean> baseSelectBeans = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (baseSelectBeans != null)
            baseSelectBeans.clear();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getShareThirdPartyContent(NetJsonParameterUtils.shareToThirdParty(this, createLiveBean.channelName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<ShareMeetingBean>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<ShareMeetingBean> files) {
                        // result 1 marks success; the returned share data opens the selector, and
                        // any other result shows the server's error toast.
                        if (files.result == 1) {
                            shareLive(files.data);
                        } else {
                            setErrorToast(files);
                        }
                    }
                }));
    }


    @Override
    public void initLoad() {
        // Everything else in the join flow waits for permissions, since the RTC and RTM setup
        // starts in checkPermission's onFinish.
        checkPermission();

    }

    private void notifyContainerUi() {
        grid_video_view_live.notifyUiChanged(this, videoManager.getmUidsList(), mUid, videoManager.getVideos(), VideoManager.getInstance().getVolumes(), videoManager.getUserNames());
    }


    /**
     * Creates a renderer surface for a remote uid, binds it with setupRemoteVideo and stores it in
     * the shared map. With more than one surface the video area drops 48dp from the top, otherwise
     * it fills the screen: host alone gives 1 entry and margin 0, a second user gives 2 entries
     * and 48dp.
     */
    private void switchToDefaultVideoView(int uid) {
        if (VideoManager.getInstance().getmUidsList().containsKey(uid))
            return;
        final SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // The surface is set on top and as a media overlay so it draws above other surfaces in the
        // window.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);

        VideoManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
        VideoManager.getInstance().getmUidsList().put(uid, surface);
        if (VideoManager.getInstance().getmUidsList().size() > 1) {
            RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout1.topMargin = UIUtils.dip2px(getApplicationContext(), 48);
            rl_video_view_live.setLayoutParams(layout1);
        } else {
            RelativeLayout.LayoutParams layout0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout0.topMargin = 0;
            rl_video_view_live.setLayoutParams(layout0);
        }
        initGridView();
        Mylog.i("switchToDefaultVideoView+===================");
    }

    /**
     * Rebuilds the whole grid from VideoManager's uid-to-surface map and orientation; it is called
     * after any change to that map or to the role.
     */
    private void initGridView() {
        grid_video_view_live.initViewContainer(this, mUid, "", VideoManager.getInstance().getmUidsList(), VideoManager.getInstance().ismIsLandscape());
    }

    /**
     * Sets flag for uid in the mute map and redraws, unless the bit is already set; then it
     * returns without a redraw. For example, status AUDIO_MUTED with flag VIDEO_MUTED gives
     * AUDIO_MUTED|VIDEO_MUTED, and an unknown uid gets just flag.
     */
    private void muted(int uid, int flag) {
        if (videoManager.getVideos().containsKey(uid)) {
            Integer status = videoManager.getVideos().get(uid);
            if (status == null) status = 0;
            if ((status & flag) > 0) {
                return;
            }
            videoManager.getVideos().put(uid, status | flag);
        } else {
            videoManager.getVideos().put(uid, flag);
        }
        notifyContainerUi();
    }

    private void mutedVoice(int uid) {
        muted(uid, UserStatusData.AUDIO_MUTED);
    }

    private void unMutedVoice(int uid) {
        unMuted(uid, UserStatusData.AUDIO_MUTED);
    }

    /**
     * Clears flag with XOR only when it is set, so calling it twice does not turn the bit back on;
     * an unknown uid is recorded as 0 with nothing muted.
     */
    private void unMuted(int uid, int flag) {
        boolean contains = videoManager.getVideos().containsKey(uid);
        if (contains) {
            Integer status = videoManager.getVideos().get(uid);
            if (status == null) status = 0;
            if ((status & flag) == 0) {
                return;
            }
            videoManager.getVideos().put(uid, status ^ flag);
        } else {
            videoManager.getVideos().put(uid, 0);
        }
        notifyContainerUi();

    }

    /**
     * Skipped while finishing; an unknown uid, whose remove returns null, changes nothing, and
     * otherwise the same margin rule as switchToDefaultVideoView is applied to the remaining count
     * before the grid is rebuilt.
     */
    private void onRemoteUserLeft(final int uid) {
        if (isFinishing()) {
            return;
        }
        SurfaceView surfaceView = VideoManager.getInstance().getmUidsList().remove(uid);
        if (surfaceView == null) return;
        if (VideoManager.getInstance().getmUidsList().size() > 1) {
            RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout1.topMargin = UIUtils.dip2px(getApplicationContext(), 48);
            rl_video_view_live.setLayoutParams(layout1);
        } else {
            RelativeLayout.LayoutParams layout0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout0.topMargin = 0;
            rl_video_view_live.setLayoutParams(layout0);

        }
        initGridView();
    }

    /**
     * Requests microphone, camera and storage together. onFinish joins the room, onClose only
     * shows a toast, and onDeny leaves the room (shut for the host, quit for others), because the
     * room cannot run without them.
     */
    private void checkPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO));
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        HiPermission.create(this).title("方圆间申请获取麦克风、摄像头、存储权限").msg("在下方弹窗中选择允许后，你可以开启直播功能。")
                .permissions(permissionItems).animStyle(com.zalralix.imlibrary.R.style.PermissionAnimScale).checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                showToast(getString(com.zalralix.imlibrary.R.string.permission_on_close));
            }

            @Override
            public void onFinish() {
                Mylog.e("============================VideoManager");
                // The RTC and RTM joins start here, before getShortInfo; the hostId used below is
                // still the provisional one from onCreate.
                initRoom();
                SurfaceView view = videoManager.getmUidsList().get(mUid);
                if (liveUserCount == 1 && mUid == hostId) {
                    initGridView();
                    // The manager's click handlers act as toggles, so one call per false extra
                    // changes the default unmuted state to muted.
                    if (!initVideo) {
                        videoManager.onVideoMuteClicked();
                    }
                    if (!initVoice) {
                        videoManager.onVoiceMuteClicked();
                    }
                }
                getShortInfo();

            }

            @Override
            public void onDeny(String permission, int position) {
                Log.i(TAG, "onDeny");
                showToast(getString(com.zalralix.imlibrary.R.string.permission_on_close));
                if (hostId == mUid) {
                    //主持人离开结束会议
                    shutLive();
                } else {
                    quitLive();
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
            }
        });
    }


    /**
     * Ticks once a second: it increments liveCount, formats it as zero-padded minutes and seconds
     * with the current network text, then reposts itself, until onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            liveCount++;
            // For liveCount 125: sec = 5 and min = 2, shown as "02：05"; minutes are not capped, so
            // 6000 seconds show "100：00".
            int sec = liveCount % 60;
            int min = liveCount / 60;
            String minStr = min >= 10 ? min + "" : "0" + min;
            String secStr = sec >= 10 ? sec + "" : "0" + sec;
            String netStatus = getNetStatus();
            tv_live_content.setText("直播中 " + minStr + "：" + secStr + "  |  " + netStatus + " ");
            handler.postDelayed(runnable, 1000);
        }
    };
    /**
     * Used only for posting runnables; it is created on the main thread when the activity is
     * constructed, so posted work runs there.
     */
    private MyHandler handler = new MyHandler();

    /**
     * Adds no message handling of its own.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage( android.os.Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Waits for RTM login by polling every 300 ms, then sends the join message with the given
     * identity. On success a type-10 "joined" entry for this user is added to chat on the UI
     * thread; failures are ignored.
     */
    private void sendJoinRoom(final int identity) {
        //等待登陆RTM成功后进行rtm消息发送
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!videoManager.isLoginRtm) {
                    handler.postDelayed(this, 300);
                    return;
                }
                videoManager.getRtmMessageManager().sendJoinRoom(identity, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        String nickname = CommonVar.getInstance().getPerferceMap().get("nickname");
                        RtmDataInfo dataInfo = new RtmDataInfo();
                        dataInfo.message = "加入直播间";
                        dataInfo.fromUserName = nickname;
                        dataInfo.fromUserId = mUid + "";
                        dataInfo.type = 10;
                        dataInfo.created = System.currentTimeMillis();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messages.add(dataInfo);
                                liveMessageAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });
            }
        }, 300);
    }


    /**
     * Registers the RTC handler before the engine joins, then starts the RTM login that
     * sendJoinRoom later polls for through isLoginRtm.
     */
    private void initRoom() {
        videoManager.addListener(mRtcEventHandler);
        videoManager.initEngineAndJoinChannel(getBaseContext(), createLiveBean.rtctoken, createLiveBean.channelName);
        videoManager.initRtm(this, createLiveBean.rtmtoken, createLiveBean.channelName, rtmMessageListener);
    }

    /**
     * Online members and current co-hosts; both list instances are handed to LiveDetailDialog and
     * refilled in place by getMemberList and getContributorList.
     */
    private List<RtmUser> rtmUserList = new ArrayList<>();
    private List<RtmUser> rtmAnchors = new ArrayList<>();


    /**
     * Host side: registers data.fromUserId as co-host on the server, then sends an RTM role change
     * to role 2 for that user and refreshes the detail lists; a null data body shows a
     * load-failure toast instead.
     */
    private void addContributor(RtmDataInfo data) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().addContributor(NetJsonParameterUtils.addContributor(this, createLiveBean.channelName, data.fromUserId))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<CreateLiveBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<CreateLiveBean> files) {
                        if (files.result == 1) {
                            if (files.data != null) {
                                videoManager.getRtmMessageManager().sendChangeUser(2, data.fromUserId, new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }

                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {

                                    }
                                });
                                notifyLiveDetail();
                            } else {
                                showToast("加载失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));

    }

    /**
     * 刷新列表状态信息
     */
    private void notifyLiveDetail() {
        // Reloads only the list for the tab the open dialog shows: position 1 fetches members, 2
        // fetches co-hosts, and any other tab is just redrawn from the current lists.
        if (liveDetailDialog != null && liveDetailDialog.isShowing()) {
            if (liveDetailDialog.getCurrentPosition() == 1) {
                getMemberList();
            } else if (liveDetailDialog.getCurrentPosition() == 2) {
                getContributorList();
            } else {
                liveDetailDialog.notifyDataChange();
            }
        }
    }

    /**
     * 跟换用户身份进行ui改变
     */
    private void roleUiChange(int role) {
        // Role 1 is the host with a viewing range: full camera controls, the on-air status line,
        // no comment input, and a range bar shown unless rangeType is -1. Role 2 has the same
        // controls plus comment input, with the status and range hidden. Any other value gets
        // viewer controls: close, comment and share only.
        switch (role) {
            case 1:
                iv_live_audience_share.setVisibility(View.GONE);
                iv_live_audience_close.setVisibility(View.GONE);
                rl_live_comment_input.setVisibility(View.GONE);
                iv_live_share.setVisibility(View.VISIBLE);

                iv_live_sw_camera.setVisibility(View.VISIBLE);
                iv_live_close.setVisibility(View.VISIBLE);
                iv_live_microphone.setVisibility(View.VISIBLE);
                iv_live_camera.setVisibility(View.VISIBLE);
                rl_live_content.setVisibility(View.VISIBLE);

                if (rangeType == -1) {
                    rl_live_range.setVisibility(View.GONE);
                } else {
                    rl_live_range.setVisibility(View.VISIBLE);
                }

                // In role 1 the share button is moved to a 48dp square pinned bottom-right with
                // 32dp and 18dp margins, taking space the hidden comment input would use.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(this, 48), UIUtils.dip2px(this, 48));
                layoutParams.bottomMargin = UIUtils.dip2px(this, 32);
                layoutParams.rightMargin = UIUtils.dip2px(this, 18);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                iv_live_share.setLayoutParams(layoutParams);
                break;
            case 2:
                iv_live_audience_share.setVisibility(View.GONE);
                iv_live_audience_close.setVisibility(View.GONE);
                rl_live_comment_input.setVisibility(View.VISIBLE);
                iv_live_share.setVisibility(View.VISIBLE);

                iv_live_sw_camera.setVisibility(View.VISIBLE);
                iv_live_close.setVisibility(View.VISIBLE);
                iv_live_microphone.setVisibility(View.VISIBLE);
                iv_live_camera.setVisibility(View.VISIBLE);
                rl_live_range.setVisibility(View.GONE);
                rl_live_content.setVisibility(View.GONE);
                break;
            default://观众
                iv_live_audience_share.setVisibility(View.GONE);
                iv_live_audience_close.setVisibility(View.VISIBLE);
                rl_live_comment_input.setVisibility(View.VISIBLE);
                iv_live_share.setVisibility(View.VISIBLE);

                iv_live_sw_camera.setVisibility(View.GONE);
                iv_live_close.setVisibility(View.GONE);
                iv_live_microphone.setVisibility(View.GONE);
                iv_live_camera.setVisibility(View.GONE);
                rl_live_range.setVisibility(View.GONE);
                rl_live_content.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 显示邀请连麦的对话框
     */
    private void showInviteLiveDialog(RtmDataInfo data) {
        // A data.type not listed in the switch keeps the text from the previous call; the
        // listeners are replaced each time so they act on the latest data.
        if (liveDialog == null) {
            View view = View.inflate(this, R.layout.dialog_live_invite, null);
            liveDialog = DialogUtil.getDialog(this, view, false);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        }
        switch (data.type) {
            case RtmMessageManager.TYPE_OWNER_INVITE:
                tv_dialog_content.setText(data.fromUserName + "邀请您上麦");
                break;
            case RtmMessageManager.TYPE_AUDIENCE_APPLY://听众申请上麦
                tv_dialog_content.setText(data.fromUserName + "申请上麦");
                break;
            case RtmMessageManager.TYPE_OWNER_REJECT://主持人拒绝听众上麦请求
                tv_dialog_content.setText(data.fromUserName + "拒绝您上麦申请");
                break;
            case RtmMessageManager.TYPE_AUDIENCE_REJECT://听众拒绝主持人上麦邀请
                tv_dialog_content.setText(data.fromUserName + "拒绝上麦");
                break;
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveDialog.cancel();
                // Only an owner invite sends a reply: cancel sends a reject and confirm sends an
                // accept to the inviter; for other types both buttons just close the dialog.
                if (data.type == RtmMessageManager.TYPE_OWNER_INVITE) {
                    videoManager.getRtmMessageManager().sendAudienceReject(data.fromUserId, new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {

                        }
                    });
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveDialog.cancel();
                if (data.type == RtmMessageManager.TYPE_OWNER_INVITE) {
                    videoManager.getRtmMessageManager().sendAudienceAccept(data.fromUserId, new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailure(ErrorInfo errorInfo) {

                        }
                    });
                }
            }
        });
        liveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        liveDialog.show();
    }

    /**
     * 结束直播
     */
    private void shutLive() {
        // Ends the room on the server; only result 1 with data exactly TRUE broadcasts the shut
        // message and closes the screen, and Boolean.TRUE.equals treats a null body as failure.
        if (isClick) {
            return;
        }
        isClick = true;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().shutLive(NetJsonParameterUtils.shutLive(this, createLiveBean.channelName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> files) {
                        if (files.result == 1) {
                            if (Boolean.TRUE.equals(files.data)) {
                                sendShutLiveMessage();
                                finish();
                            } else {
                                showToast("关闭失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }
                }));
    }

    /**
     * 发送关闭直播的rtm 消息
     */
    private void sendShutLiveMessage() {
        // Sent after the server closed the room; receivers handle TYPE_SHUT_ROOM by finishing
        // their screen, and the finish that follows does not wait for this send.
        videoManager.getRtmMessageManager().sendShutRoom(1, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 发送退出直播的消息
     */
    private void sendQuitLiveMessage() {
        // Lets the others refresh their member lists; receivers handle TYPE_QUIT_ROOM by calling
        // notifyLiveDetail only.
        videoManager.getRtmMessageManager().sendQuitRoom(1, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 退出直播
     */
    private void quitLive() {
        // Same flow as shutLive, but for leaving: the quit request reuses the shutLive parameter
        // builder with the channelName.
        if (isClick) {
            return;
        }
        isClick = true;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().quitLive(NetJsonParameterUtils.shutLive(this, createLiveBean.channelName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> files) {
                        if (files.result == 1) {
                            if (files.data) {
                                sendQuitLiveMessage();
                                finish();
                            } else {
                                showToast("退出失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }
                }));
    }

    /**
     * 获取直播间基本信息
     */
    private void getShortInfo() {
        // Runs once after permissions are granted; a successful body goes to initLiveData, which
        // starts the timer and the join announcement.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getLiveShortInfo(NetJsonParameterUtils.shutLive(this, createLiveBean.channelName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<LiveShortInfo>>() {

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<LiveShortInfo> files) {
                        if (files.result == 1) {
                            if (files.data != null) {
                                initLiveData(files.data);
                            } else {
                                showToast("退出失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }
                }));
    }

    /**
     * 根据直播间信息初始化页面并加入直播间
     */
    private void initLiveData(LiveShortInfo data) {
        // The server's createBy becomes the definitive host id, replacing the extra or the
        // createLiveBean fallback from onCreate.
        hostId = Integer.parseInt(data.createBy);
        videoManager.setHostId(hostId);
        tv_live_audience_number.setText(data.memberCount + "人");
        tv_live_title.setText(data.subjectName);
        long createTime = data.createTime;
        // createTime is in milliseconds; 90,500 ms elapsed gives 90, and the first tick shows 91
        // as "01：31".
        liveCount = (int) ((System.currentTimeMillis() - createTime) / 1000);
        Mylog.i("=================" + liveCount);
        handler.post(runnable);
        if (!TextUtils.isEmpty(typeName)) {
            tv_live_range_title.setText("观看权限  " + typeName + " ");
        }
        // A memberType of 2 switches the engine and UI to role 2 before announcing with identity
        // 2; otherwise the identity is 1 for the host and 3 for anyone else.
        if (memberType == 2) {
            videoManager.changeRole(this, 2);
            roleUiChange(2);
            notifyLiveDetail();
            initGridView();
            sendJoinRoom(2);
        } else {
            sendJoinRoom(mUid == hostId ? 1 : 3);
        }
    }

    /**
     * Maps netTxQuality 1 to 6 onto status texts; 2 and any unlisted value such as the initial -1
     * keep the default "good" text.
     */
    private String getNetStatus() {
        String netStatus = "网络良好";
        switch (netTxQuality) {
            case 1:
                netStatus = "网络极好";
                break;
            case 2:
                //网络良好
                break;
            case 3:
                netStatus = "网络一般";
                break;
            case 4:
                netStatus = "网络较差";
                break;
            case 5:
                netStatus = "网络极差";
                break;
            case 6:
                netStatus = "网络未知";
                break;
            default:

        }
        return netStatus;
    }

    /**
     * 显示成员列表
     */
    private void showLiveDetailDialog() {
        // Identity 1 marks the host and 0 everyone else; the dialog is built once with the shared
        // messages and member lists, so the identity is fixed at first open.
        int currentIdentity = 0;
        if (mUid == hostId) {
            currentIdentity = 1;
        }
        if (liveDetailDialog == null) {
            liveDetailDialog = new LiveDetailDialog(this, messages, rtmUserList, rtmAnchors, currentIdentity);
        }
        liveDetailDialog.show();
    }


    /**
     * 邀请听众进行连麦
     */
    public void startMicrophone(RtmUser dataInfo) {
        // Only sends the RTM invitation; the seat is granted when the viewer accepts and
        // onRtmInvitationAccepted calls addContributor.
        videoManager.getRtmMessageManager().sendOwnerInvite(dataInfo.id, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    //删除连麦人
    public void delContributor(final RtmUser dataInfo) {
        // Removes the co-host on the server first; only a non-null success body goes on to the RTM
        // force-leave and role reset in stopMicrophone.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().delContributor(NetJsonParameterUtils.addContributor(this, createLiveBean.channelName, dataInfo.id))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<CreateLiveBean>>() {

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("delContributor: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<CreateLiveBean> files) {
                        if (files.result == 1) {
                            if (files.data != null) {
                                // 关闭连麦，去除用户角色
                                stopMicrophone(dataInfo);
                                notifyLiveDetail();
                            } else {
                                showToast("加载失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    public void stopMicrophone(final RtmUser data) {
        // The role change to 3 is sent only after the force-leave message succeeds, so a failed
        // first send leaves the user's role unchanged.
        videoManager.getRtmMessageManager().sendOwnerForceLeave(data.id, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                showToast("关闭成功");
                videoManager.getRtmMessageManager().sendChangeUser(3, data.id, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }


    /**
     * 主持人在直播间移除人
     */
    public void kickUser(final RtmUser dataInfo) {
        // After the server accepts the kick, the RTM kick reaches the user, whose onOwnerKickLeave
        // runs quitLive; the lists are refreshed without waiting for that send.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().kickLiveMember(NetJsonParameterUtils.addContributor(this, createLiveBean.channelName, dataInfo.id))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<Object>>() {

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("delContributor: ", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> files) {
                        if (files.result == 1) {
                            if (files.data != null) {
                                videoManager.getRtmMessageManager().sendOwnerKickLeave(dataInfo.id, new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                    }

                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {

                                    }
                                });
                                // 通知列表进行刷新
                                notifyLiveDetail();
                            } else {
                                showToast("加载失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }


    /**
     * 获取直播间在线人员
     */
    public void getMemberList() {
        // Replaces rtmUserList with the server's member list and redraws the dialog; a null list
        // keeps the old contents. It expects liveDetailDialog to exist, which notifyLiveDetail
        // checks before calling it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getMemberList(NetJsonParameterUtils.getLiveMember(this, createLiveBean.channelName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<RtmDataBean>>() {

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<RtmDataBean> files) {
                        if (files.result == 1) {
                            if (files.data != null) {
                                if (files.data.list != null) {
                                    rtmUserList.clear();
                                    rtmUserList.addAll(files.data.list);
                                    liveDetailDialog.notifyDataChange();
                                }
                            } else {
                                showToast("加载失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }
                }));
    }

    public void getContributorList() {
        // Co-host version of getMemberList, refilling rtmAnchors in place.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getContributorList(NetJsonParameterUtils.getLiveMember(this, createLiveBean.channelName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<RtmDataBean>>() {

                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("startVideoLive: ", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<RtmDataBean> files) {
                        if (files.result == 1) {
                            if (files.data != null) {
                                if (files.data.list != null) {
                                    rtmAnchors.clear();
                                    rtmAnchors.addAll(files.data.list);
                                    liveDetailDialog.notifyDataChange();
                                }
                            } else {
                                showToast("加载失败");
                            }
                        } else {
                            setErrorToast(files);
                        }
                    }
                }));
    }

    /**
     * 加载组织信息树结构
     */
    private void loadOrganization() {
        // Builds the range choices: first the group ("群内人员", type 0, id gid), then one type-1
        // entry per top directory, then "所有用户" (type 2, id "0"). With two directories the list has
        // 4 entries, and positions 0 to 3 map back to them in onItemClick.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getSelectTopDir(NetJsonParameterUtils.getDirId(this, "0"))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<BaseSelectBean>>>() {
                    @Override
                    public void onCompleted() {
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("loadOrganization", e);
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<List<BaseSelectBean>> files) {
                        if (files.result == 1) {
                            List<BaseSelectBean> files1 = files.data;
                            if (bottomBeanList == null) {
                                bottomBeanList = new ArrayList<>();
                            }
                            bottomBeanList.clear();

                            CommonBottomBean posFirst = new CommonBottomBean();
                            posFirst.id = gid;
                            posFirst.type = 0;
                            posFirst.name = "群内人员";
                            bottomBeanList.add(posFirst);

                            for (BaseSelectBean file : files1) {
                                CommonBottomBean commonBottomBean = new CommonBottomBean();
                                commonBottomBean.id = file.dirId;
                                commonBottomBean.name = file.name;
                                commonBottomBean.type = 1;
                                bottomBeanList.add(commonBottomBean);
                            }

                            CommonBottomBean posLast = new CommonBottomBean();
                            posLast.id = "0";
                            posLast.name = "所有用户";
                            posLast.type = 2;
                            bottomBeanList.add(posLast);
                            showCreateGroupDialog();
                        }
                    }
                }));

    }

    private void showCreateGroupDialog() {
        // Reads bottomBeanList by position at click time, so it works on the list as last refilled
        // by loadOrganization.
        if (buttonDialog == null) {
            buttonDialog = new CommonBottomDialog(this, bottomBeanList, new CommonBottomDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    CommonBottomBean commonBottomBean = bottomBeanList.get(position);
                    updateViewScope(commonBottomBean.type + "", commonBottomBean.id, position);
                }
            }, true);
        }
        buttonDialog.show();

    }

    private void updateViewScope(String type, String targetId, int posIndex) {
        // The scope type goes to the server as a string; on success the chosen entry is read again
        // by position to update type, typeName, typeId and the range label.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().updateViewScope(NetJsonParameterUtils.updateViewScope(this, createLiveBean.channelName, type, targetId))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("loadOrganization", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> files) {
                        if (files.result == 1) {
                            CommonBottomBean commonBottomBean = bottomBeanList.get(posIndex);
                            VideoLiveActivity.this.type = commonBottomBean.type;
                            typeName = commonBottomBean.name;
                            typeId = commonBottomBean.id;
                            tv_live_range_title.setText("观看权限  " + commonBottomBean.name + " ");
                        } else {
                            setErrorToast(files);
                        }
                    }

                }));

    }

    /**
     * One shared confirm dialog for end room (1), leave (2), kick dataInfo (3) and close
     * co-hosting (4); type 3 needs a non-null dataInfo for its text. Confirm runs shutLive,
     * quitLive or kickUser for types 1 to 3.
     */
    public void showMyDialog(final int type, final RtmUser dataInfo) {
        if (groupDialog == null) {
            View view = LayoutInflater.from(this).inflate(com.zalralix.imlibrary.R.layout.view_success_dialog, null);
            groupDialog = DialogUtil.getCenterDialog(this, view, false);
            tv_title = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_title);
            tv_second_title = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_second_title);
            group_tv_left = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_left);
            group_tv_right = (TextView) view.findViewById(com.zalralix.imlibrary.R.id.tv_right);
            group_tv_right.setText("确定");
        }
        tv_title.setText("提示");
        if (type == 1) {
            tv_second_title.setText("确定结束直播吗？");
        } else if (type == 2) {
            tv_second_title.setText("确定退出直播吗？");
        } else if (type == 3) {
            tv_second_title.setText("确定将" + dataInfo.name + "请离直播吗？");
        } else if (type == 4) {
            tv_second_title.setText("确定关闭连麦吗？");
        }
        group_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoLiveActivity.this.groupDialog.dismiss();
            }
        });
        group_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoLiveActivity.this.groupDialog.dismiss();
                if (type == 1) {
                    shutLive();
                } else if (type == 2) {
                    quitLive();
                } else if (type == 3) {
                    kickUser(dataInfo);
                }
            }
        });
        groupDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and turned into the same confirm dialog as the close button, so the
        // screen never closes without going through shut or quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUid == hostId) {
                //主持人离开结束会议
                showMyDialog(1, null);
            } else {
                showMyDialog(2, null);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 处理直播关闭相关的同步消息
     */
    @Override
    public void rtcmeetingSync(Message messageEntity) {
        // Only "rtcmeeting_sync" extensions are handled. "live_shut" makes this user shut or quit
        // through the usual requests, and "live_shut_notice" shows its text only when its
        // channelName matches this room.
        if (messageEntity.extend_type == null) return;
        if (!messageEntity.extend_type.equals("rtcmeeting_sync")) return;
        RtcMeetingSync rtcMeetingSync = (RtcMeetingSync) messageEntity.mIExtendTpye;
        if (rtcMeetingSync != null) {
            switch (rtcMeetingSync.type) {
                case "live_shut":
                    //直播被关闭
                    showToast("直播已被管理员关闭");
                    if (hostId == mUid) {
                        //主持人离开结束会议
                        shutLive();
                    } else {
                        quitLive();
                    }
                    break;
                case "live_shut_notice":
                    if (createLiveBean.channelName.equals(rtcMeetingSync.channelName)) {
                        showNoticeDialog(rtcMeetingSync.msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void showNoticeDialog(String msg) {
        // The title and left button are hidden once at inflation; the message text is set again on
        // every call.
        if (dialog == null) {
            View view = LayoutInflater.from(VideoLiveActivity.this).inflate(R.layout.view_success_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            tv_left = (TextView) view.findViewById(R.id.tv_left);
            meeting_tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_left.setVisibility(View.GONE);
            tv_right = (TextView) view.findViewById(R.id.tv_right);
            meeting_tv_title.setVisibility(View.GONE);
            tv_right.setText("确定");
        }
        ((TextView) dialog.findViewById(R.id.tv_second_title)).setText(msg);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }
}
