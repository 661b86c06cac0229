/*
 * Callback contract for live-room RTM events. RtmMessageManager calls every registered listener,
 * either on the handler thread given to setCallbackThread or directly on the SDK callback thread
 * when no handler is set. Peer commands arrive through the seat and kick methods, and channel
 * messages arrive through onRtmChannelMessageReceived or onRoleChange.
 */
package com.zalralix.ckg.ui.videocall.rtm;

import com.zalralix.ckg.ui.videocall.rtm.model.NotificationMessage;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataMessage;

import java.util.List;
import java.util.Map;

import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;

/**
 * 直播间 rtm 消息回调，由 RtmMessageManager 在回调线程中分发
 */
public interface RtmMessageListener {

    /**
     * The state and reason are passed through unchanged from the RTM client.
     */
    void onRtmConnectionStateChanged(int state, int reason);

    void onRtmTokenExpired();

    /**
     * The map is handed over as the SDK delivered it, keyed by peer id.
     */
    void onRtmPeersOnlineStatusChanged(Map<String, Integer> onlineStatus);

    void onRtmAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onRtmMemberJoined(RtmChannelMember member);

    void onRtmMemberLeft(RtmChannelMember member);

    void onRtmMemberCountUpdated(int memberCount);

    /**
     * The manager forwards the channel member count through this method, not through
     * onRtmMemberCountUpdated.
     */
    void onMemberCountUpdated(int memberCount);

    /**
     * 主持人邀请上麦
     */
    void onRtmSeatInvited(RtmDataInfo data);

    /**
     * 听众申请上麦
     */
    void onRtmSeatApplied(RtmDataInfo data);

    /**
     * 听众同意上麦邀请
     */
    void onRtmInvitationAccepted(RtmDataInfo data);

    /**
     * 主持人同意上麦申请
     */
    void onRtmApplicationAccepted(RtmDataInfo data);

    /**
     * 听众拒绝上麦邀请
     */
    void onRtmInvitationRejected(RtmDataInfo data);

    /**
     * 主持人拒绝上麦申请
     */
    void onRtmApplicationRejected(RtmDataInfo data);

    /**
     * 主持人关闭连麦
     */
    void onRtmOwnerForceLeaveSeat(RtmDataInfo data);

    /**
     * 连麦人下麦
     */
    void onRtmHostLeaveSeat(RtmDataInfo data);

    void onRtmPkReceivedFromAnotherHost(RtmDataInfo data);

    void onRtmPkAcceptedByTargetHost(RtmDataInfo data);

    void onRtmPkRejectedByTargetHost(RtmDataInfo data);

    /**
     * 频道内的评论、进出直播间、结束直播消息
     */
    void onRtmChannelMessageReceived(RtmDataMessage message);

    void onRtmChannelNotification(int currentPage, List<NotificationMessage.NotificationItem> notifications);

    void onRtmLeaveMessage();

    /**
     * 用户角色发生改变，toUserId 为角色改变的用户
     */
    void onRoleChange(RtmDataMessage chatMessage);

    /**
     * 被主持人请离直播间
     */
    void onOwnerKickLeave(RtmDataInfo data);
}
