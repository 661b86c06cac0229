/*
 * Holds the process-wide state of one Agora RTC call or meeting and of its optional RTM signalling
 * session. Callers set meetingType, joinType, mUid and hostId first, then call
 * initEngineAndJoinChannel. That call creates the engine once, applies a channel and role setup
 * chosen by meetingType, registers a local SurfaceView keyed by the stored "uid" preference, and
 * joins. Engine callbacks reach the one private handler, which forwards them to every registered
 * IRtcEngineEventHandler, while mute actions update local flags and notify
 * LocalStatusChangeListener objects. clear resets the shared maps and flags and drops the
 * singleton, so the next getInstance starts from defaults.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.meeting.MeetingMemberBean;
import com.quadevo.common.bean.meeting.MeetingMemberListBean;
import com.quadevo.utilslibrary.UIUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.videocall.layout.GridVideoViewContainer;
import com.zalralix.ckg.ui.videocall.rtm.RtmMessageListener;
import com.zalralix.ckg.ui.videocall.rtm.RtmMessageManager;
import com.zalralix.ckg.utils.CommonVar;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description: 视频管理器
 */
public class VideoManager {

    /**
     * 布局
     */
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;

    /**
     * 类型
     */
    public static final int VOICE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    /**
     * 1000 * 30 = 30,000 milliseconds, i.e. 30 seconds; it is static and non-final, and clear does
     * not reset it.
     */
    public static int CALLING_TIME = 1000 * 30;
    /**
     * Public and written by callers; clear puts it back to LAYOUT_TYPE_DEFAULT.
     */
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;
    public long startVideoTime;
    public long notifyVolumeTime;
    /**
     * The three widths are set in initEngineAndJoinChannel from UIUtils.dip2px of 200, 100 and 50,
     * and read 0 until that call.
     */
    private int maxUserWidth;
    private int middleUserWidth;
    private int defaultUserWidth;
    private int taskId;

    public int getTaskId() {
        return taskId;
    }

    public void setIsAmplify(int isAmplify) {
        this.isAmplify = isAmplify;
    }

    public int getIsAmplify() {
        return isAmplify;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Any nonzero value makes isCalling true; clear writes 0.
     */
    private int callingStatus;

    /**
     * Set at the start of initEngineAndJoinChannel and set to null by clear.
     */
    private String channelName;

    public String getChannelName() {
        return channelName;
    }


    /**
     * Returns the live map itself, so changes made by callers affect the volume filter in
     * onAudioVolumeIndication.
     */
    public HashMap<Integer, Integer> getVolumes() {
        return volumes;
    }

    /**
     * In this class only its emptiness is read, to decide whether silent volume reports are
     * forwarded.
     */
    HashMap<Integer, Integer> volumes = new HashMap<>();

    private int hostId;
    /**
     * mUid keys the entries in videos, while the local SurfaceView in mUidsList is keyed by the
     * parsed "uid" preference; nothing here keeps the two equal.
     */
    private int mUid;
    private boolean mAudioMuted = false;
    private boolean mVideoMuted = false;
    private boolean mAllAudioMuted = false;
    private boolean mAllVideoMuted = false;

    /**
     * When set, these block a non-host user from toggling their own audio or video back on through
     * the no-argument click methods.
     */
    private boolean mHostAudiomuted = false;
    private boolean mHostVideomuted = false;

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }

    public int isAmplify = 0;


    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private VideoManager() {
    }

    /**
     * Creates the instance lazily on first use; after clear sets the static field to null, the
     * next call builds a fresh manager with empty maps and default flags.
     */
    public static VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    private static VideoManager instance;


    /**
     * Duplicates by equals are ignored, and handlers receive callbacks in the order they were
     * added.
     */
    public void addListener(IRtcEngineEventHandler listener) {
        if (!listenerLists.contains(listener)) {
            listenerLists.add(listener);
        }
    }

