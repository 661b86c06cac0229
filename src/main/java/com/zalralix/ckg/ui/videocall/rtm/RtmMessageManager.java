/*
 * Singleton that sends and receives live-room RTM messages as JSON of RtmDataMessage and passes
 * received events to registered RtmMessageListener objects. Calls go in order: init with a client,
 * then joinChannel, then the send methods, and finally leaveChannel and clear. Most outgoing
 * messages carry the sender's uid and nickname from preferences plus the joined channel name.
 * Incoming text is parsed, and owner commands from peers are checked against the host id. Each
 * event is then posted to the callback handler, or run directly when none is set, and dispatched
 * by data.type.
 */
package com.zalralix.ckg.ui.videocall.rtm;

import android.os.Handler;

import com.google.gson.Gson;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataMessage;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

/**
 * description: 直播间 rtm 消息管理，频道消息和点对点消息都以 RtmDataMessage 的 json 发送，按 data.type 分发
 */
public class RtmMessageManager implements RtmClientListener, RtmChannelListener {

    /**
     * 频道消息
     */
    public static final int CMD_CHANNEL_MESSAGE = 1;
    /**
     * 点对点消息
     */
    public static final int CMD_PEER_MESSAGE = 2;

    /**
     * 点对点消息类型
     */
    public static final int TYPE_OWNER_INVITE = 1;//主持人邀请上麦
    public static final int TYPE_AUDIENCE_APPLY = 2;//听众申请上麦
    public static final int TYPE_OWNER_REJECT = 3;//主持人拒绝听众上麦申请
    public static final int TYPE_AUDIENCE_REJECT = 4;//听众拒绝主持人上麦邀请
    public static final int TYPE_AUDIENCE_ACCEPT = 5;//听众同意主持人上麦邀请
    public static final int TYPE_OWNER_ACCEPT = 6;//主持人同意听众上麦申请
    public static final int TYPE_OWNER_FORCE_LEAVE = 7;//主持人关闭连麦
    public static final int TYPE_HOST_LEAVE = 8;//连麦人下麦
    public static final int TYPE_OWNER_KICK_LEAVE = 9;//主持人请离直播间

    /**
     * 频道消息类型，0 为评论
     */
    public static final int TYPE_CHAT = 0;
    /**
     * Channel types 10 to 13 and chat type 0 share data.type with peer types 1 to 9. They are told
     * apart by the path that delivered them: peer messages reach only dispatchPeerMessage and
     * channel messages reach only dispatchChannelMessage.
     */
    public static final int TYPE_JOIN_ROOM = 10;//加入直播间
    public static final int TYPE_QUIT_ROOM = 11;//退出直播间，刷新列表
    public static final int TYPE_CHANGE_USER = 12;//用户角色改变
    public static final int TYPE_SHUT_ROOM = 13;//直播结束

    /**
     * volatile lets the double-checked lock in instance publish a fully built object to other
     * threads.
     */
    private static volatile RtmMessageManager sInstance;

    private final Gson mGson = new Gson();
    /**
     * The list is not synchronized. Dispatch iterates over copies made by listeners, so a listener
     * may register or clear during a callback.
     */
    private final List<RtmMessageListener> mListeners = new ArrayList<>();
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private String mChannelName;
    private Handler mCallbackHandler;

