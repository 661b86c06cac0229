/*
 * Rings, vibrates and posts notifications for incoming audio/video meeting invites and pushed chat
 * messages, all through one shared instance. An invite push reaches onMessage, which parses the
 * meeting JSON, starts ringing through isPlaySound and posts the meeting notice. A sync push posts
 * a notice and ends any ring through cancelCall, and any other push posts a plain message notice.
 * Ringing state is shared in isPlay, mRtc, playTime and the MediaPlayer and Vibrator fields, and a
 * one-second ticker on the common handler stops the ring after a timeout. Message notices reuse
 * one id and meeting notices another, so each new notice replaces the last of its kind, and
 * stopSound removes the meeting one.
 */
package com.zalralix.ckg.ui.videocall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.badge.number.BadgeNumberManager;
import com.badge.number.BadgeNumberManagerXiaoMi;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.service.NotificationBroadcastReceiver;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 声音播放管理者
 */
public class InviteSoundManager {

    /**
     * Single shared instance, created on the first getInstance call and never cleared here.
     */
    private static InviteSoundManager instance;


    private InviteSoundManager(){
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static InviteSoundManager getInstance() {
        if(instance == null) {
            instance = new InviteSoundManager();
        }
        return instance;
    }



    /**
     * True while a ring is in progress. isPlaySound sets it, and cancelCall or the ticker timeout
     * clears it. The ticker only reposts itself while this stays true.
     */
    private boolean isPlay;
    /**
     * Fetched on the first playSound and kept; stopSound cancels vibration without dropping it.
     */
    private Vibrator vibrator;
    private AudioManager audioManager;
    private PowerManager powerManager;
    private String currentChannelName;
    /**
     * When true, isInviting does not open the invite screen even while ringing; this class only
     * reads it.
     */
    public boolean isStartInvite;
    public String finishChannelName;

    /**
     * Created by playSound and reused; stopSound releases it and sets it to null, but only if it
     * is playing.
     */
    MediaPlayer player;
    /**
     * The invite that is ringing now. The ticker reads it to pick the timeout, isInviting reads it
     * to fill the invite screen, and stopSound clears it.
     */
    RtcMeetingSync mRtc;
    private NotificationManager managerMeeting;//会议
    private NotificationManager manager;//消息
    /**
     * Meeting invites post under 101 and every message notice under 100, so a new notice replaces
     * the last one of the same kind.
     */
    int notifyMeetingId = 101;
    int notifyMessageId = 102;
    int notifyId = 100;

    private PowerManager.WakeLock wakeLock;

    private NotificationCompat.Builder mBuilder;
    private NotificationCompat.Builder mBuilderMeeting;

    /**
     * Seconds the ticker has counted since ringing began; reset to 0 on timeout and in cancelCall.
     */
    private int playTime = 0;
    //呼叫超时后停止响铃，客服邀请按robotCallServiceTimeOut计时，其余为30s
    private Runnable playRunnalbe = new Runnable() {
        @Override
        public void run() {
            // Type "3" invites time out after robotCallServiceTimeOut seconds, and all others
            // after 30. With a limit of 30, the first run comes 1 s after isPlaySound, the runs at
            // 1..30 s raise playTime to 30, and the run at about 31 s finds 30 not below 30 and
            // stops the ring.
            if (mRtc != null && mRtc.type != null && mRtc.type.equals("3")){
                if (playTime < mRtc.robotCallServiceTimeOut) {
                    // If isPlay was cleared elsewhere, the ticker stops reposting and does nothing
                    // else.
                    if (isPlay) {
                        playTime += 1;
                        CommonVar.getInstance().getHandler().postDelayed(this, 1000);
                    }
                } else {
                    // The timeout leaves the same state as cancelCall, except that the audio and
                    // power managers stay cached.
                    isPlay = false;
                    playTime = 0;
                    stopSound();
                }
            }else {
                if (playTime < 30) {
                    if (isPlay) {
                        playTime += 1;
                        CommonVar.getInstance().getHandler().postDelayed(this, 1000);
                    }
                } else {
                    isPlay = false;
                    playTime = 0;
                    stopSound();
                }
            }
        }
    };

    /*
    * 会议显示
    * */
    private void initMeetingNotificationManager(Context mContext) {
        // managerMeeting must be set before createMeetingChannel, which registers the channel
        // through it.
        managerMeeting = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        createMeetingChannel(mContext);
        // A fresh builder is made on each call, so no title, text or intents carry over from an
        // earlier invite. The later setVisibility(PUBLIC) overrides the earlier SECRET.
        mBuilderMeeting = new NotificationCompat.Builder(mContext.getApplicationContext(), "meeting")
                //设置该通知优先级 重要通知
                // HIGH 通知消息权重大于 LOW，系统优先显示权重大的通知消息
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)//点击后自动消失
                .setCategory("call")
                .setSmallIcon(R.drawable.icon_balance)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                .setColor(Color.parseColor("#000000")) // 设置专注模式下状态栏的背景色
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)//锁屏页面显示内容
                .setPriority(Notification.PRIORITY_HIGH);
    }

    private void createMeetingChannel(Context mContext) {
        // Channels exist only from Android 8.0. The id "meeting" must match the id passed to the
        // builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //Android8.0新特性渠道必须设置
            //1.渠道ID 2.渠道名字 3.重要等级
            NotificationChannel channelId_meeting = new NotificationChannel("meeting",
                    "音视频通话邀请通知", NotificationManager.IMPORTANCE_HIGH);
            //2.配置channel
            channelId_meeting.enableLights(true);
            //设置提示灯颜色
            channelId_meeting.setLightColor(Color.RED);
            channelId_meeting.setShowBadge(true);
            channelId_meeting.setDescription(mContext.getString(R.string.channel_meeting_description));

            //设置通道的震动
            channelId_meeting.setVibrationPattern(new long[]{2000, 100, 2000, 100, 2000, 100, 2000, 100});
            Uri ringurl2 = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.service_message_ring);
            // Creating a channel whose id already exists does not reset the importance or other
            // settings the user changed, so repeating this on each invite does not undo them.
            managerMeeting.createNotificationChannel(channelId_meeting);
        }
    }



    /*
     * 消息推送通知处理
     **/
    public void onMessage(String title, Map<String, String> extras, String tickerText, String contentTitle, String contentText, Context mContext) {
        // Pushes without extras are dropped: no sound and no notice.
        if (extras != null) {
            String extendService = extras.get("extendType");
            //表示会议
            if (!TextUtils.isEmpty(extendService) && extendService.equals("rtcmeeting_invite") && !TextUtils.isEmpty(extras.get("mettingParam"))) {
                Gson gson = new Gson();
                RtcMeetingSync receive = gson.fromJson(extras.get("mettingParam"), RtcMeetingSync.class);

                //执行内部播放音乐
                isPlaySound(mContext, receive);

                //发送通知
                addMeetingNotification(receive, mContext, true);

            } else if (!TextUtils.isEmpty(extendService) && extendService.equals("rtcmeeting_sync")) {
                // Sync pushes post a notice and then end any ringing invite.
                addCancelMessageNotify(title, tickerText, contentTitle, contentText, mContext);
            } else {
                addDefaultPushMessageNotify(title, tickerText, contentTitle, contentText, mContext);
            }
        }
    }

    /*
    * 取消对方音视频的提示
    * title:解析的消息消息内容
    * tickerText:完整的消息内容
    * */
    private void addCancelMessageNotify(String title, String tickerText, String contentTitle, String contentText, Context mContext) {
        // Rebuilds the manager and builder, so the chat channel exists before notify.
        initNotificationManager(mContext);
        //注意关闭activity
        ActivityStack.getInstance().finishAllStack();

        mBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText);

        Intent mainIntent_back = CommonVar.getInstance().getPushActivity(mContext);
        // The body extra carries the parsed message text to the push activity.
        if (mainIntent_back != null) {
            mainIntent_back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent_back.putExtra("body", title);
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, PendingIntents for the same target share
        // one slot, and the newest extras replace older ones.
        PendingIntent callPendingIntent = PendingIntent.getActivity(
                mContext, 0, mainIntent_back, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(callPendingIntent);

        Notification notification = mBuilder.build();

        // The badge shows the unread count from the local database. On Xiaomi the count is
        // attached to the notification itself, first 0 and then the real count; elsewhere
        // BadgeNumberManager sets it.
        int unreadCount = SQLiteDBService.getInstance().getSMessageNotReadCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(mContext).setBadgeNumber(unreadCount);
            } else {
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, 0);
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, unreadCount);
            }
        }
        manager.notify(notifyId, notification);
        // Runs after the notice is posted; it only has an effect while a ring is active.
        cancelCall();

    }


    /**
     * 后台通知推送
     *
     * @param title:解析的消息消息内容
     * @param tickerText:完整的消息内容
     * @param contentText:完整的消息内容
     */
    public void addDefaultPushMessageNotify(String title, String tickerText, String contentTitle, String contentText, Context mContext) {
        // Same build steps as addCancelMessageNotify, but any ringing invite is left alone.
        initNotificationManager(mContext);

        //注意关闭activity
        ActivityStack.getInstance().finishAllStack();

        mBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText);


        Intent mainIntent_back = CommonVar.getInstance().getPushActivity(mContext);
        if (mainIntent_back != null) {
            mainIntent_back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent_back.putExtra("body", title);
        }
        PendingIntent callPendingIntent = PendingIntent.getActivity(
                mContext, 0, mainIntent_back, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(callPendingIntent);

        Notification notification = mBuilder.build();

        int unreadCount = SQLiteDBService.getInstance().getSMessageNotReadCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(mContext).setBadgeNumber(unreadCount);
            } else {
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, 0);
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, unreadCount);
            }
        }

        // 通过通知管理器发送通知
        manager.notify(notifyId, notification);
    }



    /**
     * 添加通知
     *
     * @param mContext
     * @param isGroup      如果是群组，传gid
     * @param contentTitle
     * @param contentText
     * @param themeId
     */
    public void addNotification(Context mContext, boolean isGroup, String contentTitle, String contentText, String themeId, String to_gid, String to_uid) {
        // Opens ChatActivity for the conversation, unlike the push notices, which open the push
        // activity.
        initNotificationManager(mContext);
        //注意关闭activity
        ActivityStack.getInstance().finishAllStack();

        mBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(contentText);

        Intent mainIntent = new Intent(mContext.getApplicationContext(), ChatActivity.class);

        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("theme_id", themeId);
        // Group chats pass gid with to_uid "0" and CHAT_TYPE 1. Private chats swap this and pass
        // gid "0".
        if (isGroup) {
            mainIntent.putExtra("gid", to_gid);
            mainIntent.putExtra("to_uid", "0");
            mainIntent.putExtra("CHAT_TYPE", 1);
        } else {
            // to_uid must be non-null here. An id shorter than 5 characters, such as "1234", gets
            // CHAT_TYPE 2; "12345" gets no CHAT_TYPE extra at all.
            if (to_uid.length() < 5) {
                mainIntent.putExtra("CHAT_TYPE", 2);
            }
            mainIntent.putExtra("to_uid", to_uid);
            mainIntent.putExtra("gid", "0");
        }

        PendingIntent contentIntent = PendingIntent.getActivity(
                mContext, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        int unreadCount = SQLiteDBService.getInstance().getSMessageNotReadCount();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(mContext).setBadgeNumber(unreadCount);
            } else {
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, 0);
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, unreadCount);
            }
        }
        manager.notify(notifyId, notification);
    }

    /**
     * 初始化通知
     */
    private void initNotificationManager(Context mContext) {
        // Shared message builder, rebuilt on every notice so fields from a previous notice don't
        // carry over.
        manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(mContext);
        mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext(), "chat")
                //设置该通知优先级 重要通知
                // HIGH 通知消息权重大于 LOW，系统优先显示权重大的通知消息
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)//点击后自动消失
                .setCategory("msg")
                .setSmallIcon(R.drawable.icon_balance)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                .setColor(Color.parseColor("#000000")) // 设置专注模式下状态栏的背景色
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)//锁屏页面显示内容
                .setPriority(Notification.PRIORITY_HIGH);
    }

    /**
     * 创建NotificationChannel
     */
    private void createChannel(Context mContext) {
        // Needs manager to be set already, which initNotificationManager does just before this
        // call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //Android8.0新特性渠道必须设置
            //1.渠道ID 2.渠道名字 3.重要等级
            NotificationChannel channelId_chat = new NotificationChannel("chat",
                    "新消息通知", NotificationManager.IMPORTANCE_HIGH);
            //2.配置channel
            channelId_chat.enableLights(true);
            //设置提示灯颜色
            channelId_chat.setLightColor(Color.RED);
            channelId_chat.setShowBadge(true);
            channelId_chat.setDescription(mContext.getString(R.string.channel_description));
            //3.在manage中创建channel
            manager.createNotificationChannel(channelId_chat);
        }
    }






    /*
     * 会议，显示
     * */
    public void addMeetingNotification(RtcMeetingSync rtc, Context mContext, boolean isPush) {
        Mylog.i("===================addMeetingNotification");
        initMeetingNotificationManager(mContext);
        Intent notificationIntent = null;
        // Push invites only bring up the main activity. In-app invites open the matching invite
        // screen directly with the invite's fields.
        if (isPush) {
            notificationIntent = CommonVar.getInstance().getMainActivity(mContext);
            if (notificationIntent != null) {
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            // Type "3" opens ManualServiceInviteActivity with the visitor fields and timeout; any
            // other type opens VideoInviteActivity with the channel fields.
            if (rtc.type != null && rtc.type.equals("3")){
                Mylog.i("rtc数据展示+++type:" +rtc.type+ "++robotCallServiceTimeOut1111=" + rtc.robotCallServiceTimeOut+"+robotUid="+rtc.robotUid+"++visitorName="+rtc.visitorName+"++gid="+rtc.gid);
                notificationIntent = new Intent(mContext, ManualServiceInviteActivity.class);
                notificationIntent.putExtra("gid",rtc.gid);
                notificationIntent.putExtra("robotUid",rtc.robotUid);
                notificationIntent.putExtra("visitorAvatar",rtc.visitorAvatar);
                notificationIntent.putExtra("visitorName",rtc.visitorName);
                notificationIntent.putExtra("robotCallServiceTimeOut",rtc.robotCallServiceTimeOut);
                notificationIntent.putExtra("inviteMsg",rtc.inviteMsg);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else {
                notificationIntent = new Intent(mContext, VideoInviteActivity.class);
                notificationIntent.putExtra("channelName", rtc.channelName);
                notificationIntent.putExtra("inviteName", rtc.inviteName);
                notificationIntent.putExtra("inviteMsg", rtc.inviteMsg);
                notificationIntent.putExtra("meetingType", rtc.meetingType);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        //消息内容
        Mylog.i("标题栏内容"+rtc.inviteMsg);
        String content;
        // The text falls back in order: inviteMsg, then a built phrase, then a generic one. For
        // example, inviteMsg empty, inviteName "A" and meetingType 2 give "A邀请你进入视频会议";
        // meetingType 1 gives the voice wording.
        if (!TextUtils.isEmpty(rtc.inviteMsg)) {
            content = rtc.inviteMsg;
        } else {
            if (!TextUtils.isEmpty(rtc.inviteName)) {
                content = rtc.inviteName + "邀请你进入" + (rtc.meetingType == 1 ? "语音" : "视频") + "会议";
            } else {
                content = "会议邀请";
            }
        }

        // Type "3" always uses inviteMsg, even when it is empty, and overrides the fallback.
        if (rtc.type != null && rtc.type.equals("3")){
            content = rtc.inviteMsg;
        }

        mBuilderMeeting.setContentTitle(rtc.inviteName)
                .setContentText(content)
                .setTicker(content);


        // 通过Intent,构建PendingIntent对象
        PendingIntent mainIntent = PendingIntent.getActivity(
                mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilderMeeting.setContentIntent(mainIntent);

        // The same PendingIntent is used for tapping and for full-screen launch.
        mBuilderMeeting.setFullScreenIntent(mainIntent, false);

        // Swiping the invite away broadcasts its channelName to NotificationBroadcastReceiver.
        // FLAG_ONE_SHOT lets that PendingIntent fire only once.
        Intent deletenotificationIntent = new Intent(mContext.getApplicationContext(), NotificationBroadcastReceiver.class);
        deletenotificationIntent.putExtra("channelName", rtc.channelName);
        PendingIntent notificationCancel = PendingIntent.getBroadcast(mContext.getApplicationContext(), 0,
                deletenotificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilderMeeting.setDeleteIntent(notificationCancel);//设置滑动清除的时候消失的时候
        //滑动之后会触发方法Broadcast

        Notification notification = mBuilderMeeting.build();

        int unreadCount = SQLiteDBService.getInstance().getSMessageNotReadCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(mContext).setBadgeNumber(unreadCount);
            } else {
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, 0);
                BadgeNumberManagerXiaoMi.setBadgeNumber(notification, unreadCount);
            }
        }
        // 通过通知管理器发送通知
        managerMeeting.notify(notifyMeetingId, notification);

    }

    //设置播放声音
    public boolean isPlaySound(Context mContext, RtcMeetingSync rtc) {
        // This overload passes true, so audio routing stays as it is.
        return isPlaySound(mContext, rtc, true);
    }
    //设置播放声音
    public boolean isPlaySound(Context mContext, RtcMeetingSync rtc, boolean isSpaker) {
        // Already ringing: returns true and leaves the current invite, timer and sound as they
        // are.
        if (isPlay && player != null && player.isPlaying()) {
            return true;
        }else {
            // Only a false flag touches routing, switching to the earpiece; true does not turn the
            // speaker back on.
            if(!isSpaker){
                setSpeakerPhoneOn(mContext, isSpaker);
            }
            // rtc must be non-null. Stores the invite, arms the one-second ticker and then starts
            // sound; returns false to mean a new ring began.
            mRtc = rtc;
            currentChannelName = rtc.channelName;
            isPlay = true;
            CommonVar.getInstance().getHandler().postDelayed(playRunnalbe, 1000);
            playSound(mContext);
            return false;
        }
    }

    /**
     * Returns false while ringing and true otherwise.
     */
    public boolean isPlaying() {
        if (isPlay && player != null && player.isPlaying()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever ringing. If an invite is stored and isStartInvite is false, opens its
     * invite screen from the given activity; with no stored invite, the ring is cancelled instead.
     */
    public boolean isInviting(Activity context) {
        if (isPlay && player != null && player.isPlaying()) {
            if (mRtc != null) {
                if (!isStartInvite) {
                    if (mRtc != null && mRtc.type != null && mRtc.type.equals("3")){
                        Mylog.i("rtc数据展示+++type:" +mRtc.type+ "++robotCallServiceTimeOut222=" + mRtc.robotCallServiceTimeOut+"+robotUid="+mRtc.robotUid+"++visitorName="+mRtc.visitorName+"++gid="+mRtc.gid);
                        //选择客服邀请页面
                        Intent intent = new Intent(context, ManualServiceInviteActivity.class);
                        intent.putExtra("gid",mRtc.gid);
                        intent.putExtra("robotUid",mRtc.robotUid);
                        intent.putExtra("visitorAvatar",mRtc.visitorAvatar);
                        intent.putExtra("visitorName",mRtc.visitorName);
                        intent.putExtra("robotCallServiceTimeOut",mRtc.robotCallServiceTimeOut);
                        intent.putExtra("inviteMsg",mRtc.inviteMsg);
                        context.startActivity(intent);
                    }else {
                        //普通邀请页面
                        Intent intent = new Intent(context, VideoInviteActivity.class);
                        intent.putExtra("channelName", mRtc.channelName);
                        intent.putExtra("inviteName", mRtc.inviteName);
                        intent.putExtra("inviteMsg", mRtc.inviteMsg);
                        intent.putExtra("meetingType", mRtc.meetingType);
                        context.startActivity(intent);
                    }
                }
            } else {
                cancelCall();
            }
            return true;
        }
        return false;
    }

    /**
     * A preference gates vibration and another gates sound, each defaulting to on. With both off,
     * this only caches the Vibrator.
     */
    public void playSound(Context mContext) {
        if (vibrator == null) {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (PreferenceUtils.getInstance(mContext.getApplicationContext())
                .getBoolean("set_have_call_vibrate",true)) {
            Mylog.i("11111111111111 vibrator.vibrate");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // Waits 200 ms, vibrates 2 s, pauses 200 ms and vibrates 2 s. Repeat index 0 loops
                // the whole pattern until vibrator.cancel in stopSound.
                long[] pattern = {200,2000,200,2000};
                //重复振动效果
                VibrationEffect effect = VibrationEffect.createWaveform(pattern,0);
                vibrator.vibrate(effect);
            }else{
                //api26以下使用旧的振动方法
                vibrator.vibrate(new long[]{200,2000,200,2000},0);
            }
        }
        if (PreferenceUtils.getInstance(mContext.getApplicationContext())
                .getBoolean("set_have_call_voice",true)) {
            // The player is created once and reused until stopSound releases it; looping keeps the
            // ring going until it is stopped.
            if (player == null) {
                player = MediaPlayer.create(mContext, com.zalralix.imlibrary.R.raw.service_message_ring);
                player.setLooping(true);
            } else {
                player.setLooping(true);
            }

            // Skips start if already playing, so repeated calls don't restart the ring.
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * 取消呼叫
     */
    public void cancelCall() {
        // Does nothing unless a ring is active. The cached audio and power managers are
        // dropped so setSpeakerPhoneOn fetches them again next time.
        if (isPlay) {
            // Clearing isPlay first makes any pending ticker run stop reposting.
            isPlay = false;
            playTime = 0;
            audioManager = null;
            powerManager = null;
            stopSound();
        }
    }


    public void stopSound() {
        // Clears the stored invite and removes meeting notice 101 whether or not a ring is active.
        currentChannelName = null;
        mRtc = null;
        if (managerMeeting != null) {
            managerMeeting.cancel(notifyMeetingId);
        }

        if (vibrator != null) {
            vibrator.cancel();
        }

        // The player is released and dropped only while it is playing; a stopped player is kept
        // for playSound to reuse.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }

    }

    public void setSpeakerPhoneOn(Context mContext, boolean on) {
        // Both managers are fetched together on the first call and reused; cancelCall drops them.
        if (audioManager == null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        }

        // Speaker on sets normal mode and writes the music volume back at its current level.
        // Speaker off routes to the earpiece in communication mode (in-call mode before API 21) at
        // full voice-call volume.
        if (on) {
            audioManager.setSpeakerphoneOn(on);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    0);
        } else {
            audioManager.setSpeakerphoneOn(on);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }else{
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        }
    }



    /**
     * 关闭屏幕（距离感应）
     **/
    private void setScreenOff() {
        // Needs powerManager, which only setSpeakerPhoneOn assigns and cancelCall clears. The same
        // proximity lock is reused across calls.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "ChatAdapter");
        }
        wakeLock.acquire();
    }

    /**
     * 打开屏幕
     **/
    private void setScreenOn() {
        if (wakeLock != null) {
            // Turning off reference counting lets one release free the lock however many times it
            // was acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }
}
