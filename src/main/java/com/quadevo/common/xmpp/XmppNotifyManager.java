/*
 * Keeps one process-wide list of IXmppNotify listeners and relays its IXmppNotify event callbacks
 * to them in registration order, passing the same argument object to each. init installs an
 * XmppNotifyEvent carrying the user id into XmppSmackManager. Components join or leave the fan-out
 * at any time through registerListener and unRegisterListener, because each dispatch reads a
 * copy-on-write snapshot. Most callbacks reach only non-null listeners whose XmppIsCallbackEnable
 * returns true; the four connection-lifecycle callbacks skip that check, and appVersion finishes
 * listeners that are Activities instead of notifying them. Apart from the state-change, login and
 * logout callbacks, every dispatcher catches and logs exceptions, so a throwing listener ends that
 * one dispatch without reaching the caller.
 */
package com.quadevo.common.xmpp;

import android.app.Activity;
import android.util.Log;

import com.quadevo.common.sqlite.SQLiteDBService;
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
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementing IXmppNotify lets the manager be passed wherever a single listener is expected,
 * while each call it receives is relayed to the whole list.
 */
public class XmppNotifyManager implements IXmppNotify {
    /**
     * Holds listeners in registration order. Each add or remove copies the backing array, while
     * each for-each dispatch iterates the array as it was when the loop began, so dispatch needs
     * no lock.
     */
    private List<IXmppNotify> mXmppNotifyList = new CopyOnWriteArrayList<IXmppNotify>();
    /**
     * Lazily created single instance; getInstance is the only code that assigns it.
     */
    private static XmppNotifyManager xmppNotifyManager = null;
    /**
     * Holds the value passed to setMainThreadId. It is 0 until set, and no dispatch method here
     * reads it.
     */
    private long mainThreadId;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private XmppNotifyManager() {
    }

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * second test, inside the class lock, stops two threads that both saw null from each creating
     * an instance.
     */
    public static XmppNotifyManager getInstance() {
        if (xmppNotifyManager == null) {
            synchronized (XmppNotifyManager.class) {
                if (xmppNotifyManager == null) {
                    xmppNotifyManager = new XmppNotifyManager();
                }
            }
        }
        return xmppNotifyManager;
    }

    /**
     * Makes sure XmppSmackManager has an event listener that carries this uid. On the first call a
     * new XmppNotifyEvent is created and installed. Later calls keep the installed listener and
     * only replace its uid, so calling init again for another user does not install a second
     * listener.
     */
    public void init(String uid) {
        XmppSmackManager.IXmppEventNotify ixmppNotify = XmppSmackManager.getInstence().getIXmppEventNotify();
        // When a listener is already installed, it is cast to XmppNotifyEvent, so any other type
        // installed there makes init throw ClassCastException.
        if (ixmppNotify == null) {
            XmppNotifyEvent xmppNotifyEvent = new XmppNotifyEvent();
            xmppNotifyEvent.setUid(uid);
            XmppSmackManager.getInstence().setXmppEventNotifyListener(xmppNotifyEvent);
        } else {
            ((XmppNotifyEvent) ixmppNotify).setUid(uid);
        }

    }

    /**
     * Only stores the id; nothing in this class compares it with the current thread.
     */
    public void setMainThreadId(long threadid) {
        mainThreadId = threadid;
    }

    /**
     * Returns the value last given to setMainThreadId, or 0 if it was never called.
     */
    public long getMianTHreadId() {
        return mainThreadId;
    }

    /**
     * Adds a listener at most once, because contains compares by equals and a second equal
     * listener is ignored. The argument must be non-null, since the log line calls XmppGetItemName
     * on it before the add.
     */
    public void registerListener(IXmppNotify XmppNotifyItem) {
        if (!mXmppNotifyList.contains(XmppNotifyItem)) {
            Mylog.i("register Xmpp Event Listener for " + XmppNotifyItem.XmppGetItemName());
            mXmppNotifyList.add(XmppNotifyItem);
        }

    }

    /**
     * Null or unknown listeners are ignored. A removal affects only later dispatches: a loop
     * already running keeps its snapshot and can still call the listener just removed.
     */
    public void unRegisterListener(IXmppNotify XmppNotifyItem) {
        if (XmppNotifyItem != null) {
            if (mXmppNotifyList.contains(XmppNotifyItem)) {
                Mylog.i("unregister Xmpp Event Listener for "
                        + XmppNotifyItem.XmppGetItemName());
                mXmppNotifyList.remove(XmppNotifyItem);
            }
        }

    }