    public void removeListener(IRtcEngineEventHandler listener) {
        if (listenerLists.contains(listener)) {
            listenerLists.remove(listener);
        }
    }

    /**
     * Empties both the engine-event handlers and the local status listeners.
     */
    public void removeAllListener() {
        listenerLists.clear();
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Copy-on-write lets the forwarding loops iterate while a handler adds or removes handlers
     * from inside a callback, without a ConcurrentModificationException.
     */
    private List<IRtcEngineEventHandler> listenerLists = new CopyOnWriteArrayList<>();

    /**
     * Created once by initializeEngine. clear sets it to null, so the next initializeEngine
     * creates a new engine.
     */
    RtcEngine mRtcEngine;
    VideoCanvas mLocalVideo;
    /**
     * Maps a uid to its render view; the local user's entry is added by the setupLocal* methods
     * and passed to the grid container in initView.
     */
    private HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();
    private HashMap<Integer, String> userNames = new HashMap<>();
    /**
     * Per-uid bit flags written by initMeetingMuted and the setup methods: bit 1 marks video off
     * and bit 2 marks audio muted by the host, so a user with both has 1 | 2 = 3.
     */
    private HashMap<Integer, Integer> videos = new HashMap<>();
    HashMap<Integer, SurfaceView> invites = new HashMap<>();
    HashMap<Integer, SurfaceView> screenShares = new HashMap<>();

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * Listeners are removed first, so any engine callback still arriving during teardown is
     * dispatched to nobody.
     */
    public void clear() {
        removeAllListener();

        // Dropping the static reference only affects later getInstance calls; the remaining lines
        // still reset this object, which callers may still hold.
        instance = null;
        mRtcEngine = null;
        mLocalVideo = null;
        mUidsList.clear();
        videos.clear();
        invites.clear();
        waitMemberList.clear();

        setCallingStatus(0);

        mLayoutType = LAYOUT_TYPE_DEFAULT;

        channelName = null;

        // Leaves the RTM channel, logs out and then releases the client in that order; the results
        // of the leave and the logout are not examined.
        if (mRtmClient != null) {
            mMessageManager.leaveChannel(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {

                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
            mRtmClient.logout(null);
            mRtmClient.release();


        }
        if (mMessageManager != null) {
            mMessageManager.clear();
        }

    }

    /**
     * Entry point for a call: it sizes the tiles, creates the engine if needed, configures by
     * meetingType and joins. meetingType 1 is voice, 3 is live, 4 is audience-only and 5 is robot;
     * any other value, including 0 and 2, takes the video path. For example, meetingType 2 runs
     * setupVideoConfig and then setupLocalVideo.
     */
    public void initEngineAndJoinChannel(Context ctx, String token, String channelName) {
        this.channelName = channelName;
        //动态计算宽高
        maxUserWidth = UIUtils.dip2px(ctx, 200);
        middleUserWidth = UIUtils.dip2px(ctx, 100);
        defaultUserWidth = UIUtils.dip2px(ctx, 50);

        // Does nothing if an engine already exists, so repeated calls reuse it and only reapply
        // the channel setup.
        initializeEngine(ctx, HttpUrls.SEHNGWANG_APPID);

        // meetingType and, for the camera paths, joinType must already be set, because they are
        // read here and in the setup methods.
        if (meetingType == 1) {
            //语音会议
            setupVoiceConfig();
            setupLocalAudio(ctx);

        } else if (meetingType == 3) {
            //直播会议
            setupLiveConfig();
            setupLocalLiveVideo(ctx);
        } else if (meetingType == 4) {
            //语聊房
            setupAudienceConfig();
        } else if (meetingType == 5) {
            //ai机器人
            setupVideoConfig();
            setupRobotLocalVideo(ctx);

        } else {
            //视频会议
            setupVideoConfig();

            setupLocalVideo(ctx);
        }
        // Every branch ends in the same join, including type 4, which registers no local view.
        joinChannel(token, channelName);
    }

    /**
     * Audience mode keeps video enabled to receive remote streams, routes audio to the speaker and
     * sets the live-broadcasting audience role without any local preview.
     */
    private void setupAudienceConfig() {
        mRtcEngine.enableVideo();
        //默认使用扬声器
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE;
        mRtcEngine.updateChannelMediaOptions(channelMediaOptions);


    }

    /**
     * The only handler given to RtcEngine.create; each override fans the event out to
     * listenerLists, skipping null entries.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            Mylog.i("mRtcEventHandler---------onJoinChannelSuccess=" + uid);
            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onJoinChannelSuccess(channel, uid, elapsed);
                }
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Mylog.i("mRtcEventHandler---------onUserJoined1=" + uid + "===i==" + elapsed);
            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {

                    handler.onUserJoined(uid, elapsed);
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            Mylog.i("mRtcEventHandler---------onRemoteVideoStateChanged=" + uid + "---state=" + state + "reason=" + reason + "elapsed==" + elapsed);

            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                }

            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int state, int reason, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, state, reason, elapsed);

            Mylog.i("mRtcEventHandler---------onFirstRemoteVideoDecoded=" + uid + "---state=" + state + "reason=" + reason + "elapsed==" + elapsed);

            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onFirstRemoteVideoDecoded(uid, state, reason, elapsed);
                }

            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            Mylog.i("mRtcEventHandler---------onRemoteAudioStateChanged=" + uid + "---state=" + state + "reason=" + reason + "elapsed==" + elapsed);
            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onRemoteAudioStateChanged(uid, state, reason, elapsed);
                }

            }
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            Mylog.i("mRtcEventHandler---------onUserOffline=" + uid);
            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onUserOffline(uid, reason);
                }

            }
        }


        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers,
                                            final int totalVolume) {
            // While volumes is empty, a null or empty speaker array and a single report of volume
            // 0 are dropped. Once volumes has entries, every report is forwarded. Example:
            // [{volume 0}] with empty volumes returns here; with volumes {5=80} it reaches the
            // listeners.
            if (volumes.size() == 0) {
                if (speakers == null || speakers.length == 0) {
                    return;
                }

                if (speakers.length == 1 && speakers[0].volume == 0) {
                    return;
                }
            }

            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onAudioVolumeIndication(speakers, totalVolume);
                }

            }

        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (IRtcEngineEventHandler handler : listenerLists) {
                if (handler != null) {
                    handler.onNetworkQuality(uid, txQuality, rxQuality);
                }

            }
        }

    };

    RtmClient mRtmClient;
    /**
     * joinType 1 makes setupLocalVideo and setupLocalLiveVideo start with the camera stream muted.
     */
    private int joinType;

    RtmMessageManager mMessageManager;

    /**
     * Creates the RTM client with RtmMessageManager as its event listener and wires the manager to
     * it, then logs in with the preference uid. Only a successful login sets isLoginRtm and joins
     * the RTM channel. A login failure is not acted on, so isLoginRtm stays false.
     */
    public void initRtm(Context context, String token, String channelName, RtmMessageListener rtmMessageListener) {
        try {
            // If client creation throws, the failure is logged and the rest of the setup is
            // skipped.
            mRtmClient = RtmClient.createInstance(context, HttpUrls.SEHNGWANG_APPID, RtmMessageManager.instance());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        mMessageManager = RtmMessageManager.instance();

        mMessageManager.init(getRtm());
        mMessageManager.registerMessageHandler(rtmMessageListener);
        // Gives the manager a Handler on the main looper as its callback thread.
        mMessageManager.setCallbackThread(new Handler(context.getMainLooper()));

        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
        getRtm().login(token, shareUid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

                Mylog.i("RtmMessageManager=======登录成功");

                // Set before the channel join, so it reports a successful login and not channel
                // membership.
                isLoginRtm = true;
                mMessageManager.joinChannel(channelName, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void responseInfo) {
                        Mylog.d("加入频道成功 ");
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Mylog.e("rtm join channel failed  msg:" + errorInfo.toString());
                    }
                });


            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });


    }

    boolean isLoginRtm;

    public boolean isLoginRtm() {
        return isLoginRtm;
    }

    public RtmClient getRtm() {
        return mRtmClient;
    }

    public RtmMessageManager getRtmMessageManager() {
        return mMessageManager;
    }

    /**
     * Engine creation failure is rethrown as an unchecked exception carrying the stack trace text.
     * An existing engine is kept even if a different appId is passed. Volume reports are requested
     * every 500 ms with smoothing 3, and the default audio route is the earpiece.
     */
    public void initializeEngine(Context ctx, String appId) {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(ctx, appId, mRtcEventHandler);
                //音量回调
                mRtcEngine.enableAudioVolumeIndication(500, 3, false);
                //默认禁用扬声器
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Video meetings start the camera preview before joining and set the communication profile
     * through both the media options and setChannelProfile.
     */
    private void setupVideoConfig() {
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_COMMUNICATION;
        channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER;

        mRtcEngine.updateChannelMediaOptions(channelMediaOptions);

        mRtcEngine.setChannelProfile(io.agora.rtc2.Constants.CHANNEL_PROFILE_COMMUNICATION);

    }

    /**
     * Video is enabled so remote streams can be received, while enableLocalVideo(false) keeps the
     * local camera from capturing.
     */
    private void setupVoiceConfig() {
        mRtcEngine.enableVideo();
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_COMMUNICATION;
        channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER;
        mRtcEngine.setChannelProfile(io.agora.rtc2.Constants.CHANNEL_PROFILE_COMMUNICATION);
        mRtcEngine.updateChannelMediaOptions(channelMediaOptions);

        mRtcEngine.enableLocalVideo(false);
    }

    //直播
    private void setupLiveConfig() {
        // Like setupVideoConfig but in the live-broadcasting profile as broadcaster, with audio
        // routed to the speaker.
        mRtcEngine.enableVideo();
        mRtcEngine.startPreview();
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
        channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER;
        mRtcEngine.updateChannelMediaOptions(channelMediaOptions);
    }

    /**
     * Registers a render view for the local uid without binding it to the engine, so the grid
     * still has a tile for the user. Integer.parseInt throws NumberFormatException if the "uid"
     * preference is missing or not numeric.
     */
    private void setupLocalAudio(Context ctx) {
        // This is used to set a local preview.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(ctx);
        surfaceView.setZOrderMediaOverlay(true);
        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
        mUidsList.put(Integer.parseInt(shareUid), surfaceView);
    }

    /**
     * Same as setupLocalVideo, except the camera stream is always muted and videos[mUid] is set to
     * 1, whatever joinType is.
     */
    private void setupRobotLocalVideo(Context ctx) {
        SurfaceView surface = RtcEngine.CreateRendererView(ctx);
        surface.setZOrderMediaOverlay(true);
        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
        mUidsList.put(Integer.parseInt(shareUid), surface);
        mLocalVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0);

        mRtcEngine.setupLocalVideo(mLocalVideo);

        //音量回调
        mRtcEngine.enableAudioVolumeIndication(500, 3, false);
        videos.put(mUid, 1);
        mRtcEngine.muteLocalVideoStream(true);
        mVideoMuted = true;

    }

    /**
     * uid 0 in the VideoCanvas refers to the local user. The view is stored under the preference
     * uid, replacing any earlier local view.
     */
    private void setupLocalVideo(Context ctx) {
        SurfaceView surface = RtcEngine.CreateRendererView(ctx);
        surface.setZOrderMediaOverlay(true);
        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
        mUidsList.put(Integer.parseInt(shareUid), surface);
        mLocalVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0);

        mRtcEngine.setupLocalVideo(mLocalVideo);

        //音量回调
        mRtcEngine.enableAudioVolumeIndication(500, 3, false);

        if (joinType == 1) {
            videos.put(mUid, 1);
            mRtcEngine.muteLocalVideoStream(true);
            mVideoMuted = true;
        }
    }

