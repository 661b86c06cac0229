/*
 * Declares the callbacks that an XMPP client implements to hear about authentication, connection
 * state, incoming chat and group messages, group and friend notifications, and server replies. It
 * also declares a few queries the client answers, such as getUid and syncOfflineMessage. The parse
 * methods in XmppParseConfigue each take an implementation and hand it to the parser they build.
 */
package com.quadevo.xmpp.xmpp;

import com.quadevo.xmpp.xmpp.bean.LastMessageBean;
import com.quadevo.xmpp.xmpp.bean.Message;

/**
 * Every method is abstract, so an implementation must define all of them, unlike IXmppNotify,
 * where each method has an empty default.
 */
public interface XmppListener {
	public long getMainThreadId();

    public String getUid();
    public void sendOfflineMessageQuque();
    public void setIsbeiti(boolean isbeiti);
    void getGroupMessageOfflineNumbleBack(com.quadevo.xmpp.xmpp.bean.IQ iq);

    public void onJxaAuth(String from, String to,String key);
    public void onJxaAuthFailed(String msg);
    public void onJxaMessageEvent(Message msg);
    public void onMessageEvent(Message msg);
    public void onGroupMessageReciverEvent(Message msg);
    public void onGroupCreatedBackEvent(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void onGroupMessageReciverBackEvent(String requestId,String code);
    public void onJxaConnFailed(String msg);
    /**
     * Same event as the one-argument form, with a code string as well.
     */
    public void onJxaConnFailed(String msg,String code);
    public void onJxaErrorOccur(String resaon,String msg);
    public void onJxaRegisterEvent(String jid,String pwd,String token);
    public void onJxaGetPingEvent(int flag,String reason,String jid,String text);

	/**
	 * These three, along with reconnectionSuccessful and refreshSynOffLineAt, share their names
	 * with default methods in IXmppNotify.
	 */
	public void xmppConnectionSuccess();
	public void xmppConnectionColse();
	public void xmppConnectionErrorColse();
    /**
     * 上传是否中奖
     * @param userId
     * @param is
     */
    public void lottery(String userId,String is,String content);

    public void reconnectionSuccessful();
    /**
     * 重新登录刷新离线消息
     */
    public void refreshSynOffLineAt();
    public void onJxaGetMessageBackEvent(String id,String msg);

	public void onJxaStatusEvent(String id,String word);

    public void onJxaLogoutEvent(boolean stat);

    public void onJxaChangePasswordEvent(int stat,String text);

    /**
     * If a connection problem occurs, the interface will trigger, layer can be here to perform the callback operation.
     * @param newState
     * @param oldState
     */
    public void onJxaConnStateChange(com.quadevo.xmpp.xmpp.data.XmppConnectionState newState, com.quadevo.xmpp.xmpp.data.XmppConnectionState oldState);
    /**
     * sync offline msg.
     */
    public LastMessageBean syncOfflineMessage();
    /**=================================================
     * 群提醒
     */

    public void ReciverGroupChatNotify(com.quadevo.xmpp.xmpp.bean.IQ msg);
    /***================================================
     * 离线消息对象
     */
    public void getGroupOfflineMessageBack(com.quadevo.xmpp.xmpp.bean.IQ msg);
    /**
     * Group results arrive as an IQ while chat results arrive as a Message, matching the parameter
     * types of IXmppNotify's getGroupResultMessageBack and getChatResultMessageBack.
     */
    public void  getGroupResultCallbackMessage(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void getChatResultMessageBack(Message mgsObj);

    /**
     * Each delete takes a different key: an id, a jid and a uid. Callers must pass the kind that
     * the method name asks for.
     */
    public void deleteSMessageByUserId(String id);
    public void deleteChatMessageByUserjId(String jid);
    public void deleteUserBeanByUserUId(String uid);
    /**
     * Each ReciverNOTIFY_ method takes the notification IQ and mirrors the IXmppNotify default of
     * the same name.
     */
    public void ReciverNOTIFY_invite(com.quadevo.xmpp.xmpp.bean.IQ msg) ;
    public void ReciverNOTIFY_inviteprocess(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void ReciverNOTIFY_requestprocess(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void ReciverNOTIFY_personalrequest(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void ReciverNOTIFY_personalrequestagree(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void ReciverNOTIFY_personalrequestrefuse(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void ReciverNOTIFY_personalrequestdelete(com.quadevo.xmpp.xmpp.bean.IQ msg);
    public void ReciverNOTIFY_joinrequest(com.quadevo.xmpp.xmpp.bean.IQ msg);


    /**
     * Each sendGroup...Back method receives the reply IQ and has a same-named default in
     * IXmppNotify.
     */
    public void sendGroupMakeFriendBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupInvitedReBackBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupDeleteMemberBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupDeleteFriendBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupHarmastInvitedBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupQuietBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupLeveUpBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupGetOfflinMessageBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupAddMemberBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupAgreeFriendBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupRequestAddBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
    public void sendGroupRequestDealWithBack(com.quadevo.xmpp.xmpp.bean.IQ iq);
}
