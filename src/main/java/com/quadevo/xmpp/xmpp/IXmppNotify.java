package com.quadevo.xmpp.xmpp;

import com.quadevo.xmpp.pojo.LocalData;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.MeetingCallingBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;

/**
 * Callbacks delivered to each registered item. Most take either the raw Message/IQ or an already
 * parsed bean, so the implementor does no XML parsing.
 */
public interface IXmppNotify {
	/**
	 * Whether this item accepts Xmpp callbacks.
	 *
	 * @return true to enable callback.
	 */
	public default boolean XmppIsCallbackEnable() {
		return false;
	}

	/**
	 * Name of the item that receives Xmpp callbacks.
	 *
	 * @return String item as a token within the callback, requires you to
	 *         generate.
	 */
	public default String XmppGetItemName() {
		return null;
	}

	/**
	 * A new conversation message callback.
	 */
	public default void XmppOnNewMessageArrivedEvent(Message data) {
	}
	/**
	 * 群组反馈
	 * @param data
	 */
	public default void XmppOnCreateGroupReceipt(IQ data) {
	}
	/**
	 * A new conversation Group callback.
	 */
	public default void XmppOnNewGroupMessageArrivedEvent(Message data) {
	}

	/**
	 * Xmpp authentication failed.
	 */
	public default void XmppAuthFailedEvent(String msg) {
	}
	/**
	 * 消息回执
	 */
	public default void XmppOnMessageReceipt() {
	}
	/**
	 * 群消息反馈
	 */
	public default void XmppOnGroupMessageReceipt() {
	}
	/**
	 * 账号重复登录，请妥善处理相关信息
	 */
	public default void XmppOnConflictEvent() {
	}
	/**
	 * 账号登出事件
	 */
	public default void XmppLogoutEvent() {
	}

	/**
	 * 登录完成事件
	 */
	public default void XmppLoginedEvent(LocalData data) {
	}

	/**
	 * Xmpp连接状态变化事件
	 */
	public default void XmppConnectStateChangedEvent(XmppConnectionState oldState,
			XmppConnectionState newState) {
	}

	/**
	 * Xmpp长链接断开事件。
	 */
	public default void XmppConnectionLostEvent(String msg) {
	}

	/**
	 * 处理与对方在线状态的回执.
	 *
	 * @param data
	 */
	public default void onlineStatus(Message data) {
	}

	/**
	 * 重置消息状态的回调
	 *
	 * @param msg
	 */
	public default void notifyMessageReset(Message msg) {
	}
	/**
	 * 全部重置消息状态的回调
	 *
	 * @param msg
	 */
	public default void notifyMessageResetAll(Message msg) {
	}
	/**
	 * 离线消息.
	 *
	 * @param data
	 */
	public default void offlineMessage(Message data) {
	}
	/**
	 * 会议同步消息.
	 *
	 * @param data
	 */
	public default void rtcmeetingSync(Message data) {
	}
	/**
	 * 关闭返回监听.
	 *
	 * @param data
	 */
	public default void closeMeeting(MeetingCloseBean.DataBean data) {
	}
	/**
	 * 群聊界面好友邀请事件回调
	 * @param notify
	 */
	public default void ReciverGroupChatNotify(IQ notify) {
	}
	/**
	 * 好友或群聊申请事件
	 */
	public default void noticeTodo() {
	}
	//IQ通知事件处理
	/**
	 * 邀请加入群／讨论组
	 */
	public default void ReciverNOTIFY_invite(IQ notify) {
	}
	/**
	 * 被邀请同意入群／讨论组
	 */
	public default void ReciverNOTIFY_inviteprocess(IQ notify) {
	}
	/**
	 * 邀请入群／讨论组请求同意／拒绝
	 */
	public default void ReciverNOTIFY_requestprocess(IQ notify) {
	}
	/**
	 * 加好友请求
	 */
	public default void ReciverNOTIFY_personalrequest(IQ notify) {
	}
	/**
	 * 同意好友请求
	 */
	public default void ReciverNOTIFY_personalrequestagree(IQ notify) {
	}
	/**
	 * 拒绝好友请求
	 */
	public default void ReciverNOTIFY_personalrequestrefuse(IQ notify) {
	}
	/**
	 * 删除好友
	 */
	public default void ReciverNOTIFY_personalrequestdelete(IQ notify) {
	}
	/**
	 * 加入群请求
	 */
	public default void ReciverNOTIFY_joinrequest(IQ notify) {
	}