    /**
     * Also called by changeRole when switching to broadcaster, which replaces the previous local
     * view under the same key.
     */
    private void setupLocalLiveVideo(Context ctx) {
        //直播本地视图
        SurfaceView surface = RtcEngine.CreateRendererView(ctx);
        surface.setZOrderMediaOverlay(true);
        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
        mUidsList.put(Integer.parseInt(shareUid), surface);
        mLocalVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0);

        mRtcEngine.setupLocalVideo(mLocalVideo);

        //音量回调
        mRtcEngine.enableAudioVolumeIndication(500, 3, false);

        if (joinType == 1) {
            videos.put(mUid, 1);
            mRtcEngine.muteLocalVideoStream(true);
            mVideoMuted = true;
        }


    }

    /**
     * An empty token or the placeholder text is turned into null. The preference uid goes to the
     * engine both as the raw string in the third argument and, parsed, as the numeric uid.
     */
    private void joinChannel(String token, String channelName) {
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }

        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");

        mRtcEngine.joinChannel(token, channelName, shareUid, Integer.parseInt(shareUid));
    }

    /**
     * Hands over the live mUidsList, not a copy, so later setup or changeRole calls change what
     * the container sees.
     */
    public void initView(Activity activity, GridVideoViewContainer fy_video_call, int uid, String userName) {
        fy_video_call.initViewContainer(activity, uid, userName, mUidsList, mIsLandscape);
    }


    public HashMap<Integer, SurfaceView> getmUidsList() {
        return mUidsList;
    }

    public boolean ismIsLandscape() {
        return mIsLandscape;
    }

    /**
     * Nothing in this class changes it, so initView always receives true.
     */
    private boolean mIsLandscape = true;


    public boolean isCalling() {
        return callingStatus != 0;
    }

    public void setCallingStatus(int callingStatus) {
        this.callingStatus = callingStatus;
    }


    private int meetingType;

    public int getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    /**
     * Only affects the local video setup run after it, so it must be called before
     * initEngineAndJoinChannel or changeRole.
     */
    public void setJoinType(int joinType) {

        this.joinType = joinType;
    }

    MeetingMemberBean meetingInfo;

    public void initMeetingData(MeetingMemberBean meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    /**
     * Created on first registration. It is a plain ArrayList walked by the notify methods, so it
     * must not change during a notification.
     */
    private List<LocalStatusChangeListener> listeners;

    /**
     * Unlike addListener, duplicates are not filtered, so a listener added twice is notified
     * twice.
     */
    public void setLocalStatusChangeListener(LocalStatusChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeLocalStatusChangeListener(LocalStatusChangeListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }

    }

    /**
     * The toggle is refused only when the host muted audio, the user is currently muted and the
     * user is not the host. Muting stays allowed: with mHostAudiomuted true and mAudioMuted false,
     * it mutes.
     */
    public void onVoiceMuteClicked() {
        if (mHostAudiomuted && mAudioMuted && hostId != mUid) {
            ToastUtils.showDownToast(CommonVar.getInstance().getContext(), "已被主持人静音", 100);
            return;
        }
        onVoiceMuteClicked(!mAudioMuted);
    }

    /**
     * Needs the engine to exist. The engine is muted before the flag is stored and listeners are
     * told.
     */
    public void onVoiceMuteClicked(boolean muted) {
        getInstance().getRtcEngine().muteLocalAudioStream(muted);
        mAudioMuted = muted;

        List<LocalStatusChangeListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }

        for (LocalStatusChangeListener listener : listeners) {
            listener.onVoiceMuteChange(muted);
        }
    }


    public void onVideoMuteClicked() {
        if (mHostVideomuted && mVideoMuted && hostId != mUid) {
            ToastUtils.showDownToast(CommonVar.getInstance().getContext(), "已被主持人关闭摄像头", 100);
            return;
        }
        onVideoMuteClicked(!mVideoMuted);
    }

    /**
     * Before changing anything it needs a local view in mUidsList, and outside live meetings (type
     * 3) that view must be attached to a parent. Until the view is in a layout, the call therefore
     * changes neither the flag nor the stream.
     */
    public void onVideoMuteClicked(boolean muted) {
        Mylog.i("本地视频======onVideoMuteClicked---start" + getInstance().getmUidsList().size());


        if (getInstance().getmUidsList().size() == 0) {
            return;
        }

        String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
        SurfaceView surfaceView = getInstance().getmUidsList().get(Integer.parseInt(shareUid));
        Mylog.i("本地视频======onVideoMuteClicked---start" + surfaceView);

        if (surfaceView == null) {
            return;
        }


        // getParent() is null while the SurfaceView is not in a view hierarchy.
        if (meetingType != 3 && surfaceView.getParent() == null) {
            return;
        }

        Mylog.i("本地视频======onVideoMuteClicked---start" + surfaceView.getParent());

        mVideoMuted = muted;

        getInstance().getRtcEngine().muteLocalVideoStream(muted);


        List<LocalStatusChangeListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }

        for (LocalStatusChangeListener listener : listeners) {
            listener.onVideoMuteChange(muted);
        }

    }

    public HashMap<Integer, String> getUserNames() {
        return userNames;
    }

    public HashMap<Integer, Integer> getVideos() {
        return videos;
    }

    /**
     * Records meeting-wide mutes as flags and, for a non-host, as bits in videos; it does not call
     * the engine. A value of 0 leaves the flags unchanged. Example: videos[mUid] = 1 from joinType
     * 1, voiceMuted 1 gives 1 | 2 = 3, and videoMuted 1 keeps 3 | 1 = 3.
     */
    public void initMeetingMuted(int voiceMuted, int videoMuted) {

        if (voiceMuted == 1) {

            // The host and all-muted flags are set even for the host; only the videos bits are
            // limited to non-hosts.
            setmHostAudiomuted(true);
            setmAllAudioMuted(true);

            //主持人静音后，我成为被主持人静音，voiceType为2
            if (mUid != hostId) {
                int voiceType = 2;
                if (videos.containsKey(mUid)) {
                    Integer type = videos.get(mUid);
                    voiceType = type | voiceType;
                }
                videos.put(mUid, voiceType);
            }

        }
        if (videoMuted == 1) {
            setmHostVideomuted(true);
            setmAllVideoMuted(true);

            //主持人关闭视频,videoType为1
            if (mUid != hostId) {
                int videoType = 1;
                if (videos.containsKey(mUid)) {
                    Integer type = videos.get(mUid);
                    videoType = type | videoType;
                }

                videos.put(mUid, videoType);
            }
        }
    }


    public void notifyInviteChange() {
        List<LocalStatusChangeListener> listeners = this.listeners;
        if (listeners != null) {
            for (LocalStatusChangeListener listener : listeners) {
                listener.onUserInviteChange();
            }
        }
    }

    /**
     * Only notifies the listeners; no RTC or RTM teardown happens here.
     */
    public void loginOut() {
        List<LocalStatusChangeListener> listeners = this.listeners;

        if (listeners != null) {
            for (LocalStatusChangeListener listener : listeners) {
                listener.loginOut();
            }
        }
    }

    public boolean ismAllAudioMuted() {
        return mAllAudioMuted;
    }

    public void setmAllAudioMuted(boolean mAllAudioMuted) {
        this.mAllAudioMuted = mAllAudioMuted;
    }

    public boolean ismAllVideoMuted() {
        return mAllVideoMuted;
    }

    public void setmAllVideoMuted(boolean mAllVideoMuted) {
        this.mAllVideoMuted = mAllVideoMuted;
    }

    public boolean ismHostAudiomuted() {
        return mHostAudiomuted;
    }

    public void setmHostAudiomuted(boolean mHostAudiomuted) {
        this.mHostAudiomuted = mHostAudiomuted;
    }


    public boolean ismHostVideomuted() {
        return mHostVideomuted;
    }

    public void setmHostVideomuted(boolean mHostVideomuted) {
        this.mHostVideomuted = mHostVideomuted;
    }

    public HashMap<Integer, SurfaceView> getInvites() {
        return invites;
    }

    /**
     * A null argument leaves the current list as it is; otherwise the contents are replaced by
     * copying the references into the manager's own list.
     */
    public void setWaitMemberList(List<MeetingMemberListBean> waitMemberList) {
        if (waitMemberList != null) {
            this.waitMemberList.clear();
            this.waitMemberList.addAll(waitMemberList);
        }
    }

    public List<MeetingMemberListBean> getWaitMemberList() {
        return waitMemberList;
    }

    private List<MeetingMemberListBean> waitMemberList = new ArrayList<>();

    public HashMap<Integer, SurfaceView> getScreenShares() {
        return screenShares;
    }

    public int getMaxUserWidth() {
        return maxUserWidth;
    }

    public int getMiddleUserWidth() {
        return middleUserWidth;
    }

    public int getDefaultUserWidth() {
        return defaultUserWidth;
    }

    /**
     * Returns the engine's result code unchanged.
     */
    public int switchCamera() {
        return mRtcEngine.switchCamera();
    }

    public void setMyScreen(boolean isMyScreen) {
        this.isMyScreen = isMyScreen;
    }

    public boolean isMyScreen() {
        return isMyScreen;
    }

    private boolean isMyScreen;

    /**
     * Values 1 and 2 switch to broadcaster: set the media options, start the preview, set the role
     * and create a new local view. Any other value, for example 0, switches to audience: stop the
     * preview, mute the camera stream and remove the local view. Once that view is gone,
     * onVideoMuteClicked returns early.
     */
    public void changeRole(Context context, int value) {
        if (value == 2 || value == 1) {
            //主播：开启camera
            mRtcEngine.enableVideo();
            ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
            channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
            channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER;
            mRtcEngine.updateChannelMediaOptions(channelMediaOptions);
            mRtcEngine.startPreview();
            mRtcEngine.setClientRole(io.agora.rtc2.Constants.CLIENT_ROLE_BROADCASTER);

            setupLocalLiveVideo(context);
            // Read after setupLocalLiveVideo, which may have set mVideoMuted when joinType is 1,
            // so the stream follows the current flag.
            mRtcEngine.muteLocalVideoStream(mVideoMuted);

        } else {

            //观众：关闭camera
            mRtcEngine.stopPreview();
            ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
            channelMediaOptions.channelProfile = io.agora.rtc2.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
            channelMediaOptions.clientRoleType = io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE;
            mRtcEngine.updateChannelMediaOptions(channelMediaOptions);
            mRtcEngine.muteLocalVideoStream(true);
            String shareUid = CommonVar.getInstance().getPerferceMap().get("uid");
            mUidsList.remove(Integer.parseInt(shareUid));

        }
    }

    /**
     * Picks one of four messages from whether the current meeting is live (type 3) and whether the
     * requested one is. Example: current 3 and requested 1 gives the second message.
     */
    public String getNoticeContent(int meetingType) {


        if (this.meetingType == 3) {
            if (meetingType == 3) {
                return "您正在直播中，暂时不能进入其他直播";
            } else {
                return "您正在直播中，暂时不能进入会议";
            }
        } else {
            if (meetingType == 3) {
                return "您正在会议中，暂时不能进入直播";
            } else {
                return "您正在会议中，暂时不能进入其他会议";
            }
        }
    }


    //语音聊天数据

    public Map<Integer, Integer> activityVolume = new HashMap<>();

    /**
     * Returns the constant 0 and not the current mLayoutType.
     */
    public static int getLayoutTypeDefault() {
        return LAYOUT_TYPE_DEFAULT;
    }

}
