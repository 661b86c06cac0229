/*
 * Runs a remote-control video session with a robot: it joins a real-time video channel, shows the
 * robot's stream and the local preview, and sends movement and navigation commands to the robot as
 * JSON payloads over XMPP. Session parameters arrive as intent extras in onCreate. initView wires
 * the views and joins the channel, and initLoad sends the start command and fetches the list of
 * destinations. While the screen lives, a handler-driven runnable posts a heartbeat to the server
 * every five seconds. The end path is shutMeeting, then stopChat, then onBackPressed; it starts
 * from the hang-up dialog (also opened by the back key) or from an incoming end code. onDestroy
 * then tears down the channel, engine and pending requests.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.manualService.LocationListBean;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.RobotControlData;
import com.quadevo.common.xmpp.extendtype.SyncDataBean;
import com.quadevo.common.xmpp.extendtype.SyncDateExtra;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.videocall.adapter.ManualServiceLocationAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/***
 * 人工客服
 */
public class ManualServiceVideoActivity extends BaseXmppActivity {

    /**
     * Value put in SyncDataBean.type for every outgoing robot payload, both the control commands
     * and the end notice.
     */
    private static final String ROBOT_TYPE = "robot";
    private Dialog groupDialog;
    private TextView tv_title;
    private TextView tv_second_title;
    private TextView group_tv_left;
    private TextView group_tv_right;
    private static final Integer SCREEN_SHARE_UID = 10000;
    /**
     * Collects the Rx subscriptions of the network calls so that onDestroy can clear them in one
     * call.
     */
    private RxManager mRxManager;
    private int mUid;
    private String mUserName;
    FrameLayout video_view_container_one;
    FrameLayout video_view_container_two;
    ListView rv_video_list_location;
    LinearLayout ll_go_location_main, ll_video_operate_main;
    GridLayout gl_robot_btn_main;
    Button btn_video_tab_location, btn_video_tab_robot, btn_go_location;
    RelativeLayout rl_video_main;
    ManualServiceLocationAdapter manualServiceLocationAdapter;
    TextView tv_video_operate_robot_tips, tv_video_operate_main_tips, tv_video_operate_location_tips;
    Button btn_robot_one, btn_robot_two, btn_robot_three, btn_robot_four, btn_robot_five, btn_robot_six;
    String gid;
    int enterType;
    String robotToken;
    String channelName;
    VideoManager videoManager;
    /**
     * Returned by XmppIsCallbackEnable; it starts true and is only ever assigned true.
     */
    boolean isCallBack = true;
    /**
     * Whether the video is enlarged: true hides the control panel and requests landscape. It is
     * saved and restored across instance state as 1 or 0.
     */
    boolean isAmplify = false;
    boolean isVideoMute = false, isVoiceMute = true;
    ImageView iv_voice_icon, iv_video_icon, iv_amplify_icon, iv_hang_up;
    RotateAnimation rotateAnimation;
    /**
     * Which operation tab is shown: 0 for the location list, 1 for the robot keypad. It starts at
     * 0, so the location tab is the initial one and tapping it first does nothing.
     */
    int isTabActive = 0;
    LinearLayout btn_video_tab_mian;