    /**
     * Unlike most dispatchers here, this one has no try/catch. An exception from a listener ends
     * the loop, so later listeners miss the state change, and the exception reaches the caller.
     */
    @Override
    public void XmppConnectStateChangedEvent(XmppConnectionState newState,
                                             XmppConnectionState lastState) {
        if (mXmppNotifyList != null) {
            // The list is a copy-on-write list walked with for-each. A listener that registers or
            // unregisters from inside a callback or another thread does not affect the snapshot
            // being iterated.
            for (IXmppNotify item : mXmppNotifyList) {
                // A listener that reports XmppIsCallbackEnable false is skipped for this event but
                // stays registered. It receives later events once it reports true again.
                if (item != null && item.XmppIsCallbackEnable()) {
                    item.XmppConnectStateChangedEvent(newState, lastState);
                }
            }
        }
    }

    /**
     * Also uncaught, so a throwing listener stops the login result from reaching later listeners.
     * Every listener gets the same LocalData reference, so a change one listener makes to it is
     * seen by the next.
     */
    @Override
    public void XmppLoginedEvent(LocalData result) {
        if (mXmppNotifyList != null) {
            for (IXmppNotify item : mXmppNotifyList) {
                if (item != null && item.XmppIsCallbackEnable()) {
                    item.XmppLoginedEvent(result);
                }
            }
        }
    }

    /**
     * Propagates listener exceptions to the caller in the same way as the login dispatch; it
     * carries no argument.
     */
    @Override
    public void XmppLogoutEvent() {
        if (mXmppNotifyList != null) {
            for (IXmppNotify item : mXmppNotifyList) {
                if (item != null && item.XmppIsCallbackEnable()) {
                    item.XmppLogoutEvent();
                }
            }
        }
    }

