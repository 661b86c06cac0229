/*
 * Shows the member list of one meeting channel and gives the host controls to mute audio or
 * cameras for everyone or for one member, remove members, invite users and share the meeting.
 * getMembers pulls the list from the server and rebuilds adapterList as grouped sections with
 * header rows. It runs again on load, after a kick or invite succeeds, on RTC audio or video state
 * changes, and on invite-change and host-transfer events. State is shared through the VideoManager
 * singleton: the all-muted flags, the per-uid status bitmask map, the local uid and the host id.
 * Every request subscription is held by mRxManager, and isNotify makes leaving the screen return
 * RESULT_OK once any change has been sent.
 */
package com.zalralix.ckg.ui.videocall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.popuwindow.ListPopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.common.bean.PopupItemBean;
import com.quadevo.common.bean.meeting.MeetingMemberBean;
import com.quadevo.common.bean.meeting.MeetingMemberListBean;
import com.quadevo.common.bean.meeting.ShareMeetingBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.videocall.adapter.MeetingManagerAdapter;
import com.zalralix.mylibrary.R;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * initTitleView, initView, initListener, initLoad, click and rtcmeetingSync are overrides of the
 * base activity; none of them is called from this class itself, except that the host-transfer
 * branch calls initTitleView again.
 */
public class MeetingManagerActivity extends BaseXmppActivity {

    /**
     * The video and mute containers are hidden for non-hosts, and the video one also when
     * meetingType is 1; a host transfer makes them visible again.
     */
    private RelativeLayout rl_meeting_share;
    private RelativeLayout rl_meeting_add_user;
    private RelativeLayout rl_all_meeting_video;
    private RelativeLayout rl_all_meeting_mute;

    /**
     * Click targets sit inside the containers above; every one is routed to click(View) by
     * initListener.
     */
    private RelativeLayout rl_meeting_share_click;
    private RelativeLayout rl_meeting_add_user_click;
    private RelativeLayout rl_all_meeting_video_click;
    private RelativeLayout rl_all_meeting_mute_click;
    private RelativeLayout rl_meeting_transfer_click;

    private ImageView iv_all_meeting_mute;
    private ImageView iv_all_meeting_video;
    private ImageView iv_meeting_add_user;
    private ImageView iv_meeting_share;

    private TextView tv_all_meeting_mute;
    private TextView tv_all_meeting_video;
    private TextView tv_meeting_add_user;
    private TextView tv_meeting_share;
    private ListView lv_meeting_manager;
    /**
     * Created on the first successful getMembers and null until then. This is why the listener
     * callbacks check it before notifying.
     */
    MeetingManagerAdapter adapter;

    private ListPopupWindow listPopupWindow;
    private RxManager mRxManager;
    /**
     * Holds the last server list of members who have not entered; inviteAllUser re-invites them.
     * It may be null when the response has none.
     */
    List<MeetingMemberListBean> noAcceptMemberList;
    /**
     * Read from the intent and set to true by a host-transfer message. It drives the title, the
     * control visibility and the adapter's constructor argument.
     */
    private boolean isHostId;
    private String channelName;
    /**
     * Defaults to 1 when the extra is missing; the value 1 hides every camera control, both here
     * and in the popup menu.
     */
    private int meetingType;
    /**
     * Flattened rows for the ListView: header rows use viewType -1 or -2, invited rows 1,
     * not-entered rows 2, and in-meeting rows keep whatever viewType the server sent. The list
     * object is reused across reloads, so the adapter keeps pointing at it.
     */
    List<MeetingMemberListBean> adapterList;