    /**
     * Session values from the intent extras, except layerId, which is set when a location row is
     * tapped and read by goLocation.
     */
    String token, userToken, robotUid, roomId, layerId;
    int meetingType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mylog.i("onCreategetIsAmplify==" + VideoManager.getInstance().getIsAmplify());
        if (isAmplify) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_manual_service_video);
        videoManager = VideoManager.getInstance();
        InviteSoundManager.getInstance().isStartInvite = true;
        videoManager.setCallingStatus(1);
        token = getIntent().getStringExtra("token");
        userToken = getIntent().getStringExtra("userToken");
        roomId = getIntent().getStringExtra("roomId");
        robotUid = getIntent().getStringExtra("robotUid");
        gid = getIntent().getStringExtra("gid");
        enterType = getIntent().getIntExtra("enterType", 0);
        robotToken = getIntent().getStringExtra("robotToken");
        Mylog.i("onCreaterobotUid=" + robotUid);
        // The stored uid must be a numeric string, or parseInt throws and creation aborts. The
        // same uid keys the local video view in initView and is the sender of every robot message.
        mUid = Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid"));
        mUserName = CommonVar.getInstance().getPerferceMap().get("uname");
        // Puts this user's display name under its own uid in the manager's shared name map.
        videoManager.getUserNames().put(mUid, mUserName);
        mRxManager = new RxManager();
        // Registers this session with the shared manager: meeting type 5, join type 0, this user's
        // uid and this task's id.
        meetingType = 5;
        videoManager.setJoinType(0);
        videoManager.setMeetingType(meetingType);
        videoManager.setmUid(mUid);
        videoManager.setTaskId(getTaskId());
        //关闭扬声器，设置为听筒
        InviteSoundManager.getInstance().setSpeakerPhoneOn(this, false);
        // postAtTime takes an absolute uptime, and 1000 ms of uptime has already passed, so the
        // first heartbeat runs on the next handler pass. mRunnable then reschedules itself every
        // five seconds.
        CommonVar.getInstance().getHandler().postAtTime(mRunnable, 1000);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("isAmplify", isAmplify ? 1 : 0);// true为1 false为0
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int data = savedInstanceState.getInt("isAmplify");
        // An absent key reads as 0, which gives false.
        isAmplify = data == 1 ? true : false;
    }

    /***
     * 初始化页面控件
     */

    @Override
    public void initView() {
        super.initView();
        rl_video_main = findViewById(R.id.rl_video_main);
        video_view_container_one = findViewById(R.id.video_view_container_one);
        video_view_container_two = findViewById(R.id.video_view_container_two);
        iv_voice_icon = findViewById(R.id.iv_voice_icon);
        iv_video_icon = findViewById(R.id.iv_video_icon);
        iv_hang_up = findViewById(R.id.iv_hang_up);
        iv_amplify_icon = findViewById(R.id.iv_amplify_icon);
        ll_video_operate_main = findViewById(R.id.ll_video_operate_main);
        btn_video_tab_location = findViewById(R.id.btn_video_tab_location);
        btn_video_tab_robot = findViewById(R.id.btn_video_tab_robot);
        btn_go_location = findViewById(R.id.btn_go_location);
        tv_video_operate_robot_tips = findViewById(R.id.tv_video_operate_robot_tips);
        tv_video_operate_main_tips = findViewById(R.id.tv_video_operate_main_tips);
        tv_video_operate_location_tips = findViewById(R.id.tv_video_operate_location_tips);
        rv_video_list_location = findViewById(R.id.rv_video_list_location);
        ll_go_location_main = findViewById(R.id.ll_go_location_main);
        gl_robot_btn_main = findViewById(R.id.gl_robot_btn_main);
        btn_robot_one = findViewById(R.id.btn_robot_one);
        btn_robot_two = findViewById(R.id.btn_robot_two);
        btn_robot_three = findViewById(R.id.btn_robot_three);
        btn_robot_four = findViewById(R.id.btn_robot_four);
        btn_robot_five = findViewById(R.id.btn_robot_five);
        btn_robot_six = findViewById(R.id.btn_robot_six);
        btn_video_tab_mian = findViewById(R.id.btn_video_tab_mian);
        // Starts in the location-tab layout, matching isTabActive 0: the keypad grid, keypad tips,
        // in-transit panel and main tips are hidden.
        tv_video_operate_main_tips.setVisibility(View.GONE);
        gl_robot_btn_main.setVisibility(View.GONE);
        ll_go_location_main.setVisibility(View.GONE);
        tv_video_operate_robot_tips.setVisibility(View.GONE);

        iv_voice_icon.setOnClickListener(this);
        iv_video_icon.setOnClickListener(this);
        iv_hang_up.setOnClickListener(this);
        iv_amplify_icon.setOnClickListener(this);
        btn_video_tab_location.setOnClickListener(this);
        btn_video_tab_robot.setOnClickListener(this);
        btn_go_location.setOnClickListener(this);
        videoManager.setLocalStatusChangeListener(localStatusChangeListener);
        // Only buttons one and three get click listeners: a tap sends a single rotate key and a
        // long press sends the doubled one. Buttons two, four, five and six work through touch
        // down and up instead.
        btn_robot_one.setOnClickListener(this);
        btn_robot_three.setOnClickListener(this);
        /**
        长按事件
        */
        btn_robot_one.setOnLongClickListener(createLongClickListener("btn_robot_one"));
        btn_robot_three.setOnLongClickListener(createLongClickListener("btn_robot_three"));
        /**
         键按下和抬起
         */
        btn_robot_two.setOnTouchListener(createOnTouchListener("btn_robot_two"));
        btn_robot_four.setOnTouchListener(createOnTouchListener("btn_robot_four"));
        btn_robot_five.setOnTouchListener(createOnTouchListener("btn_robot_five"));
        btn_robot_six.setOnTouchListener(createOnTouchListener("btn_robot_six"));

        //设置按钮的大小
        // 获取屏幕的宽度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // 获取视图的宽度
        int screenWidthDp = (int) (metrics.widthPixels / metrics.density);
        // Subtracts fixed margins of 16+16+26+26 = 84 dp from the screen width in dp and converts
        // the result back to pixels; each button then gets a third of it. Example: 1080 px at
        // density 3 is 360 dp; minus 84 gives 276 dp, which is 828 px, so each button is 276 px
        // square.
        int viewWidthDp = screenWidthDp - 16 - 16 - 26 - 26;
        int viewWidthPx = (int) (viewWidthDp * metrics.density);
        // 设置宽高
        Mylog.i("屏幕宽度=" + metrics.widthPixels + "计算宽度=" + viewWidthPx / 3 + "width=" + viewWidthPx);
        setButtonSize(btn_robot_one, viewWidthPx);
        setButtonSize(btn_robot_two, viewWidthPx);
        setButtonSize(btn_robot_three, viewWidthPx);
        setButtonSize(btn_robot_four, viewWidthPx);
        setButtonSize(btn_robot_five, viewWidthPx);
        setButtonSize(btn_robot_six, viewWidthPx);

        // The event handler is registered before joining, so that callbacks raised during the join
        // reach it.
        VideoManager.getInstance().addListener(mRtcEventHandler);
        VideoManager.getInstance().initEngineAndJoinChannel(this, userToken, roomId);
        Mylog.i("加入会议++++" + VideoManager.getInstance().getmUidsList());
        // Looks up the local preview by this user's uid. If the map has no entry for it, the null
        // result makes the next line throw. setZOrderMediaOverlay(true) draws the preview above
        // the remote view, and it stays hidden until the video-mute callback shows it.
        SurfaceView surfaceView = VideoManager.getInstance().getmUidsList().get(Integer.parseInt(CommonVar.getInstance().getPerferceMap().get("uid")));
        surfaceView.setZOrderMediaOverlay(true);
        video_view_container_two.addView(surfaceView);
        video_view_container_two.setVisibility(View.GONE);

        // Tapping a row records its layerId for goLocation and asks the adapter to highlight that
        // row. The index refers to locationList, which the adapter shares.
        rv_video_list_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                layerId = locationList.get(i).layerId;
                manualServiceLocationAdapter.setBgOptions(i);

            }
        });
    }

    /**
     * Width and height both get a third of the given width, so each keypad button is square;
     * integer division drops any leftover pixels.
     */
    private void setButtonSize(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width / 3;
        layoutParams.height = width / 3;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Heartbeat that mRunnable sends every five seconds with the room id. The reply is only
     * logged, and errors are logged without a retry; the next tick simply sends again.
     */
    private void robotBeat() {
        RequestBody body = NetJsonParameterUtils.beat(this, roomId);
        Subscriber localSubscriber = new Subscriber<BaseBean<Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getEventDetail", e);
            }

            @Override
            public void onNext(BaseBean<Boolean> baseBean) {
                Mylog.i("====================33333" + baseBean.data + "result=" + baseBean.result);

            }
        };
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().beat(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(localSubscriber));
    }

    /**
     * 远端用户加入会议
     */
    private void onRemoteUserJoined(int uid) {
        // Creates a SurfaceView for the remote uid and binds it to the engine in hidden render
        // mode, which fills the view and crops the overflow. The view is stored in the shared uid
        // map and added to the main container. Each join adds another view to the same container.
        Mylog.i("onRemoteUserJoined==" + uid);
        SurfaceView surfaceView = new SurfaceView(this);
        // False keeps the remote view beneath the local preview, which is set as a media overlay.
        surfaceView.setZOrderMediaOverlay(false);
        VideoManager.getInstance().getRtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, uid));
        VideoManager.getInstance().getmUidsList().put(uid, surfaceView);
        //界面上添加视频流
        SurfaceView userSurface = VideoManager.getInstance().getmUidsList().get(uid);
        Mylog.i("添加视频" + userSurface);
        if (null != userSurface) {
            Mylog.i("添加视频1");
            video_view_container_one.addView(userSurface);
        }
    }

    /**
     * Builds a touch listener tagged with the button name. Every case returns false, so the event
     * is not consumed and the button keeps its normal pressed-state handling.
     */
    private View.OnTouchListener createOnTouchListener(final String str) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://用户按下操作
                        actionDownOrUpBtn(str, 1);
                        return false;
                    case MotionEvent.ACTION_UP://用户抬起操作
                    // Cancel is treated like release, so the robot is stopped even when the
                    // gesture is taken away from the button.
                    case MotionEvent.ACTION_CANCEL:
                        actionDownOrUpBtn(str, 0);
                        return false;
                }
                return false;
            }
        };
    }

    /**
     * 控制键盘
     *
     * @param btnname
     */
    private void actionDownOrUpBtn(String btnname, int type) {
        // A type of 1 means pressed and sends the button's direction key: two sends "w", four "a",
        // five "s", six "d". Any other type sends the stop command. Names outside this chain do
        // nothing.
        if (btnname.equals("btn_robot_two")) {
            if (type == 1) {
                robotOperate("w");
            } else {
                robotStop();
            }

        } else if (btnname.equals("btn_robot_four")) {
            if (type == 1) {
                robotOperate("a");
            } else {
                robotStop();
            }
        } else if (btnname.equals("btn_robot_five")) {
            if (type == 1) {
                robotOperate("s");
            } else {
                robotStop();
            }
        } else if (btnname.equals("btn_robot_six")) {
            if (type == 1) {
                robotOperate("d");
            } else {
                robotStop();
            }
        }

    }

    /**
     * Returning true consumes the long press, so no click follows it. A long press on button one
     * sends only "qq", and on three only "ee", never the single key as well. Any name other than
     * "btn_robot_one" falls to the "ee" branch.
     */
    private View.OnLongClickListener createLongClickListener(final String btnName) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (btnName.equals("btn_robot_one")) {
                    robotOperate("qq");
                } else {
                    robotOperate("ee");
                }
                return true;  // 返回 true 表示长按事件已经被消费
            }
        };
    }

    /**
     * Called from the manager's voice callback. When b is true it shows the prohibited voice icon
     * and sets isVoiceMute false; when b is false it shows the normal icon and sets isVoiceMute
     * true.
     */
    private void notifyAudioMuteUi(boolean b) {
        isVoiceMute = !b;
        iv_voice_icon.setImageResource(!b ? com.zalralix.imlibrary.R.drawable.manual_service_voice_icon : com.zalralix.imlibrary.R.drawable.manual_service_voice_prohibit_icon);
    }

    /**
     * When b is true it hides the local preview and shows the prohibited video icon; when b is
     * false it shows both the preview and the normal icon. isVideoMute is stored as the opposite
     * of b.
     */
    private void notifyVideoMuteUi(boolean b) {
        if (b) {
            video_view_container_two.setVisibility(View.GONE);
        } else {
            video_view_container_two.setVisibility(View.VISIBLE);
        }
        isVideoMute = !b;
        iv_video_icon.setImageResource(!b ? com.zalralix.imlibrary.R.drawable.manual_service_video_icon : com.zalralix.imlibrary.R.drawable.manual_service_video_prohibit_icon);
    }

    /**
     * Receives local state changes from the shared VideoManager. Only the voice and video
     * callbacks change the UI; the other two just log.
     */
    private LocalStatusChangeListener localStatusChangeListener = new LocalStatusChangeListener() {
        @Override
        public void onVoiceMuteChange(boolean b) {
            notifyAudioMuteUi(b);
        }

        @Override
        public void onVideoMuteChange(boolean flag) {
            Mylog.i("是否显示视频" + flag);
            notifyVideoMuteUi(flag);
        }

        @Override
        public void onUserInviteChange() {
            Mylog.i("收到款速度快");
        }

        @Override
        public void loginOut() {
            Mylog.i("退出会议");
        }
    };

    /**
     * Only onUserJoined is overridden. Engine callbacks arrive off the UI thread, so the view work
     * is posted with runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserJoined(final int uid, final int reason) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i("==onUserOffline=uid=KKKKKKK" + uid + "===reason=" + reason);
                    onRemoteUserJoined(uid);
                }
            });
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.iv_voice_icon) {
            // The voice and video toggles go through the manager; the icons change only when it
            // calls back through localStatusChangeListener.
            VideoManager.getInstance().onVoiceMuteClicked();

        } else if (viewId == R.id.iv_video_icon) {
            VideoManager.getInstance().onVideoMuteClicked();

        } else if (viewId == R.id.iv_hang_up) {
            // Hang-up asks for confirmation first; the session ends only if the user confirms.
            showMyDialog();

        } else if (viewId == R.id.iv_amplify_icon) {
            // Flips the zoom flag, mirrors it into the manager as 1 or 0, then applies the layout
            // and orientation in amplifyVideo.
            if (!isAmplify) {
                isAmplify = true;
                videoManager.setIsAmplify(1);
                amplifyVideo();

            } else {
                isAmplify = false;
                videoManager.setIsAmplify(0);
                amplifyVideo();
            }

        } else if (viewId == R.id.btn_video_tab_location) {
            // Tapping the active tab again returns early, so the list and adapter are not rebuilt.
            if (isTabActive == 0) {
                return;
            }
            isTabActive = 0;
            tv_video_operate_location_tips.setVisibility(View.VISIBLE);
            rv_video_list_location.setVisibility(View.VISIBLE);
            btn_go_location.setVisibility(View.VISIBLE);
            gl_robot_btn_main.setVisibility(View.GONE);
            tv_video_operate_robot_tips.setVisibility(View.GONE);
            ll_go_location_main.setVisibility(View.GONE);
            // A fresh adapter over the shared locationList rebuilds the rows from the list's
            // current contents.
            manualServiceLocationAdapter = new ManualServiceLocationAdapter(
                    ManualServiceVideoActivity.this, locationList);
            rv_video_list_location.setAdapter(manualServiceLocationAdapter);
            btn_video_tab_robot.setBackgroundResource(R.drawable.act_video_tab_btn_bg);
            btn_video_tab_robot.setTextColor(getResources().getColor(R.color.black50));
            btn_video_tab_location.setTextColor(getResources().getColor(R.color.white));
            btn_video_tab_location.setBackgroundResource(R.drawable.act_video_tab_btn_active_bg);

        } else if (viewId == R.id.btn_video_tab_robot) {
            // Same early return for the keypad tab; switching to it hides the list, the go button
            // and the in-transit panel.
            if (isTabActive == 1) {
                return;
            }
            isTabActive = 1;
            ll_go_location_main.setVisibility(View.GONE);
            rv_video_list_location.setVisibility(View.GONE);
            btn_go_location.setVisibility(View.GONE);
            gl_robot_btn_main.setVisibility(View.VISIBLE);
            tv_video_operate_robot_tips.setVisibility(View.VISIBLE);
            btn_video_tab_location.setBackgroundResource(R.drawable.act_video_tab_btn_bg);
            btn_video_tab_location.setTextColor(getResources().getColor(R.color.black50));
            btn_video_tab_robot.setBackgroundResource(R.drawable.act_video_tab_btn_active_bg);
            btn_video_tab_robot.setTextColor(getResources().getColor(R.color.white));

        } else if (viewId == R.id.btn_go_location) {
            goLocation();

        } else if (viewId == R.id.btn_robot_one) {
            // A tap on button one sends a single "q", and on button three a single "e". The other
            // keypad branches are empty because those buttons use touch listeners.
            robotOperate("q");

        } else if (viewId == R.id.btn_robot_two) {

        } else if (viewId == R.id.btn_robot_three) {
            robotOperate("e");

        } else if (viewId == R.id.btn_robot_four) {

        } else if (viewId == R.id.btn_robot_five) {

        } else if (viewId == R.id.btn_robot_six) {

        }
    }

    /**
     * Enlarged mode hides the control panel, swaps to the reduce icon and requests landscape.
     * Normal mode restores the panel and requests portrait. A requested orientation change may
     * recreate the activity, which is why the flag goes into the saved state.
     */
    private void amplifyVideo() {
        Mylog.i("放大视频" + isAmplify);
        if (isAmplify) {
            Mylog.i("放大视频");
            ll_video_operate_main.setVisibility(View.GONE);
            iv_amplify_icon.setImageResource(R.drawable.manual_service_reduce_icon);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ll_video_operate_main.setVisibility(View.VISIBLE);
            iv_amplify_icon.setImageResource(R.drawable.manual_service_amplify_icon);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Codes written into robotData.controlType. Code 10 is also sent inline by shutMeeting, and
     * syncData reacts to 10 and 14.
     */
    private static final int CONTROL_TYPE_START = 9; // 开始
    private static final int CONTROL_TYPE_GO = 0; // 前往
    private static final int CONTROL_TYPE_MOVE_TYPE = 11; // 11-移动
    private static final int CONTROL_TYPE_STOP = 12;

    /**
     * Stop and move messages carry only the control type and, for moves, the key string. All other
     * fields stay unset because empty strings are skipped.
     */
    private void robotStop() {
        sendRobotControlMessage(CONTROL_TYPE_STOP, "", "", "", "");
    }

    private void robotOperate(String operate) {
        sendRobotControlMessage(CONTROL_TYPE_MOVE_TYPE, "", operate, "", "");
    }


    @Override
    public void syncData(Message message) {

        // A message with a gid other than this session's is ignored. An empty gid or "0" passes,
        // so messages without a session id are still handled.
        if (!TextUtils.isEmpty(message.gid)
                && !message.gid.equals("0")
                && !message.gid.equals(gid)) {
            return;
        }
        Mylog.i("收到消息mIExtendTpye=" + message.mIExtendTpye);
        // Only robot sync payloads are handled; a missing or different extension type is ignored.
        if (message.mIExtendTpye != null
                && message.mIExtendTpye instanceof SyncDataBean) {
            SyncDataBean syncDataBean = ((SyncDataBean) message.mIExtendTpye);
            Mylog.i("收到消息controlType=" + (syncDataBean.extraData != null ? syncDataBean.extraData.robotData.controlType : null));
            if (syncDataBean.extraData != null) {
                Mylog.i("是否进入controlType=" + syncDataBean.extraData.robotData.controlType);
                // Code 14 resets the location panel to the list with the go button, as after a
                // cancel. Code 10 runs the same end sequence as the hang-up confirmation.
                if (syncDataBean.extraData.robotData.controlType == 14) {
                    btn_video_tab_mian.setVisibility(View.VISIBLE);
                    rv_video_list_location.setVisibility(View.VISIBLE);
                    tv_video_operate_location_tips.setVisibility(View.GONE);
                    tv_video_operate_main_tips.setVisibility(View.GONE);
                    btn_go_location.setText(getResources().getString(R.string.tv_video_location_btn_text));
                    btn_go_location.setBackgroundResource(R.drawable.act_video_btn_go_bg);
                    ll_go_location_main.setVisibility(View.GONE);
                    manualServiceLocationAdapter = new ManualServiceLocationAdapter(
                            ManualServiceVideoActivity.this, locationList);
                    rv_video_list_location.setAdapter(manualServiceLocationAdapter);

                }
                if (syncDataBean.extraData.robotData.controlType == 10) {
                    shutMeeting();
                }
            }
        }
    }

    private void showMyDialog() {
        // The dialog and its views are created once and reused. The texts and click listeners are
        // set again on each show, replacing the previous ones.
        if (groupDialog == null) {
            View inflate = LayoutInflater.from(this).inflate(com.zalralix.imlibrary.R.layout.view_success_dialog, null);
            groupDialog = DialogUtil.getCenterDialog(this, inflate, false);
            tv_title = (TextView)inflate.findViewById(com.zalralix.imlibrary.R.id.tv_title);
            tv_second_title = (TextView)inflate.findViewById(com.zalralix.imlibrary.R.id.tv_second_title);
            group_tv_left = (TextView)inflate.findViewById(com.zalralix.imlibrary.R.id.tv_left);
            group_tv_right = (TextView)inflate.findViewById(com.zalralix.imlibrary.R.id.tv_right);
            group_tv_right.setText("确定");
        }
        tv_title.setText("提示");
        tv_second_title.setText("您确定要关闭窗口并结束此次对机器人的操控吗？");

        group_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupDialog.dismiss();
            }
        });

        group_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm dismisses the dialog at once instead of waiting for the end request.
                // shutMeeting goes on in the background and leaves the screen only on success.
                shutMeeting();
                groupDialog.dismiss();
            }
        });
        groupDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Mylog.i("离开页面");
        InviteSoundManager.getInstance().isStartInvite = false;
        InviteSoundManager.getInstance().cancelCall();
        // Removing the callbacks stops the heartbeat loop before the runnable reference is
        // dropped.
        CommonVar.getInstance().getHandler().removeCallbacks(mRunnable);
        mRunnable = null;
        mRxManager.clear();
        // Leaves the channel only when an engine exists. It then destroys the engine and resets
        // the shared manager, so a later session starts from a fresh state.
        if (videoManager.getRtcEngine() != null) {
            videoManager.getRtcEngine().leaveChannel();
        }
        RtcEngine.destroy();
        VideoManager.getInstance().clear();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键，弹出确认框
            // The back key only opens the confirmation. onBackPressed is reached through stopChat
            // after the server confirms the session end.
            showMyDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goLocation() {
        // The button has two states, keyed on its label. The literal is compared against text set
        // from string resources, so the two must match for the go branch to run. Any other label
        // acts as cancel.
        if (btn_go_location.getText().toString().equals("立即前往")) {
            // Going requires a tapped row. layerId is kept after a cancel, so the next go reuses
            // the last tapped destination.
            if (layerId == null) {
                return;
            }
            // While the robot is travelling, the tab bar and list are hidden, leaving the
            // in-transit panel and the cancel button until a cancel or a reset from syncData.
            btn_video_tab_mian.setVisibility(View.GONE);
            ll_go_location_main.setVisibility(View.VISIBLE);
            rv_video_list_location.setVisibility(View.GONE);
            tv_video_operate_location_tips.setVisibility(View.VISIBLE);
            tv_video_operate_main_tips.setVisibility(View.VISIBLE);
            tv_video_operate_main_tips.setText("机器人正在前往");
            // The in-transit panel shows the chosen layerId in brackets.
            tv_video_operate_location_tips.setText("【" + layerId + "】");
            btn_go_location.setText(getResources().getString(R.string.tv_video_location_btn_no_text));
            btn_go_location.setBackgroundResource(R.drawable.act_video_btn_no_bg);
            // The go command carries only the layerId as its location.
            sendRobotControlMessage(CONTROL_TYPE_GO, layerId, "", "", "");
        } else {
            ll_go_location_main.setVisibility(View.GONE);
            tv_video_operate_location_tips.setVisibility(View.GONE);
            tv_video_operate_main_tips.setVisibility(View.GONE);
            rv_video_list_location.setVisibility(View.VISIBLE);
            btn_video_tab_mian.setVisibility(View.VISIBLE);
            // Cancelling sends the stop code, then rebuilds the list from the current locationList
            // and restores the go label and background.
            sendRobotControlMessage(CONTROL_TYPE_STOP, "", "", "", "");
            manualServiceLocationAdapter = new ManualServiceLocationAdapter(
                    ManualServiceVideoActivity.this, locationList);
            rv_video_list_location.setAdapter(manualServiceLocationAdapter);
            btn_go_location.setText(getResources().getString(R.string.tv_video_location_btn_text));
            btn_go_location.setBackgroundResource(R.drawable.act_video_btn_go_bg);
        }

    }

    /**
     * 发送消息给机器人移动
     *
     * @param controlType
     * @param location
     * @param moveType
     */
    private void sendRobotControlMessage(int controlType, String location, String moveType, String roomId, String robotToken) {
        // Builds the robot payload: controlType is always set, and each string field is set only
        // when non-empty, so callers pass "" to omit one. The roomId and robotToken parameters
        // shadow the fields of the same name. Only the start call passes them. When a token is
        // present, isControl is 1 if enterType is 1 and 0 otherwise.
        try {
            SyncDataBean syncDataBean = new SyncDataBean();
            syncDataBean.type = ROBOT_TYPE;
            syncDataBean.extraData = new SyncDateExtra();
            syncDataBean.extraData.robotData = new RobotControlData();
            syncDataBean.extraData.robotData.controlType = controlType;
            if (!TextUtils.isEmpty(location)) {
                syncDataBean.extraData.robotData.location = location;
            }
            if (!TextUtils.isEmpty(moveType)) {
                syncDataBean.extraData.robotData.moveType = moveType;
            }
            if (!TextUtils.isEmpty(roomId)) {
                syncDataBean.extraData.robotData.channelId = roomId;
            }
            if (!TextUtils.isEmpty(robotToken)) {
                syncDataBean.extraData.robotData.robotToken = robotToken;
                if (enterType == 1){
                    syncDataBean.extraData.robotData.isControl = 1;
                }else {
                    syncDataBean.extraData.robotData.isControl = 0;
                }
            }

            // The payload is serialized with Gson and sent over XMPP from this user's uid to
            // robotUid. Any exception is caught and printed, so a failed send shows nothing in the
            // UI.
            String extend = new Gson().toJson(syncDataBean);
            Message textMsg = MessageUtil
                    .createTransferMsg(CommonVar.getInstance().getPerferceMap().get("uid"), robotUid, "0", "0", "", extend, null, extend, "syncData");
            Mylog.i("textMsg=" + textMsg + "dsads=" + robotUid);
            XmppSmackManager.getInstence().xmppSendChatMessage(textMsg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Sends this task to the back, then brings forward the first other task of this package
        // found among up to 30 running tasks. If none is found, it starts the host screen through
        // CommonVar. The base class's back handling runs on every path, including when
        // ActivityManager is unavailable.
        boolean flag = false;
        moveTaskToBack(true);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            super.onBackPressed();
            return;
        }
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo rti : list) {
            if (rti.topActivity.getPackageName().equals(getPackageName()) &&
                    rti.id != getTaskId()) {
                am.moveTaskToFront(rti.id, 0);
                flag = true;
                break;
            }
        }
        if (!flag) {
            CommonVar.getInstance().startActHost(this, false, 1, 0);
        }
        super.onBackPressed();
    }

    /**
     * 结束对话
     */
    private void shutMeeting() {
        // Asks the server to end control of the room. Only a result of 1 sends the robot code 10
        // and then closes the chat session through stopChat. Any other result shows an error toast
        // and the screen stays; a network error is only logged.
        RequestBody body = NetJsonParameterUtils.endControl(this, roomId);
        Subscriber localSubscriber = new Subscriber<BaseBean<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getEventDetail", e);
            }

            @Override
            public void onNext(BaseBean<Object> baseBean) {
                Mylog.i("====================33333" + baseBean.data + "result=" + baseBean.result);
                if (baseBean.result == 1) {
                    //通知机器人人工客服结束
                    SyncDataBean syncDataBean = new SyncDataBean();
                    syncDataBean.type = ROBOT_TYPE;
                    syncDataBean.extraData = new SyncDateExtra();
                    syncDataBean.extraData.robotData = new RobotControlData();
                    syncDataBean.extraData.robotData.controlType = 10;
                    String extend = new Gson().toJson(syncDataBean);
                    Message textMsg = MessageUtil
                            .createTransferMsg(CommonVar.getInstance().getPerferceMap().get("uid"), robotUid, "0", "0", "", extend, null, extend, "syncData");
                    XmppSmackManager.getInstence().xmppSendChatMessage(textMsg);
                    stopChat();

                } else {
                    setErrorToast(baseBean);
                }
            }
        };
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().endControl(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(localSubscriber));
    }

    /**
     * 结束会话
     */
    private void stopChat() {
        // Ends the chat session for gid, passing "2" unchanged to the request builder. A result of
        // 1 leaves the screen through onBackPressed; anything else shows an error toast.
        RequestBody body = NetJsonParameterUtils.
                stopChat(this, gid, "2");
        Subscriber localSubscriber = new Subscriber<BaseBean<Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CloudFileActivity", "onError", e);
            }

            @Override
            public void onNext(BaseBean<Boolean> objectBaseBean) {
                if (objectBaseBean.result == 1) {
                    isCallBack = true;
                    onBackPressed();
                } else {
                    setErrorToast(objectBaseBean);
                }
            }
        };
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().endSession(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(localSubscriber));
    }


    /**
     * Heartbeat loop. It stops when the activity is finishing or when onDestroy removes it from
     * the handler. The next run is posted before the beat is sent, so the five-second pace does
     * not depend on the request.
     */
    private Runnable mRunnable = new Runnable() {


        @Override
        public void run() {
            if (isFinishing())
                return;

            CommonVar.getInstance().getHandler().postDelayed(this, 1000 * 5);

            robotBeat();

        }
    };

    /**
     * A single shared list: GetLocationInfo refills it in place, every adapter is built over it
     * and the row click reads it by index, so it must not be replaced with a new list object.
     */
    List<LocationListBean> locationList = new ArrayList<>();

    @Override
    public void initLoad() {
        super.initLoad();
        Mylog.i("initLoadrobotUid=" + robotUid);
        // The start code is the only message that carries roomId and robotToken; the destination
        // list is fetched right after it.
        sendRobotControlMessage(CONTROL_TYPE_START, "", "", roomId, robotToken);
        GetLocationInfo();


    }

    /**
     * Fetches the destinations for robotUid. On a result of 1 it clears the list, adds the
     * returned items (none when data is null) and rebuilds the adapter. Any other result keeps the
     * old list and shows an error toast; a network error is only logged.
     */
    private void GetLocationInfo() {
        RequestBody body = NetJsonParameterUtils.
                getLocationInfo(this, robotUid);
        Subscriber localSubscriber = new Subscriber<BaseBean<List<LocationListBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getEventDetail", e);
            }

            @Override
            public void onNext(BaseBean<List<LocationListBean>> objectBaseBean) {
                Mylog.i("====================33333" + objectBaseBean.data + "result=" + objectBaseBean.result);
                if (objectBaseBean.result == 1) {
                    Mylog.i("====================2222222" + objectBaseBean.data);
                    locationList.clear();
                    if (objectBaseBean.data != null) {
                        Mylog.i("====================11111111111111111");
                        locationList.addAll(objectBaseBean.data);
                    }
                    manualServiceLocationAdapter = new ManualServiceLocationAdapter(
                            ManualServiceVideoActivity.this, locationList);
                    rv_video_list_location.setAdapter(manualServiceLocationAdapter);
                } else {
                    setErrorToast(objectBaseBean);
                }
            }
        };
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getLocationInfo(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(localSubscriber));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return isCallBack;
    }
}