    public static RtmMessageManager instance() {
        if (sInstance == null) {
            synchronized (RtmMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new RtmMessageManager();
                }
            }
        }
        return sInstance;
    }

    private RtmMessageManager() {
    }

    /**
     * Must be called before joinChannel and before any send, since all of them use this client.
     */
    public void init(RtmClient client) {
        mRtmClient = client;
    }

    public void setCallbackThread(Handler handler) {
        mCallbackHandler = handler;
    }

    /**
     * Null and already registered listeners are ignored. In this class, listeners are removed only
     * by clear.
     */
    public void registerMessageHandler(RtmMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * The channel name is kept for stamping outgoing messages. This manager becomes the channel's
     * listener, so channel events reach the RtmChannelListener methods below.
     */
    public void joinChannel(String channelName, ResultCallback<Void> callback) {
        mChannelName = channelName;
        mRtmChannel = mRtmClient.createChannel(channelName, this);
        mRtmChannel.join(callback);
    }

    public void leaveChannel(ResultCallback<Void> callback) {
        if (mRtmChannel != null) {
            // The channel is released right after the leave request and the reference is dropped.
            // mChannelName is kept, so peer messages sent later still carry the last name.
            mRtmChannel.leave(callback);
            mRtmChannel.release();
            mRtmChannel = null;
        }
    }

    /**
     * clear neither leaves nor releases the channel, and it drops the reference that leaveChannel
     * needs, so leave first while still joined.
     */
    public void clear() {
        mListeners.clear();
        mRtmChannel = null;
        mRtmClient = null;
        mChannelName = null;
        mCallbackHandler = null;
    }

    /**
     * 发送评论
     */
    public void sendChannelChatMessage(String fromUserId, String fromUserName, String message, ResultCallback<Void> callback) {
        // Unlike the other sends, the sender id and name come from the caller and this constructor
        // sets no role. The type is then fixed to chat.
        RtmDataMessage dataMessage = new RtmDataMessage(fromUserId, fromUserName, message, CMD_CHANNEL_MESSAGE);
        dataMessage.data.type = TYPE_CHAT;
        sendChannelMessage(dataMessage, callback);
    }

    /**
     * 加入直播间
     *
     * @param role 当前身份
     */
    public void sendJoinRoom(int role, ResultCallback<Void> callback) {
        // Receivers get this as a channel message through onRtmChannelMessageReceived.
        sendChannelMessage(channelMessage("加入直播间", TYPE_JOIN_ROOM, role, null), callback);
    }

    public void sendQuitRoom(int role, ResultCallback<Void> callback) {
        sendChannelMessage(channelMessage("退出直播间", TYPE_QUIT_ROOM, role, null), callback);
    }

    public void sendShutRoom(int role, ResultCallback<Void> callback) {
        sendChannelMessage(channelMessage("直播已结束", TYPE_SHUT_ROOM, role, null), callback);
    }

    /**
     * 改变用户角色
     *
     * @param role     新角色
     * @param toUserId 角色改变的用户
     */
    public void sendChangeUser(int role, String toUserId, ResultCallback<Void> callback) {
        // The text is empty; the new role and toUserId carry the change, and receivers route type
        // 12 to onRoleChange.
        sendChannelMessage(channelMessage("", TYPE_CHANGE_USER, role, toUserId), callback);
    }

    public void sendOwnerInvite(String toUserId, ResultCallback<Void> callback) {
        // Peer sends go only to toUserId. Receivers accept invite, force-leave and kick only when
        // the host sent them.
        sendPeerMessage(toUserId, TYPE_OWNER_INVITE, callback);
    }

    public void sendAudienceAccept(String toUserId, ResultCallback<Void> callback) {
        sendPeerMessage(toUserId, TYPE_AUDIENCE_ACCEPT, callback);
    }

    public void sendAudienceReject(String toUserId, ResultCallback<Void> callback) {
        sendPeerMessage(toUserId, TYPE_AUDIENCE_REJECT, callback);
    }

    public void sendOwnerForceLeave(String toUserId, ResultCallback<Void> callback) {
        sendPeerMessage(toUserId, TYPE_OWNER_FORCE_LEAVE, callback);
    }

    public void sendOwnerKickLeave(String toUserId, ResultCallback<Void> callback) {
        sendPeerMessage(toUserId, TYPE_OWNER_KICK_LEAVE, callback);
    }

    private RtmDataMessage channelMessage(String message, int type, int role, String toUserId) {
        // The uid and nickname are read from preferences on every call.
        RtmDataMessage dataMessage = new RtmDataMessage(getUid(), getNickname(), message, CMD_CHANNEL_MESSAGE, role, type, toUserId);
        dataMessage.data.ChannelName = mChannelName;
        return dataMessage;
    }

    private void sendChannelMessage(RtmDataMessage dataMessage, ResultCallback<Void> callback) {
        // Needs a joined channel, because mRtmChannel is set only by joinChannel.
        RtmMessage message = mRtmClient.createMessage(mGson.toJson(dataMessage));
        mRtmChannel.sendMessage(message, callback);
    }

    private void sendPeerMessage(String toUserId, int type, ResultCallback<Void> callback) {
        // The role is fixed at 0 and the text is empty. toUserId appears both in the payload and
        // as the peer address.
        RtmDataMessage dataMessage = new RtmDataMessage(getUid(), getNickname(), "", CMD_PEER_MESSAGE, 0, type, toUserId);
        dataMessage.data.ChannelName = mChannelName;
        RtmMessage message = mRtmClient.createMessage(mGson.toJson(dataMessage));
        mRtmClient.sendMessageToPeer(toUserId, message, new SendMessageOptions(), callback);
    }

    private String getUid() {
        return CommonVar.getInstance().getPerferceMap().get("uid");
    }

    private String getNickname() {
        return CommonVar.getInstance().getPerferceMap().get("nickname");
    }

    /**
     * 解析收到的消息，格式不对时返回 null
     */
    public RtmDataMessage parseMessage(String text) {
        // Gson returns null for empty text and throws for text that is not JSON. Both cases, like
        // a message without data, return null so that callers drop the message.
        try {
            RtmDataMessage dataMessage = mGson.fromJson(text, RtmDataMessage.class);
            if (dataMessage == null || dataMessage.data == null) {
                return null;
            }
            return dataMessage;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * With a handler, listeners run later on its thread in posting order. Without one, they run at
     * once on the SDK callback thread.
     */
    private void post(Runnable runnable) {
        if (mCallbackHandler != null) {
            mCallbackHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private List<RtmMessageListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    /**
     * Each listener gets one call chosen by type, and types outside 1 to 9 match no case and are
     * dropped. Type 3 comes from the host rejecting an application, so it calls
     * onRtmApplicationRejected; type 4 comes from an audience member and calls
     * onRtmInvitationRejected.
     */
    private void dispatchPeerMessage(RtmDataInfo data) {
        for (RtmMessageListener listener : listeners()) {
            switch (data.type) {
                case TYPE_OWNER_INVITE:
                    listener.onRtmSeatInvited(data);
                    break;
                case TYPE_AUDIENCE_APPLY:
                    listener.onRtmSeatApplied(data);
                    break;
                case TYPE_OWNER_REJECT:
                    listener.onRtmApplicationRejected(data);
                    break;
                case TYPE_AUDIENCE_REJECT:
                    listener.onRtmInvitationRejected(data);
                    break;
                case TYPE_AUDIENCE_ACCEPT:
                    listener.onRtmInvitationAccepted(data);
                    break;
                case TYPE_OWNER_ACCEPT:
                    listener.onRtmApplicationAccepted(data);
                    break;
                case TYPE_OWNER_FORCE_LEAVE:
                    listener.onRtmOwnerForceLeaveSeat(data);
                    break;
                case TYPE_HOST_LEAVE:
                    listener.onRtmHostLeaveSeat(data);
                    break;
                case TYPE_OWNER_KICK_LEAVE:
                    listener.onOwnerKickLeave(data);
                    break;
            }
        }
    }

    private void dispatchChannelMessage(RtmDataMessage dataMessage) {
        for (RtmMessageListener listener : listeners()) {
            // Only type 12 goes to onRoleChange. Chat, join, quit, shut and unknown types all go
            // to onRtmChannelMessageReceived.
            if (dataMessage.data.type == TYPE_CHANGE_USER) {
                listener.onRoleChange(dataMessage);
            } else {
                listener.onRtmChannelMessageReceived(dataMessage);
            }
        }
    }

    // RtmClientListener

    @Override
    public void onConnectionStateChanged(final int state, final int reason) {
        // Each forwarding callback below posts one Runnable that loops over a fresh copy of the
        // listeners.
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    listener.onRtmConnectionStateChanged(state, reason);
                }
            }
        });
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
        // Parsing runs on the SDK thread before posting, so malformed text is dropped without
        // reaching any listener.
        final RtmDataMessage dataMessage = parseMessage(rtmMessage.getText());
        if (dataMessage == null) {
            return;
        }
        // The five host command types fall through to one sender check, and other types skip it.
        // Example: with host id 42, type 9 from peer "42" is dispatched, while type 9 from peer
        // "7" is dropped.
        switch (dataMessage.data.type) {
            case TYPE_OWNER_INVITE:
            case TYPE_OWNER_REJECT:
            case TYPE_OWNER_ACCEPT:
            case TYPE_OWNER_FORCE_LEAVE:
            case TYPE_OWNER_KICK_LEAVE:
                //主持人的指令只认主持人（peerId 为发送方）发来的
                if (!String.valueOf(VideoManager.getInstance().getHostId()).equals(peerId)) {
                    return;
                }
        }
        post(new Runnable() {
            @Override
            public void run() {
                dispatchPeerMessage(dataMessage.data);
            }
        });
    }

    @Override
    public void onTokenExpired() {
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    listener.onRtmTokenExpired();
                }
            }
        });
    }

    @Override
    public void onPeersOnlineStatusChanged(final Map<String, Integer> map) {
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    // The SDK's map is passed on as is to each listener.
                    listener.onRtmPeersOnlineStatusChanged(map);
                }
            }
        });
    }

    // RtmChannelListener

    @Override
    public void onMemberCountUpdated(final int memberCount) {
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    // Forwarded to onMemberCountUpdated, not to onRtmMemberCountUpdated.
                    listener.onMemberCountUpdated(memberCount);
                }
            }
        });
    }

    @Override
    public void onAttributesUpdated(final List<RtmChannelAttribute> list) {
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    listener.onRtmAttributesUpdated(list);
                }
            }
        });
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
        // Channel messages get no sender check, unlike host commands sent peer to peer.
        final RtmDataMessage dataMessage = parseMessage(rtmMessage.getText());
        if (dataMessage == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                dispatchChannelMessage(dataMessage);
            }
        });
    }

    @Override
    public void onMemberJoined(final RtmChannelMember member) {
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    listener.onRtmMemberJoined(member);
                }
            }
        });
    }

    @Override
    public void onMemberLeft(final RtmChannelMember member) {
        post(new Runnable() {
            @Override
            public void run() {
                for (RtmMessageListener listener : listeners()) {
                    listener.onRtmMemberLeft(member);
                }
            }
        });
    }
}
