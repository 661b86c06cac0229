/*
 * Receives a deep-link launch, reads the link's control parameters (type, id, uid, token) and
 * routes the user to the matching screen before closing itself. onCreate stores the non-empty
 * values in the "LoginPref_v3" preferences and calls isSplash, which picks one of two startLink
 * overloads depending on which activity is in the foreground. Those overloads either send the user
 * to login, call savaWxFission through bindWxFissionUser, fetch link details with getLink, or hand
 * off to StartLinked. getLink feeds startNewLink, which schedules joinMeeting, joinLive or QR-code
 * handling. Network calls are Rx subscriptions, and most branches end by calling finish().
 */
package com.zalralix.ckg.ui.linked;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.live.CreateLiveBean;
import com.quadevo.common.bean.meeting.LinkMeContentBean;
import com.quadevo.common.bean.meeting.LinkMeShareBean;
import com.quadevo.common.bean.meeting.VideoMeetingData;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.splash.SplashActivity;
import com.zalralix.ckg.ui.videocall.VideoCallActivity;
import com.zalralix.ckg.ui.videocall.VideoLiveActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 深度链接跳转中间页
 */
public class MiddleActivity extends Activity {

    /**
     * Holds the subscriptions started by bindWxFissionUser, getLink and joinLive; joinMeeting adds
     * its request to a local RxManager instead.
     */
    private RxManager mRxManager;
    /**
     * Values copied from the control params in onCreate; token is read later by the three-argument
     * startLink, which does not take it as a parameter, and gotoMainAct passes all of these
     * fields.
     */
    private String id;
    private String uid;
    private String type;
    private String token;
    private String my_uid;
    /**
     * Assigned only in onCreate, on the path that goes on to isSplash; the startLink overloads and
     * bindWxFissionUser write to it and rely on that assignment.
     */
    private PreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        Log.i("MiddleActivity", "onCreate: MiddleActivity is called.");

