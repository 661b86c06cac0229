package com.quadevo.common.base;

import com.quadevo.base.mvpframe.base.BaseCommonFragment;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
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

/**
 * MVP fragment base that receives XMPP events. Every callback is an empty default; the fragment
 * registers itself with XmppNotifyManager where it needs the events.
 */
public abstract class BaseXmppFragment<P extends BasePresenter, M extends BaseModel>
        extends BaseCommonFragment<P, M> implements IXmppNotify {

    @Override
    public void offlineMessage(Message message) {

    }

    @Override
    public void groupSyncMsg(Message obj) {

    }

    @Override
    public void xmppConnectionSuccess() {

    }

    @Override
    public void xmppConnectionErrorColse() {

    }

    @Override
    public void xmppConnectionColse() {

    }

    @Override
    public void noticeTodo() {

    }

    @Override
    public void refreshSynOffLineAt() {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void haveMessageNoSend() {
    }

    @Override
    public void addOrDelUser(Message obj) {

    }

    @Override
    public void groupFaceUpdate(FaceMemberBean user, String del_user) {

    }

    @Override
    public void userOnline(Message obj) {

    }

    @Override
    public void rtcmeetingSync(Message obj) {

    }

    @Override
    public void appNoticeTips(Message obj) {

    }

    @Override
    public void onlineStatus(Message obj) {

    }

    @Override
    public void syncContactInfo(ContactSyncBean obj) {

    }

    @Override
    public void syncGroupInfo(GroupSyncBean obj) {

    }

    @Override
    public void quitSign(Message obj) {

    }

    @Override
    public void systemNotice(Message obj) {

    }

    @Override
    public void appVersion(Message obj) {

    }

    @Override
    public void callPhone(Message obj) {

    }

    @Override
    public void closeMeeting(MeetingCloseBean.DataBean dataBean) {

    }

    @Override
    public void notifyMessageResetAll(Message obj) {
    }

    @Override
    public void ReciverExtendtypeMessageBack(ExtendTypeBean extendTypeBean) {

    }

    @Override
    public void syncData(Message obj) {

    }

    @Override
    public void notifyMeetingDataChanged(MeetingCallingBean meetingCallingBean) {

    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {

    }

    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage) {

    }

    @Override
    public void sendGroupLeveUpBack(IQ mMessage) {

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage) {

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage) {

    }

    @Override
    public void sendGroupQuietBack(IQ mMessage) {

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage) {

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
    public void ReciverGroupChatNotify(IQ iq) {

    }

    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {

    }

    @Override
    public void getGroupResultMessageBack(IQ iq) {

    }

    @Override
    public void getChatResultMessageBack(Message msg) {

    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

    }

    @Override
    public void notifyMessageReset(Message message) {

    }

    @Override
    public void setMsgTopOrDisturb(Message obj) {

    }

    @Override
    public void XmppOnNewMessageArrivedEvent(Message msg) {

    }

    @Override
    public void XmppOnMessageReceipt() {

    }

    @Override
    public void XmppOnNewGroupMessageArrivedEvent(Message gmsg) {
    }

    @Override
    public void XmppOnGroupMessageReceipt() {

    }

    /**
     * Returns false unless a subclass overrides it.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    /**
     * Null by default. A subclass returns its own value by overriding this.
     */
    @Override
    public String XmppGetItemName() {
        return null;
    }

    @Override
    public void XmppOnConflictEvent() {

    }

    @Override
    public void XmppAuthFailedEvent(String username) {
    }

    @Override
    public void XmppConnectionLostEvent(String username) {

    }

    @Override
    public void XmppLoginedEvent(LocalData localData) {

    }

    @Override
    public void XmppLogoutEvent() {

    }

    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {

    }

    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {

    }
}