	/**
	 * 发送添加好友请求后服务端回调
	 */
	public default void sendGroupMakeFriendBack(IQ iq) {
	}
	/**
	 * 发送群邀请事件后服务端回调
	 */
	public default void sendGroupInvitedReBackBack(IQ iq) {
	}
	/**
	 * 发送删除群成员信息后服务端回调
	 */
	public default void sendGroupDeleteMemberBack(IQ iq) {
	}
	/**
	 * 发送删除好友后服务端回调
	 */
	public default void sendGroupDeleteFriendBack(IQ iq) {
	}
	/**
	 * 发送群邀请成员入群请求后服务端回调
	 */
	public default void sendGroupHarmastInvitedBack(IQ iq) {
	}
	/**
	 * 发送群静音请求后服务端回调
	 */
	public default void sendGroupQuietBack(IQ iq) {
	}
	/**
	 * 发送添加群管理员请求后服务端回调
	 */
	public default void sendGroupLeveUpBack(IQ iq) {
	}
	/**
	 * 发送请求离线消息后服务端回调
	 */
	public default void sendGroupGetOfflinMessageBack(IQ iq) {
	}
	/**
	 * 添加群成员后服务端回调
	 */
	public default void sendGroupAddMemberBack(IQ iq) {
	}
	/**
	 * 群邀请事件同意或者拒绝后回调
	 */
	public default void sendGroupAgreeFriendBack(IQ iq) {
	}
	/**
	 * 发送群成员请求后服务端回调
	 */
	public default void sendGroupRequestAddBack(IQ iq) {
	}
	/**
	 * 请求群成员请求同意或拒绝后服务端回调
	 */
	public default void sendGroupRequestDealWithBack(IQ iq) {
	}
	/**============================================离线消息反馈================================================**/
	public default void getGroupOfflineMessageBack(IQ iq) {
	}
	/**
	 * Group results arrive as an IQ, while chat results on the next line arrive as a Message.
	 */
	public default void getGroupResultMessageBack(IQ iq) {
	}
	public default void getChatResultMessageBack(Message msg) {
	}
	/**============================================离线消息条数================================================**/
	public default void getGroupOfflineMessageNumbleBack(IQ iq) {
	}

	/**============================================未发送消息================================================**/
	public default void haveMessageNoSend() {
	}

	/**
	 * Receives the raw Message, unlike syncContactInfo and syncGroupInfo below, which receive
	 * parsed sync beans.
	 */
	default void groupSyncMsg(Message message) {
	}
	/**================================================同步信息============================================**/
	default void syncContactInfo(ContactSyncBean message) {
	}
	default void syncGroupInfo(GroupSyncBean message) {
	}
	/**
	 * Takes the unparsed Message, so the implementor reads the payload itself.
	 */
	default void syncData(Message message) {
	}
	/**
	 * 会议室同步消息.
	 * @param data
	 */
	default void notifyMeetingDataChanged(MeetingCallingBean data) {
	}
	/**
	 * 通话消息.
	 * @param message
	 */
	default void callPhone(Message message) {
	}
	/**
	 * 版本消息.
	 * @param message
	 */
	default void appVersion(Message message) {
	}

	default void setMsgTopOrDisturb(Message message) {
	}

	default void appNoticeTips(Message message) {
	}

	/**
	 * 系统通知
	 * @param data
	 */
	default void systemNotice(Message data) {
	}
	/**
	 * 添加或删除好友消息
	 */
	default void addOrDelUser(Message message) {
	}
	/**
	 * Mirrors XmppListener.reconnectionSuccessful, which has the same name.
	 */
	default void reconnectionSuccessful() {
	}
	/**
	 * 重新登录刷新离线消息
	 */
	default void refreshSynOffLineAt() {
	}
	default void quitSign(Message message) {
	}

	/**
	 * 在线离线消息
	 * @param data
	 */
	default void userOnline(Message data) {
	}
	/**
	 * The group JID is passed separately from the bean, so the bean alone does not identify the
	 * group.
	 */
	default void groupFaceUpdate(FaceMemberBean groupFaceBean, String groupJid) {
	}

    /**
     * Extend-type messages come already parsed into ExtendTypeBean.
     */
    default void ReciverExtendtypeMessageBack(ExtendTypeBean extendTypeBean) {
    }
    //连接成功
    default void xmppConnectionSuccess() {
    }
    //正常关闭到连接
    default void xmppConnectionColse() {
    }
    //异常关闭连接
    default void xmppConnectionErrorColse() {
    }
}