    /**
     * Blocks a second share request while one is in flight; shareToThirdParty clears it on
     * completion or error.
     */
    boolean isClickShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_manager);
        channelName = getIntent().getStringExtra("channelName");
        isHostId = getIntent().getBooleanExtra("isHostId", false);  //true 房主 false 客户端

        // meetingType falls back to 1 here, so a caller that omits the extra gets the no-camera
        // layout.
        meetingType = getIntent().getIntExtra("meetingType", 1);
        mRxManager = new RxManager();
        // Only the local-status listener is registered here; the RTC handler is attached later in
        // getMembers, once data exists for it to update.
        VideoManager.getInstance().setLocalStatusChangeListener(localStatusChangeListener);
    }

    @Override
    protected int getStatusBarColor() {
        // Opaque black in ARGB form.
        return 0xFF000000;

    }

    @Override
    protected void onDestroy() {
        // Unregisters both listeners before super.onDestroy, so VideoManager stops holding
        // callbacks into this activity.
        VideoManager.getInstance().removeListener(mRtcEventHandler);
        VideoManager.getInstance().removeLocalStatusChangeListener(localStatusChangeListener);
        if (mRxManager != null) {
            // Clearing and nulling the manager ends the use of the pending request subscriptions
            // held for this screen.
            mRxManager.clear();
            mRxManager = null;
        }
        super.onDestroy();
    }


    /**
     * Converts the RTC int uid to text so it can be compared with the String userId. For example,
     * uid 1234 matches the row with userId "1234". Only the first match is removed. Header rows
     * have no userId set by this class, so equals never matches them.
     */
    private void removeUser(int uid) {
        String userId = String.valueOf(uid);
        for (int i = 0; i < adapterList.size(); i++) {
            if (userId.equals(adapterList.get(i).userId)) {
                adapterList.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void initTitleView() {
        TextView title = findViewById(R.id.tv_meeting_title);
        ImageView iv_meeting_back = findViewById(R.id.iv_meeting_back);
        // The title says "manage members" for the host and "view members" otherwise.
        if (isHostId) {
            title.setText("管理成员");
        } else {
            title.setText("查看成员");
        }
        // The back arrow is routed to click(View), which sets the result before finishing.
        iv_meeting_back.setOnClickListener(this);
    }


    @Override
    public void initView() {
        rl_meeting_share = findViewById(R.id.rl_meeting_share);
        rl_meeting_add_user = findViewById(R.id.rl_meeting_add_user);
        rl_all_meeting_video = findViewById(R.id.rl_all_meeting_video);
        rl_all_meeting_mute = findViewById(R.id.rl_all_meeting_mute);

        rl_meeting_share_click = findViewById(R.id.rl_meeting_share_click);
        rl_meeting_add_user_click = findViewById(R.id.rl_meeting_add_user_click);
        rl_all_meeting_video_click = findViewById(R.id.rl_all_meeting_video_click);

        rl_all_meeting_mute_click = findViewById(R.id.rl_all_meeting_mute_click);
        rl_meeting_transfer_click = findViewById(R.id.rl_meeting_transfer_click);

        // Type 1 hides the all-camera control for everyone, whether or not the user is the host.
        if (meetingType == 1) { //会议，不能开启摄像头
            rl_all_meeting_video.setVisibility(View.GONE);
        }

        iv_all_meeting_mute = findViewById(R.id.iv_all_meeting_mute);
        iv_all_meeting_video = findViewById(R.id.iv_all_meeting_video);
        iv_meeting_add_user = findViewById(R.id.iv_meeting_add_user);
        iv_meeting_share = findViewById(R.id.iv_meeting_share);

        tv_all_meeting_mute = findViewById(R.id.tv_all_meeting_mute);
        tv_all_meeting_video = findViewById(R.id.tv_all_meeting_video);
        tv_meeting_add_user = findViewById(R.id.tv_meeting_add_user);
        tv_meeting_share = findViewById(R.id.tv_meeting_share);

        lv_meeting_manager = findViewById(R.id.lv_meeting_manager);
        // Non-hosts get neither bulk control. If they later become host, rtcmeetingSync shows them
        // again.
        if (!isHostId) {  //客户端
            rl_all_meeting_video.setVisibility(View.GONE);
            rl_all_meeting_mute.setVisibility(View.GONE);
        }


        // Each label shows the action a tap would take next. When everyone is already muted, the
        // text offers to unmute all.
        if (VideoManager.getInstance().ismAllAudioMuted()) {
            tv_all_meeting_mute.setText("全体取消静音");
            iv_all_meeting_mute.setImageResource(R.drawable.guanli_btn_jingyin);
        } else {
            tv_all_meeting_mute.setText("全体静音");
            iv_all_meeting_mute.setImageResource(R.drawable.guanli_btn_jiechujingyin);
        }
        if (VideoManager.getInstance().ismAllVideoMuted()) {
            tv_all_meeting_video.setText("全体开启摄像头");
            iv_all_meeting_video.setImageResource(R.drawable.guanli_btn_guanbishipin);
        } else {
            tv_all_meeting_video.setText("全体关闭摄像头");
            iv_all_meeting_video.setImageResource(R.drawable.guanli_btn_shipin);
        }
    }

    @Override
    public void initListener() {
        rl_meeting_share_click.setOnClickListener(this);
        rl_meeting_add_user_click.setOnClickListener(this);
        rl_all_meeting_video_click.setOnClickListener(this);
        rl_all_meeting_mute_click.setOnClickListener(this);
        rl_meeting_transfer_click.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        // The guard makes repeated taps harmless until the pending share request ends.
        if (v.getId() == R.id.rl_meeting_share_click) {
            if (isClickShare) {
                return;
            }
            isClickShare = true;
            shareToThirdParty();

        } else if (v.getId() == R.id.rl_meeting_add_user_click) {  //邀请人
            // Opens the user selector with form_type 30 and request code 100; onActivityResult
            // handles that code.
            Intent intent = new Intent(this, BaseSelectUserActivity.class);
            intent.putExtra("form_type", 30);

            // The selector state is a singleton, so both collections are cleared first. Then it is
            // preloaded with the ids of in-meeting (viewType 0) and not-entered (viewType 2) rows.
            // Invited rows (1) and headers are skipped.
            BaseSelectedManager.getInstance().getMemberIds().clear();
            BaseSelectedManager.getInstance().getSelectNoMembers().clear();
            for (MeetingMemberListBean member : adapterList) {
                if (member.viewType == 0 || member.viewType == 2) {
                    BaseSelectedManager.getInstance().addMemberId(member.userId);
                }
            }
            // Sets a static cap of 16 on the selector; it applies to any later use of
            // BaseSelectedManager as well.
            BaseSelectedManager.maxCount = 16;
            startActivityForResult(intent, 100);

        } else if (v.getId() == R.id.rl_all_meeting_video_click) {   //全体摄像头
            // The UI and the shared flag are flipped before the request is sent. For example, if
            // the flag is false (cameras on), type 1 is sent and the flag becomes true. If the
            // request fails, shutMicrovideo's onError restores the old state.
            boolean isFlag = VideoManager.getInstance().ismAllVideoMuted();  //true 全体关闭摄像头 false 开启摄像头
            int type = 0;
            if (isFlag) {
                tv_all_meeting_video.setText("全体关闭摄像头");
                iv_all_meeting_video.setImageResource(R.drawable.guanli_btn_shipin);
            } else {
                type = 1;
                iv_all_meeting_video.setImageResource(R.drawable.guanli_btn_guanbishipin);
                tv_all_meeting_video.setText("全体开启摄像头");
            }
            VideoManager.getInstance().setmAllVideoMuted(!isFlag);
            //进行接口请求
            shutMicrovideo("0", type);
        } else if (v.getId() == R.id.rl_all_meeting_mute_click) {  //全部静音
            // Same toggle for audio: the flag true sends type 0 (unmute all), false sends type 1.
            // Labels switch ahead of the reply and are rolled back in shutMicrophone's onError.
            int type = 0;
            boolean isFlag = VideoManager.getInstance().ismAllAudioMuted();
            if (isFlag) {
                iv_all_meeting_mute.setImageResource(R.drawable.guanli_btn_jiechujingyin);
                tv_all_meeting_mute.setText("全体静音");
            } else {
                type = 1;
                tv_all_meeting_mute.setText("全体取消静音");
                iv_all_meeting_mute.setImageResource(R.drawable.guanli_btn_jingyin);
            }
            VideoManager.getInstance().setmAllAudioMuted(!isFlag);
            //进行接口请求
            shutMicrophone("0", type);
        } else if (v.getId() == R.id.iv_meeting_back) {
            // RESULT_OK is only returned once a kick, mute, camera or invite request has been sent
            // from this screen.
            if (isNotify) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (v.getId() == R.id.rl_meeting_transfer_click) {
            // Clears the not-member selection, then runs the same share request as the share
            // button, without setting isClickShare.
            List<BaseSelectBean> mList = BaseSelectedManager.getInstance().getSelectNoMembers();
            if (mList != null) {
                mList.clear();
            }
            shareToThirdParty();
        }
    }

    /**
     * Turns the server's share data into a share bean of type 5 with no image, and opens the
     * selector with form_type 31 and the channel. Request code 101 gets no handling in
     * onActivityResult.
     */
    private void shareMeeting(ShareMeetingBean meetingBean){
        Intent intent = new Intent(this, BaseSelectActivity.class);
        BaseShareBean baseShareBean = new BaseShareBean();
        baseShareBean.share_type = 5;
        baseShareBean.title = meetingBean.title;
        baseShareBean.targetUrl = meetingBean.url;
        baseShareBean.description = meetingBean.content;
        baseShareBean.isFile = false;
        baseShareBean.showMore = true;
        baseShareBean.shareImage = "";
        intent.putExtra("shareBeanType", baseShareBean);
        intent.putExtra("form_type", 31);
        intent.putExtra("channelName", channelName);
        startActivityForResult(intent, 101);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            selectAddMeetingUser();
        }
    }

    /**
     * The chosen users are read from the BaseSelectedManager singleton, not from the result
     * Intent. An empty or null selection only shows a toast.
     */
    private void selectAddMeetingUser() {
        List<BaseSelectBean> mList = BaseSelectedManager.getInstance().getSelectNoMembers();
        if (mList == null || mList.size() <= 0) {
            showToast("请选择用户");
            return;
        }
        inviteMeeting(mList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so it is in place when the back key
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNotify) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The RTC engine calls these off the UI thread, so each one posts to runOnUiThread. Each body
     * except the volume callback stops if the activity is finishing.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL prints the uid as unsigned. For example, -1 prints
                    // as 4294967295.
                    Mylog.i("Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    if (isFinishing()) {
                        return;
                    }

                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i("First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                    if (isFinishing()) {
                        return;
                    }
                    // Only states 1 and 0 trigger a full reload of the member list; other states
                    // change nothing here.
                    if (state == 1) {
                        getMembers();
                    } else if (state == 0) {
                        getMembers();
                    }
                }
            });
        }

        //对端音频状态变化
        @Override
        public void onRemoteAudioStateChanged(final int uid, final int state, final int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i("First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));
                    if (isFinishing()) {
                        return;
                    }
                    if (state == 1) {
                        getMembers();
                    } else if (state == 0) {
                        getMembers();
                    }
                    // The shared map holds a bitmask per uid, where the value 2 marks muted and 1
                    // marks camera off. For example, a stored 1 becomes 3. A uid that has no entry
                    // yet is stored as 2. The adapter is only notified when the value changes.
                    if (reason == 5) { //对端静音
                        if (VideoManager.getInstance().getVideos().containsKey(uid)) {
                            int type = VideoManager.getInstance().getVideos().get(uid);
                            if ((type & 2) > 0) {

                            } else {
                                type = type | 2;
                                VideoManager.getInstance().getVideos().put(uid, type);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            VideoManager.getInstance().getVideos().put(uid, 2);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (reason == 6) { //对端取消静音
                        if (VideoManager.getInstance().getVideos().containsKey(uid)) {
                            int type = VideoManager.getInstance().getVideos().get(uid);
                            if ((type & 2) == 0) {

                            } else {
                                // XOR clears the mute bit, which the branch above has just proven
                                // to be set. For example, 3 becomes 1.
                                type = type ^ 2;
                                VideoManager.getInstance().getVideos().put(uid, type);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A uid with no entry is recorded as 0, meaning neither muted nor
                            // camera off.
                            VideoManager.getInstance().getVideos().put(uid, 0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mylog.i("User offline, uid: " + (uid & 0xFFFFFFFFL));
                    if (isFinishing()) {
                        return;
                    }
                    // Drops the user's row from the list shown; the server list is not refetched
                    // here.
                    removeUser(uid);
                }
            });
        }

        //声音回调
        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfo, int totalVolume) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // volumes is cleared on each callback, so anyone not in this report loses
                    // their indicator. If the uid list is empty, it returns before notifying, so
                    // the cleared map is not drawn until the next notify.
                    if (adapter != null) {
                        HashMap<Integer, Integer> volumes = adapter.getVolumes();
                        volumes.clear();
                        if (VideoManager.getInstance().getmUidsList().size() == 0) {
                            return;
                        }
                        if (audioVolumeInfo != null && audioVolumeInfo.length > 0) {
                            for (IRtcEngineEventHandler.AudioVolumeInfo uid : audioVolumeInfo) {
                                Mylog.i("-----onAudioVolumeIndication=uid==" + uid.uid + "===volume" + uid.volume);
                                // Silent entries are skipped. Uid 0 is stored under the local uid
                                // from VideoManager. A volume v is stored as v*30+2350; for
                                // example, volume 10 gives 2650.
                                if (uid.volume != 0) {
                                    if (uid.uid == 0) {
                                        //本地用户回调时 uid 为0
                                        volumes.put(VideoManager.getInstance().getmUid(), uid.volume * 30 + 2350);
                                    } else {
                                        volumes.put(uid.uid, uid.volume * 30 + 2350);
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };


    /**
     * position must index a member row whose userId parses as an int. That int is the key for the
     * bitmask map, and an absent key is treated as status 0.
     */
    public void showListPopup(View view, int position) {
        nowPosition = position;
        String userId = adapterList.get(position).userId;

        int userIds = Integer.parseInt(userId);
        List<PopupItemBean> list = null;

        if (VideoManager.getInstance().getVideos().containsKey(userIds)) {
            int type = VideoManager.getInstance().getVideos().get(userIds);
            list = getItemList(userIds, type);

        } else {
            list = getItemList(userIds, 0);

        }
        // The popup and its listener are built once. The listener reads nowPosition when an item
        // is clicked, so it acts on the row from the latest showListPopup call. Later calls only
        // replace the items.
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(this, list, com.zalralix.imlibrary.R.layout.item_video_popup_view);
            listPopupWindow.setPopupOnItemClickListener(new ListPopupWindow.PopupOnItemClickListener() {
                @Override
                public void onItemClick(PopupItemBean mBean, int position) {
                    String userId = adapterList.get(nowPosition).userId;
                    int userIds = Integer.parseInt(userId);
                    // The switch matches the visible item text, so these cases must match the
                    // labels built in getItemList exactly.
                    switch (mBean.itemName) {
                        case "开启摄像头":
                            //非本地用户的需要接口
                            if (userIds == VideoManager.getInstance().getmUid()) { //本地用户
                                VideoManager.getInstance().onVideoMuteClicked(false);
                            } else {
                                //请求接口
                                shutMicrovideo(adapterList.get(nowPosition).userId, 0);
                            }
                            break;
                        case "关闭摄像头":
                            if (userIds == VideoManager.getInstance().getmUid()) {  //本地用户
                                VideoManager.getInstance().onVideoMuteClicked(true);
                            } else {
                                //请求接口
                                shutMicrovideo(adapterList.get(nowPosition).userId, 1);
                            }
                            break;
                        case "取消静音":
                            if (Integer.parseInt(adapterList.get(nowPosition).userId) == VideoManager.getInstance().getmUid()) {
                                VideoManager.getInstance().onVoiceMuteClicked(false);
                            } else {
                                shutMicrophone(adapterList.get(nowPosition).userId, 0);
                            }
                            break;
                        case "静音":
                            if (userIds == VideoManager.getInstance().getmUid()) {
                                VideoManager.getInstance().onVoiceMuteClicked(true);
                            } else {
                                //请求接口
                                shutMicrophone(adapterList.get(nowPosition).userId, 1);
                            }
                            break;
                        case "移出会议":
                            //踢出该用户
                            kickMeetingMember(adapterList.get(nowPosition).userId);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            listPopupWindow.notifyDataSetChanged(list);
        }

        listPopupWindow.show(view);
    }

    /**
     * Row index of the member whose popup was opened last; the shared popup listener reads it.
     */
    private int nowPosition;

    //踢出会议成员
    private void kickMeetingMember(String userId) {
        // isNotify is set before the request, so a failed kick still makes leaving the screen
        // return RESULT_OK.
        isNotify = true;
        RequestBody body = NetJsonParameterUtils.kickMeetingMember(this, channelName, userId);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().kickMeetingMember(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> result) {
                        // result 1 is the success code here. Success reloads the whole list rather
                        // than removing the row locally.
                        if (result.result == 1) {
                            getMembers();  //刷新数据
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    /**
     * Starts false; every request that changes the meeting sets it.
     */
    private boolean isNotify;

    //设置用户静音接口
    private void shutMicrophone(final String userId, final int all_mute_type) {
        // userId "0" addresses the whole meeting, which is how the all-mute toggle calls it.
        // all_mute_type 1 mutes and 0 unmutes.
        isNotify = true;
        RequestBody body = NetJsonParameterUtils.shutMicrophone(this, channelName, userId, all_mute_type + "");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().shutMicrophone(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        // Rollback only for the all-members case. The toggle sent type 0 when
                        // everyone was muted, so muted = (type == 0) restores the old flag and
                        // labels. For example, type 1 sent and then failing leaves muted false.
                        if ("0".equals(userId)) {
                            boolean muted = all_mute_type == 0;
                            VideoManager.getInstance().setmAllAudioMuted(muted);
                            tv_all_meeting_mute.setText(muted ? "全体取消静音" : "全体静音");
                            iv_all_meeting_mute.setImageResource(muted ? R.drawable.guanli_btn_jingyin : R.drawable.guanli_btn_jiechujingyin);
                        }
                    }

                    @Override
                    public void onNext(BaseBean<Object> result) {
                        if (result.result == 1) {
                            showToast("设置成功");
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    // 0 表示对端用户开启摄像头，1 表示对端用户关闭摄像头。
    private void shutMicrovideo(final String userId, final int all_mute_type) {
        isNotify = true;
        // The body is built with the same parameter helper as shutMicrophone; only the endpoint
        // differs.
        RequestBody body = NetJsonParameterUtils.shutMicrophone(this, channelName, userId, all_mute_type + "");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().shutMicrovideo(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        // Mirrors the audio rollback: type 0 was sent when cameras were all off,
                        // so failure restores the all-off flag and labels.
                        if ("0".equals(userId)) {
                            boolean muted = all_mute_type == 0;
                            VideoManager.getInstance().setmAllVideoMuted(muted);
                            tv_all_meeting_video.setText(muted ? "全体开启摄像头" : "全体关闭摄像头");
                            iv_all_meeting_video.setImageResource(muted ? R.drawable.guanli_btn_guanbishipin : R.drawable.guanli_btn_shipin);
                        }
                    }

                    @Override
                    public void onNext(BaseBean<Object> result) {
                        if (result.result == 1) {
                            showToast("设置成功");
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }


    // type 第1位表示视频已关闭，第2位表示已静音
    private List<PopupItemBean> getItemList(int uid, int type) {
        // Builds the popup items in a fixed order: mute, then camera, then remove. For example,
        // status 3 in a meeting whose type is not 1, for a non-host uid, gives unmute, turn camera
        // on, remove. With meetingType 1, only the audio item and, for non-hosts, the remove item
        // appear.
        List<PopupItemBean> mLst = new ArrayList<>();
        String back = "静音";
        if ((type & 2) > 0) {
            back = "取消静音";
        }
        PopupItemBean mItem = new PopupItemBean(back, 0);
        mLst.add(mItem);

        if (meetingType != 1) { //会议，不能开启摄像头
            String backs = "关闭摄像头";
            if ((type & 1) > 0) {
                backs = "开启摄像头";
            }
            PopupItemBean mItems = new PopupItemBean(backs, 0);
            mLst.add(mItems);
        }

        // The host is identified by the uid from VideoManager, so the host never gets a remove
        // item, even when viewing their own row.
        if (uid != VideoManager.getInstance().getHostId()) { //不是房主的用户才能被踢除
            PopupItemBean mItems = new PopupItemBean("移出会议", 0);
            mLst.add(mItems);
        }
        return mLst;
    }

    @Override
    public void initLoad() {
        // The first fetch; it also creates the adapter and attaches the RTC handler.
        getMembers();
    }

    private void getMembers() {
        // The request body comes from the joinMeeting parameter helper, carrying just the channel.
        RequestBody body = NetJsonParameterUtils.joinMeeting(this, channelName);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getMembers(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<MeetingMemberBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<MeetingMemberBean> result) {
                        Iterator<MeetingMemberListBean> iterator;
                        if (result.result == 1) {
                            // The existing list is cleared, not replaced, because the adapter was
                            // built around this same list object.
                            if (adapterList == null) {
                                adapterList = new ArrayList<>();
                            } else {
                                adapterList.clear();
                            }
                            // The server's all-silenced and all-no-video flags overwrite the
                            // shared flags on every load.
                            VideoManager.getInstance().initMeetingMuted(result.data.isAllSilenced, result.data.isAllNoVideo);
                            List<MeetingMemberListBean> doingMemberList = result.data.doingMemberList;
                            if (doingMemberList != null && doingMemberList.size() > 0) {
                                MeetingMemberListBean doingMember = new MeetingMemberListBean();
                                // A header row carries only a label with the section count. For
                                // example, three in-meeting members give a header ending in " 3".
                                doingMember.viewType = -1;
                                doingMember.name = "已在会议中 " + doingMemberList.size();
                                adapterList.add(doingMember);
                                adapterList.addAll(doingMemberList);
                            }
                            List<MeetingMemberListBean> waitMemberList = result.data.waitMemberList;
                            if (waitMemberList != null && waitMemberList.size() > 0) {
                                MeetingMemberListBean waitMember = new MeetingMemberListBean();
                                waitMember.viewType = -1;
                                waitMember.name = "邀请中 " + waitMemberList.size();

                                iterator = waitMemberList.iterator();
                                while (iterator.hasNext()) {
                                    MeetingMemberListBean bean = iterator.next();
                                    // Invited members are stamped viewType 1 so the adapter and
                                    // the invite picker can tell them apart from other rows.
                                    bean.viewType = 1;
                                }
                                adapterList.add(waitMember);
                                adapterList.addAll(waitMemberList);
                            }
                            noAcceptMemberList = result.data.noAcceptMemberList;
                            if (noAcceptMemberList != null && noAcceptMemberList.size() > 0) {
                                MeetingMemberListBean noAcceptMember = new MeetingMemberListBean();
                                // The not-entered header uses -2, not -1, which keeps it apart
                                // from the other two headers.
                                noAcceptMember.viewType = -2;
                                noAcceptMember.name = "未进入 " + noAcceptMemberList.size();
                                iterator = noAcceptMemberList.iterator();
                                while (iterator.hasNext()) {
                                    MeetingMemberListBean bean = iterator.next();
                                    bean.viewType = 2;
                                }
                                adapterList.add(noAcceptMember);
                                adapterList.addAll(noAcceptMemberList);

                            }
                            // The first successful load creates the adapter. Later loads only
                            // notify it, since it already holds adapterList.
                            if (adapter == null) {
                                adapter = new MeetingManagerAdapter(MeetingManagerActivity.this, adapterList, meetingType, isHostId);
                                lv_meeting_manager.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The RTC handler is attached only after adapter and adapterList
                            // exist, because its callbacks touch both. It runs again on each
                            // successful load.
                            VideoManager.getInstance().addListener(mRtcEventHandler);

                        } else {
                            // On a non-success code, the list and adapter keep their previous
                            // contents.
                            setErrorToast(result);
                        }
                    }
                }));
    }

    private void inviteMeeting(final List<BaseSelectBean> mList) {
        // Only the user ids are sent. The names are used afterwards to build the local invite
        // records.
        List<String> mID = new ArrayList<>();
        for (BaseSelectBean mBean : mList) {
            mID.add(mBean.getUserId());
        }
        isNotify = true;
        RequestBody body = NetJsonParameterUtils.inviteMeeting(this, channelName, mID);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().inviteMeeting(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Object> result) {
                        if (result.result == 1) {
                            // After success, each invitee is added to VideoManager's wait list,
                            // stamped with the current time. notifyInviteChange then informs
                            // listeners, and the list is reloaded.
                            List<MeetingMemberListBean> inviteList = VideoManager.getInstance().getWaitMemberList();
                            for (BaseSelectBean mBean : mList) {
                                MeetingMemberListBean item = new MeetingMemberListBean();
                                if (inviteList == null) {
                                    inviteList = new ArrayList<>();
                                }
                                item.inviteTime = System.currentTimeMillis();
                                item.name = mBean.getName();
                                item.userId = mBean.getUserId();
                                inviteList.add(item);
                            }
                            VideoManager.getInstance().notifyInviteChange();

                            getMembers();
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }

    //邀请某个用户
    public void inviteUser(MeetingMemberListBean mBean) {
        // Wraps one member as a selection with memberType -1 and sends it through the same invite
        // request.
        List<BaseSelectBean> mList = new ArrayList<>();
        BaseSelectBean mItem = new BaseSelectBean();
        mItem.userId = mBean.userId;
        mItem.name = mBean.name;
        mItem.memberType = -1;
        mList.add(mItem);
        inviteMeeting(mList);
    }

    //邀请所有用户
    public void inviteAllUser() {
        // Re-invites everyone from the last not-entered list. If there is no one, it just reloads
        // the members.
        List<BaseSelectBean> mList = new ArrayList<>();
        if (noAcceptMemberList != null && noAcceptMemberList.size() > 0) {
            for (MeetingMemberListBean mBean : noAcceptMemberList) {
                BaseSelectBean mItem = new BaseSelectBean();
                mItem.userId = mBean.userId;
                mItem.name = mBean.name;
                mItem.memberType = -1;
                mList.add(mItem);
            }
            inviteMeeting(mList);
        } else {
            getMembers();
        }
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        // Returning true keeps XMPP callbacks such as rtcmeetingSync enabled for this screen.
        return true;
    }

    /**
     * Changes to the local user's mute or camera state only redraw rows. An invite change
     * refetches the list, and logout closes the screen.
     */
    private LocalStatusChangeListener localStatusChangeListener = new LocalStatusChangeListener() {
        @Override
        public void onVoiceMuteChange(boolean isMute) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onVideoMuteChange(boolean isMute) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onUserInviteChange() {
            getMembers();
        }

        @Override
        public void loginOut() {
            finish();
        }
    };

    @Override
    public void rtcmeetingSync(Message message) {
        // Only messages whose extend_type is "rtcmeeting_sync" and that carry a non-null payload
        // are handled; everything else is ignored.
        if (message.extend_type == null) {
            return;
        }
        if (!message.extend_type.equals("rtcmeeting_sync")) {
            return;
        }
        RtcMeetingSync mIExtendTpye = (RtcMeetingSync) message.mIExtendTpye;
        if (mIExtendTpye == null) {
            return;
        }
        switch (mIExtendTpye.type) {
            case "join_meeting": //用户入会
                if (channelName.equals(mIExtendTpye.channelName)) {
                    // A join to this channel reported from a device other than "android" closes
                    // the screen.
                    if (!"android".equals(mIExtendTpye.device)) { //如果不是自己操作的
                        finish();
                    }
                }
                break;
            case "kick_meeting":

                if (channelName.equals(mIExtendTpye.channelName)) {
                    showToast("您已被主持人请出会议！");
                    finish();
                }

                break;
            case "transfer_host"://移交主持人
                // hostUserId must parse as an int; it is compared with the local uid. The adapter
                // takes isHostId only in its constructor, so an existing adapter is replaced so
                // the rows reflect host rights. Then the list is reloaded.
                if (Integer.parseInt(mIExtendTpye.hostUserId) == VideoManager.getInstance().getmUid()) {
                    isHostId = true;  //更改房主身份
                    initTitleView();
                    rl_all_meeting_mute.setVisibility(View.VISIBLE);
                    if (meetingType != 1) {
                        rl_all_meeting_video.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        adapter = new MeetingManagerAdapter(MeetingManagerActivity.this, adapterList, meetingType, isHostId);
                        lv_meeting_manager.setAdapter(adapter);
                    }
                    getMembers();
                }
                break;
            case "shut_meeting":  //房主结束会议
                // Closes only when the ended meeting is this screen's channel; other channels are
                // ignored.
                if (channelName.equals(mIExtendTpye.channelName)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for share data for this channel, then opens the share selector through
     * shareMeeting when the request succeeds.
     */
    private void shareToThirdParty() {
        RequestBody body = NetJsonParameterUtils.shareToThirdParty(this, channelName);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().shareToThirdParty(body)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ShareMeetingBean>>() {
                    @Override
                    public void onCompleted() {
                        // The guard is cleared on both completion and error, so the share button
                        // works again whatever the outcome.
                        isClickShare = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        isClickShare = false;
                    }

                    @Override
                    public void onNext(BaseBean<ShareMeetingBean> result) {
                        if (result.result == 1) {
                            shareMeeting(result.data);
                        } else {
                            setErrorToast(result);
                        }
                    }
                }));
    }
}
