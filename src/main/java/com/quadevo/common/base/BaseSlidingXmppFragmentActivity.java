/*
 * Base activity for a sliding-menu screen that combines an MVP presenter/model pair, fragment
 * navigation and the XMPP notification callbacks. onCreate builds the presenter and model and
 * attaches them, and onDestroy detaches the presenter before the platform teardown runs. Every
 * fragment transaction targets the container id the subclass supplies through getFragContainerId.
 * The XMPP and request callbacks are empty defaults that a subclass overrides as needed, and
 * unlike BaseXmppActivity this class does not register itself with XmppNotifyManager.
 */
package com.quadevo.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quadevo.base.common.SlidingFragmentActivity;
import com.quadevo.base.mvpframe.base.BaseCommonFragment;
import com.quadevo.base.mvpframe.base.BaseModel;
import com.quadevo.base.mvpframe.base.BasePresenter;
import com.quadevo.base.mvpframe.base.BaseView;
import com.quadevo.base.mvpframe.base.IFragmentSwitcher;
import com.quadevo.base.mvpframe.util.TUtil;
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
import com.zalralix.mylibrary.R;

public abstract class BaseSlidingXmppFragmentActivity<P extends BasePresenter, M extends BaseModel> extends SlidingFragmentActivity implements IXmppNotify, BaseView, IFragmentSwitcher {
    /**
     * Presenter built in onCreate; it stays null if none could be resolved, and each use in this
     * class checks for that.
     */
    public P mPresenter;
    /**
     * Model handed to the presenter in attachVM; it is passed through without a null check.
     */
    public M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter and model are resolved from the generic type arguments
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        // Attaches only when a presenter was produced, binding this activity as the view together
        // with the model.
        if (this instanceof BaseView && mPresenter != null) {
            mPresenter.attachVM(this, mModel);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy ends the presenter's link to this view ahead of the
        // platform teardown; the null check covers an onCreate that produced no presenter.
        if (mPresenter != null) {
            mPresenter.detachVM();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the back press has been handled, so when that press finishes the activity,
        // the exit uses the slide-left-in and slide-right-out animations instead of the default.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void switchToFrag(BaseCommonFragment frag) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();

            trans.add(getFragContainerId(), frag);
            trans.commit();
        }
    }

    @Override
    public void swithToFrag(BaseCommonFragment frag, int type) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();

            if (!frag.isAdded()) {
                trans.replace(getFragContainerId(), frag);
                trans.addToBackStack(null);
                trans.commitAllowingStateLoss();
            } else {
                trans.replace(getFragContainerId(), frag);
                trans.addToBackStack(null);
                trans.commit();
            }
        }
    }

    @Override
    public void swithToFrag(BaseCommonFragment frag, int type, String tag) {
        if (frag != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();

            trans.add(getFragContainerId(), frag, tag);
            trans.commit();
        }
    }

    /**
     * from is only compared with to, so passing the same instance does nothing. Otherwise to
     * replaces every fragment in the container with no back-stack entry, and a null to fails at
     * the isAdded call.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (from == to)
            return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            transaction.replace(getFragContainerId(), to).commit();
        } else {
            transaction.replace(getFragContainerId(), to).commit();
        }
    }

    /**
     * Id of the view that hosts the fragments; every transaction in this class targets it, so it
     * must name a container present in the activity's layout.
     */
    public abstract int getFragContainerId();

    public abstract BaseCommonFragment getDefaultFragment();

    public abstract String getDefaultFragmentTag();

    /**
     * The IXmppNotify callbacks from here on are empty defaults, so a subclass overrides only the
     * events it handles.
     */
    @Override
    public void offlineMessage(Message message) {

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
    public void sendGroupDeleteMemberBack(IQ iq) {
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
    public void setMsgTopOrDisturb(Message obj) {

    }

    @Override
    public void notifyMessageReset(Message message) {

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
     * Default answers to the notifier's queries: false here and null from XmppGetItemName, until a
     * subclass overrides them.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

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
     * BaseView hooks for request start and end, network failure and request errors; they are empty
     * by default, so any progress or error display comes from a subclass.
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

    @Override
    public void reconnectionSuccessful() {
    }
}
