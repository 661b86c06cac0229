/*
 * Base activity that ties three subscriptions to its lifecycle: an MVP presenter/model pair, the
 * XmppNotifyManager listener list and the ALConnectionManager network-change listeners. onCreate
 * sets them up in that order after super.onCreate. onDestroy undoes them in the same order before
 * super.onDestroy, so each registration made in onCreate has a matching removal before teardown.
 * Every IXmppNotify, BaseView and network callback is an empty default that subclasses override as
 * needed.
 */
package com.quadevo.common.base;

import android.os.Bundle;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.base.mvpframe.util.TUtil;
import com.quadevo.common.xmpp.XmppNotifyManager;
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
import com.zalralix.mylibrary.R;

public abstract class BaseXmppCommonActivity<P extends BasePresenter, M extends BaseModel>
        extends BaseActivity implements
        IXmppNotify,
        BaseView,
        ALNetworkChangedListener{
    /**
     * Presenter built in onCreate; it is null if none could be resolved, which both the attach and
     * the detach steps check.
     */
    public P mPresenter;
    /**
     * Model passed to the presenter on attach; it is not null-checked.
     */
    public M mModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        // Attaching comes before the XMPP and network registrations, so the presenter is bound
        // before this activity is handed to either manager.
        if (this instanceof BaseView && mPresenter != null){
            mPresenter.attachVM(this,mModel);
        }
        XmppNotifyManager.getInstance().registerListener(this);
        // Static registration on ALConnectionManager; removeNetworkChangedListener in onDestroy
        // holds the matching removal.
        ALConnectionManager.AddNetworkChangedListener(this);
    }
    @Override
    protected void onDestroy() {
        if (mPresenter!=null){
            mPresenter.detachVM();
        }
        // Both removals run before super.onDestroy, mirroring the registrations in onCreate;
        // leaving either out would keep this activity on a listener list after it is destroyed.
        XmppNotifyManager.getInstance().unRegisterListener(this);
        ALConnectionManager.removeNetworkChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Requests the slide-left-in and slide-right-out pair for the transition this back press
        // causes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Empty defaults for all notifications; override only what the screen reacts to.
     */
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
     * Defaults to false here, whereas BaseXmppActivity leaves it abstract; override to change the
     * answer.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    /**
     * Returns null unless a subclass overrides it.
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

    /**
     * BaseView hooks for request start and end, network failure and request errors, all empty by
     * default.
     */
    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public void onInternetError() {
    }

    @Override
    public void onRequestError(String msg) {
    }

    /**
     * ALNetworkChangedListener hooks, one receiving the type of connection that came up and one
     * for lost data connectivity; both are empty by default.
     */
    @Override
    public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {

    }

    @Override
    public void onDataConnectionLost() {

    }
}
