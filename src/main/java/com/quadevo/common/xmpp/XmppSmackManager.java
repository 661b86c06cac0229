/*
 * Process-wide singleton that sits between one XmppConectionService connection and one registered
 * IXmppEventNotify callback. Outgoing calls (chat and group messages, receipts, online queries,
 * set-top, add/delete user, unread flags) first check that the current service is authenticated,
 * then hand the work to it. Chat and group messages that cannot go out are kept in a static
 * offline queue, which sendOfflineMessageQuque retries and notifyAllListener() expires after 60
 * seconds. Incoming XmppListener callbacks are either wrapped in a LocalData tagged with an
 * XmppEvent and posted through notifyAllListener, or passed straight to the same-named callback
 * method. The callback should be registered before login, because every forward is skipped while
 * it is null.
 */
package com.quadevo.common.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.pojo.LocalData;
import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.LastMessageBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;
import com.quadevo.xmpp.xmpp.data.XmppData;
import com.quadevo.xmpp.xmpp.data.XmppEvent;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.android.net.ALConnectionManager;
import com.zalralix.ckg.utils.CommonVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XmppSmackManager implements XmppListener {
    /**
     * Unsent chat and group messages, shared by every caller. addOfflineMeg and the stored list
     * from getOfflineMessage fill it, sendOfflineMessageQuque removes what it resends, and
     * notifyAllListener() removes entries older than 60 s.
     */
    private static List<Message> offlineMsgs = new ArrayList<Message>();
    /**
     * Current connection; null before the first login and after clearIm. xmppLogin and
     * connectForceIm replace it with a freshly started service.
     */
    private XmppConectionService mXmppConectionService;
    /**
     * Epoch milliseconds at which xmppLogin last started a service; 0 until then. xmppLogin uses
     * it to decide whether an unauthenticated connection has been pending long enough (30 s) to be
     * replaced.
     */
    private long topLoginTime;
    private static XmppSmackManager instence;
    /**
     * Sole receiver of forwarded events; every forwarding method checks it for null and then does
     * nothing.
     */
    private IXmppEventNotify mIXmppEventNotify;
    /**
     * Context given to the most recent xmppLogin or connectForceIm.
     */
    Context context;

    private XmppSmackManager() {
    }

    /**
     * Double-checked creation: the outer test avoids taking the lock once the instance exists, and
     * the inner test stops two threads that both saw null from building two managers.
     */
    public static XmppSmackManager getInstence() {
        if (instence == null) {
            synchronized (XmppSmackManager.class) {
                if (instence == null) {
                    instence = new XmppSmackManager();
                }
            }
        }
        return instence;
    }

    /**
     * Synchronized so two concurrent logins cannot each build a service. With no service, a new
     * one is built and started. If the state is IDLE, the old service is stopped and replaced. If
     * it is already authenticated, nothing happens. If it is not idle and not authenticated, it is
     * replaced only when the previous start is more than 30 s old; otherwise the attempt is
     * treated as still running. Only the branches that start a service reach the timestamp and
     * reset code at the end.
     */
    public synchronized void xmppLogin(Context ctx, XmppData xmppData) {
        context = ctx;
        if (mXmppConectionService != null) {
            String xmppState = mXmppConectionService.getConnectionState() + "";
            Mylog.i(" getConnectionState() " + xmppState);
            if (mXmppConectionService.getConnectionState() != XmppConnectionState.XMPP_STATE_IDLE) {
                if (mXmppConectionService.isAuthenticated()) {
                    Mylog.i("xmppLogin-------------------11111111111");
                    return;
                } else {
                    // Worked example: with topLoginTime = 100000, a call at 125000 tests 100000 <
                    // 95000, which is false, so it returns and keeps waiting. A call at 131000
                    // tests 100000 < 101000, which is true, so the stuck connection is logged off
                    // and rebuilt. When topLoginTime is 0 this branch never fires.
                    if (topLoginTime > 0 && topLoginTime < System.currentTimeMillis() - 30000) {
                        Mylog.i("xmppLogin-------------------0000000000");
                        mXmppConectionService.logoff();
                        mXmppConectionService = new XmppConectionService(ctx, xmppData, this);
                        mXmppConectionService.start();
                    } else {
                        Mylog.i("xmppLogin-------------------11111111111");
                        return;
                    }
                }
            } else {
                Mylog.i("xmppLogin-------------------222222222");
                try {
                    // stop() may throw on a dead connection; the error is only logged so a fresh
                    // service is still built below.
                    mXmppConectionService.stop();
                } catch (Exception e) {
                    Mylog.error(e);
                    Mylog.e("xmppLogin " + e);
                }
                mXmppConectionService = new XmppConectionService(ctx, xmppData, this);
                mXmppConectionService.start();
            }
        } else {
            Mylog.i("xmppLogin-------------------33333333");
            mXmppConectionService = new XmppConectionService(ctx, xmppData, this);
            mXmppConectionService.start();
        }
        // Records when this service was started, for the 30-second check on the next call.
        topLoginTime = System.currentTimeMillis();
        // Cleared on every fresh start; skipped when no callback is registered.
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.setIsbeiti(false);
    }


    public void xmppLogOff() {
        Mylog.i("isLogined() == xmppLogOff" + isLogined());
        // Logs off only an authenticated connection; compare logoff(), which logs off whatever
        // service exists.
        if (isLogined()) {
            mXmppConectionService.logoff();
        }
    }

    /**
     * 发送信息
     *
     * @param msg
     * @return
     */
    public boolean xmppSendChatMessage(Message msg) {
        // Returns true only when the service accepted the message. When not authenticated, the
        // message is queued through addOfflineMeg and false is returned, so false does not mean
        // the message was dropped.
        Mylog.i("send sendChatMsg ");
        if (msg == null) {
            return false;
        }
        if (mXmppConectionService != null && mXmppConectionService.isAuthenticated()) {
            // Recipient lookup by to_uid; when the stored user has status 8, businessType is set
            // to 2 on the message object itself before sending.
            UserBean userBean = SQLiteDBService.getInstance().getUserBeanByUseruId(msg.to_uid);
            if (userBean != null && userBean.status == 8)
                msg.businessType = 2;
            return mXmppConectionService.sendChatMessage(msg);
        } else {
            // Queued so sendOfflineMessageQuque can retry it once the connection is back.
            addOfflineMeg(msg);
            return false;
        }
    }

    /**
     * Group xmpp send chat message
     *
     * @param msg
     * @return
     */
    public boolean xmppSendGroupMessage(Message msg) {
        // Same flow as xmppSendChatMessage, but the message is classified by its group rather than
        // by its recipient.
        Mylog.i("send   sendGroupMsg ");
        if (msg == null) {
            return false;
        }
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            Group g = SQLiteDBService.getInstance().getGroup(msg.gid);
            // A stored group of type 70 sets businessType to 1 on the message before it is sent.
            if (g != null && g.type == 70) {
                msg.businessType = 1;
            }
            return mXmppConectionService.sendChatMessage(msg);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            // Unsent group messages join the same queue as chat messages; sendOfflineMessageQuque
            // tells them apart later by gid.
            addOfflineMeg(msg);
            return false;
        }
    }

    /**
     * xmpp回执
     *
     * @param msg
     * @return
     */
    public boolean xmppSendMessageReset(Message msg, boolean isGroup) {
        // Unlike chat messages, a receipt that cannot be sent is not queued; the caller only gets
        // false.
        if (msg == null) {
            return false;
        }
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            return mXmppConectionService.sendMessageReset(msg, isGroup);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
    }

    /**
     * 群在线
     *
     * @param gid
     * @return
     */
    public boolean xmppSendGroupOnline(String gid) {
        // TextUtils.isEmpty rejects both null and an empty gid before the connection is checked.
        if (TextUtils.isEmpty(gid)) {
            return false;
        }
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            return mXmppConectionService.sendGroupOnline(gid);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
    }

    /**
     * 好友在线
     *
     * @param uids
     * @return
     */
    public boolean xmppSendContractsOnline(ArrayList<Integer> uids) {
        // Only null is rejected; an empty list is still passed to the service.
        if (uids == null) {
            return false;
        }
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            return mXmppConectionService.sendcontractsOnline(uids);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
    }

    /**
     * 发送退出回执
     *
     * @param msg
     * @return
     */
    public boolean xmppSendQuitReset(Message msg, boolean isGroup) {
        // Like the other receipt, it is not queued when offline.
        if (msg == null) {
            return false;
        }
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            return mXmppConectionService.sendMessageQuitReset(msg, isGroup);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
    }

    /**
     * Used only for server-initiated pings; the reply echoes the ping id and the from/to values,
     * and is dropped silently when not logged in.
     */
    private void xmppSendPingResponse(String id, String from, String to) {
        if (isLogined()) {
            mXmppConectionService.sendPingResponse(id, from, to);
        }
    }

    /**
     * Logs a warning every time it returns false, including calls made only for diagnostics from
     * getImDetail and xmppLogOff.
     */
    public boolean isLogined() {
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            return true;
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
    }

    /**
     * The conflict argument is ignored; both overloads post the same connection-lost event
     * carrying only the error text.
     */
    @Override
    public void onJxaConnFailed(String errorMessage, String conflict) {

        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_LOST_EVENT);
        data.setErrorMessage(errorMessage);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onJxaConnFailed(String errorMessage) {
        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_LOST_EVENT);
        data.setErrorMessage(errorMessage);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void onJxaConnStateChange(XmppConnectionState state, XmppConnectionState oldState) {
        // Calls toString on both states, so state and oldState must be non-null here.
        Mylog.i("onJxaConnStateChange:state=" + state.toString() + ";lastState=" + oldState.toString());
        LocalData data = new LocalData(XmppEvent.XMPP_CONNECTION_STATE_CHANGED_EVENT);
        data.setNewConnectionState(state);
        data.setLastConnectionState(oldState);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    /**
     * Callback the application registers through setXmppEventNotifyListener. The manager posts
     * LocalData events to notifyAllListener and forwards the remaining listener calls to the
     * methods of the same names.
     */
    public interface IXmppEventNotify {
        /**
         * 通知事件
         *
         * @param data
         */
        void notifyAllListener(LocalData data);

        /**
         * 保存消息
         *
         * @param msg
         */
        void saveChatMessage(Message msg);

        /**
         * 下发结果通知
         *
         * @param msg
         */
        void getChatResultMessageBack(Message msg);

        /**
         * 设置消息为发送失败或者成功
         *
         * @param message
         * @param which   0 成功 1 失败
         */
        void setMessageIsSendSuccess(Message message, int which);

        /**
         * 重连成功
         */
        void reconnectionSuccessful();

        /**
         * 删除本地存储的个人信息
         *
         * @param fromUserid
         */
        void deleteUserBeanByUserUId(String fromUserid);

        /**
         * 删除本地存储会话框
         *
         * @param userId
         */
        void deleteChatMessageByUserjId(String userId);

        /**
         * 删除与某个人的所有单聊消息
         *
         * @param userId
         */
        void deleteSMessageByUserId(String userId);

        /**
         * Called with false by xmppLogin after each new service start, and with any value through
         * the manager's own setIsbeiti.
         */
        void setIsbeiti(boolean isbeiTi);

        /**
         * 刷新离线消息同步时间
         */
        void refreshSynOffLineAt();

        /**
         * 通知UI有信息没有发出
         */
        void haveMessageNoSend();

        /**
         * 同步离线消息
         */
        LastMessageBean syncOffliceMessage();

        /**
         * 获取主线程id
         *
         * @return
         */
        long getMainThreadId();

        /**
         * 获取用户ID
         *
         * @return
         */
        String getUid();

        /**
         * XMPP连接异常关闭
         */
        void xmppConnectionErrorColse();

        /**
         * XMPP连接关闭
         */
        void xmppConnectionColse();

        /**
         * XMPP连接成功
         */
        void xmppConnectionSuccess();

        // 大转盘消息
        void lottery(String win, String type, String msg);

        /**
         * Source of stored unsent messages; sendOfflineMessageQuque reads it only when the
         * in-memory queue is empty.
         */
        List<Message> getOfflineMessage();
    }

    /**
     * Registration events are ignored.
     */
    @Override
    public void onJxaRegisterEvent(String msg, String uuid, String nameSpace) {
    }

    /**
     * Authentication replies are ignored; failures arrive through onJxaAuthFailed.
     */
    @Override
    public void onJxaAuth(String msg, String nName, String nameSpace) {
    }

    @Override
    public void onJxaAuthFailed(String message) {
        // The failure text is only logged; the posted event carries no message.
        Mylog.i("登录失败原因message = " + message);
        LocalData data = null;
        data = new LocalData(XmppEvent.XMPP_AUTH_FAILED_EVENT);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onJxaLogoutEvent(boolean succed) {
        // Posts the logout-success event whatever the value of succed.
        LocalData data = new LocalData(XmppEvent.XMPP_LOGOUT_SUCCESS_EVENT);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onJxaChangePasswordEvent(int stat, String text) {

    }

    @Override
    public void onJxaErrorOccur(String resaon, String msg) {
    }

    @Override
    public void onJxaStatusEvent(String user, String resource) {
        // Presence changes are only logged, not forwarded.
        Log.i("收到Presence状态变换 " + user + "  " + resource, resource);
    }

    @Override
    public void onJxaMessageEvent(final Message msg) {
        // msg must be non-null, since its nick and body are read for the log first.
        Mylog.i("收到来自 " + msg.getFromNick() + " 的消息 " + msg.getBody());
        LocalData data = null;
        // Maps the message type to an event: CHATTING and CHATTING_ALL get their own reset events,
        // OFFLINE_MESSAGE and APP_VERSION map one-to-one, the three online types all become
        // USER_ONLINE, and any other type becomes the generic package-received event.
        if (msg.getMessageType() == MessageType.CHATTING) {
            data = new LocalData(XmppEvent.Message_reset); // THE
            // MESSAGE是接收消息通知
        } else if (msg.getMessageType() == MessageType.CHATTING_ALL) {
            data = new LocalData(XmppEvent.Message_reset_all);
        } else if (msg.getMessageType() == MessageType.OFFLINE_MESSAGE) {
            data = new LocalData(XmppEvent.OFFLINE_MESSAGE);
        } else if (msg.getMessageType() == MessageType.APP_VERSION) {
            data = new LocalData(XmppEvent.APP_VERSION);
        } else if (msg.getMessageType() == MessageType.USER_ONLINE || msg.getMessageType() == MessageType.GROUP_ONLINE || msg.getMessageType() == MessageType.CONTACTS_ONLINE) {
            data = new LocalData(XmppEvent.USER_ONLINE);
        } else {
            data = new LocalData(XmppEvent.XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT); // THE
            // MESSAGE是接收消息通知
        }
        data.setMessage(msg);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onJxaGetMessageBackEvent(String from, String type) {
        Mylog.i("收到回执消息来自 " + from + " 的消息回执。id为  " + type);
        // from and type are only logged; the posted event has neither set.
        LocalData data = new LocalData(XmppEvent.XMPP_MESSAGE_BACK_RECEIVE_EVENT); // BACk是回执通知
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onJxaGetPingEvent(int type, String pingID, String from, String to) {
        Mylog.i("此条心跳包的类型 onJxaGetPingEvent  type == " + type);
        // Type 0 is a ping sent by the server and gets an immediate reply; type 1 is the server's
        // answer to a client ping and is only logged. Any other type is ignored.
        switch (type) {
            case 0:// S2C
                Mylog.d("服务器发送s2c心跳包");
                xmppSendPingResponse(pingID, from, to);
                Mylog.i("id " + pingID);
                break;
            case 1:
                Mylog.d("服务器响应c2s心跳包");
                break;

            default:
                break;
        }
    }

    @Override
    public void onGroupMessageReciverEvent(Message gmsg) {
        Mylog.d("收到来群消息" + gmsg.toString());
        // Group chat messages bypass the type mapping used for direct messages and always use the
        // group-received event.
        LocalData data = new LocalData(XmppEvent.XMPP_GROUPMESSAGE_RECEIVE_EVENT); // THE
        // MESSAGE是接收消息通知
        data.setMessage(gmsg);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onGroupMessageReciverBackEvent(String from, String type) {
        Mylog.d("收到来自 " + from + " 的消息。id为  " + type);
        // As with direct-message receipts, from and type are only logged and the event has no
        // payload.
        LocalData data = new LocalData(XmppEvent.XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT); // BACk是回执通知
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onGroupCreatedBackEvent(IQ iq) {
        // This and the IQ handlers that follow all have the same shape: wrap the IQ in a LocalData
        // tagged with that handler's own event and post it, so listeners tell the replies apart
        // only by event type.
        LocalData data = new LocalData(XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT); // BACk是回执通知
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {
        // Reply to adding group members; the IQ is attached unchanged.
        LocalData data = new LocalData(XmppEvent.sendGroupAddMemberBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void sendGroupDeleteMemberBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupDeleteMemberBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupQuietBack(IQ iq) {
        // Reply to the group quiet request, wrapped the same way.
        LocalData data = new LocalData(XmppEvent.sendGroupQuietBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupLeveUpBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupLeveUpBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ iq) {
        // Reply to an invitation made by the group owner side.
        LocalData data = new LocalData(XmppEvent.sendGroupHarmastInvitedBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupInvitedReBackBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupInvitedReBackBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupRequestAddBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupRequestAddBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupRequestDealWithBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupRequestDealWithBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ iq) {
        // Reply to the group offline-message request; the IQ carries the result.
        LocalData data = new LocalData(XmppEvent.sendGroupGetOfflinMessageBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void sendGroupMakeFriendBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupMakeFriendBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void sendGroupAgreeFriendBack(IQ iq) {
        LocalData data = new LocalData(XmppEvent.sendGroupAgreeFriendBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);

    }

    @Override
    public void sendGroupDeleteFriendBack(IQ iq) {
        // The friend-deletion reply is posted like the other IQ replies.
        LocalData data = new LocalData(XmppEvent.sendGroupDeleteFriendBack);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {
        // From here to the personal-request handlers the IQs are server notifications rather than
        // replies to this client, but they are posted the same way.
        LocalData data = new LocalData(XmppEvent.NOTIFY_joinrequest);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {
        LocalData data = new LocalData(XmppEvent.NOTIFY_requestprocess);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {
        LocalData data = new LocalData(XmppEvent.NOTIFY_invite);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {
        LocalData data = new LocalData(XmppEvent.NOTIFY_inviteprocess);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {
        // Personal request notification; agree, refuse and delete variants below follow the same
        // pattern.
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequest);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    private void notifywindow() {
    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestagree);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestrefuse);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
        LocalData data = new LocalData(XmppEvent.NOTIFY_personalrequestdelete);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();

    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {
        // Group chat notification IQs get their own GROUPCHATNOTIFY event.
        LocalData data = new LocalData(XmppEvent.GROUPCHATNOTIFY);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
        notifywindow();
    }

    @Override
    public void getGroupMessageOfflineNumbleBack(IQ iq) {
        // Posts the group offline-message count reply.
        LocalData data = new LocalData(XmppEvent.getGroupOfflineMessageNumble);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {
        // Posts the group offline messages reply; the IQ carries the messages.
        LocalData data = new LocalData(XmppEvent.getGroupOfflineMessage);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void onMessageEvent(Message msg) {
        // Only logged; no event is posted for this callback.
        Mylog.d("收到来群消息onMessageEvent" + msg.toString());
    }

    @Override
    public void getGroupResultCallbackMessage(IQ iq) {
        // Posts the group result callback IQ.
        LocalData data = new LocalData(XmppEvent.getGroupResultCallbackMessage);
        data.setIq(iq);
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.notifyAllListener(data);
    }

    @Override
    public void deleteUserBeanByUserUId(String fromUserid) {
        // This and the next methods pass the call straight to the callback and do nothing when
        // none is registered.
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.deleteUserBeanByUserUId(fromUserid);
    }

    @Override
    public void deleteChatMessageByUserjId(String userId) {
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.deleteChatMessageByUserjId(userId);
    }

    @Override
    public void deleteSMessageByUserId(String userId) {
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.deleteSMessageByUserId(userId);
    }

    @Override
    public void setIsbeiti(boolean isbeiti) {
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.setIsbeiti(isbeiti);
    }

    @Override
    public long getMainThreadId() {
        // Returns 0 when no callback is registered.
        if (mIXmppEventNotify != null)
            return mIXmppEventNotify.getMainThreadId();
        else return 0;
    }

    @Override
    public String getUid() {
        // Returns the string "0" when no callback is registered.
        if (mIXmppEventNotify != null)
            return mIXmppEventNotify.getUid();
        else return "0";
    }

    @Override
    public void getChatResultMessageBack(Message msg) {
        // Passes the chat result message on to the callback.
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.getChatResultMessageBack(msg);
    }

    @Override
    public void lottery(String winUId, String gamesId, String message) {
        // Parameters are passed in the same order to the callback's lottery(win, type, msg).
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.lottery(winUId, gamesId, message);
    }

    @Override
    public void refreshSynOffLineAt() {
        // Passes the offline sync refresh to the callback.
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.refreshSynOffLineAt();
    }

    @Override
    public LastMessageBean syncOfflineMessage() {
        // Delegates to the callback's syncOffliceMessage; null when no callback is registered.
        if (mIXmppEventNotify != null)
            return mIXmppEventNotify.syncOffliceMessage();
        return null;
    }

    public void xmppSendSetTopMessage(Message message) {
        // Fire-and-forget: no result is returned and nothing is queued when offline.
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            mXmppConectionService.sendSetTopMessage(message);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }

    public void xmppSendAddOrDelUserMessage(Message message, boolean add) {
        // The add flag chooses between adding and deleting; like set-top, it is skipped when not
        // authenticated.
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            mXmppConectionService.sendAddOrDelUser(message, add);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }

    public void sendNoReading(int method, String uid) {
        // Both arguments go to the service as given; skipped with only a warning when offline.
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            mXmppConectionService.sendNoReading(method, uid);
        } else {
            Mylog.w("No XMPP Connection.Refuse");
        }
    }


    @Override
    public void xmppConnectionErrorColse() {
        // This and the next three methods only relay connection lifecycle events to the callback.
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.xmppConnectionErrorColse();
    }

    @Override
    public void xmppConnectionColse() {
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.xmppConnectionColse();
    }

    @Override
    public void reconnectionSuccessful() {
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.reconnectionSuccessful();
    }

    @Override
    public void xmppConnectionSuccess() {
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.xmppConnectionSuccess();
    }

    @Override
    public void sendOfflineMessageQuque() {
        // Two passes with the same body: if the in-memory queue has entries they are retried;
        // otherwise the stored unsent messages from the callback are appended first and then
        // retried. Sending goes through xmppSendGroupMessage or xmppSendChatMessage, so it still
        // requires an authenticated connection.
        if (offlineMsgs != null && offlineMsgs.size() > 0) {
            for (int i = 0; i < offlineMsgs.size(); i++) {
                Message msg = offlineMsgs.get(i);
                // File, video, voice and image messages whose link is still empty are skipped and
                // stay queued until the link is set.
                if (msg.getMessageType() == MessageType.FILE || msg.getMessageType() == MessageType.VIDEO_MSG || msg.getMessageType() == MessageType.Voice_MSG || msg.getMessageType() == MessageType.IMAGE_MSG) {
                    if (TextUtils.isEmpty(msg.link)) {
                        continue;
                    }
                }
                boolean isSuccess = false;
                // A non-empty gid other than "0" marks a group message; anything else is sent as a
                // single chat.
                if (!TextUtils.isEmpty(msg.gid) && !"0".equals(msg.gid)) {
                    //群聊
                    isSuccess = xmppSendGroupMessage(msg);
                } else {
                    //单聊
                    isSuccess = xmppSendChatMessage(msg);
                }
                if (isSuccess) {
                    if (mIXmppEventNotify != null) {
                        // Only messages that were actually sent are saved through the callback.
                        mIXmppEventNotify.saveChatMessage(msg);
                    }
                }
                if (isSuccess) {
                    // Removing at i shifts the next message into slot i, so i is decremented to
                    // read it next. With [A, B], sending A removes index 0, i goes to -1 and then
                    // back to 0, where B now sits. A message that fails again goes back through
                    // addOfflineMeg.
                    offlineMsgs.remove(i);
                    i--;
                }
            }
        } else if (mIXmppEventNotify != null) {
            List<Message> messages = mIXmppEventNotify.getOfflineMessage();
            if (messages != null && messages.size() > 0) {
                // Stored messages are appended to the same static queue, so the ones that still
                // fail stay in memory for the next call.
                offlineMsgs.addAll(messages);
            }

            if (offlineMsgs != null && offlineMsgs.size() > 0) {
                for (int i = 0; i < offlineMsgs.size(); i++) {
                    Message msg = offlineMsgs.get(i);
                    if (msg.getMessageType() == MessageType.FILE || msg.getMessageType() == MessageType.VIDEO_MSG || msg.getMessageType() == MessageType.Voice_MSG || msg.getMessageType() == MessageType.IMAGE_MSG) {
                        if (TextUtils.isEmpty(msg.link)) {
                            continue;
                        }
                    }
                    boolean isSuccess = false;
                    if (!TextUtils.isEmpty(msg.gid) && !"0".equals(msg.gid)) {
                        //群聊
                        isSuccess = xmppSendGroupMessage(msg);
                    } else {
                        //单聊
                        isSuccess = xmppSendChatMessage(msg);
                    }
                    if (isSuccess) {
                        if (mIXmppEventNotify != null) {
                            mIXmppEventNotify.saveChatMessage(msg);
                        }
                    }
                    if (isSuccess) {
                        offlineMsgs.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Synchronized against concurrent queueing. An empty queue always accepts the message.
     * Otherwise a matching message_id means it is already queued and nothing changes. A message
     * older than 60 s that meets a different id first is marked failed (which = 1), removed and
     * not queued. A fresh message with no duplicate is appended. message_id must be non-null.
     */
    public synchronized void addOfflineMeg(Message message) {
        if (offlineMsgs == null) {
            offlineMsgs = new ArrayList<Message>();
        }
        for (Message msg : offlineMsgs) {
            if (message.message_id.equals(msg.message_id)) {
                return;
            } else {
                // Example: created = now - 70000 gives created + 60000 < now, so the message
                // counts as expired; at now - 30000 it is still fresh and the loop moves on.
                if (message.created + 60 * 1000 < System.currentTimeMillis()) {
                    mIXmppEventNotify.setMessageIsSendSuccess(message, 1);
                    offlineMsgs.remove(message);
                    // Returning right after remove ends the for-each loop, so the iterator is
                    // never advanced after the list has changed.
                    return;
                }
            }

        }
        offlineMsgs.add(message);
    }

    public void notifyAllListener() {
        // Expires queued messages older than 60 s, reporting each as failed through
        // setMessageIsSendSuccess with 1, and uses the same i-- step as the resend loop.
        // haveMessageNoSend is then called even if nothing expired or the queue is empty.
        for (int i = 0; i < offlineMsgs.size(); i++) {
            Message msg = offlineMsgs.get(i);
            if (msg.created + 60 * 1000 < System.currentTimeMillis()) {
                if (mIXmppEventNotify != null)
                    mIXmppEventNotify.setMessageIsSendSuccess(msg, 1);
                offlineMsgs.remove(i);
                i--;
            }
        }
        if (mIXmppEventNotify != null)
            mIXmppEventNotify.haveMessageNoSend();
    }

    public void onDataConnectionEstablished(final ALConnectionManager.ALConnectionType mALConnectionState) {
        if (mALConnectionState != null) {
            // Wi-Fi and mobile networks behave the same way: when no service or no underlying
            // connection exists, login is triggered through CommonVar. A service that has a
            // connection object but is not authenticated is left alone. TYPE_NONE does nothing.
            switch (mALConnectionState) {
                case TYPE_MOBILE:
                    if (mXmppConectionService == null || mXmppConectionService.getConnection() == null) {
                        CommonVar.getInstance().XmppIsLogin();
                    }
                    break;
                case TYPE_WIFI:
                    if (mXmppConectionService == null || mXmppConectionService.getConnection() == null) {
                        CommonVar.getInstance().XmppIsLogin();
                    }
                    break;
                case TYPE_NONE:
                    break;
            }

        }
    }

    public void setXmppEventNotifyListener(IXmppEventNotify aIXmppEventNotify) {
        // A null argument is ignored, so a registered callback cannot be cleared this way.
        if (aIXmppEventNotify != null)
            mIXmppEventNotify = aIXmppEventNotify;
    }

    public IXmppEventNotify getIXmppEventNotify() {
        return this.mIXmppEventNotify;
    }

    /**
     * Drops the reference without logging off or stopping, so callers log off first, as
     * connectForceIm does.
     */
    public void clearIm() {
        if (mXmppConectionService != null) {
            mXmppConectionService = null;
        }
    }

    /**
     * Unconditional reconnect: unlike xmppLogin it checks no state and does not update
     * topLoginTime or reset the setIsbeiti flag. If a later xmppLogin finds this connection
     * unauthenticated, its 30-second test uses the older timestamp, or returns at once when none
     * was ever recorded.
     */
    public void connectForceIm(Context ctx, XmppData xmppData) {
        context = ctx;
        if (mXmppConectionService != null) {
            mXmppConectionService.logoff();
        }
        clearIm();
        mXmppConectionService = new XmppConectionService(ctx, xmppData, this);
        mXmppConectionService.start();
    }

    /**
     * Builds a CRLF-separated status text. The state line appears only for the five listed states;
     * a null service or any other state gives no state line. Connection details follow when a
     * service and its connection exist, and null markers are written otherwise.
     */
    public String getImDetail() {
        String result = "";
        HashMap<String, String> map = new HashMap<String, String>();
        XmppConnectionState state = mXmppConectionService != null ? mXmppConectionService.getConnectionState() : null;
        if (XmppConnectionState.XMPP_STATE_IDLE == state) {
            result += "XmppConnectionState=缺省状态与服务器连接断开状态\r\n";
        } else if (XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET == state) {
            result += "XmppConnectionState=正在打开socket\r\n";
        } else if (XmppConnectionState.XMPP_STATE_SOCKET_CONNECTED == state) {
            result += "XmppConnectionState=socket连接已经建立\r\n";
        } else if (XmppConnectionState.XMPP_STATE_OPENNING_STREAM == state) {
            result += "XmppConnectionState=正在打开流\r\n";
        } else if (XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED == state) {
            result += "XmppConnectionState=已经登录服务器\r\n";
        }
        // isLogined also logs its warning when this reports false.
        result += "isLogined:" + isLogined() + "\r\n";
        if (mXmppConectionService != null) {
            result += "mXmppConectionService:" + mXmppConectionService.isAuthenticated() + "\r\n";
            if (mXmppConectionService.getConnection() != null) {
                result += "isSocketClosed:" + mXmppConectionService.getConnection().isSocketClosed() + "\r\n";
                result += "isAuthenticated:" + mXmppConectionService.getConnection().isAuthenticated() + "\r\n";
                result += "isConnected:" + mXmppConectionService.getConnection().isConnected() + "\r\n";
                result += "isAnonymous:" + mXmppConectionService.getConnection().isAnonymous() + "\r\n";
                result += "isSecureConnection:" + mXmppConectionService.getConnection().isSecureConnection() + "\r\n";
                result += "isSmAvailable:" + mXmppConectionService.getConnection().isSmAvailable() + "\r\n";
            } else {
                result += "getConnection:null\r\n";
            }
        } else {
            result += "mXmppConectionService:null\r\n";
        }

        return result;
    }

    public void logoff() {
        // Logs off any existing service whether or not it is authenticated; the service reference
        // is kept.
        if (mXmppConectionService != null)
            mXmppConectionService.logoff();
    }

    public void sendDeviceToken() {
        // The push token is sent only on an authenticated connection; otherwise the call is
        // skipped without retry or logging.
        if (null != mXmppConectionService && mXmppConectionService.isAuthenticated()) {
            mXmppConectionService.sendPushToken();
        }
    }
}