        //获取链接的参数
        LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
        //获取深度链接的实体类名
        LMUniversalObject object = getIntent().getParcelableExtra("lmUniversalObject");
        // The activity closes at once when the link properties are missing, the control params are
        // null or the type is empty.
        if(linkProperties != null) {
            //获取渠道标识，如appstore，QQ等
            String channel = linkProperties.getChannel();

            Log.i("LinkedME-Demo", "Channel " + channel);
            Log.i("LinkedME-Demo", "control params " + linkProperties.getControlParams());
            Log.i("LinkedME-Demo", "link(深度链接) " + linkProperties.getLMLink());

            //获取使用短连接或口令传递的动态参数，此处为点击短连接或者复制口令
            HashMap<String, String> hs = linkProperties.getControlParams();
            //自定义标签属性
            ArrayList<String> tags = linkProperties.getTags();
            if(null != tags) {
                Log.i("LinkedME-Demo", "tags " + tags.toString());
            }

            String view = hs != null ? hs.get("View") : null;
            // The control-param map is fetched again here; only its "type", "id", "uid" and
            // "token" keys drive the routing below.
            HashMap<String, String> valueMap = linkProperties.getControlParams();
            if (valueMap != null) {
                type = valueMap.get("type");
                if (!TextUtils.isEmpty(type)){
                    id = valueMap.get("id");
                    uid = valueMap.get("uid");
                    token = valueMap.get("token");
                    // my_uid is the current user's id from the application's preference map; the
                    // five-argument startLink treats an empty value or "0" as not logged in.
                    my_uid = MyApplication.getInstance().getPerferceMap().get("uid");
                    preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
                    // Each value is written under linked_type, linked_id, linked_uid or
                    // linked_token only when non-empty, so an empty parameter leaves any value
                    // stored earlier for that key in place.
                    if (!TextUtils.isEmpty(type))
                        preferences.put("linked_type", type);

                    if (!TextUtils.isEmpty(id))
                        preferences.put("linked_id", id);

                    if (!TextUtils.isEmpty(uid)) {
                        preferences.put("linked_uid", uid);
                    }

                    if (!TextUtils.isEmpty(token)) {
                        preferences.put("linked_token", token);
                    }

                    // The stored linked_* values stay in the preferences until the three-argument
                    // startLink clears them.
                    isSplash(id, uid, token, my_uid, type);
                }else{
                    finish();
                }
            }else{
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Used when MainActivity is not in front. A missing or "0" user id opens login with 1 unless
     * LoginActivity is already in front, and the stored linked_* values are kept. For a logged-in
     * user only the "apart" type is acted on; any other type just closes.
     */
    private void startLink(String node_id, String uid, String token, String mine_id, String type) {
        if (TextUtils.isEmpty(mine_id) || mine_id.equals("0")){
            if (!SystemUtils.isForeground(this, LoginActivity.class.getName()))
                CommonVar.getInstance().startLoginAcitvity(this, 1);

            finish();
            return;
        }

        if (!TextUtils.isEmpty(type) && type.equals("apart")) {
            bindWxFissionUser(token, type, node_id, uid);
        }else {
            finish();
        }

    }

    /**
     * Used when MainActivity is in front. It clears all four linked_* values to empty strings
     * before dispatching: "apart" binds, "link" fetches the link details from the server, and any
     * other type goes to StartLinked and then finish().
     */
    private void startLink(String node_id, String uid, String type) {

        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }

        preferences.put("linked_type", "");
        preferences.put("linked_id", "");
        preferences.put("linked_uid", "");
        preferences.put("linked_token", "");

        if (!TextUtils.isEmpty(type) && type.equals("apart")) {
            // The token passed here is the field set in onCreate, since this overload receives no
            // token.
            bindWxFissionUser(token, type, node_id, uid);
        }else if (type.equals("link")){
            getLink(node_id);
        }else {
            StartLinked.startLinked(type, node_id,  uid,  MiddleActivity.this);
            finish();
        }

    }

    /**
     * With SplashActivity in front the activity just closes. Otherwise MainActivity being in front
     * selects the three-argument startLink, and any other state selects the five-argument one,
     * which checks the login first.
     */
    public void isSplash(String node_id, String uid, String token, String mine_id, String type) {
        if (!SystemUtils.isForeground(this, SplashActivity.class.getName())) {

            if (SystemUtils.isForeground(this, MainActivity.class.getName())) {
                startLink(node_id,  uid,  type);
            }else{
                startLink(node_id,  uid,  token,  mine_id,  type);
            }
        }else{
            finish();
            return;
        }
    }

    private void bindWxFissionUser(String token, final String type, final String node_id, final String uid) {
        // The flag is stored before the request, so it is set even when the request fails.
        preferences.put("linked_is_jump", true);
        Map<String, String> map = NetParameterUtils.bindWxFissionUser(this, token);
        // The response body is ignored: completion and error both open the startWxFission screen
        // and finish, so the user lands there whether or not the request succeeded.
        mRxManager.add(NetWorks.getInstance().getCommonApartmentApi().savaWxFission(map)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                        Intent intent = CommonVar.getInstance().startWxFission(MiddleActivity.this);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent = CommonVar.getInstance().startWxFission(MiddleActivity.this);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<String> loginBean) {
                    }
                }));
    }

    /**
     * 获取深度链接的信息
     */
    private void getLink(String id) {
        // Sends the link id to the server. A result of 1 passes the content and action to
        // startNewLink; any other result or an error closes the activity. onCompleted does
        // nothing, leaving the next step to onNext.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getLink(NetJsonParameterUtils.getLink(MiddleActivity.this, id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<LinkMeShareBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getLink", "onError", e);
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<LinkMeShareBean> bean) {
                        if (bean.result  == 1){
                            startNewLink(bean.data.content, bean.data.action);
                        }else{
                            finish();
                        }
                    }
                }));
    }

    private void startNewLink(final LinkMeContentBean bean, String action) {
        // "joinMeeting" and "joinLive" run after 300 ms on the shared handler, and "qrCode"
        // handles bean.actionKey at once and closes about 1000 ms later. An empty or unknown
        // action closes immediately. For example, action "joinLive" with channel "abc" calls
        // joinLive("abc", inviteUserId) about 300 ms later.
        if (!TextUtils.isEmpty(action) && action.equals("joinMeeting")) {

            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    joinMeeting(bean.channelName, bean.inviteUserId);
                }
            }, 300);

        }else if (!TextUtils.isEmpty(action) && action.equals("qrCode")){
            DealQRCodeUtil.dealWithNewScanCode(MiddleActivity.this, bean.actionKey);

            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }else if (!TextUtils.isEmpty(action) && action.equals("joinLive")) {
            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    joinLive(bean.channelName, bean.inviteUserId);
                }
            }, 300);
        }else {
            finish();
        }
    }

    /**
     * 加入直播
     */
    private void joinLive(String channelName, String inviteUserId) {
        // If the requested channel is already VideoManager's current channel, that channel's task
        // is brought to the front instead of joining again. Without an ActivityManager, the notice
        // content for 3 is shown instead.
        if (channelName.equals(VideoManager.getInstance().getChannelName())) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am == null) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(3), 60);
                finish();
                return;
            }
            am.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);// 直接将对应taskId的任务调到前台显示
            finish();
            return;
        }

        // While a call is in progress, joining is refused with the same notice and the activity
        // closes.
        if (VideoManager.getInstance().isCalling()) {
            ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(3), 60);
            finish();
            return;
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().joinLive(NetJsonParameterUtils.joinLive(MiddleActivity.this, channelName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<CreateLiveBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean<CreateLiveBean> bean) {
                        // On result 1 the returned bean gets the requested channelName and is
                        // passed to VideoLiveActivity with type 0, an empty liveName and hostId 0.
                        // Otherwise the server message is toasted.
                        if (bean.result == 1) {
                            final CreateLiveBean data = bean.data;
                            Intent intent = new Intent(MiddleActivity.this, VideoLiveActivity.class);
                            data.channelName = channelName;
                            intent.putExtra("CreateLiveBean", data);
                            intent.putExtra("type", 0);
                            intent.putExtra("liveName", "");
                            intent.putExtra("hostId", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showDownToast(getApplicationContext(), bean.message + "", 60);
                            finish();
                        }
                    }
                }));

    }

    /**
     * 加入会议
     */
    public void joinMeeting(String channelName, String inviteUserId) {
        // As in joinLive, each early return here also finishes the activity.
        if (channelName.equals(VideoManager.getInstance().getChannelName())) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am == null) {
                ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
                finish();
                return;
            }
            am.moveTaskToFront(VideoManager.getInstance().getTaskId(), 0);
            finish();
            return;
        }

        // While a call is in progress, joining is refused with the notice content for 2 and the
        // activity closes.
        if (VideoManager.getInstance().isCalling()) {
            ToastUtils.showDownToast(getApplicationContext(), VideoManager.getInstance().getNoticeContent(2), 60);
            finish();
            return;
        }

        // This local RxManager shadows the field, so this subscription is not held by mRxManager.
        RxManager mRxManager = new RxManager();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().joinMeeting(NetJsonParameterUtils.joinMeeting(MiddleActivity.this, channelName, inviteUserId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VideoMeetingData>>() {
                    @Override
                    public void onCompleted() {
                        // The success path of onNext does not finish, so the activity closes here
                        // once the stream completes.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        finish();
                    }

                    @Override
                    public void onNext(final BaseBean<VideoMeetingData> bean) {
                        if (bean.result == 1) {
                            // Records the start time in CommonVar, then opens VideoCallActivity
                            // with the meeting type, token, host id and channel name taken from
                            // the response.
                            CommonVar.getInstance().startVideoTime = System.currentTimeMillis();
                            Intent intent = new Intent(MiddleActivity.this, VideoCallActivity.class);
                            intent.putExtra("meetingType", bean.data.type);
                            intent.putExtra("token", bean.data.token);
                            intent.putExtra("hostId", bean.data.meetingInfo.hostUserId);
                            intent.putExtra("channelName", bean.data.channelName);
                            startActivity(intent);
                        } else {
                            ToastUtils.showDownToast(getApplicationContext(), "进入会议异常", 60);
                            finish();
                        }
                    }
                }));
    }

    /**
     * Runs the five-argument startLink with the fields captured in onCreate, so the login check
     * applies.
     */
    Runnable gotoMainAct = new Runnable() {
        @Override
        public void run() {
            startLink(id,  uid,  token,  my_uid,  type);
        }
    };
}
