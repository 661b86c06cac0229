/*
 * Abstract fragment-activity base that gives the XMPP notification and network-change callbacks
 * empty bodies, apart from two that return fixed defaults, so a subclass overrides only the events
 * it handles. No state is kept, and none of these methods calls another.
 */
package com.zalralix.ckg.ui.base.adapter;

import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.xmpp.pojo.LocalData;
import com.quadevo.xmpp.xmpp.IXmppNotify;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.MeetingCallingBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;
import com.quadevo.xmpp.xmpp.util.android.net.ALConnectionManager;
import com.quadevo.xmpp.xmpp.util.android.net.ALNetworkChangedListener;

public abstract class BaseMyXmppFragmentAct extends BaseFragmentActivity implements IXmppNotify, ALNetworkChangedListener {

    /**
     * The group, sync and notice callbacks from here to appNoticeTips do nothing; subclasses
     * override the ones they react to.
     */
    @Override
    public void groupFaceUpdate(FaceMemberBean bean, String groupid) {

    }

    @Override
    public void syncGroupInfo(GroupSyncBean groupSyncBean) {

    }

    @Override
    public void groupSyncMsg(Message gsMessage) {

    }

    @Override
    public void refreshSynOffLineAt() {

    }

    @Override
    public void systemNotice(Message mes) {

    }

    @Override
    public void notifyMessageResetAll(Message message) {

    }

    @Override
    public void syncData(Message message) {

    }

    @Override
    public void rtcmeetingSync(Message message) {

    }

    @Override
    public void noticeTodo() {

    }

    @Override
    public void appVersion(Message message) {

    }

    @Override
    public void quitSign(Message message) {

    }

    @Override
    public void appNoticeTips(Message message) {

    }

    /**
     * Activity callback for pointer capture changes, overridden here with no action.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Connection-loss, auth-failure and conflict events carry a reason string or nothing and are
     * ignored unless overridden.
     */
    @Override
    public void XmppConnectionLostEvent(String reason) {

    }

    @Override
    public void XmppAuthFailedEvent(String reason) {

    }

    @Override
    public void XmppOnConflictEvent() {

    }

    /**
     * The group chat and NOTIFY_ callbacks each receive the raw IQ, and this base ignores every
     * one of them.
     */
    @Override
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

    }

    @Override
    public void ReciverExtendtypeMessageBack(ExtendTypeBean extendTypeBean) {

    }

    /**
     * Connection open, close and error callbacks; no status is kept here, so a subclass that needs
     * the connection state must track it itself.
     */
    @Override
    public void xmppConnectionColse() {

    }

    @Override
    public void xmppConnectionErrorColse() {

    }

    @Override
    public void xmppConnectionSuccess() {

    }

    /**
     * Answers false unless a subclass overrides it; nothing in this class reads the value.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    @Override
    public void haveMessageNoSend() {

    }

    /**
     * Login and logout events; the LocalData passed on login is not stored here.
     */
    @Override
    public void XmppLoginedEvent(LocalData localData) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    /**
     * Receipt callbacks for group requests and replies, each handed the IQ; all are empty.
     */
    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ iq) {

    }

    @Override
    public void sendGroupRequestAddBack(IQ iq) {

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ iq) {

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ iq) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ iq) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ iq) {

    }

    @Override
    public void sendGroupQuietBack(IQ iq) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {

    }

    @Override
    public void sendGroupDeleteMemberBack(IQ iq) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ iq) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ iq) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ iq) {

    }

    @Override
    public void getGroupResultMessageBack(IQ iq) {

    }

    /**
     * Chat result and offline group message callbacks; the results are dropped unless a subclass
     * overrides them.
     */
    @Override
    public void getChatResultMessageBack(Message bean) {

    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {

    }

    @Override
    public void notifyMessageReset(Message message) {

    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(Message message) {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message message) {

    }

    /**
     * Network callbacks for losing and regaining a data connection, the second with the new
     * connection type; both are ignored here.
     */
    @Override
    public void onDataConnectionLost() {

    }

    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType connectionType) {

    }

    /**
     * Receives both the old and the new XmppConnectionState, so an override can react to one
     * specific transition.
     */
    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState oldState, XmppConnectionState newState) {

    }

    @Override
    public void callPhone(Message message) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void userOnline(Message message) {

    }

    @Override
    public void addOrDelUser(Message message) {

    }

    @Override
    public void onlineStatus(Message message) {

    }

    @Override
    public void setMsgTopOrDisturb(Message message) {

    }

    /**
     * Returns null unless a subclass supplies a name.
     */
    @Override
    public String XmppGetItemName() {
        return null;
    }

    /**
     * The meeting, sync and contact callbacks down to the end of the class are also empty.
     */
    @Override
    public void notifyMeetingDataChanged(MeetingCallingBean meetingCallingBean) {

    }

    @Override
    public void closeMeeting(MeetingCloseBean.DataBean dataBean) {

    }

    @Override
    public void syncContactInfo(ContactSyncBean contactSyncBean) {

    }

}
