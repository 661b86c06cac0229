/*
 * Turns XMPP and network events into database changes, broadcasts, dialogs, notifications,
 * vibration and sound, from a long-lived Android service. A login or account-change broadcast
 * starts a chain of requests: contacts, then group data page by page, then the recent message
 * list, whose end can trigger XMPP login. Per-account preference flags skip steps that are already
 * done. Messages from a user or group not cached locally wait for an info lookup; uidMap and gmap
 * mark lookups in flight, and gCacheMsgs queues group messages. A 30-second handler loop pokes the
 * XMPP manager, and onDestroy undoes the setup.
 */
package com.zalralix.ckg.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Contacts;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.IntentUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.global.Constants;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AllMemberBean;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.bean.group.GroupAllData;
import com.quadevo.common.bean.group.GroupShortInfo;
import com.quadevo.common.bean.host.GetUnDisturbListBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.SMessageParser;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.common.xmpp.extendtype.SyncDataBean;
import com.quadevo.common.xmpp.extendtype.SystemNoticeBean;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.pojo.LocalData;
import com.quadevo.xmpp.xmpp.IXmppNotify;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.MeetingCallingBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.SimpleMessage;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.MsgExtraBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.android.net.ALConnectionManager;
import com.quadevo.xmpp.xmpp.util.android.net.ALNetworkChangedListener;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.TopMessageManager;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.message.utils.MessageUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.videocall.InviteSoundManager;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class BackgroundService extends Service implements IXmppNotify,
        ALNetworkChangedListener {

    private static final int GRAY_SERVICE_ID = 0;

    /**
     * Period of the keep-alive loop in milliseconds: 1000 * 30 = 30,000, so the runnable fires
     * every 30 seconds after the first delay set in onCreate.
     */
    private static final int TIME = 1000 * 30;

    /**
     * Preference store named LoginPref_v3. It is loaded in onCreate and fetched again by the
     * red-dot helpers, and holds credentials, per-account sync flags, notification switches and
     * counters that are read throughout the service.
     */
    private PreferenceUtils preferences;
    /**
     * Built in initService; onDestroy unregisters it only when it is non-null.
     */
    MyReceiver1 myReceiver1;

    /**
     * Gate for the keep-alive loop. It is cleared when notifyAllListener throws or when the
     * service is destroyed, after which the runnable stops re-posting itself.
     */
    private boolean isRunnable = true;

    private Runnable runnable = new Runnable() {
        public void run() {
            if (isRunnable) {
                try {
                    // Re-posts before doing the work, so the next tick is already queued even if
                    // the call below throws. The catch then clears isRunnable, so that queued tick
                    // does nothing and the loop ends.
                    mHandler.postDelayed(this, TIME);
                    // Each tick asks the XMPP manager to notify all its listeners.
                    XmppSmackManager.getInstence().notifyAllListener();
                } catch (Exception e) {
                    Mylog.e("Background", e);
                    isRunnable = false;
                }
            }
        }
    };

    /**
     * Created while the service is constructed, so its delayed posts run on that thread's looper.
     * It carries the keep-alive loop, the delayed unread-count fetch and the delayed message-list
     * broadcasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
        }
    };

    // 连点 5秒 只提示一次
    private long hintTime = 0;

    // 判断群是否存在
    private Map<String, Boolean> gmap = new HashMap<String, Boolean>();

    // 缓存收到的群消息
    private List<Message> gCacheMsgs = new ArrayList<Message>();

    // 判断用户消息是否存在
    private Map<String, Boolean> uidMap = new HashMap<String, Boolean>();

    /**
     * Collects every network subscription the service starts, so onDestroy can drop them together
     * with one clear call.
     */
    private RxManager mRxManager = new RxManager();

    /**
     * 音视频相关
     */
    // ---------------------------------------
    private NotificationCompat.Builder mBuilder;
    /**
     * Assigned only by initNotificationManager. tongzhi uses it to cancel the previous chat
     * notification before a new one is added.
     */
    private NotificationManager manager;
    /**
     * Id under which the chat notification is cancelled; it differs from notifyMeetingId (101).
     */
    int notifyId = 100;
    // ---------------------------------------
    long call_time = 0;
    /**
     * Notification sound resolved in onCreate and played by playVibrateAndRingtone.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;
    /**
     * Preference key built as uid + "getDisturbList", for example "42getDisturbList" for uid 42.
     * It is set to true after a successful do-not-disturb fetch.
     */
    private String strGetDisturbList;

    /**
     * Plays the bundled service ring for business-type messages. It is created in onCreate, and
     * stopped and released in onDestroy.
     */
    MediaPlayer serviceMediaPlayer;
    /**
     * Channel of the meeting invite currently ringing. A cancel_call for the same channel stops
     * the ring, and stopSound clears it.
     */
    private String currentChannelName;

    /**
     * Registers one receiver for these actions: connectivity changes, login, account change,
     * do-not-disturb, call-notify cancel, time change and recent-message requests. MyReceiver1
     * branches on the action.
     */
    private void initService() {
        myReceiver1 = new MyReceiver1();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Highest priority, so for ordered broadcasts of these actions this receiver runs before
        // lower-priority ones.
        myIntentFilter.setPriority(Integer.MAX_VALUE);
        myIntentFilter.addAction(ConstantReceiver.GET_RENT_MESSAGE);
        myIntentFilter.addAction(ConstantReceiver.IS_FIRST_LOGIN);
        myIntentFilter.addAction(ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT);
        myIntentFilter.addAction(ConstantReceiver.CHAT_UN_DISTURB);
        myIntentFilter.addAction(ConstantReceiver.CANCEL_CALL_NOTIFY);
        myIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // The registration lives as long as the service; onDestroy pairs it with
        // unregisterReceiver.
        registerReceiver(myReceiver1, myIntentFilter);
    }


    /**
     * Logs into XMPP again when data connectivity returns. This happens only when not already
     * logged in, the stored uid is not "0" and getIsbeiti() reports false. The IS_RECEIVER_MESSAGE
     * preference, true by default, can switch this off.
     */
    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType connectionType) {

        // When a session is already logged in, the whole check is a no-op.
        if (!XmppSmackManager.getInstence().isLogined()
                && !"0".equals(CommonVar.getInstance().getPerferceMap().get("uid"))
                && !XmppNotifyManager.getInstance().getIsbeiti()) {
            if (!preferences.getBoolean("IS_RECEIVER_MESSAGE", true)) {
                return;
            }
            CommonVar.getInstance().XmppIsLogin();
        }

    }

    @Override
    public void onDataConnectionLost() {

    }

    /**
     * Starts the post-login sync. getAllFriend continues into group data and then the message
     * list, while the sign-for total is fetched by its own request.
     */
    private void changeUser() {

        getAllFriend(false);
        getSignforTotalAmount();

    }

    /**
     * Teardown order matters. The receiver goes first so no new broadcast starts work. Pending
     * requests are dropped. The loop flag is cleared together with removing every pending handler
     * callback. The player is stopped before it is released.
     */
    @Override
    public void onDestroy() {
        Mylog.i("Xmpp==============onDestroy");
        if (myReceiver1 != null) {
            unregisterReceiver(myReceiver1);
        }
        mRxManager.clear();
        if (mHandler != null) {
            isRunnable = false;
            mHandler.removeCallbacksAndMessages(null);
        }
        if (serviceMediaPlayer != null && serviceMediaPlayer.isPlaying()) {
            serviceMediaPlayer.stop();
        }
        if (serviceMediaPlayer != null) {
            serviceMediaPlayer.release();
            serviceMediaPlayer = null;
        }
        // Pairs with registerListener in onCreate.
        XmppNotifyManager.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * Only the idle state triggers action, compared by its string form "XMPP_STATE_IDLE"; every
     * other transition is ignored.
     */
    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState,
                                             XmppConnectionState oldState) {

        if ("XMPP_STATE_IDLE".equals(newState.toString())) {

            // 断线重连时检测
            new Thread() {
                // Runs on a plain thread so the 500 ms wait does not block the caller. After the
                // wait it gives up when getIsbeiti() is true or no "upwd" value is stored;
                // otherwise it logs in again. An interrupt during the sleep skips the re-login.
                public void run() {
                    try {
                        Thread.sleep(500);
                        if (XmppNotifyManager.getInstance().getIsbeiti()) {
                            return;
                        }
                        if (TextUtils.isEmpty(CommonVar
                                .getInstance().getPerferceMap().get("upwd"))) {
                            return;
                        }
                        Mylog.i("断线重连");
                        CommonVar.getInstance().XmppIsLogin();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }

    }

    /**
     * Another device took the session. It signs out with type 0, so xmppConflict skips xmppLogOff,
     * and the fixed text is shown on the login screen.
     */
    @Override
    public void XmppOnConflictEvent() {
        Mylog.i("XmppOnConflictEvent 账号在其他手机登录");
        singOut(0, "账号在其他手机登录");
    }

    /**
     * The local sign-out runs after the server request delivers a response or fails.
     */
    private void singOut(final int type, final String msg) {
        // Whatever the server answers, onNext or onError runs the same local logout, so a failed
        // request still leaves the device signed out. onCompleted has nothing left to do.
        mRxManager.add((NetWorks.getInstance().getCommonRequestJsonApi().signOut(NetJsonParameterUtils.singOut(
                this, "1"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        VideoManager.getInstance().loginOut();

                        xmppConflict(type, msg);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        VideoManager.getInstance().loginOut();

                        xmppConflict(type, msg);

                    }
                })));
    }

    /**
     * Closes every activity first, then wipes the stored password, uid and token and the in-memory
     * user. It empties the message, top-message and @-message managers, logs off XMPP only when
     * type is 1, and last opens the login screen showing msg.
     */
    private void xmppConflict(int type, String msg) {
        // 设置本地状态为退出
        CommonVar.getInstance().finishAllActivity();

        ActivityStack.getInstance().finishChatActivity();
        ActivityStack.getInstance().finishAllStack();

        preferences.put("Login_upwd", "");
        preferences.put("uid", "");
        preferences.put("token", "");
        CommonVar.getInstance().setUserBean(null);

        MessageManager.getInstance().clear();
        TopMessageManager.getInstance().clear();
        AtMessageManager.getInstance().clear();
        if (type == 1)
            XmppSmackManager.getInstence().xmppLogOff();
        CommonVar.getInstance().startLoginAcitvity(this, msg, 0);
    }

    /**
     * During an offline batch only the message flagged isOffLastMsg gets through, so a batch of 30
     * offline messages gives one pass instead of 30.
     */
    @Override
    public void XmppOnNewGroupMessageArrivedEvent(Message gmsg) {
        Mylog.i("XmppOnNewGroupMessageArrivedEvent==" + gmsg.isOffMsg + "----" + gmsg.isOffLastMsg);
        if (gmsg.isOffMsg && !gmsg.isOffLastMsg) {
            return;
        }
        // 判断群 信息 是否存在
        SimpleUserBean simpleUserBean = CommonVar.getInstance().getSimpleGroup(gmsg.gid);
        // A known group name is handled now. Otherwise the first message for the gid starts
        // getGroupInfo, and later ones arriving while the flag is true wait in gCacheMsgs until a
        // lookup succeeds.
        if (simpleUserBean != null && simpleUserBean.group_name != null) {
            notifyGroupMessage(gmsg);
        } else {
            Boolean ib = gmap.get(gmsg.gid);
            // A missing entry and false both mean no lookup is running; getGroupInfo sets the flag
            // back to false when its request ends.
            if (ib == null || ib == false) {

                // Marked before the request, so a burst of messages for the same group starts one
                // lookup, not one each.
                gmap.put(gmsg.gid, true);
                getGroupInfo(gmsg.gid, gmsg, 1);

            } else {
                gCacheMsgs.add(gmsg);
            }
        }
    }

    /**
     * Keeps the sign-for counter in step. A signed_update message subtracts one, and any other
     * message carrying a receipt that the user did not send adds one. The last offline message of
     * a batch is skipped.
     */
    private void isSignMessage(Message gmsg) {
        if (gmsg.isOffLastMsg) {
            Mylog.i("isOffLastMsg==============");
            return;
        }
        if (!TextUtils.isEmpty(gmsg.extend_type)
                && gmsg.extend_type.equals("signed_update")) {
            CommonVar.getInstance().notifyAllSignForTotalAmount(1, "subtract");
        } else if (!TextUtils.isEmpty(gmsg.receipt) && gmsg.is_SendMessage != 1) {
            CommonVar.getInstance().notifyAllSignForTotalAmount(1, "add");
        }
    }

    /**
     * The counter is updated before the is_my_sign return, so even the user's own signing messages
     * adjust it. Background notification happens before the retract check, so a retracted message
     * can still be passed to tongzhi.
     */
    public void notifyGroupMessage(Message gmsg) {
        isSignMessage(gmsg);
        if (gmsg.is_my_sign) {
            return;
        }
        if (CommonVar.getInstance().isAppIsInBackground()) {
            tongzhi(gmsg, true, 0);
        }
        // Retracted messages stop after the notification step: no kick handling and no sound.
        if (!TextUtils.isEmpty(gmsg.extend_type)
                && gmsg.extend_type.equals("retract_msg")) {
            return;
        }


        if (!TextUtils.isEmpty(gmsg.extend_type)) {
            if (gmsg.extend_type.equals("kick_group") || gmsg.extend_type.equals("kick_dir")) {
                // Only a kick whose from_uid is the current user wipes local data. The group's
                // messages, summary rows and files go, the sign-for total is fetched again, and an
                // existing gmap entry is set to false. Returning here skips the sound.
                if (gmsg.from_uid.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
                    if (SQLiteDBService.getInstance().getMyGroupBygroupId(gmsg.gid) != null) {
                        SQLiteDBService.getInstance().deleteGroupMessageByGroupId(gmsg.gid);

                        SQLiteDBService.getInstance().deleteSMessageByGroupId(gmsg.gid);
                    }
                    getSignforTotalAmount();
                    if (gmap.get(gmsg.gid) != null) {
                        gmap.put(gmsg.gid, false);
                    }
                    SQLiteDBService.getInstance().deleteFileToGroup(gmsg.gid);

                    return;
                }
            } else if (gmsg.extend_type.equals("matter_notice")) {
                // 事项提醒
                IntentUtils.startDialogActivity(this,
                        gmsg.matterMsgBean.content, 3, gmsg.matterMsgBean.matter_id, null);
            } else if (gmsg.extend_type.equals("subject_del") || gmsg.extend_type.equals("invalidSubject")) {
                getSignforTotalAmount();

            }
        }
        // Sound plays at most once per 5 seconds. With unread messages at 0 s, 3 s and 6 s, only
        // the first and third ring. hintTime updates even in the background, so a background
        // message also silences the next 5 seconds.
        if (System.currentTimeMillis() - hintTime >= 5 * 1000) {
            if (gmsg.is_read != 1) {

                hintTime = System.currentTimeMillis();
                if (!CommonVar.getInstance().isAppIsInBackground()) {
                    // businessType 1 uses the service ring and its own switches, and is not
                    // filtered by the group's do-not-disturb entry. Any other type rings only when
                    // the group (kind "1") is not muted.
                    if (gmsg.businessType != null && gmsg.businessType == 1) {
                        this.playServiceVibrateAndRingtone();
                    } else if (!SQLiteDBService.getInstance().isDisturb(gmsg.gid,
                            "1")) {
                        this.playVibrateAndRingtone();
                    }
                }
            }
        }
    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {

    }

    /**
     * A join request raises the circle red dot: it broadcasts IS_NO_READ with the circle marker
     * and persists redcicle.
     */
    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {
        isnoreadquanzi();
        noreadpreferencescicle();

    }

    /**
     * Reloads the same LoginPref_v3 store into preferences, then writes redcicle = "1".
     */
    public void noreadpreferencescicle() {
        preferences = PreferenceUtils.getInstance(
                getApplicationContext(),
                "LoginPref_v3");
        preferences.put("redcicle", "1");
    }

    /**
     * Broadcasts IS_NO_READ with isnoread "3" and no cicle extra; that missing extra is what tells
     * it apart from isnoreadquanzi.
     */
    public void isnoread() {
        Intent myintent = new Intent();
        myintent.putExtra("isnoread", "3");
        myintent.setAction(ConstantReceiver.IS_NO_READ);
        sendBroadcast(myintent);
    }

    /**
     * Same broadcast as isnoread, plus cicle = "cicle".
     */
    public void isnoreadquanzi() {
        Intent myintent = new Intent();
        myintent.putExtra("isnoread", "3");
        myintent.putExtra("cicle", "cicle");
        myintent.setAction(ConstantReceiver.IS_NO_READ);
        sendBroadcast(myintent);
    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {
        // 高级群邀请 好友 ,有小红点提示
        noreadpreferencescicle();
        isnoreadquanzi();
    }

    /**
     * A personal friend request persists redfriend and broadcasts IS_NO_READ without the circle
     * marker.
     */
    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {
        noreadpreferencesfriend();
        isnoread();
    }

    public void noreadpreferencesfriend() {
        preferences = PreferenceUtils.getInstance(
                getApplicationContext(),
                "LoginPref_v3");
        preferences.put("redfriend", "1");
    }

    /**
     * Broadcast through the application context with the bare action "upcontactslist"; the agree,
     * refuse and delete friend callbacks all use it.
     */
    public void upcontactslist() {
        Intent mIntent = new Intent();
        mIntent.setAction("upcontactslist");
        getApplicationContext().sendBroadcast(mIntent);
    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        upcontactslist();
    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
        upcontactslist();
    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
        upcontactslist();
    }

    /**
     * Stores the offline count carried by each SimpleMessage in the reply, one database write per
     * entry.
     */
    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {
        List<SimpleMessage> sl = iq.getSmList();
        for (SimpleMessage mess : sl) {
            SQLiteDBService.getInstance().setGroupOffLineNumble(mess);

        }
    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupRequestAddBack(IQ mMessage) {

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ mMessage) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ mMessage) {

    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {

    }

    /**
     * Preferences load first because later steps read them. The loop is scheduled, the vibrator,
     * player, receiver and ringtone are set up, and then the service registers as XMPP listener.
     * Server time and the do-not-disturb list are fetched last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Mylog.i("========================onCreateBack");
        preferences = PreferenceUtils.getInstance(
                getApplicationContext(),
                "LoginPref_v3");

        // The first tick comes after 30 s; the runnable then re-posts itself every 30 s.
        mHandler.postDelayed(runnable, TIME);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // Built once and reused by playServiceVibrateAndRingtone; released in onDestroy.
        serviceMediaPlayer = MediaPlayer.create(this, R.raw.service_message_ring);
        initService();


        // 初始化通知音
        Uri muri = RingtoneManager.getActualDefaultRingtoneUri(
                getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
        // The user-chosen notification sound can be absent, so the system default notification URI
        // is used instead.
        if (muri == null) {
            muri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        ringtone = RingtoneManager.getRingtone(getApplicationContext(), muri);
        Mylog.i(">>>>>>>>>>>>>serviece的oncerewate");
        // From here on, XMPP events reach this service's callbacks.
        XmppNotifyManager.getInstance().registerListener(this);
        getSystemTime();
        getUnDisturbList();
    }


    private void setMeetingPhone() {

        if (preferences.getBoolean("set_meeting", false)) {
            return;
        }
        new Runnable() {
            @Override
            public void run() {
                try {
                    if (!SystemUtils.getIsSetMeeting(BackgroundService.this)) {

                        ContentValues value = new ContentValues();
                        value.put("name", "示例电话会议");

                        Uri dataUri = Uri.withAppendedPath(getContentResolver().insert(
                                Contacts.People.CONTENT_URI, value), "phones");

                        value.clear();

                        value.put("type", 2);
                        value.put("number", "075500000000");
                        getContentResolver().insert(dataUri, value);
                    } else {
                        preferences.put("set_meeting", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    preferences.put("set_meeting", true);
                }
            }
        };
    }

    /**
     * In an offline batch only the last message passes, as for group messages.
     */
    @Override
    public void XmppOnNewMessageArrivedEvent(Message cmsg) {

        if (cmsg.isOffMsg && !cmsg.isOffLastMsg) {
            return;
        }
        String from_uid;
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        // When the current user is the sender, the peer is to_uid; otherwise the peer is from_uid.
        // Example: uid 7 with a message from 7 to 9 looks up 9.
        if (uid.equals(cmsg.from_uid)) {
            from_uid = cmsg.to_uid;
        } else {
            from_uid = cmsg.from_uid;
        }
        SimpleUserBean simpleUserBean = CommonVar.getInstance().getSimpleUser(from_uid, "0");

        // A peer with a cached name is handled now. Otherwise only the first message starts
        // getUserInfo, which handles it once the profile arrives. Messages from that peer during
        // the lookup are not queued, unlike group messages.
        if (simpleUserBean != null && simpleUserBean.name != null) {

            notifyChatMessage(cmsg);
        } else {
            if ((uidMap.get(from_uid) != null && uidMap.get(from_uid))) {
                // 跳过
            } else {
                // Set before the request, so repeated messages from this peer start one lookup.
                uidMap.put(from_uid, true);
                getUserInfo(from_uid, cmsg, 1);
            }
        }
    }

    /**
     * The background state is read once and used both for the notification branch and for the
     * final sound check.
     */
    public void notifyChatMessage(Message cmsg) {
        boolean isInBackground = CommonVar.getInstance()
                .isAppIsInBackground();

        isSignMessage(cmsg);
        if (cmsg.is_my_sign) {
            return;
        }
        if (isInBackground) {

            // In the background, an expense message of type out_dir_notice posts no notification
            // and stops here; every other message goes to tongzhi.
            if (cmsg.getType() == SimpleMessageType.EXPENSEMESSAGE
                    && !TextUtils.isEmpty(cmsg.extend_type)
                    && "out_dir_notice".equals(cmsg.extend_type)) {
                return;
            }
            tongzhi(cmsg, false, 0);
        }
        // Retracted messages stop after the notification step, with no extend handling and no
        // sound.
        if (!TextUtils.isEmpty(cmsg.extend_type)
                && cmsg.extend_type.equals("retract_msg")) {
            return;
        }
        if (!TextUtil.isEmpty(cmsg.extend_type)) {

            // assume, other, bcms and fund_recharge notices show the text of extendTypeBean in a
            // dialog of type 0 when it is non-empty, then go to ReciverExtendtypeMessageBack.
            if ("assume".equals(cmsg.extend_type) || "other".equals(cmsg.extend_type)
                    || cmsg.extend_type.equals("bcms") || cmsg.extend_type.equals("fund_recharge")) {
                //BCMS 消息
                //其他Social 消息
                if (cmsg.extendTypeBean != null && !TextUtil.isEmpty(cmsg.extendTypeBean.getMsg())) {
                    IntentUtils.startDialogActivity(this,
                            cmsg.extendTypeBean.getMsg(), 0);
                }
                ReciverExtendtypeMessageBack(cmsg.extendTypeBean);
            } else if (cmsg.extend_type.equals("matter_notice")) {
                // 事项提醒
                IntentUtils.startDialogActivity(this,
                        cmsg.matterMsgBean.content, 3, cmsg.matterMsgBean.matter_id, null);
            } else if (cmsg.extend_type.equals("dissolve_group") || cmsg.extend_type.equals("kick_dir")) {
                ReciverExtendtypeMessageBack(cmsg.extendTypeBean);
            } else if ("kick_group".equals(cmsg.extend_type)
                    || "out_group_self".equals(cmsg.extend_type)) {
                // Leaving or being kicked from a group empties all gmap entries before the shared
                // removal handling. Returning skips the sound.
                gmap.clear();
                ReciverExtendtypeMessageBack(cmsg.extendTypeBean);
                return;
            } else if (cmsg.extend_type.equals("msg_extra")) {
                // A msg_extra that dissolves a group or removes the user from it deletes the
                // group's messages, clears gmap, fetches the sign-for total again and removes the
                // group's files. Other extra types do nothing here.
                ExtraMsgBean extraMsgBean = cmsg.extraMsgBean;
                if (extraMsgBean.msg_extra != null
                        && !TextUtils.isEmpty(extraMsgBean.msg_extra.extra_type)) {

                    String extra_type = extraMsgBean.msg_extra.extra_type;
                    MsgExtraBean.ExtraBean extra_data = extraMsgBean.msg_extra.extra_data;
                    if ("dissolve_group".equals(extra_type)
                            || "kick_dir".equals(extra_type)
                            || "kick_group".equals(extra_type)) {
                        deleteGroup(extra_data.group_id);
                        gmap.clear();
                        getSignforTotalAmount();
                        SQLiteDBService.getInstance().deleteFileToGroup(extra_data.group_id);
                    }
                }

            } else if (cmsg.extend_type.equals("subject_del") || cmsg.extend_type.equals("invalidSubject")) {
                getSignforTotalAmount();

            }
        }
        // Sound plays only in the foreground, at most once per 5 seconds and only for unread
        // messages. The mute check uses kind "2" keyed by from_uid.
        if (!isInBackground
                && System.currentTimeMillis() - hintTime >= 5 * 1000) {
            if (cmsg.is_read != 1) {
                hintTime = System.currentTimeMillis();

                if (!SQLiteDBService.getInstance().isDisturb(
                        cmsg.from_uid, "2")) {
                    this.playVibrateAndRingtone();
                }
            }
        }
    }

    /**
     * No sound or vibration when isPush and isPcOnline are both 1. Otherwise vibration and sound
     * each follow their own switch, and both are on by default.
     */
    private void playVibrateAndRingtone() {
        int isPush = CommonVar.getInstance().isPush;
        int isPcOnline = CommonVar.getInstance().isPcOnline;

        if (isPush == 1 && isPcOnline == 1) {
            return;
        }
        if (preferences.getBoolean("set_have_vibrate", true)) {
            Mylog.i("11111111111111 vibrator.vibrate");
            // Pattern: wait 500 ms, vibrate 200 ms, pause 200 ms, vibrate 200 ms. A repeat index
            // of -1 plays it once.
            vibrator.vibrate(new long[]{500, 200, 200, 200}, -1);
        }
        if (preferences.getBoolean("set_have_voice", true)) {
            Mylog.i("11111111111111 ringtone.play()");
            // Skipping play while the ringtone is already playing keeps rapid messages from
            // restarting the sound.
            if (!ringtone.isPlaying()) {
                ringtone.play();
            }
        }
    }

    /**
     * Same as playVibrateAndRingtone, but with the set_have_service_* switches and the bundled
     * service ring instead of the system ringtone.
     */
    private void playServiceVibrateAndRingtone() {
        int isPush = CommonVar.getInstance().isPush;
        int isPcOnline = CommonVar.getInstance().isPcOnline;

        if (isPush == 1 && isPcOnline == 1) {
            return;
        }
        if (preferences.getBoolean("set_have_service_vibrate", true)) {
            Mylog.i("11111111111111 vibrator.vibrate");
            vibrator.vibrate(new long[]{500, 200, 200, 200}, -1);
        }
        if (preferences.getBoolean("set_have_service_voice", true)) {
            Mylog.i("11111111111111 ringtone.play()");
            // Looping is off, so the ring plays once per call.
            serviceMediaPlayer.setLooping(false);
            serviceMediaPlayer.start();
        }
    }

    private void deleteGroup(String gid) {
        // 群失效 清除 数据库
        SQLiteDBService.getInstance().deleteGroupMessageByGroupId(gid);
        // 发广播 提示界面动态更新列表
        Intent intent = new Intent(ConstantReceiver.OUT_DIR_NOTICE);
        // The gid travels as the group_string extra of the OUT_DIR_NOTICE broadcast.
        intent.putExtra("group_string", gid);
        sendBroadcast(intent);

    }


    /**
     * START_REDELIVER_INTENT makes the system restart the service after it is killed and hand back
     * the last delivered intent; the intent itself is not read here.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_REDELIVER_INTENT;
    }

    @Override
    public void XmppLoginedEvent(LocalData ldata) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppConnectionLostEvent(String errorMessage) {
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    public String XmppGetItemName() {
        return null;
    }

    @Override
    public void XmppAuthFailedEvent(String errorMessage) {
    }

    /**
     * A null bean is ignored. data_update always ends in an is_changed_organization broadcast, and
     * removal types clear one group's local data. Social interaction types bump a counter, and
     * anything else is only logged.
     */
    @Override
    public void ReciverExtendtypeMessageBack(ExtendTypeBean eb) {

        if (eb == null) {
            return;
        }
        String extendType = eb.getExtendType();
        if ("data_update".equals(extendType)) {
            // 部门有变动 重新拉取组织架构(所有群切群头像)
            if ("delDir".equals(eb.api) || "quitDir".equals(eb.api)
                    || "removeUser".equals(eb.api)) {
                // Groups listed under update lose their messages and summary rows, but only when
                // the group exists locally.
                if (eb.update != null) {
                    List<String> ids = eb.update.gids;
                    if (ids != null) {
                        for (int i = 0; i < ids.size(); i++) {
                            if (SQLiteDBService.getInstance()
                                    .getMyGroupBygroupId(ids.get(i)) != null) {
                                SQLiteDBService.getInstance()
                                        .deleteGroupMessageByGroupId(ids.get(i));

                                SQLiteDBService.getInstance()
                                        .deleteSMessageByGroupId(ids.get(i));
                            }
                        }
                    }
                }
                // Groups listed under del lose only their chat messages, with no local existence
                // check; their summary rows stay.
                if (eb.del != null) {
                    List<String> ids = eb.del.gids;
                    if (ids != null) {
                        for (int i = 0; i < ids.size(); i++) {
                            SQLiteDBService.getInstance()
                                    .deleteGroupMessageByGroupId(ids.get(i));

                        }
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("extendTypeBean", eb);
            intent.setAction("is_changed_organization");
            sendBroadcast(intent);
        } else if (extendType.equals("dissolve_group")
                || extendType.equals("kick_group")
                || extendType.equals("kick_dir")
                || extendType.equals("out_group_self")) {
            // 解散与移除: 清除本地群数据
            Mylog.i("OUT_GROUP_SELF=============1");
            // Deletes the chat messages (with the OUT_DIR_NOTICE broadcast), the files and the
            // summary rows of the one group named in the bean.
            String group_id = eb.getGroup_id();
            deleteGroup(group_id);
            SQLiteDBService.getInstance().deleteFileToGroup(group_id);
            SQLiteDBService.getInstance().deleteSMessageByGroupId(group_id);
        } else if ("comment".equals(extendType) || "like".equals(extendType) ||
                "forward".equals(extendType) || "reply".equals(extendType) ||
                "mention".equals(extendType) || "attention".equals(extendType) ||
                "report_from".equals(extendType) || "report_to".equals(extendType) ||
                "relation".equals(extendType) || "report_fail".equals(extendType)) {
            // Counts unseen social notifications: a stored 4 becomes 5, and an absent key starts
            // at 0.
            int num = preferences.getInt("plaza_notify_number", 0);
            preferences.put("plaza_notify_number", num + 1);
        } else {
            Mylog.i("extendType === " + extendType);
        }
    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void xmppConnectionSuccess() {
    }

    @Override
    public void refreshSynOffLineAt() {

    }

    @Override
    public void xmppConnectionErrorColse() {

    }

    @Override
    public void xmppConnectionColse() {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    @Override
    public void getChatResultMessageBack(Message msg) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage) {
    }


    public void sendGroupDeleteMemberBack(IQ mMessage) {

    }

    @Override
    public void sendGroupQuietBack(IQ mMessage) {
    }


    @Override
    public void getGroupResultMessageBack(IQ iq) {

    }

    @Override
    public void userOnline(Message msg) {

    }

    @Override
    public void notifyMessageReset(Message msg) {

    }

    @Override
    public void syncGroupInfo(GroupSyncBean info) {

    }

    @Override
    public void syncContactInfo(ContactSyncBean bean) {

    }

    @Override
    public void offlineMessage(Message msg) {

    }

    @Override
    public void quitSign(Message msg) {

    }

    @Override
    public void groupFaceUpdate(FaceMemberBean user,
                                String del_user_username) {

    }

    @Override
    public void groupSyncMsg(Message msg) {
    }

    /**
     * Opens the add-member screen only while a call is active, the data belongs to the current
     * user and type is 1. Any failed check returns silently.
     */
    @Override
    public void notifyMeetingDataChanged(MeetingCallingBean data) {
        Mylog.i("[Broadcast]notifyMeetingDataChanged=isCalling="
                + CommonVar.getInstance().isCalling);
        if (!CommonVar.getInstance().isCalling) {
            return;
        }
        if (data == null) {
            return;
        }
        if (!data.user_id.equals(CommonVar.getInstance().getPerferceMap().get("uid"))) {
            return;
        }
        if (data.type != 1) {
            return;
        }
        Intent intent1 = CommonVar.getInstance().startAddMeetingUser(
                this.getApplication(), 0, false, null, data.conf_id, null);
        // NEW_TASK is required to start an activity from a Service context. REORDER_TO_FRONT
        // brings an existing instance forward instead of stacking a new one.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent1);
    }

    @Override
    public void notifyMessageResetAll(Message msg) {

    }

    @Override
    public void addOrDelUser(Message msg) {

    }

    @Override
    public void setMsgTopOrDisturb(Message msg) {

    }

    @Override
    public void noticeTodo() {

    }

    /**
     * Shows the message body in a dialog of type 5.
     */
    @Override
    public void callPhone(Message msg) {
        IntentUtils.startDialogActivity(this, msg.body, 5);
    }

    /**
     * Seconds counted by playRunnalbe; reset to 0 when it reaches 30.
     */
    private int playTime = 0;
    /**
     * Each run while isPlay is true adds one and re-posts itself one second later on the shared
     * CommonVar handler. The run that finds 30 resets the counter and flag and calls stopSound.
     * When isPlay is false it just stops re-posting, without stopSound. rtcmeetingSync removes it
     * on cancel.
     */
    private Runnable playRunnalbe = new Runnable() {
        @Override
        public void run() {
            if (playTime < 30) {
                if (isPlay) {
                    playTime++;
                    CommonVar.getInstance().getHandler().postDelayed(this, 1000);
                }
            } else {
                isPlay = false;
                playTime = 0;
                stopSound();
            }
        }
    };
    private boolean isPlay;

    /**
     * Assigned only in initMeetingNotificationManager; stopSound checks managerMeeting for null
     * before use.
     */
    private NotificationManager managerMeeting;
    private NotificationCompat.Builder mBuilderMeeting;

    /**
     * Computes the clock offset in milliseconds as local time minus server time, where the server
     * sends seconds. Example: server 100 s and local 102,500 ms gives 2,500, which is stored.
     * Local 100,400 ms gives 400, within 1 s, so 0 is stored. Errors leave Constants.time
     * unchanged.
     */
    public void getSystemTime() {
        mRxManager.add(NetWorks.getInstance().getCommonApi().getSystemTime().
                compose(RxSchedulerHelper
                        .io_run()).subscribe(new Subscriber<BaseBean<Long>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("ContentValues", "onError: ", e);
            }

            @Override
            public void onNext(BaseBean<Long> s) {
                // Only result 1 changes the offset.
                if (s.result == 1) {
                    long l = System.currentTimeMillis() - s.data * 1000;
                    if (Math.abs(l) > 1000) {
                        Constants.time = l;
                    } else {
                        Constants.time = 0;
                    }
                }
            }
        }));
    }

    /**
     * Refreshes the current user's own profile. The certification flag and active time go to
     * preferences, and accreditFlag only when it is non-empty, so an empty value keeps the last
     * one. The in-memory map gets isCertify and USER_CERTIFY_CHANGE is broadcast. A result other
     * than 1 changes nothing.
     */
    public void getUserInfo() {
        final String uid = CommonVar
                .getInstance().getPerferceMap().get("uid");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getContactUserInfo(
                        NetJsonParameterUtils.getContactUserInfo(
                                this, uid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e(e.getMessage());
                    }

                    @Override
                    public void onNext(
                            BaseBean<OtherPersonInfoBean> info) {

                        if (info.result == 1) {
                            preferences.put("is_user_certify_new", info.data.getIsCertify());
                            preferences.put("user_activity_created", info.data.getActiveTime() + "");
                            String accreditFlag = info.data.accreditFlag;
                            if (!TextUtils.isEmpty(accreditFlag)) {
                                preferences.put("accreditFlag", accreditFlag);
                            }

                            CommonVar.getInstance().getPerferceMap().put("isCertify", info.data.getIsCertify());
                            Intent intent = new Intent(ConstantReceiver.USER_CERTIFY_CHANGE);
                            sendBroadcast(intent);


                        }
                    }
                }));
    }

    /**
     * A version message closes every activity and restarts from the splash screen.
     */
    @Override
    public void appVersion(Message msg) {
        CommonVar.getInstance().finishAllActivity();
        CommonVar.getInstance().startSplashActivity(this);
    }

    /**
     * Any notice except extend type outgroup signs out with type 1, which also logs off XMPP, and
     * shows the body on the login screen.
     */
    @Override
    public void appNoticeTips(Message msg) {
        if (!"outgroup".equals(msg.extend_type)) {
            singOut(1, msg.body);
        }

    }

    /**
     * Asks the server for unread counts of the given user and group ids, saves them and broadcasts
     * MESSAGE_LIST_NOTIFY. A failed request or a non-1 result leaves the stored counts as they
     * were.
     */
    private void getUnreadCount(List<String> uUnread, List<String> gUnread, final boolean isOffLine) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getChatMsgUnReadCount(NetJsonParameterUtils.getChatMsgUnReadCount(this,
                        uUnread, gUnread))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<UnreadBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getUnreadCount()", "onError", e);
                    }


                    @Override
                    public void onNext(BaseBean<UnreadBean> s) {
                        if (s.result == 1) {
                            SQLiteDBService.getInstance().saveMessageUnread(s.data);
                            Intent i = new Intent();
                            i.setAction(ConstantReceiver.MESSAGE_LIST_NOTIFY);
                            sendBroadcast(i);
                        }
                    }
                }));
    }

    /**
     * Dispatches a server sync message by its type. Payloads that are not a SyncDataBean, and
     * unknown types, are ignored. Most cases either drop a cache and broadcast so the lists
     * reload, or start a fresh fetch.
     */
    @Override
    public void syncData(Message msg) {
        if (msg.mIExtendTpye == null || !(msg.mIExtendTpye instanceof SyncDataBean)) {
            return;
        }
        SyncDataBean syncDataBean = (SyncDataBean) msg.mIExtendTpye;
        switch (syncDataBean.type) {
            //更新群消息列表
            case "MessageGroupModify":
                // Dropping message_group_v2 forces the group list to be rebuilt on the next load;
                // topList does the same through getTopListHttp.
                SQLiteDBService.getInstance().deleteUserCache("message_group_v2");
                Intent groupIntent = new Intent();
                groupIntent.setAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
                sendBroadcast(groupIntent);
                break;
            case "topList":
                getTopListHttp();
                break;
            //消息已读/删除 （从首页消息列表）
            case "updateUnRead":
                // Without extraData there are no ids, so nothing is fetched.
                if (syncDataBean.extraData == null) {
                    break;
                }
                final List<String> uidUpdateList = syncDataBean.extraData.uidUpdateList;
                final List<String> gidUpdateList = syncDataBean.extraData.gidUpdateList;
                final boolean isOffMsg = msg.isOffMsg;
                // The fetch runs one second later on mHandler; the lists and offline flag are
                // copied into finals for the runnable.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUnreadCount(uidUpdateList, gidUpdateList, isOffMsg);
                    }
                }, 1000);

                break;
            //群组角色权限变更
            case "MessageGroupEnable":
                if (syncDataBean.extraData != null) {
                    // The enable value rides on the same NOTIFY_MESSAGE_GROUP action, so receivers
                    // tell this case apart by the extra.
                    int enable = syncDataBean.extraData.enable;
                    Intent intent = new Intent();
                    intent.putExtra("enable", enable);
                    intent.setAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
                    sendBroadcast(intent);
                }
                break;
            case "syncUserSecurityLevelChange":
                if (syncDataBean.extraData != null) {
                    CommonVar.getInstance().setSecurityLevel(syncDataBean.extraData.level);

                }
                break;
            case "syncUserCertifyStatus":
                // Certification changed: the own profile is fetched again, which rebroadcasts
                // USER_CERTIFY_CHANGE.
                getUserInfo();

                break;
            //更新重点群消息中已经被删的消息
            case "special_group_msg_del_notice":
                // For each deleted id, the group's messages are read before the deletion, so index
                // 0 is the newest and index 1 the next. When the deleted message was the newest,
                // the group's summary row is replaced by the next message. If it was the only one,
                // a placeholder text message with the default subject is used.
                // DELETE_MSG_FROM_SING_OR_GROUP is then broadcast.
                List<String> list = syncDataBean.messageIdList;
                String gid = syncDataBean.gid;
                String subjectId = syncDataBean.subjectId;
                if (!gid.isEmpty() && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        List<Message> messages = SQLiteDBService.getInstance().getChatMessage(
                                "", gid, subjectId, System.currentTimeMillis() * 10, "");
                        Message deleteMessage = new Message();
                        String id = list.get(i);
                        deleteMessage.message_id = id;
                        deleteMessage.sequenceId = -1L;
                        SQLiteDBService.getInstance().deleteMessage(deleteMessage);
                        // Example: with messages [m5, m4] and deleted id m5, m4 becomes the new
                        // summary; with deleted id m4 the summary is left alone.
                        if (!messages.isEmpty() && messages.get(0).message_id.equals(deleteMessage.message_id)) {
                            Message message;
                            // 替换之前 先删除此事项消息
                            if (messages.size() == 1) {
                                message = MessageUtil.createTextMsg("0", "0", gid,
                                        "0", "默认主题", "", null);
                            } else {
                                message = messages.get(1);
                            }
                            // All summary rows of the group are removed before the replacement is
                            // saved, so the replacement becomes the group's summary row.
                            SQLiteDBService.getInstance().deleteSMessageByGroupId(gid);

                            SQLiteDBService.getInstance().saveSimpleMessage(message);
                            Intent intent = new Intent();
                            intent.setAction(ConstantReceiver.DELETE_MSG_FROM_SING_OR_GROUP);
                            sendBroadcast(intent);
                        }
                    }
                }
                break;
            case "userContact":
                // Forced sync: ignores the loaded flag so contacts are fetched again, and the
                // chain continues into groups and the message list.
                getAllFriend(true);
                break;
            case "delMember":
                if (syncDataBean.extraData != null) {
                    SQLiteDBService.getInstance().delGroupMemberList(syncDataBean.extraData.delUidList, msg.gid);
                }
                break;
            case "noDisturbList":
                getUnDisturbList();
                break;
            case "group":
                // Fetches all group pages again without touching the get_all_group flag or the
                // message list.
                syncAllGroupUser();
                break;
            case "inviteMember":
                if (syncDataBean.extraData != null) {
                    SQLiteDBService.getInstance().insertSyncGroupMemberList(syncDataBean.extraData.uidList,
                            syncDataBean.extraData.groupName);
                }
                break;
            case "openWebview":
                // Only a non-empty url is broadcast on MESSAGE_OPEN_WEBVIEW.
                if (syncDataBean.extraData != null) {
                    String url = syncDataBean.extraData.url;
                    if (!TextUtil.isEmpty(url)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.setAction(ConstantReceiver.MESSAGE_OPEN_WEBVIEW);
                        sendBroadcast(intent);
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * Ignored without an extend type or while a call is in progress. An invite that arrives in the
     * foreground is dropped. In the background it is marked unread, so tongzhi does not skip it,
     * and goes down the invite path.
     */
    @Override
    public void rtcmeetingSync(final Message obj) {
        if (obj.extend_type == null) {
            return;
        }
        if (VideoManager.getInstance().isCalling()) {
            return;
        }
        if (obj.extend_type.equals("rtcmeeting_invite")) {
            // 在线会议
            if (!CommonVar.getInstance().isAppIsInBackground()) {
                return;
            }
            obj.is_read = 0;
            tongzhi(obj, false, 0);
            return;
        }
        if (obj.extend_type.equals("rtcmeeting_sync")) {
            RtcMeetingSync rtc = (RtcMeetingSync) obj.mIExtendTpye;
            Mylog.i("Back会议情况" + obj.extend_type + "rtc.type" + rtc.type + "channelName" + rtc.channelName + "cancelTYpe="
                    + rtc.cancelTYpe + "robotUid=" + rtc.robotUid);
            // cancelTYpe 4, 5 or 6 stops the invite ring and the counting runnable whatever the
            // channel. Other cancels act only when the channel matches currentChannelName. Other
            // sync types change nothing.
            if ("cancel_call".equals(rtc.type)) {
                if (rtc.cancelTYpe == 4 || rtc.cancelTYpe == 5 || rtc.cancelTYpe == 6) {
                    CommonVar.getInstance().getHandler().removeCallbacks(playRunnalbe);
                    InviteSoundManager.getInstance().cancelCall();
                    return;
                } else {
                    if (currentChannelName != null && currentChannelName.equals(rtc.channelName)) {
                        CommonVar.getInstance().getHandler().removeCallbacks(playRunnalbe);
                        InviteSoundManager.getInstance().cancelCall();
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Only SystemNoticeBean payloads count. Type 2 refreshes the login token. Type 4 with device
     * "android" rebroadcasts the file's name, id and type.
     */
    @Override
    public void systemNotice(Message msg) {
        if (msg.mIExtendTpye == null || !(msg.mIExtendTpye instanceof SystemNoticeBean)) {
            return;
        }
        // 刷新token
        SystemNoticeBean sb = (SystemNoticeBean) msg.mIExtendTpye;
        if (sb.type == 2) {
            LogManager.getInstance().refreshToken(this.getApplicationContext());
        } else if (sb.type == 4) {
            SystemNoticeBean systemNoticeBean = sb;
            if (systemNoticeBean.data != null && "android".equals(systemNoticeBean.data.device)) {
                Intent intent = new Intent(ConstantReceiver.WPS_FILE_NAME_NOTIFY);
                intent.putExtra("fileName", systemNoticeBean.data.fileName);
                intent.putExtra("fileId", systemNoticeBean.data.fileId);
                intent.putExtra("fileType", systemNoticeBean.data.fileType);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onlineStatus(Message msg) {
        try {
            Mylog.i("==================onlineStatus");
            JSONObject jsonObject = new JSONObject(msg.json_data);
            jsonObject.optInt("isPcOnline");
            jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void closeMeeting(MeetingCloseBean.DataBean closeBeen) {

    }

    @Override
    public void haveMessageNoSend() {

    }

    /**
     * Makes no network call: like the MessageGroupModify case, it drops the message_group_v2 cache
     * and broadcasts NOTIFY_MESSAGE_GROUP.
     */
    private void getTopListHttp() {

        SQLiteDBService.getInstance().deleteUserCache("message_group_v2");
        Intent groupIntent = new Intent();
        groupIntent.setAction(ConstantReceiver.NOTIFY_MESSAGE_GROUP);
        sendBroadcast(groupIntent);
    }

    /**
     * Starts the paged group refresh at page 1 with 20 per page, only for a stored uid that is
     * neither empty nor "0".
     */
    public void syncAllGroupUser() {
        String uid = CommonVar.getInstance()
                .getPerferceMap().get("uid");
        if (!TextUtils.isEmpty(uid) && !"0".equals(uid)) {
            syncAllGroupUserPage(uid, 20, 1);
        }
    }

    /**
     * Pages until a short one: a page of exactly pageSize means more may follow, so page + 1 is
     * requested. Example: 45 groups gives pages of 20, 20 and 5, while exactly 40 ends on a third,
     * empty page. A non-1 result or an error stops paging and keeps the pages already inserted.
     */
    public void syncAllGroupUserPage(final String uid, final int pageSize, final int page) {
        mRxManager
                .add(NetWorks
                        .getInstance()
                        .getCommonRequestJsonApi()
                        .getAllGroupData(
                                NetJsonParameterUtils.getAllGroupData(getApplicationContext(), pageSize, page))
                        .compose(RxSchedulerHelper.io_run())
                        .subscribe(new Subscriber<BaseBean<List<GroupAllData>>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("syncAllGroupUserPage", "onError: ", e);
                            }

                            @Override
                            public void onNext(BaseBean<List<GroupAllData>> s) {
                                if (s.result == 1) {
                                    if (s.data == null || s.data.size() != pageSize) {
                                        SQLiteDBService.getInstance().insertAllGroupData(s.data);
                                    } else {
                                        SQLiteDBService.getInstance().insertAllGroupData(s.data);
                                        syncAllGroupUserPage(uid, pageSize, page + 1);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Handles the broadcasts registered in initService, with each branch keyed on the intent
     * action.
     */
    class MyReceiver1 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Mylog.i("========================" + intent.getAction());

            if (intent.getAction().equals(ConstantReceiver.IS_FIRST_LOGIN)) {
                Mylog.i("登录IS_FIRST_LOGIN");

                // TYPE from the login broadcast, default 0, decides in getMessageList whether XMPP
                // login follows the list load; only 0 logs in.
                type = intent.getIntExtra("TYPE", 0);
                // Data is pulled only for a logged-in user: the do-not-disturb list plus the
                // changeUser chain.
                if (CommonVar.getInstance().isLogined()) {

                    LogManager.getInstance()
                            .reportClientLog(getApplicationContext(),
                                    "63", "73", null, null, "拉取数据",
                                    false);
                    getUnDisturbList();
                    changeUser();
                }
            } else if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                Mylog.i("断线重连-------------------CONNECTIVITY_ACTION");
                ConnectivityManager con = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network can be null when the device is offline; either way the value
                // is handed to ALConnectionManager.
                NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
                Mylog.i("============" + activeNetInfo);
                ALConnectionManager.updateConnectionInfo(activeNetInfo);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Mylog.write("BackReceiver================================ACTION_SCREEN_OFF");
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    KeepLiveManager.getInstance().startKillLiveActivity();
                }
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Mylog.write("BackReceiver================================ACTION_USER_PRESENT");
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    KeepLiveManager.getInstance().finishKillLiveActivity();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    KeepLiveManager.getInstance().finishKillLiveActivity();
                }
            } else if (intent.getAction().equals(ConstantReceiver.CHAT_UN_DISTURB)) {
                // 免打扰
                getUnDisturbList();
            } else if (intent.getAction().equals(
                    ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT)) {

                LogManager.getInstance()
                        .reportClientLog(getApplicationContext(),
                                "53", "61", null, null, "拉取数据",
                                false);
                // Account switch: type goes back to 0 so the chain ends in an XMPP login, and gmap
                // is emptied. Then the same pulls as a first login run, without the logged-in
                // check.
                type = 0;
                gmap.clear();
                getUnDisturbList();
                changeUser();
            } else if (Intent.ACTION_TIME_CHANGED.equals(intent
                    .getAction())) {
                Mylog.i("onReceive=====android.intent.action.TIME_SET");
                // A changed device clock makes the stored offset stale, so it is computed again.
                getSystemTime();
            } else if (ConstantReceiver.GET_RENT_MESSAGE.equals(intent
                    .getAction())) {

                getMessageList();
            }
        }

    }

    /**
     * Written by the receiver and read when the message list completes: 0 means log into XMPP
     * afterwards.
     */
    private int type;

    /**
     * Loads the recent conversation list, size 50, once per account and database. If the per-uid
     * flag is set, it skips the request, logs in, clears IS_FIRST_LOGIN and broadcasts from_type 0
     * at once. Otherwise it inserts the list on success. When the stream ends it logs in if type
     * is 0 and broadcasts from_type 0 half a second later. On error it broadcasts from_type 1.
     */
    private void getMessageList() {
        Mylog.i("=====================getMessageList");
        final String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            return;
        }

        // The key joins get_message_list, DB_NAME and uid, so each account and database loads the
        // list once.
        if (preferences.getBoolean("get_message_list" + HttpUrls.DB_NAME + uid, false)) {
            CommonVar.getInstance().XmppIsLogin();
            sendCancel(0);
            preferences.put("IS_FIRST_LOGIN", false);
            return;
        }

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().imResentList(
                NetJsonParameterUtils.imResentList(this, 50)).compose(RxSchedulerHelper.io_run()).subscribe(new Subscriber<BaseBean<List<com.quadevo.common.bean.SimpleMessage>>>() {
            @Override
            public void onCompleted() {
                LogManager.getInstance()
                        .reportClientLog(getApplicationContext(),
                                "63", "73", null, null, "拉取数据",
                                true);
                // Type 0 (the default, also set by an account switch) logs into XMPP here.
                if (type == 0) {
                    doxmppLogin();
                }
                LogManager.getInstance()
                        .reportClientLog(getApplicationContext(),
                                "63", "71", null, null, "消息列表加载",
                                false);
                // The list broadcast waits 500 ms after completion.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCancel(0);
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable e) {
                LogManager.getInstance()
                        .reportClientLog(getApplicationContext(),
                                "63", "73", "6003", e.getMessage(), "拉取数据",
                                true);
                Log.e("postHomeList", "onError", e);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCancel(1);
                    }
                }, 500);
            }

            @Override
            public void onNext(final BaseBean<List<com.quadevo.common.bean.SimpleMessage>> baseBean) {
                android.os.Message message = new android.os.Message();
                // Flags are stored only for result 1, so a refused reply is requested again next
                // time; onCompleted still runs and broadcasts from_type 0.
                if (baseBean.result == 1) {
                    preferences.put("IS_FIRST_LOGIN", false);
                    preferences.put("get_message_list" + HttpUrls.DB_NAME + uid, true);
                    SQLiteDBService.getInstance().insertSimpleMessageList(baseBean.data, uid);
                    message.what = 5;
                } else {
                    message.what = 4;
                }
                mHandler.handleMessage(message);
            }
        }));
    }

    /**
     * Tells the message list how loading ended: from_type 0 after completion or when the list was
     * already loaded, 1 after an error.
     */
    private void sendCancel(int type) {
        Intent intent = new Intent();
        intent.setAction(ConstantReceiver.MESSAGE_LIST_NOTIFY);
        intent.putExtra("from_type", type);
        sendBroadcast(intent);
    }

    /**
     * Avoids a second login when the session is already up.
     */
    private void doxmppLogin() {
        if (!XmppSmackManager.getInstence().isLogined()) {
            CommonVar.getInstance().XmppIsLogin();
        }

    }

    /**
     * First step of the sync chain. With an empty or "0" uid nothing happens. When not forced and
     * contacts are already loaded, it goes straight to groups. Otherwise completion and error both
     * continue with getAllGroupUser, so a failed contact fetch does not stop the rest.
     */
    private void getAllFriend(final boolean isForceSync) {
        Mylog.i("Ok---getAllFriend---" + System.currentTimeMillis());
        final String uid = CommonVar
                .getInstance().getPerferceMap().get("uid");
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            return;
        }
        if (!isForceSync && preferences.getBoolean("is_load_all_friend" + HttpUrls.DB_NAME + uid, false)) {
            getAllGroupUser();
            return;
        }
        mRxManager
                .add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .getAllMember(
                                NetJsonParameterUtils.getParameterMapToUid(getApplicationContext()))
                        .compose(RxSchedulerHelper.io_run())
                        .subscribe(new Subscriber<BaseBean<AllMemberBean>>() {
                            @Override
                            public void onCompleted() {
                                getAllGroupUser();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("getAllFriend", "onError: ", e);
                                LogManager.getInstance()
                                        .reportClientLog(getApplicationContext(),
                                                "63", "73", "6001", e.getMessage(), "拉取数据",
                                                true);
                                getAllGroupUser();
                            }

                            @Override
                            public void onNext(
                                    BaseBean<AllMemberBean> s) {
                                Mylog.i("Ok---onNext" + android.os.Process.myTid());
                                List<UserBean> users = s.data.userList;
                                // The loaded flags are written only for a non-empty list, under
                                // one key without the uid and one with it. An empty reply leaves
                                // them unset, so the next login fetches again.
                                if (users != null && users.size() > 0) {
                                    SQLiteDBService.getInstance().insertList(users);
                                    String str = CommonVar.getInstance().getPerferceMap().get("uid");
                                    preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, true);
                                    preferences.put("is_load_all_friend" + HttpUrls.DB_NAME + str, true);
                                    Mylog.i("Ok---Friend-时间---" + System.currentTimeMillis());
                                }
                            }
                        }));
    }

    private void getPhoneContact() {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getPhoneContact(
                        NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(
                        new Subscriber<BaseBean<List<PhoneLinkmanBean>>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(
                                    BaseBean<List<PhoneLinkmanBean>> s) {
                                if (s.result == 1 && s.data.size() > 0) {
                                    SQLiteDBService.getInstance().insertPhoneList(s.data);
                                }
                            }
                        })
        );
    }

    /**
     * Fetches the pending sign-for total as a numeric string, e.g. "7" becomes 7. It stores the
     * value under SignforTotalAmount plus uid, sets it in CommonVar and broadcasts it on
     * SIGN_FOR_TOTAL_AMOUNT. Empty data or a non-1 result changes nothing, and errors are ignored.
     */
    private void getSignforTotalAmount() {
        mRxManager
                .add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .getSignforTotalAmount(
                                NetJsonParameterUtils.getParameterMapToUid(this))
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseBean<String> s) {
                                String uid = CommonVar
                                        .getInstance().getPerferceMap().get("uid");
                                if (s.result == 1
                                        && !TextUtils.isEmpty(s.data)) {
                                    int signforTotalAmount = Integer
                                            .parseInt(s.data);
                                    preferences.put("SignforTotalAmount" + uid,
                                            signforTotalAmount);
                                    CommonVar.getInstance().setSignforTotalAmount(
                                            signforTotalAmount);
                                    Intent i = new Intent();
                                    i.setAction(ConstantReceiver.SIGN_FOR_TOTAL_AMOUNT);
                                    i.putExtra("signforTotalAmount",
                                            signforTotalAmount);
                                    sendBroadcast(i);

                                }
                            }
                        }));
    }

    /**
     * Second step. With the per-uid get_all_group flag set, it moves straight to the message list;
     * otherwise it pages group data from page 1, 20 at a time.
     */
    public void getAllGroupUser() {

        String uid = CommonVar.getInstance()
                .getPerferceMap().get("uid");
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            return;
        }

        if (preferences.getBoolean("get_all_group" + HttpUrls.DB_NAME + uid, false)) {
            getMessageList();
            return;
        }

        getAllGroupUserPage(uid, 20, 1);

    }

    /**
     * Like syncAllGroupUserPage, but part of the chain. The last, short page sets get_all_group
     * and continues to getMessageList. A non-1 result or an error also continues there, so the
     * message list loads even when groups fail. The flag stays unset in those cases, so the next
     * login pages again.
     */
    public void getAllGroupUserPage(final String uid, final int pageSize, final int page) {
        mRxManager
                .add(NetWorks
                        .getInstance()
                        .getCommonRequestJsonApi()
                        .getAllGroupData(
                                NetJsonParameterUtils.getAllGroupData(getApplicationContext(), pageSize, page))
                        .compose(RxSchedulerHelper.io_run())
                        .subscribe(new Subscriber<BaseBean<List<GroupAllData>>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("getAllGroupUser", "onError: ", e);
                                LogManager.getInstance()
                                        .reportClientLog(getApplicationContext(),
                                                "63", "73", "6002", e.getMessage(), "拉取数据",
                                                true);
                                getMessageList();
                            }

                            @Override
                            public void onNext(BaseBean<List<GroupAllData>> s) {
                                if (s.result == 1) {
                                    // A null or short page is the last one.
                                    if (s.data == null || s.data.size() != pageSize) {
                                        preferences.put("get_all_group" + HttpUrls.DB_NAME + uid, true);
                                        SQLiteDBService.getInstance().insertAllGroupData(s.data);
                                        getMessageList();
                                    } else {
                                        SQLiteDBService.getInstance().insertAllGroupData(s.data);
                                        getAllGroupUserPage(uid, pageSize, page + 1);
                                    }
                                } else {
                                    getMessageList();

                                }
                            }
                        }));
    }

    /**
     * 音视频相关
     */

    public void tongzhi(final Message sMessage, boolean isGroup, final int atwho) {
        // Already-read messages and any atwho above 0 post nothing. atwho 0 gives 0 + 1 > 1, which
        // is false, so it proceeds; atwho 1 gives 2 > 1 and returns.
        if (null != sMessage.is_read && 1 == sMessage.is_read) {
            return;
        }
        if (atwho + 1 > 1) {
            return;
        }
        String name = "";
        String toUid = "0";
        SimpleUserBean simpleInfo;
        // Groups are looked up with uid "0" plus the gid; one-to-one chats by sender uid and gid.
        if (isGroup) {
            toUid = "0";
            simpleInfo = CommonVar.getInstance().getSimpleUser(toUid, sMessage.gid);
        } else {
            simpleInfo = CommonVar.getInstance().getSimpleUser(
                    sMessage.from_uid, sMessage.gid);
        }

        // With local info, a muted group (kind "1") or a muted user (kind "2") posts nothing.
        // Meeting invites go to inviteVideo and everything else becomes a chat notification.
        // Without local info, only meeting invites get through.
        if (simpleInfo != null) {
            if (isGroup) {
                name = simpleInfo.group_name;
                if (SQLiteDBService.getInstance().isDisturb(sMessage.gid,
                        "1")) {
                    return;
                }
            } else {
                name = simpleInfo.name;
                if (SQLiteDBService.getInstance().isDisturb(sMessage.from_uid,
                        "2")) {
                    return;
                }
            }
            Mylog.i("sMessage===0======" + sMessage.created);
            // 音视频会议
            if (sMessage.extend_type == null || !sMessage.extend_type.equals("rtcmeeting_invite")) {

                // call_time is set when a meeting invite is shown; until CALLING_TIME has passed
                // from then, chat notifications are not posted.
                if (call_time > (System.currentTimeMillis() - VideoManager.CALLING_TIME)) {
                    return;
                }

                // mBuilder is set only by initNotificationManager; when it exists, the previous
                // notification with notifyId is cancelled before the new one is added.
                if (mBuilder == null) {
                    addNotification(sMessage, isGroup, name);
                } else {
                    manager.cancel(notifyId);
                    addNotification(sMessage, isGroup, name);
                }

            } else {
                Mylog.i("sMessage===1======" + sMessage.created);

                inviteVideo(sMessage);
            }

        } else {
            if (sMessage.extend_type == null || !sMessage.extend_type.equals("rtcmeeting_invite")) {
                return;
            }
            Mylog.i("sMessage===1======" + sMessage.created);
            inviteVideo(sMessage);
        }
    }

    /**
     * Fetches server time in seconds and scales it to milliseconds to drop invites that are
     * already stale. Manual service calls (type "3") use their own timeout. With server time 1,000
     * s and timeout 60 s the cutoff is 940,000 ms, so created 950,000 shows and 930,000 does not.
     */
    private void inviteVideo(final Message obj) {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getTime(NetJsonParameterUtils.getParameterMapToUid(this))
                .compose(
                        RxSchedulerHelper
                                .io_main())
                .subscribe(
                        new Subscriber<BaseBean<Long>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Mylog.e(e.getMessage());
                            }

                            @Override
                            public void onNext(BaseBean<Long> s) {
                                // Without a usable server time the invite is dropped.
                                if (s.result != 1) {
                                    return;
                                }
                                if (s.data == null) {
                                    return;
                                }
                                long sysTime = s.data * 1000;
                                RtcMeetingSync rtc = (RtcMeetingSync) obj.mIExtendTpye;
                                if (rtc.type != null && rtc.type.equals("3")) {
                                    // 手动客服的通话, 超时的邀请不再弹出
                                    if (obj.created > sysTime - rtc.robotCallServiceTimeOut * 1000) {
                                        Mylog.i("rtc数据展示+++type:" + rtc.type + "++robotCallServiceTimeOut444=" + rtc.robotCallServiceTimeOut + "+robotUid=" + rtc.robotUid + "++visitorName=" + rtc.visitorName + "++gid=" + rtc.gid);
                                        InviteSoundManager.getInstance().finishChannelName = null;
                                        InviteSoundManager.getInstance().isPlaySound(BackgroundService.this, rtc);
                                        Intent it = new Intent();
                                        it.setAction("com.zalralix.ckg.ui.videocall.ManualServiceInviteActivity");
                                        it.addCategory(Intent.CATEGORY_DEFAULT);
                                        it.putExtra("gid", rtc.gid);
                                        it.putExtra("robotUid", rtc.robotUid);
                                        it.putExtra("visitorAvatar", rtc.visitorAvatar);
                                        it.putExtra("visitorName", rtc.visitorName);
                                        it.putExtra("robotCallServiceTimeOut", rtc.robotCallServiceTimeOut);
                                        it.putExtra("inviteMsg", rtc.inviteMsg);
                                        // NEW_TASK is needed to start an activity from a Service.
                                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(it);
                                    }
                                    return;
                                }
                                // Ordinary invites must pass two checks, each less CALLING_TIME:
                                // created against the millisecond server time, and created against
                                // the unscaled server value.
                                if (obj.created > sysTime - VideoManager.CALLING_TIME) {
                                    if (obj.created > s.data
                                            - VideoManager.CALLING_TIME) {
                                        // 会议
                                        call_time = System.currentTimeMillis();
                                        Mylog.i("sMessage===2======" + obj.created);
                                        addMeetingNotification(obj);
                                        Mylog.i("sMessage===2======" + rtc.type);

                                        // Remembered so that a later cancel_call for this channel
                                        // can stop the ring.
                                        currentChannelName = rtc.channelName;
                                        InviteSoundManager.getInstance().finishChannelName = null;
                                        InviteSoundManager.getInstance().isPlaySound(BackgroundService.this, rtc);

                                        Intent i = new Intent();
                                        i.setAction("com.zalralix.ckg.ui.videocall.VideoInviteActivity");
                                        i.addCategory(Intent.CATEGORY_DEFAULT);
                                        i.putExtra("channelName", rtc.channelName);
                                        i.putExtra("inviteName", rtc.inviteName);
                                        i.putExtra("meetingType", rtc.meetingType);
                                        i.putExtra("inviteMsg", rtc.inviteMsg);

                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                    }
                                }
                            }
                        }));
    }

    /**
     * uid "0" is never looked up. Completion or error clears the uidMap flag so a later message
     * can retry. On success the profile is saved and the triggering message handled now that the
     * peer is known. For type 1 the conversation summary name is updated under the mixed id of
     * peer and current user, and GET_USER_INFO is broadcast.
     */
    public void getUserInfo(final String to_uid, final Message sMessage, final int type) {
        if ("0".equals(to_uid)) {
            return;
        }
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getContactUserInfo(
                        NetJsonParameterUtils.getContactUserInfo(this, to_uid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<OtherPersonInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        uidMap.put(to_uid, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e(e.getMessage());
                        uidMap.put(to_uid, false);
                    }

                    @Override
                    public void onNext(BaseBean<OtherPersonInfoBean> info) {
                        if (info.result == 1) {
                            SQLiteDBService.getInstance().saveUser(info.data);
                            if (sMessage != null) {
                                notifyChatMessage(sMessage);
                            }
                            if (type == 1) {
                                SQLiteDBService.getInstance().updateSimpleMessageName(info.data.getName(),
                                        StringUtils.getMixId(to_uid,
                                                CommonVar.getInstance().getPerferceMap().get("uid")),
                                        1, "0");
                                Intent intent = new Intent();
                                intent.setAction(ConstantReceiver.GET_USER_INFO);
                                sendBroadcast(intent);
                            }
                        }
                    }
                }));
    }

    /**
     * On success the group is saved and the triggering message handled. Then every message queued
     * in gCacheMsgs is notified, whatever group it belongs to, and the queue is emptied. A non-1
     * result drops the group's summary rows and resets the flag. Completion and error reset the
     * flag too, so a later message can start a new lookup.
     */
    public void getGroupInfo(final String gid, final Message sMessage, final int type) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getGroupShortInfo(
                        NetJsonParameterUtils.getGroupDetailInfo(getApplicationContext(), gid, ""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<GroupShortInfo>>() {
                    @Override
                    public void onCompleted() {
                        gmap.put(gid, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getGroupInfo", "onError: ", e);
                        gmap.put(gid, false);
                    }

                    @Override
                    public void onNext(BaseBean<GroupShortInfo> s) {
                        if (s.result == 1) {
                            GroupShortInfo data = s.data;
                            if (data != null) {
                                SQLiteDBService.getInstance().saveGroupShortInfo(data);
                                if (sMessage != null) {
                                    notifyGroupMessage(sMessage);
                                    // 处理等待群信息期间缓存的群消息
                                    for (int i = 0; i < gCacheMsgs.size(); i++) {
                                        notifyGroupMessage(gCacheMsgs.get(i));
                                    }
                                    gCacheMsgs.clear();
                                }
                                if (type == 1) {
                                    SQLiteDBService.getInstance().updateSimpleMessageName(
                                            data.getGroupName(), "", 0, data.getGroupId());
                                    Intent intent = new Intent();
                                    intent.setAction(ConstantReceiver.GET_USER_INFO);
                                    sendBroadcast(intent);
                                }
                            }
                        } else {
                            gmap.put(gid, false);
                            SQLiteDBService.getInstance().deleteSMessageByGroupId(gid);
                            if (type == 1) {
                                gCacheMsgs.remove(sMessage);
                                Intent intent = new Intent();
                                intent.setAction(ConstantReceiver.GET_USER_INFO);
                                sendBroadcast(intent);
                            }
                        }
                    }
                }));
    }

    /**
     * No notification when isPush and isPcOnline are both 1. Group bodies get the sender's
     * nickname as a prefix, e.g. fromNick "Ann" and body "hi" gives "Ann:hi". One-to-one chats
     * target the peer, which is to_uid when the current user sent the message.
     */
    private void addNotification(Message sMessage, boolean isGroup, String name) {
        if (sMessage == null) {
            return;
        }
        int isPush = CommonVar.getInstance().isPush;
        int isPcOnline = CommonVar.getInstance().isPcOnline;

        if (isPush == 1 && isPcOnline == 1) {
            return;
        }
        String body = SMessageParser.getSimpleBody(sMessage);
        String nickName = "";

        if (isGroup) {
            nickName = "0";
            if (!TextUtils.isEmpty(sMessage.fromNick)) {
                body = sMessage.fromNick + ":" + body;
            }
        } else {
            nickName = sMessage.from_uid;
            if (sMessage.from_uid.equals(CommonVar.getInstance()
                    .getPerferceMap().get("uid"))) {
                nickName = sMessage.to_uid;
            }

        }
        InviteSoundManager.getInstance().addNotification(this, isGroup, name, body, sMessage.themeId, sMessage.gid, nickName);
    }

    /**
     * Creates the chat channel before the builder, so on Android O and later the builder's "chat"
     * id exists. The later setVisibility(PUBLIC) overrides the earlier SECRET.
     */
    private void initNotificationManager() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel();
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "chat")
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSmallIcon(com.zalralix.mylibrary.R.drawable.icon_balance).setLargeIcon(
                        BitmapFactory.decodeResource(getResources(), com.zalralix.mylibrary.R.drawable.ic_launcher))
                .setColor(Color.parseColor("#000000")).setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH);

    }

    /**
     * The payload must be an RtcMeetingSync; InviteSoundManager builds the notification itself.
     */
    private void addMeetingNotification(final Message sMessage) {
        RtcMeetingSync rtc = (RtcMeetingSync) sMessage.mIExtendTpye;
        InviteSoundManager.getInstance().addMeetingNotification(rtc, this, false);
    }

    /**
     * Same as initNotificationManager, but for the "meeting" channel with the call category.
     */
    private void initMeetingNotificationManager() {
        managerMeeting = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createMeetingChannel();
        mBuilderMeeting = new NotificationCompat.Builder(getApplicationContext(), "meeting")
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_CALL)
                .setSmallIcon(com.zalralix.mylibrary.R.drawable.icon_balance).setLargeIcon(
                        BitmapFactory.decodeResource(getResources(), com.zalralix.mylibrary.R.drawable.ic_launcher))
                .setColor(Color.parseColor("#000000")).setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH);

    }

    /**
     * Channels exist only from Android O, and the id "chat" must match the builder's. Creating an
     * existing channel again keeps the importance the user set.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "新消息通知";
            String description = getString(com.zalralix.mylibrary.R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("chat", name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setDescription(description);
            manager.createNotificationChannel(mChannel);
        }
    }


    //编号都是独一无二的id,不能重复。
    private void createMeetingChannel() {
        // High-importance meeting channel with its own vibration and ring. With the pattern below,
        // the device waits 2 s, vibrates 100 ms, and repeats that pair four times.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "音视频通话邀请通知";
            String description = getString(com.zalralix.mylibrary.R.string.channel_meeting_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("meeting", name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setDescription(description);
            //参数让手机的响铃次数去匹配arr该数组的长度模式循环（间隔）
            long[] pattern2 = {2000L, 100L, 2000L, 100L, 2000L, 100L, 2000L, 100L};
            mChannel.setVibrationPattern(pattern2);

            Uri alarmUri = Uri.parse("android.resource://" + getPackageName() + "/" + com.zalralix.mylibrary.R.raw.service_message_ring);
            mChannel.setSound(alarmUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            managerMeeting.createNotificationChannel(mChannel);
        }

    }


    /**
     * Id for the meeting notification, cancelled in stopSound.
     */
    int notifyMeetingId = 101;

    /**
     * 停止通讯 提示音
     */
    private void stopSound() {
        // Clearing the channel first means a later cancel_call can no longer match the stopped
        // invite. The notification is cancelled only if its manager was created.
        currentChannelName = null;
        if (managerMeeting != null) {
            managerMeeting.cancel(notifyMeetingId);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }

    }

    /**
     * Replaces the local do-not-disturb table with the server list: clear, then insert each entry.
     * An empty list therefore unmutes everything, while null data or a non-1 result keeps the old
     * table. The flag key is written only on success.
     */
    public void getUnDisturbList() {
        final String uid = CommonVar.getInstance()
                .getPerferceMap().get("uid");
        strGetDisturbList = uid + "getDisturbList";
        // Checked after the key is built; an empty or "0" uid skips the request.
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            return;
        }
        mRxManager
                .add(NetWorks.getInstance().getCommonRequestJsonApi()
                        .getUnDisturbList(
                                NetJsonParameterUtils.getParameterMapToUid(getApplicationContext()))
                        .compose(RxSchedulerHelper.io_run())
                        .subscribe(
                                new Subscriber<BaseBean<List<GetUnDisturbListBean>>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("getUnDisturbList", "onError: ", e);
                                    }

                                    @Override
                                    public void onNext(
                                            BaseBean<List<GetUnDisturbListBean>> s) {

                                        if (s.result != 1 || s.data == null) {
                                            return;
                                        }

                                        SQLiteDBService.getInstance()
                                                .clearDisturb();
                                        preferences.put(strGetDisturbList, true);
                                        for (int i = 0; i < s.data.size(); i++) {
                                            SQLiteDBService.getInstance().insertDisturb(s.data.get(i));
                                        }
                                    }
                                }));
    }

    /**
     * Returns null, so clients cannot bind; the service runs only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Checks whether ip answers, on a background thread, using the system ping command. Its output
     * is decoded as GBK, and the first line containing ttl counts as success. The result is only
     * logged, and the process is destroyed in finally.
     */
    public static void ping(final String ip) {
        new Thread() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Process process = null;
                BufferedReader bufferedReader = null;
                try {
                    Mylog.i("ping: =============开始");
                    // Runs the device's ping binary with ip appended; output is read line by line
                    // until a ttl line appears or the stream ends.
                    process = runtime.exec("ping " + ip);
                    InputStream in = process.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(in, "gbk");//字符流
                    bufferedReader = new BufferedReader(inputStreamReader);//文本缓冲区
                    String str = "";
                    boolean is = false;
                    while ((str = bufferedReader.readLine()) != null) {
                        // Lowercased so that both TTL and ttl match.
                        str = new String(str.getBytes("UTF-8"), "UTF-8").toLowerCase();
                        if (str.contains("ttl")) {
                            System.out.println(str);
                            Mylog.i("ping: " + str + " 通..");
                            is = true;
                            break;
                        } else {
                            Mylog.i("ping: =============进行中" + str);
                        }
                    }
                    //关闭流
                    in.close();
                    inputStreamReader.close();
                    bufferedReader.close();
                    if (is) {
                        Mylog.i("ping: " + ip + " 通..");
                    } else {
                        Mylog.i("ping: " + ip + " 不通..");
                    }

                } catch (IOException e) {
                    System.out.println(e);
                    Mylog.i("ping: error");
                    Mylog.error(e);
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }.start();
    }
}