    /**
     * From here on, dispatchers wrap the loop in try/catch. The first listener that throws ends
     * delivery of this event, the exception is logged under the tag Message, and the caller
     * returns normally.
     */
    @Override
    public void XmppConnectionLostEvent(String message) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppConnectionLostEvent(message);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Forwards the failure text exactly as received; nothing here checks it for null or empty.
     */
    @Override
    public void XmppAuthFailedEvent(String message) {
        try {
            if (mXmppNotifyList != null)

            {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppAuthFailedEvent(message);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Carries no payload. Listeners that are disabled at this moment are not told about the
     * conflict later.
     */
    @Override
    public void XmppOnConflictEvent() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppOnConflictEvent();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Failures here are logged with Log.d under a separate tag, not with Log.e under Message like
     * the other dispatchers, so they are filtered differently in logcat.
     */
    @Override

    public void XmppOnNewMessageArrivedEvent(Message cmd) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppOnNewMessageArrivedEvent(cmd);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("单聊消息", "manager", e);
        }
    }

    /**
     * A receipt signal with no payload; the listeners decide what it refers to.
     */
    @Override
    public void XmppOnMessageReceipt() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppOnMessageReceipt();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    @Override
    public void getChatResultMessageBack(Message cmd) {
        // Listeners are notified before the database write, in their own try block. If any
        // listener throws, the exception is logged and later listeners are skipped, but the
        // sent-state write for this message still runs.
        try {
            if (mXmppNotifyList != null) {
                try {
                    for (IXmppNotify item : mXmppNotifyList) {
                        if (item != null && item.XmppIsCallbackEnable()) {
                            item.getChatResultMessageBack(cmd);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Message", "XmppNotifyManager", e);
                }
            }
            // The null test must come first, because comparing with -1 unboxes sequenceId. For
            // example, sequenceId 42 calls setChatMsgIsSendSuccess(msgId, 0, 42, created), while
            // null or -1 writes nothing. A null cmd is passed to listeners as null and then throws
            // NullPointerException here, which the outer catch logs.
            if (cmd.sequenceId != null && cmd.sequenceId != -1) {
                SQLiteDBService.getInstance().setChatMsgIsSendSuccess(cmd.getMsgId(), 0, cmd.sequenceId, cmd.created);
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Logs under the method name instead of the class name, so its failures can be told apart from
     * the other dispatchers in the log.
     */
    @Override
    public void refreshSynOffLineAt() {

        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.refreshSynOffLineAt();
                    }
                }
            }
        } catch (Exception e) {

            Log.e("Message", "refreshSynOffLineAt", e);
        }
    }

    /**
     * Group counterpart of the one-to-one arrival dispatch. Its failures go to the shared error
     * tag, not the debug tag used for single messages.
     */
    @Override
    public void XmppOnNewGroupMessageArrivedEvent(Message cmd) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppOnNewGroupMessageArrivedEvent(cmd);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Group receipt signal with no payload, relayed like the one-to-one receipt.
     */
    @Override
    public void XmppOnGroupMessageReceipt() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppOnGroupMessageReceipt();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Relays the IQ that answers a create-group request. All listeners share the same IQ object.
     */
    @Override
    public void XmppOnCreateGroupReceipt(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.XmppOnCreateGroupReceipt(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * This and the following send...Back methods each relay one IQ reply and differ only in which
     * listener method they call. Each has its own try/catch, so a failure in one kind of reply
     * never blocks dispatch of another kind.
     */
    @Override
    public void sendGroupAddMemberBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupAddMemberBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    @Override
    public void sendGroupDeleteMemberBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupDeleteMemberBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupQuietBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupQuietBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Relayed like its neighbours; the method name is kept as the interface declares it.
     */
    @Override
    public void sendGroupLeveUpBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupLeveUpBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupHarmastInvitedBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupInvitedReBackBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupRequestAddBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupRequestAddBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupRequestDealWithBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * The IQ is forwarded without inspection; whether it holds messages or an error is left to the
     * listeners.
     */
    @Override
    public void sendGroupGetOfflinMessageBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupGetOfflinMessageBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupMakeFriendBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupMakeFriendBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupAgreeFriendBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupAgreeFriendBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.sendGroupDeleteFriendBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * The ReciverNOTIFY_ methods that follow relay server notification IQs, one method per
     * notification kind. An exception in one kind stays inside its own try/catch and does not
     * affect dispatch of the others.
     */
    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_joinrequest(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_requestprocess(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_invite(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_inviteprocess(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * The personal request methods that follow cover request, agree, refuse and delete
     * notifications. They are dispatched identically and differ only in the listener method
     * called.
     */
    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_personalrequest(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_personalrequestagree(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_personalrequestrefuse(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverNOTIFY_personalrequestdelete(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Relays a group chat notification IQ to enabled listeners; the IQ is not parsed here.
     */
    @Override
    public void ReciverGroupChatNotify(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverGroupChatNotify(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Carries the reply to a group offline message count query; the count is read from the IQ by
     * the listeners, not here.
     */
    @Override
    public void getGroupOfflineMessageNumbleBack(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.getGroupOfflineMessageNumbleBack(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Carries the reply holding group offline messages, forwarded unchanged to each enabled
     * listener.
     */
    @Override
    public void getGroupOfflineMessageBack(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.getGroupOfflineMessageBack(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Takes an ExtendTypeBean rather than an IQ or Message. It is passed through as received.
     */
    @Override
    public void ReciverExtendtypeMessageBack(ExtendTypeBean mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.ReciverExtendtypeMessageBack(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Group result reply, relayed as an IQ; unlike the chat result dispatch, this one writes
     * nothing to the database.
     */
    @Override
    public void getGroupResultMessageBack(IQ iq) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.getGroupResultMessageBack(iq);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }


    /**
     * A signal with no payload. Any lookup of unsent messages is left to the listeners.
     */
    @Override
    public void haveMessageNoSend() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.haveMessageNoSend();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Relays a single message reset; the bulk variant is notifyMessageResetAll further down.
     */
    @Override
    public void notifyMessageReset(Message mMessage) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.notifyMessageReset(mMessage);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Relays a MeetingCallingBean to enabled listeners without changing it.
     */
    @Override
    public void notifyMeetingDataChanged(MeetingCallingBean meetingCallingBean) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.notifyMeetingDataChanged(meetingCallingBean);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Takes the nested DataBean of a MeetingCloseBean, not the whole bean.
     */
    @Override
    public void closeMeeting(MeetingCloseBean.DataBean dataBean) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.closeMeeting(dataBean);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * The manager has no name of its own and returns null. Names are logged only for the listeners
     * passed to registerListener.
     */
    @Override
    public String XmppGetItemName() {
        return null;
    }

    /**
     * The manager reports callbacks disabled for itself. Dispatch to the registered listeners
     * never consults this value.
     */
    @Override
    public boolean XmppIsCallbackEnable() {
        return false;
    }

    /**
     * Stores the isbeiti flag. None of the dispatch methods read it.
     */
    public void setIsbeiti(boolean isbeiti) {
        this.isbeiti = isbeiti;

    }

    /**
     * Returns the stored flag, which is false until setIsbeiti is called.
     */
    public boolean getIsbeiti() {

        return isbeiti;
    }

    /**
     * Package-private and false by default, so code in com.quadevo.common.xmpp can also read or
     * write it directly, bypassing the accessors.
     */
    boolean isbeiti;

    /**
     * Both arguments are passed through without inspection, in the same order to each listener.
     */
    @Override
    public void groupFaceUpdate(FaceMemberBean user, String del_user) {

        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.groupFaceUpdate(user, del_user);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the Message to enabled listeners; this class does nothing else with it.
     */
    @Override
    public void callPhone(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.callPhone(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Handled unlike every other event. The list is walked by index with size() re-read on every
     * pass. Listeners that are Activity instances are finished instead of being notified, and all
     * other listeners receive appVersion without the XmppIsCallbackEnable check.
     */
    @Override
    public void appVersion(Message obj) {

        try {
            if (mXmppNotifyList != null) {
                for (int i = 0; i < mXmppNotifyList.size(); i++) {
                    // Each registered Activity is asked to finish whatever its enable flag
                    // reports. Only listeners that are not Activities get the Message.
                    if (mXmppNotifyList.get(i) != null && mXmppNotifyList.get(i) instanceof Activity) {
                        ((Activity) mXmppNotifyList.get(i)).finish();
                    } else {
                        mXmppNotifyList.get(i).appVersion(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Relays the pin or do-not-disturb change as a Message to enabled listeners.
     */
    @Override
    public void setMsgTopOrDisturb(Message obj) {

        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.setMsgTopOrDisturb(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the user change as a Message; the listeners decide whether it is an add or a delete.
     */
    @Override
    public void addOrDelUser(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.addOrDelUser(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Carries no payload and relays to enabled listeners only.
     */
    @Override
    public void noticeTodo() {

        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.noticeTodo();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the notice Message to enabled listeners; nothing here inspects it.
     */
    @Override
    public void appNoticeTips(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.appNoticeTips(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * This and the next three connection-lifecycle dispatchers test only for null. They therefore
     * also reach listeners whose XmppIsCallbackEnable returns false, so even disabled listeners
     * learn the connection state.
     */
    @Override
    public void xmppConnectionErrorColse() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null) {
                        item.xmppConnectionErrorColse();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    @Override
    public void xmppConnectionColse() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null) {
                        item.xmppConnectionColse();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * A successful reconnect is relayed to every non-null listener, enabled or not, in the same
     * way as the close events.
     */
    @Override
    public void reconnectionSuccessful() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null) {
                        item.reconnectionSuccessful();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Signals an established connection to every non-null listener, including disabled ones.
     */
    @Override
    public void xmppConnectionSuccess() {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null) {
                        item.xmppConnectionSuccess();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Back to the usual rule: only enabled listeners learn that a user came online.
     */
    @Override
    public void userOnline(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.userOnline(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }

    }

    /**
     * Takes a GroupSyncBean rather than a Message, and passes it through unchanged.
     */
    @Override
    public void syncGroupInfo(GroupSyncBean obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.syncGroupInfo(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Takes a ContactSyncBean rather than a Message, and passes it through unchanged.
     */
    @Override
    public void syncContactInfo(ContactSyncBean obj) {

        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.syncContactInfo(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the sign-out Message to enabled listeners; this class takes no further action itself.
     */
    @Override
    public void quitSign(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.quitSign(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the meeting sync Message to enabled listeners; it is separate from the bean-based
     * meeting callbacks above.
     */
    @Override
    public void rtcmeetingSync(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.rtcmeetingSync(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays a system notice Message to enabled listeners.
     */
    @Override
    public void systemNotice(Message obj) {

        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.systemNotice(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the group sync Message to enabled listeners, unlike syncGroupInfo, which takes a
     * GroupSyncBean.
     */
    @Override
    public void groupSyncMsg(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.groupSyncMsg(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays a general sync Message to enabled listeners without interpreting it.
     */
    @Override
    public void syncData(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.syncData(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays the online status Message to enabled listeners; this is separate from userOnline
     * above.
     */
    @Override
    public void onlineStatus(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.onlineStatus(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Bulk counterpart of notifyMessageReset, relayed the same way.
     */
    @Override
    public void notifyMessageResetAll(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.notifyMessageResetAll(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }

    /**
     * Relays an offline message to enabled listeners. A listener that throws stops delivery to the
     * rest, as in the other caught dispatchers.
     */
    @Override
    public void offlineMessage(Message obj) {
        try {
            if (mXmppNotifyList != null) {
                for (IXmppNotify item : mXmppNotifyList) {
                    if (item != null && item.XmppIsCallbackEnable()) {
                        item.offlineMessage(obj);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Message", "XmppNotifyManager", e);
        }
    }
}
