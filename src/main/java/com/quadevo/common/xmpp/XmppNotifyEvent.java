/*
 * Turns raw XMPP connection events and message stanzas into stored chat rows and main-thread
 * callbacks. The connection layer calls notifyAllListener, which routes each LocalData by type to
 * the inner Notifymethod. Notifymethod parses one-to-one and group message bodies by extend_type,
 * writes or updates rows through SQLiteDBService, and posts the outcome to mHandler. mHandler then
 * relays it to the XmppNotifyManager singleton on the main looper. Two maps hold sign flags and
 * recalls that arrive before their target message is stored, and they are drained when that
 * message is saved. Payload ids are compared with uid, which is "0" until setUid runs.
 */
package com.quadevo.common.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quadevo.base.global.Constants;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.extendtype.ApartNewReserve;
import com.quadevo.common.xmpp.extendtype.CompanyOpenBean;
import com.quadevo.common.xmpp.extendtype.EngineeringSupervisionMsgBean;
import com.quadevo.common.xmpp.extendtype.FlowTaskMsgBean;
import com.quadevo.common.xmpp.extendtype.FundTransferBean;
import com.quadevo.common.xmpp.extendtype.GroupChangeBean;
import com.quadevo.common.xmpp.extendtype.GroupNoticeBean;
import com.quadevo.common.xmpp.extendtype.InvoiceForwardBean;
import com.quadevo.common.xmpp.extendtype.MarkdownTextBean;
import com.quadevo.common.xmpp.extendtype.MessageResetAllBean;
import com.quadevo.common.xmpp.extendtype.NotifyToNextApprovalBean;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.common.xmpp.extendtype.ReiburseApprovalBean;
import com.quadevo.common.xmpp.extendtype.RepairMsgBean;
import com.quadevo.common.xmpp.extendtype.RtcLiveBean;
import com.quadevo.common.xmpp.extendtype.RtcNoticeBean;
import com.quadevo.common.xmpp.extendtype.SensitiveFilterBean;
import com.quadevo.common.xmpp.extendtype.SignUpdateBean;
import com.quadevo.common.xmpp.extendtype.SyncDataBean;
import com.quadevo.common.xmpp.extendtype.SystemNoticeBean;
import com.quadevo.common.xmpp.extendtype.TransferH5Bean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.pojo.LocalData;
import com.quadevo.xmpp.xmpp.bean.ApproveBean;
import com.quadevo.xmpp.xmpp.bean.ArticleBean;
import com.quadevo.xmpp.xmpp.bean.AttendanceBean;
import com.quadevo.xmpp.xmpp.bean.ChatMessage;
import com.quadevo.xmpp.xmpp.bean.EleDataBean;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;
import com.quadevo.xmpp.xmpp.bean.ForwardDetailBean;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.LastMessageBean;
import com.quadevo.xmpp.xmpp.bean.MatterMsgBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCallingBean;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.bean.OrderKitchenBean;
import com.quadevo.xmpp.xmpp.bean.PolicyMsgBean;
import com.quadevo.xmpp.xmpp.bean.RedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.ContactSyncBean;
import com.quadevo.xmpp.xmpp.bean.syncinfo.GroupSyncBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.utils.GroupNoticeManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppNotifyEvent implements XmppSmackManager.IXmppEventNotify {

    /**
     * Each constant is a Message.what code posted to mHandler and matched in its handleMessage
     * switch, so values must stay distinct. The obj attached by the sender must have the type that
     * case casts to: an IQ for the group reply codes, the whole LocalData for AUTH_FAILED,
     * LOG_OUT_EVENT and CREATE_GROUP, a bean for the sync and meeting codes, and the parsed
     * Message for most others.
     */
    private static final int CHAT_MESSAGE = 0;
    private static final int CHAT_RESULT = 1;
    private static final int AUTH_FAILED = 10;
    private static final int MESSAGE_NO_SEND = 2;
    private static final int MESSAGE_BACK = 3;
    private static final int MEETING_CALL = 4;
    private static final int MEETING_CLOSE = 5;
    private static final int GROUP_MESSAGE = 6;
    private static final int GROUP_RESULT = 7;
    private static final int MESSAGE_RESET = 8;
    private static final int GROUP_FACE_TO_FACE = 9;
    private static final int LOG_OUT_EVENT = 11;
    private static final int MESSAGE_BACK_RECIVE = 12;
    private static final int CREATE_GROUP = 13;
    private static final int GROUP_ADD_MEMBER = 14;
    private static final int DELETE_MEMBER_BACK = 15;
    private static final int GROUP_QUITEBACK = 16;
    private static final int GROUP_LEVE_UP_BACK = 17;
    private static final int GROUP_HARMAST_INVITED = 18;
    private static final int GROUP_INVITED_REBACK = 19;
    private static final int GROUP_REQUEST_ADD_BACK = 20;
    private static final int GROUP_REQUEST_DEAL = 21;
    private static final int GROUP_GET_OFFLIN = 22;
    private static final int GROUP_MAKE_FRIEND_BACK = 23;
    private static final int GROUP_AGREE_FRIEND_BACK = 24;
    private static final int GROUP_DELETE_FRIEND_BACK = 25;
    private static final int JOIN_REQUEST = 26;
    private static final int REQUEST_PROCESS = 27;
    private static final int NOTIFY_INVITE = 28;
    private static final int NOTIFY_INVITE_PROCESS = 29;
    private static final int NOTIFY_ERSONAL_REQUEST = 30;
    private static final int NOTIFY_PERSONAL_REQUEST_GREE = 31;
    private static final int NOTIFY_PERSONAL_REQUEST_FUSE = 32;
    private static final int NOTIFY_PERSONAL_REQUEST_DELETE = 33;
    private static final int RECIVER_GROUP_CHAT_NOTIFY = 34;
    private static final int GROUP_OFFLINE_MESSAGE_NUMBER = 35;
    private static final int GROUP_OFFLINE_MESSAGE_BACK = 36;
    private static final int CONNECTION_LOST = 37;
    private static final int CALL_PHONE = 38;
    private static final int APP_VERSION = 39;
    private static final int SET_MSG_TOP_OR_DISTURB = 40;
    private static final int NOTICE_TODO = 41;
    private static final int ADD_OR_DEL_USER = 42;
    private static final int APP_NOTICE_TIPS = 43;
    private static final int OFF_LINE_AT = 44;
    private static final int USER_ONLINE = 45;
    private static final int BLACK_LIST = 46;//拉入黑名单
    private static final int SYNC_GROUP_INFO = 47;//同步群信息
    private static final int SYNC_CONTACT_INFO = 48;//同步用户信息
    private static final int QUIT_SIGN = 49;
    private static final int RTCMEETING_SYNC = 50;
    private static final int SYSTEM_NOTICE = 51;
    private static final int SYNC_GROUP_MSG = 52;//扩展类型的同步事件
    private static final int SYNC_DATA = 53;
    private static final int ONLINE_STATUS = 54;
    private static final int MESSAGE_RESET_ALL = 55;
    private static final int OFFLINE_MESSAGE = 56;
    /**
     * Sign flags keyed by message id that arrived before the message row existed. An entry is
     * added when updating the stored row reports no changed rows. It is read and removed when a
     * message with that id is received, or when it passes through dealExtendMsg, so a late message
     * still gets its flag and the flag is not applied twice.
     */
    private Map<String, String> signUser = new HashMap<>();
    /**
     * Recall notices keyed by getMsgId() that could not be applied at once. When a message with
     * the same id is later saved, dealExtendMsg applies recallChatMessage with the parked notice
     * and removes the entry.
     */
    private Map<String, com.quadevo.xmpp.xmpp.bean.Message> retractMsg = new HashMap<>();
    /**
     * Single parser shared by every routed event. It holds the kicked-offline flag and reads and
     * writes the two maps above together with uid.
     */
    private Notifymethod notifymethod = new Notifymethod();
    /**
     * Current user's id. It is compared against the from, to, sign and packet-owner ids in
     * payloads, to pick first-person or third-person wording and to drop group messages not
     * addressed to this user. Until setUid runs it is "0", so comparisons made before that match
     * only payloads that carry "0".
     */
    private String uid = "0";

    public XmppNotifyEvent() {
    }

    /**
     * Must receive the logged-in id before messages flow, because almost every perspective check
     * in Notifymethod reads this field when the message is parsed, not later.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setIsbeiti(boolean isbeiti) {
        XmppNotifyManager.getInstance().setIsbeiti(isbeiti);
    }

    @Override
    public void notifyAllListener(LocalData localData) {
        switch (localData.getType()) {
            case XMPP_CONNECTION_STATE_CHANGED_EVENT://链接状态改变
                notifymethod.notifyConnectionStateChange(localData);
                break;
            case XMPP_CONNECTION_ESTABLISHED_EVENT:
                notifymethod.notifyConnectionEstablished(localData);
                break;
            case XMPP_CONNECTION_LOST_EVENT:
                notifymethod.notifyConnectionLost(localData);
                break;
            case XMPP_AUTH_FAILED_EVENT:
                notifymethod.notifyAuthFailed(localData);
                break;
            case XMPP_LOGOUT_SUCCESS_EVENT:
                notifymethod.notifyLogoutEvent(localData);
                break;
            case XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT:
                notifymethod.notifyReceiveNewMessage(localData);
                break;
            case XMPP_MESSAGE_BACK_RECEIVE_EVENT:
                notifymethod.notifyReceiveMessageBack(localData);
                break;
            case XMPP_GROUPMESSAGE_RECEIVE_EVENT:
                notifymethod.notifyGroupMessageRecive(localData);
                break;
            case XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT:
                notifymethod.notifyGroupMessageBackRecive(localData);
                break;
            case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT:
                notifymethod.notifyCreateGroup(localData);
                break;
            // Group administration and notification replies carry their payload as an IQ. The IQ
            // is taken out here, so those handlers never see the surrounding LocalData.
            case sendGroupAddMemberBack:
                notifymethod.sendGroupAddMemberBack(localData.getIq());
                break;
            case sendGroupDeleteMemberBack:
                notifymethod.sendGroupDeleteMemberBack(localData.getIq());
                break;
            case sendGroupQuietBack:
                notifymethod.sendGroupQuietBack(localData.getIq());
                break;
            case sendGroupLeveUpBack:
                notifymethod.sendGroupLeveUpBack(localData.getIq());
                break;
            case sendGroupHarmastInvitedBack:
                notifymethod.sendGroupHarmastInvitedBack(localData.getIq());
                break;
            case sendGroupInvitedReBackBack:
                notifymethod.sendGroupInvitedReBackBack(localData.getIq());
                break;
            case sendGroupRequestAddBack:
                notifymethod.sendGroupRequestAddBack(localData.getIq());
                break;
            case sendGroupRequestDealWithBack:
                notifymethod.sendGroupRequestDealWithBack(localData.getIq());
                break;
            case sendGroupGetOfflinMessageBack:
                notifymethod.sendGroupGetOfflinMessageBack(localData.getIq());
                break;
            case sendGroupMakeFriendBack:
                notifymethod.sendGroupMakeFriendBack(localData.getIq());
                break;
            case sendGroupAgreeFriendBack:
                notifymethod.sendGroupAgreeFriendBack(localData.getIq());
                break;
            case sendGroupDeleteFriendBack:
                notifymethod.sendGroupDeleteFriendBack(localData.getIq());
                break;
            case NOTIFY_joinrequest:
                notifymethod.ReciverNOTIFY_joinrequest(localData.getIq());
                break;
            case NOTIFY_requestprocess:
                notifymethod.ReciverNOTIFY_requestprocess(localData.getIq());
                break;
            case NOTIFY_invite:
                notifymethod.ReciverNOTIFY_invite(localData.getIq());
                break;
            case NOTIFY_inviteprocess:
                notifymethod.ReciverNOTIFY_inviteprocess(localData.getIq());
                break;
            case NOTIFY_personalrequest:
                notifymethod.ReciverNOTIFY_personalrequest(localData.getIq());
                break;
            case NOTIFY_personalrequestagree:
                notifymethod.ReciverNOTIFY_personalrequestagree(localData.getIq());
                break;
            case NOTIFY_personalrequestrefuse:
                notifymethod.ReciverNOTIFY_personalrequestrefuse(localData.getIq());
                break;
            case NOTIFY_personalrequestdelete:
                notifymethod.ReciverNOTIFY_personalrequestdelete(localData.getIq());
                break;
            case GROUPCHATNOTIFY:
                notifymethod.ReciverGroupChatNotify(localData.getIq());
                break;
            case getGroupOfflineMessageNumble:
                notifymethod.getGroupOfflineMessageNumbleBack(localData.getIq());
                break;
            case getGroupOfflineMessage:
                notifymethod.getGroupOfflineMessageBack(localData.getIq());
                break;
            case getGroupResultCallbackMessage:
                notifymethod.getGroupResultMessageBack(localData.getIq());
                break;
            // Read-state and version events carry a Message instead. messageResetAll is reached
            // through the concrete Notifymethod field, because the iNotifymethod interface does
            // not declare it.
            case Message_reset:
                notifymethod.messageReset(localData.getMessage());
                break;
            case Message_reset_all:
                notifymethod.messageResetAll(localData.getMessage());
                break;
            case APP_VERSION:
                notifymethod.appVersion(localData.getMessage());
                break;
            case USER_ONLINE:
                notifymethod.userOnline(localData.getMessage());
                break;
            case OFFLINE_MESSAGE:
                notifymethod.offlineMessage(localData.getMessage());
                break;
        }
    }

    /**
     * Bound to the main looper, so every XmppNotifyManager callback in handleMessage runs on the
     * main thread no matter which thread posted. In the storing paths the row is written before
     * the post, so a listener that queries the database on receipt finds it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches by the what code. A what value with no case here is ignored by this
            // switch without any log.
            switch (msg.what) {
                case CHAT_MESSAGE:
                    // Listeners receive the same Message object the parser filled in and rewrote;
                    // handleMessage passes it through as it is.
                    XmppNotifyManager.getInstance().XmppOnNewMessageArrivedEvent((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case CHAT_RESULT:
                    XmppNotifyManager.getInstance().getChatResultMessageBack((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case AUTH_FAILED:
                    // AUTH_FAILED carries the whole LocalData, and only its error text is handed
                    // to the manager.
                    XmppNotifyManager.getInstance().XmppAuthFailedEvent(((LocalData) msg.obj).getErrorMessage());
                    break;
                case MESSAGE_NO_SEND:
                    XmppNotifyManager.getInstance().haveMessageNoSend();
                    break;
                case MESSAGE_BACK:
                    XmppNotifyManager.getInstance().XmppOnMessageReceipt();
                    break;
                case MEETING_CALL:
                    // MEETING_CALL and MEETING_CLOSE carry beans parsed from the message body, not
                    // the message itself, so listeners get only meeting data.
                    XmppNotifyManager.getInstance().notifyMeetingDataChanged((MeetingCallingBean) msg.obj);
                    break;
                case MEETING_CLOSE:
                    XmppNotifyManager.getInstance().closeMeeting((MeetingCloseBean.DataBean) msg.obj);
                    break;
                case GROUP_MESSAGE:
                    XmppNotifyManager.getInstance().XmppOnNewGroupMessageArrivedEvent((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case GROUP_RESULT:
                    // GROUP_RESULT carries the acknowledgement IQ after getGroupResultMessageBack
                    // has already updated the local rows.
                    XmppNotifyManager.getInstance().getGroupResultMessageBack((com.quadevo.xmpp.xmpp.bean.IQ) msg.obj);
                    break;
                case MESSAGE_RESET:
                    XmppNotifyManager.getInstance().notifyMessageReset((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case GROUP_FACE_TO_FACE:
                    // The face-to-face bean is passed together with its del_user value, so the
                    // manager can tell a removal from an addition. An empty value means
                    // paserGroupFace filled uid and user name from add_user instead.
                    XmppNotifyManager.getInstance().groupFaceUpdate((FaceMemberBean) msg.obj, ((FaceMemberBean) msg.obj).getDelUser());
                    break;
                case LOG_OUT_EVENT:
                    XmppNotifyManager.getInstance().XmppLogoutEvent();
                    break;
                case MESSAGE_BACK_RECIVE:
                    XmppNotifyManager.getInstance().XmppOnGroupMessageReceipt();
                    break;
                case CREATE_GROUP:
                    // CREATE_GROUP carries the LocalData, and the IQ inside it is what the manager
                    // receives.
                    XmppNotifyManager.getInstance().XmppOnCreateGroupReceipt(((LocalData) msg.obj).getIq());
                    break;
                case GROUP_ADD_MEMBER:
                    XmppNotifyManager.getInstance().sendGroupAddMemberBack((com.quadevo.xmpp.xmpp.bean.IQ) msg.obj);
                    break;
                case DELETE_MEMBER_BACK:
                    XmppNotifyManager.getInstance().sendGroupDeleteMemberBack((IQ) msg.obj);
                    break;
                case GROUP_QUITEBACK:
                    XmppNotifyManager.getInstance().sendGroupQuietBack((IQ) msg.obj);
                    break;
                case GROUP_LEVE_UP_BACK:
                    XmppNotifyManager.getInstance().sendGroupLeveUpBack((IQ) msg.obj);
                    break;
                case GROUP_HARMAST_INVITED:
                    XmppNotifyManager.getInstance().sendGroupHarmastInvitedBack((IQ) msg.obj);
                    break;
                case GROUP_INVITED_REBACK:
                    XmppNotifyManager.getInstance().sendGroupInvitedReBackBack((IQ) msg.obj);
                    break;
                case GROUP_REQUEST_ADD_BACK:
                    XmppNotifyManager.getInstance().sendGroupRequestAddBack((IQ) msg.obj);
                    break;
                case GROUP_REQUEST_DEAL:
                    XmppNotifyManager.getInstance().sendGroupRequestDealWithBack((IQ) msg.obj);
                    break;
                case GROUP_GET_OFFLIN:
                    XmppNotifyManager.getInstance().sendGroupGetOfflinMessageBack((IQ) msg.obj);
                    break;
                case GROUP_MAKE_FRIEND_BACK:
                    XmppNotifyManager.getInstance().sendGroupMakeFriendBack((IQ) msg.obj);
                    break;
                case GROUP_AGREE_FRIEND_BACK:
                    XmppNotifyManager.getInstance().sendGroupAgreeFriendBack((IQ) msg.obj);
                    break;
                case GROUP_DELETE_FRIEND_BACK:
                    XmppNotifyManager.getInstance().sendGroupDeleteFriendBack((IQ) msg.obj);
                    break;
                case JOIN_REQUEST:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_joinrequest((IQ) msg.obj);
                    break;
                case REQUEST_PROCESS:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_requestprocess((IQ) msg.obj);
                    break;
                case NOTIFY_INVITE:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_invite((IQ) msg.obj);
                    break;
                case NOTIFY_INVITE_PROCESS:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_inviteprocess((IQ) msg.obj);
                    break;
                case NOTIFY_ERSONAL_REQUEST:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_personalrequest((IQ) msg.obj);
                    break;
                case NOTIFY_PERSONAL_REQUEST_GREE:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_personalrequestagree((IQ) msg.obj);
                    break;
                case NOTIFY_PERSONAL_REQUEST_FUSE:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_personalrequestrefuse((IQ) msg.obj);
                    break;
                case NOTIFY_PERSONAL_REQUEST_DELETE:
                    XmppNotifyManager.getInstance().ReciverNOTIFY_personalrequestdelete((IQ) msg.obj);
                    break;
                case RECIVER_GROUP_CHAT_NOTIFY:
                    XmppNotifyManager.getInstance().ReciverGroupChatNotify((IQ) msg.obj);
                    break;
                case GROUP_OFFLINE_MESSAGE_NUMBER:
                    XmppNotifyManager.getInstance().getGroupOfflineMessageNumbleBack((IQ) msg.obj);
                    break;
                case GROUP_OFFLINE_MESSAGE_BACK:
                    XmppNotifyManager.getInstance().getGroupOfflineMessageBack((IQ) msg.obj);
                    break;
                case CONNECTION_LOST:
                    // Reached only from notifyConnectionLost when the error text contained
                    // "conflict", after the kicked flag was already set on the manager.
                    XmppNotifyManager.getInstance().XmppOnConflictEvent();
                    break;
                case CALL_PHONE:
                    XmppNotifyManager.getInstance().callPhone((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case APP_VERSION:
                    XmppNotifyManager.getInstance().appVersion((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case SET_MSG_TOP_OR_DISTURB:
                    XmppNotifyManager.getInstance().setMsgTopOrDisturb((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case NOTICE_TODO:
                    // NOTICE_TODO has no payload. It is posted from the one-to-one msg_extra
                    // branch when the sender id matches a fixed literal, and that message is still
                    // stored as well.
                    XmppNotifyManager.getInstance().noticeTodo();
                    break;
                case ADD_OR_DEL_USER:
                    // ADD_OR_DEL_USER is shared by friend add, friend removal and organisation
                    // removal, so the listener has to tell them apart by the message's
                    // extend_type.
                    XmppNotifyManager.getInstance().addOrDelUser((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case APP_NOTICE_TIPS:
                    // APP_NOTICE_TIPS carries a message whose body was already replaced by the
                    // payload's display text. Only outgroup notices also carry a gid.
                    XmppNotifyManager.getInstance().appNoticeTips((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case OFF_LINE_AT:
                    XmppNotifyManager.getInstance().refreshSynOffLineAt();
                    break;
                case USER_ONLINE:
                    XmppNotifyManager.getInstance().userOnline((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case SYNC_GROUP_INFO://同步群到本地
                    XmppNotifyManager.getInstance().syncGroupInfo((GroupSyncBean) msg.obj);
                    break;
                case SYNC_CONTACT_INFO://同步用户信息到本地
                    XmppNotifyManager.getInstance().syncContactInfo((ContactSyncBean) msg.obj);
                    break;
                case QUIT_SIGN:
                    // QUIT_SIGN carries a freshly built Message that holds only the sign fields
                    // read from the payload, not the incoming notice.
                    XmppNotifyManager.getInstance().quitSign((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case RTCMEETING_SYNC:
                    XmppNotifyManager.getInstance().rtcmeetingSync((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case SYSTEM_NOTICE:
                    XmppNotifyManager.getInstance().systemNotice((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case SYNC_GROUP_MSG:
                    // Posted from the group sync_group_msg branch, after a cancelled group notice
                    // has been deleted locally. That message is not stored.
                    XmppNotifyManager.getInstance().groupSyncMsg((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case SYNC_DATA:
                    XmppNotifyManager.getInstance().syncData((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case ONLINE_STATUS:
                    XmppNotifyManager.getInstance().onlineStatus((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case MESSAGE_RESET_ALL:
                    XmppNotifyManager.getInstance().notifyMessageResetAll((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
                    break;
                case OFFLINE_MESSAGE:
                    // Plain hand-over of the offline-message event, with no local parsing or
                    // storage on the way.
                    XmppNotifyManager.getInstance().offlineMessage((com.quadevo.xmpp.xmpp.bean.Message) msg.obj);
            }
        }
    };

    /**
     * The four storage and deletion callbacks here are required by the interface and do nothing.
     * Storage is done by Notifymethod through SQLiteDBService.
     */
    @Override
    public void saveChatMessage(com.quadevo.xmpp.xmpp.bean.Message msg) {

    }

    @Override
    public void deleteChatMessageByUserjId(String userJid) {

    }

    @Override
    public void deleteUserBeanByUserUId(String uid) {

    }

    @Override
    public void deleteSMessageByUserId(String userId) {

    }

    @Override
    public List<com.quadevo.xmpp.xmpp.bean.Message> getOfflineMessage() {
        // Returns what getongoingChatMessage reads from the database, with no filtering or
        // conversion here.
        return SQLiteDBService.getInstance().getongoingChatMessage();
    }

    @Override
    public void setMessageIsSendSuccess(com.quadevo.xmpp.xmpp.bean.Message message, int success) {
        // Logs the outcome, then stores the integer against the message id as given, with no
        // mapping of its values in this class.
        Mylog.i("SendSuccess---------" + success);
        SQLiteDBService.getInstance().setMessageIsSendSuccess(message.getMsgId(), success);

    }

    @Override
    public long getMainThreadId() {
        // Delegates to the manager; nothing is cached in this class.
        return XmppNotifyManager.getInstance().getMianTHreadId();
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void getChatResultMessageBack(com.quadevo.xmpp.xmpp.bean.Message msg) {
        // Send acknowledgements for one-to-one messages go to the main thread as CHAT_RESULT, with
        // the message as obj.
        Mylog.i("ChatResultMessageBack");
        mHandler.sendMessage(mHandler.obtainMessage(CHAT_RESULT, msg));
    }

    @Override
    public void refreshSynOffLineAt() {
        // No payload; the handler calls refreshSynOffLineAt on the manager.
        mHandler.sendMessage(mHandler.obtainMessage(OFF_LINE_AT));
    }

    @Override
    public void haveMessageNoSend() {
        // obtainMessage(...).sendToTarget() and sendMessage(obtainMessage(...)), used in other
        // methods of this class, both queue a message on mHandler. Messages from the same thread
        // are handled in posting order.
        mHandler.obtainMessage(MESSAGE_NO_SEND).sendToTarget();
    }

    @Override
    public LastMessageBean syncOffliceMessage() {
        // Returns the record SQLiteDBService.getLastMessageId reads. The caller receives it
        // directly, so a missing record reaches the caller as whatever that method returns.
        return SQLiteDBService.getInstance().getLastMessageId();
    }


    @Override
    public void xmppConnectionErrorColse() {
        XmppNotifyManager.getInstance().xmppConnectionErrorColse();
    }

    @Override
    public void xmppConnectionColse() {
        XmppNotifyManager.getInstance().xmppConnectionColse();

    }

    @Override
    public void reconnectionSuccessful() {
        XmppNotifyManager.getInstance().reconnectionSuccessful();
    }

    @Override
    public void xmppConnectionSuccess() {
        XmppNotifyManager.getInstance().xmppConnectionSuccess();
    }

    @Override
    public void lottery(String uid, String uName, String uImageUrl) {

    }

    /**
     * Does the work behind notifyAllListener. Most methods post their input unchanged to mHandler
     * under a fixed what code. The message and read-reset methods first parse the payload and
     * update the database on the caller's thread, then post.
     */
    private class Notifymethod implements iNotifymethod {
        /**
         * Set to true when a connection loss reports a conflict. Nothing in this class sets it
         * back to false, so later state-change logs keep showing true.
         */
        boolean isbeiti;

        @Override
        public void notifyConnectionEstablished(LocalData loc) {

        }

        @Override
        public void notifyReceiveNewMessage(LocalData localData) {
            com.quadevo.xmpp.xmpp.bean.Message msg = localData.getMessage();
            // A zero creation time is replaced with the current millisecond clock minus
            // Constants.time, so the row is not stored with 0. This line reads created without a
            // null check, unlike the group path.
            if (msg.created.longValue() == 0) msg.created = System.currentTimeMillis() - Constants.time;
            // An empty theme id becomes "0". That matches the "0" passed as theme id to
            // getThemeSum and deleteMsgBySubjectId below, and gives isSubjectDelete a non-empty
            // id.
            if (TextUtils.isEmpty(msg.themeId)) msg.themeId = "0";
            // Voice messages get voice_is_read 1 before any branch runs, so both stored and
            // unstored paths carry the value.
            if (msg.getMessageType() == MessageType.Voice_MSG) msg.voice_is_read = 1;//是否已读
            // For messages with receiptType "1", the current user becomes the receipt holder and
            // the flag starts at "none". If a sign update for this id arrived earlier and was
            // parked in signUser, that flag replaces "none" and the entry is removed.
            if (!TextUtils.isEmpty(msg.receiptType) && msg.receiptType.equals("1")) {//根据标识处理回执消息
                msg.receipt = uid;
                msg.sign_flag = "none";
                if (signUser.get(msg.getMsgId()) != null) {
                    msg.sign_flag = signUser.get(msg.getMsgId());
                    signUser.remove(msg.getMsgId());
                }
            }
            // Captured before the branches because several branches choose between offline and
            // live handling, and the storage step at the end switches on it too.
            boolean isOffMsg = msg.isOffMsg;
            // One Gson instance serves every branch of this call.
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(msg.extend_type)) {//扩展类型
                // The raw payload is copied into json_data before branches overwrite body with
                // display text, so the original JSON stays readable after storage. Branches read
                // either body or json_data, and at this point both hold the same text.
                msg.json_data = msg.getBody();
                // Call requests are not stored: they go straight to the main thread as CALL_PHONE
                // and processing stops.
                if (msg.extend_type.equals("callPhone")) {//拨打电话
                    mHandler.obtainMessage(CALL_PHONE, msg).sendToTarget();
                    return;
                }
                // Presence updates are likewise forwarded as ONLINE_STATUS without storage.
                if (msg.extend_type.equals("OnlineStatus")) {
                    mHandler.obtainMessage(ONLINE_STATUS, msg).sendToTarget();
                    return;
                }
                if (msg.extend_type.equals("delUser") || msg.extend_type.equals("addUser")) {//判断是否好友
                    // Friend add and removal: the affected uid comes from the payload. On removal,
                    // the user's mark is cleared in the database and the cached simple user is
                    // dropped before ADD_OR_DEL_USER is posted. Because the return comes after the
                    // catch, a malformed payload is logged and discarded without storage or post.
                    try {
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.uid = object.optString("uid");
                        if ("delUser".equals(msg.extend_type)) {
                            SQLiteDBService.getInstance().updateUserMark(msg.uid, "");
                            CommonVar.getInstance().deleteSimpleUser(msg.uid);
                        }
                        mHandler.obtainMessage(ADD_OR_DEL_USER, msg).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (msg.extend_type.equals("del_enterprise")) {//企团删除
                    // Organisation removal reuses ADD_OR_DEL_USER, filling uid and from_uid from
                    // the payload. On a parse error it is logged and discarded, as with friend
                    // events.
                    try {
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.uid = object.optString("uid");
                        msg.from_uid = object.optString("from");
                        mHandler.obtainMessage(ADD_OR_DEL_USER, msg).sendToTarget();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (msg.extend_type.equals("remove_sign_group")) {//移除签到群
                    // Dropped without storage or notification.
                    return;
                }
                if (msg.extend_type.equals("blackList")) {//拉入黑名单
                    // Reads the uid from the payload and posts BLACK_LIST; the message itself is
                    // not stored.
                    try {
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.uid = object.optString("uid");
                        mHandler.obtainMessage(BLACK_LIST, msg).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (msg.extend_type.equals("black_list")) {
                    // Unlike blackList, this branch does not return. The payload's msg becomes the
                    // body. When the payload names a msgId, it is recorded as recallMessageId and
                    // that earlier message is updated with setChatMsgIsSendSuccess(msgId, 1, -1L,
                    // 0L). The notice itself then goes on to storage below.
                    try {
                        JSONObject object = new JSONObject(msg.json_data);
                        String msgId = object.optString("msgId");
                        msg.body = object.optString("msg");
                        if (!TextUtils.isEmpty(msgId)) {
                            msg.recallMessageId = msgId;
                            SQLiteDBService.getInstance().setChatMsgIsSendSuccess(msgId, 1, -1L, 0L);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("syncGroupInfo")) {
                    // Group profile sync: the bean is written to the database first and then
                    // posted, so the main thread reads updated rows. No chat row is created.
                    GroupSyncBean bean = gson.fromJson(msg.getBody(), GroupSyncBean.class);
                    SQLiteDBService.getInstance().syncGroupInfo(bean);
                    mHandler.obtainMessage(SYNC_GROUP_INFO, bean).sendToTarget();
                    return;
                } else if (msg.extend_type.equals("syncContactInfo")) {
                    // Same as syncGroupInfo, but for a contact's profile, written with
                    // syncUserInfo and posted as SYNC_CONTACT_INFO.
                    ContactSyncBean bean = gson.fromJson(msg.getBody(), ContactSyncBean.class);
                    SQLiteDBService.getInstance().syncUserInfo(bean);
                    mHandler.obtainMessage(SYNC_CONTACT_INFO, bean).sendToTarget();
                    return;
                } else if (msg.extend_type.equals("change_password") || msg.extend_type.equals("offline")
                        || msg.extend_type.equals("relogin")) {
                    // Account-level notices carry only display text. It replaces the body and
                    // APP_NOTICE_TIPS is posted, with no storage.
                    try {
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.body = object.optString("msg");
                        mHandler.obtainMessage(APP_NOTICE_TIPS, msg).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("outgroup")) {
                    try {
                        // Same as the account notices, but also copies gid from the payload, so
                        // the listener knows which group conversation the tip belongs to.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.body = object.optString("msg");
                        msg.gid = object.optString("gid");
                        mHandler.obtainMessage(APP_NOTICE_TIPS, msg).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("setMsgTop")) {
                    try {
                        // Pin changes fill gid, the peer uid and isSetTop, then go to
                        // SET_MSG_TOP_OR_DISTURB without storage. optInt returns 0 for a missing
                        // key, so an absent isSetTop reads as unpinned.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.gid = object.optString("gid");
                        msg.to_uid = object.optString("uid");
                        msg.isSetTop = object.optInt("isSetTop");
                        mHandler.obtainMessage(SET_MSG_TOP_OR_DISTURB, msg).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("notDisturb")) {
                    try {
                        // Do-not-disturb changes share SET_MSG_TOP_OR_DISTURB. Here uid holds
                        // user_id and is_disturb holds disturb, while to_uid holds the payload's
                        // uid, so the listener must read the fields according to extend_type.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.gid = object.optString("gid");
                        msg.to_uid = object.optString("uid");
                        msg.uid = object.optString("user_id");
                        msg.is_disturb = object.optInt("disturb");
                        mHandler.obtainMessage(SET_MSG_TOP_OR_DISTURB, msg).sendToTarget();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if ("attention_tips".equals(msg.extend_type)) {
                    try {
                        // Only the body text is replaced; the notice then continues to normal
                        // storage.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.setBody(object.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.extend_type.equals("transfer")) {
                    try {
                        // Forwarded content maps straight onto MsgForwardBean, and its msg becomes
                        // the body. Any parse error is caught, body stays the raw JSON, and the
                        // message is still stored.
                        msg.msgForwardBean = gson.fromJson(msg.json_data, MsgForwardBean.class);
                        msg.body = msg.msgForwardBean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("product")) {
                    try {
                        // Product shares use a bean built by hand in parserForwardBean. That
                        // method returns null on a bad payload, the dereference on the next line
                        // then throws, and the catch leaves the raw JSON as body.
                        msg.msgForwardBean = parserForwardBean(msg.getBody());
                        msg.body = msg.msgForwardBean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("subject_update")) {//新增消息类别
                    // New topic in a one-to-one chat: a theme row is built with toUid set to the
                    // sender and uid to the receiver, attached to the message, and saved with true
                    // as second argument. Offline messages take their unread count from
                    // synOffNumber supplied by the sync; a live message starts at 0.
                    try {
                        JSONObject object = new JSONObject(msg.getBody());
                        String subject = object.optString("subject_name");
                        msg.setBody(object.optString("msg"));
                        MessageThemeDataBean messageThemeDataBean = new MessageThemeDataBean();
                        messageThemeDataBean.id = object.optString("subject_id");
                        messageThemeDataBean.created = object.optString("created");
                        messageThemeDataBean.toUid = msg.from_uid;
                        messageThemeDataBean.gid = object.optString("gid");
                        messageThemeDataBean.uid = msg.to_uid;
                        messageThemeDataBean.subject = subject;
                        msg.messageThemedataBean = messageThemeDataBean;
                        if (isOffMsg) {
                            messageThemeDataBean.number = msg.synOffNumber;
                        } else {
                            messageThemeDataBean.number = 0;
                        }
                        SQLiteDBService.getInstance().saveMessageTheme(messageThemeDataBean, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("subject_del")) {
                    // Topic deletion subtracts the topic's unread number from the conversation
                    // total before removing the topic and its messages. For example, if
                    // getThemeSum returns 12 and the topic held 3, the conversation's unread count
                    // is set to 9. Both numbers are read before deleteByThemeId runs, because they
                    // come from the rows it removes.
                    try {
                        JSONObject object = new JSONObject(msg.getBody());
                        msg.setBody(object.optString("msg"));
                        MessageThemeDataBean bean = new MessageThemeDataBean();
                        bean.id = object.optString("subject_id");
                        bean.created = object.optString("created");
                        bean.toUid = msg.from_uid;
                        bean.gid = object.optString("gid");
                        bean.uid = msg.to_uid;
                        bean.subject = object.optString("subject_name");
                        bean.number = SQLiteDBService.getInstance().getNumberByThemeId(bean.id);
                        msg.messageThemedataBean = bean;
                        int sumlCount = SQLiteDBService.getInstance().getThemeSum("0", bean.toUid, bean.uid);//总数
                        sumlCount = sumlCount - bean.number;
                        // The one-to-one conversation key is built from the two user ids by
                        // StringUtils.getMixId, and gid "0" marks it as not a group.
                        String mixId = StringUtils.getMixId(bean.toUid, bean.uid);
                        SQLiteDBService.getInstance().setSimpleMessageNotNumber(mixId, "0", sumlCount, bean.id);
                        SQLiteDBService.getInstance().deleteByThemeId(bean.id);
                        SQLiteDBService.getInstance().deleteMsgBySubjectId(bean.id, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("invalidSubject")) {
                    // Invalidated topics are cleaned up like subject_del. The difference is that
                    // the id key is subjectId, gid is fixed to "0", and neither created time nor
                    // topic name is read.
                    try {
                        JSONObject object = new JSONObject(msg.getBody());
                        msg.setBody(object.optString("msg"));
                        MessageThemeDataBean bean = new MessageThemeDataBean();
                        bean.id = object.optString("subjectId");
                        bean.toUid = msg.from_uid;
                        bean.gid = "0";
                        bean.uid = msg.to_uid;
                        bean.number = SQLiteDBService.getInstance().getNumberByThemeId(bean.id);
                        msg.messageThemedataBean = bean;
                        int sumlCount = SQLiteDBService.getInstance().getThemeSum("0", bean.toUid, bean.uid);//总数
                        sumlCount = sumlCount - bean.number;
                        String mixId = StringUtils.getMixId(bean.toUid, bean.uid);
                        SQLiteDBService.getInstance().setSimpleMessageNotNumber(mixId, "0", sumlCount, bean.id);
                        SQLiteDBService.getInstance().deleteByThemeId(bean.id);
                        SQLiteDBService.getInstance().deleteMsgBySubjectId(bean.id, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("signed_update")) {//单聊签到一消息处理
                    // Sign update for a one-to-one message: the stored row is updated with flag,
                    // tip and counts. If updateChatMessageSignedFlag changed no rows, the flag is
                    // parked in signUser, so the target message picks it up when it arrives later.
                    try {
                        JSONObject object = new JSONObject(msg.getBody());
                        msg.setBody(object.optString("msg"));
                        msg.signedMessageId = object.optString("message_id");
                        ChatMessage chatM = new ChatMessage();
                        chatM.message_id = object.optString("message_id");
                        chatM.sign_flag = object.optString("sign_flag");
                        chatM.sign_tip = object.optString("sign_tip");
                        chatM.all_count = object.optString("all_count");
                        chatM.signed_count = object.optString("signed_count");
                        int count = SQLiteDBService.getInstance().updateChatMessageSignedFlag(chatM);
                        if (count <= 0) {
                            signUser.put(chatM.message_id, chatM.sign_flag);
                        }
                        String from = object.optString("from");
                        // When from differs from uid, to_uid and from_uid are filled from from and
                        // to in swapped order, is_my_sign is set, and CHAT_MESSAGE is posted
                        // without storage. When from is uid, they are filled in order and the
                        // notice continues to storage. A parse error skips both and stores the
                        // notice with its raw body.
                        if (!uid.equals(from)) {
                            msg.to_uid = object.optString("from");
                            msg.from_uid = object.optString("to");
                            msg.is_my_sign = true;
                            mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
                            return;
                        } else {
                            msg.from_uid = object.optString("from");
                            msg.to_uid = object.optString("to");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("retract_msg")) {//撤回消息回掉消息发送方和被通知方需要区分好
                    try {
                        // Recall notice. If the current user recalled the message, one word of the
                        // payload text is replaced so it addresses the reader directly, and
                        // is_SendMessage is 1. Otherwise the text is used as is with 0. message_id
                        // is set to the recalled message's id for the recall handling at the end,
                        // which does not add a row of its own.
                        JSONObject object = new JSONObject(msg.getBody());
                        msg.to_uid = object.optString("to");
                        msg.from_uid = object.optString("from");
                        if (uid.equals(msg.from_uid)) {
                            msg.setBody(object.optString("msg").replace("对方", "你"));
                            msg.is_SendMessage = 1;
                        } else {
                            msg.setBody(object.optString("msg"));
                            msg.is_SendMessage = 0;
                        }
                        msg.recallMessageId = object.optString("message_id");
                        msg.message_id = msg.recallMessageId;
                        //不会保存到本地直接更新数据库内的信息
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("fund_new_red_packet")) {//获取积分红包信息
                    try {
                        // The payload is encrypted, so it is decrypted with
                        // SignUtils.decryptByPrivateKey2 before mapping, and the body becomes a
                        // fixed label. A decryption or parse error is caught and leaves the
                        // encrypted text as body.
                        String json = SignUtils.decryptByPrivateKey2(msg.getBody());
                        msg.mRedEnvelopeMsgBean = gson.fromJson(json, RedEnvelopeMsgBean.class);
                        msg.setBody("[积分包]");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("fund_grab_red_packet")) {
                    try {
                        // Grab notice: if the grabber (user_id) is the current user, the text
                        // names the packet owner. Otherwise it names the grabber as having taken
                        // the user's packet.
                        String json = SignUtils.decryptByPrivateKey2(msg.getBody());
                        msg.mRedEnvelopeMsgBean = gson.fromJson(json, RedEnvelopeMsgBean.class);
                        if (uid.equals(msg.mRedEnvelopeMsgBean.user_id)) {
                            msg.setBody("你领取了" + msg.mRedEnvelopeMsgBean.packet_user_name + "的积分包");
                        } else {
                            msg.setBody(msg.mRedEnvelopeMsgBean.user_name + "领取了你的积分包");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("fund_new_red_packet_new")) {//获取积分红包信息
                    try {
                        // The newer packet format arrives unencrypted and maps onto
                        // NewRedEnvelopeMsgBean, which is kept in mIExtendTpye with a fixed label
                        // as body.
                        msg.mIExtendTpye = gson.fromJson(msg.getBody(), NewRedEnvelopeMsgBean.class);
                        msg.setBody("[积分包]");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("fund_grab_red_packet_new")) {
                    try {
                        // Same two-way wording as the older grab branch, but comparing uid with
                        // receiveUserId and using the new bean's name fields.
                        NewRedEnvelopeMsgBean redEnvelopeMsgBean = gson.fromJson(msg.getBody(), NewRedEnvelopeMsgBean.class);
                        msg.mIExtendTpye = redEnvelopeMsgBean;
                        if (uid.equals(redEnvelopeMsgBean.receiveUserId)) {//领取积分包的是我
                            msg.setBody("你领取了" + redEnvelopeMsgBean.senderUserName + "的积分包");
                        } else {
                            msg.setBody(redEnvelopeMsgBean.receiveUserName + "领取了你的积分包");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("file_version_update_notice")) {//更新wps 文件
                    try {
                        // WPS file update: the body is fixed text wrapped around the file name
                        // from the payload, and the bean is kept for the view.
                        WpsOnlineEditBean bean = gson.fromJson(msg.json_data, WpsOnlineEditBean.class);
                        msg.body = "我更新了「" + bean.fileName + "」";
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("notifyToNextApproval")) {//审批
                    try {
                        // Approval handoff: the body is a fixed prompt with the approval title
                        // from the payload in parentheses.
                        NotifyToNextApprovalBean bean = gson.fromJson(msg.json_data, NotifyToNextApprovalBean.class);
                        msg.body = "有一条审批待您处理 (" + bean.title + ")";
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("matter_send_matter")) {//事项相关
                    // Task messages: json_data is set again to the same body text, and the bean's
                    // msg becomes the body. The one-to-one send case applies no recipient filter.
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean bean = gson.fromJson(matter, MatterMsgBean.class);
                    msg.matterMsgBean = bean;
                    msg.json_data = matter;
                    msg.setBody(bean.msg);
                } else if (msg.extend_type.equals("matter_change_status")) {
                    // Status-change text is produced by SMessageParser.getMatterBody from the
                    // extend type and the payload's msg.
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean bean = gson.fromJson(matter, MatterMsgBean.class);
                    msg.matterMsgBean = bean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, bean.msg));
                } else if (msg.extend_type.equals("matter_close_matter")) {
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);

                    // Closed-task notices addressed to another to_uid are discarded before
                    // storage, with no post.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, matterMsgBean.msg));
                } else if (msg.extend_type.equals("matter_delete_matter")) {
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);

                    // Deleted-task notices use the same to_uid filter as closed ones.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, matterMsgBean.msg));
                } else if (msg.extend_type.equals("matter_report")) {
                    // Reports are stored for any recipient, with no to_uid filter.
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    msg.matterMsgBean = matterMsgBean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, matterMsgBean.msg));
                } else if (msg.extend_type.equals("matter_reply")) {
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);

                    // Replies are kept only when to_uid is the current user.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, matterMsgBean.msg));
                } else if (msg.extend_type.equals("matter_have_done")) {
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Completion notices are kept only when to_uid is the current user.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, matterMsgBean.msg));
                } else if (msg.extend_type.equals("matter_notice")) {
                    // Task notices are stored with no recipient filter in the one-to-one path.
                    String matter = msg.getBody();
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    msg.matterMsgBean = matterMsgBean;
                    msg.setBody(SMessageParser.getMatterBody(msg.extend_type, matterMsgBean.msg));
                } else if (msg.extend_type.equals("conf_status")) {//会议通知
                    // Meeting status events are acted on only when this is not the final message
                    // of an offline sync. In either case nothing is stored.
                    if (!msg.isOffLastMsg) {
                        MeetingCallingBean bean = gson.fromJson(msg.getBody(), MeetingCallingBean.class);
                        mHandler.obtainMessage(MEETING_CALL, bean).sendToTarget();
                    }
                    return;
                } else if (msg.extend_type.equals("conf_detail")) {
                    // Meeting details go to MEETING_CLOSE as a MeetingCloseBean.DataBean and are
                    // not stored.
                    MeetingCloseBean.DataBean bean = gson.fromJson(msg.getBody(), MeetingCloseBean.DataBean.class);
                    mHandler.obtainMessage(MEETING_CLOSE, bean).sendToTarget();
                    return;
                } else if (msg.extend_type.equals("conf_notice")) {
                    // Conference notice: the body becomes the initiator's name from the payload
                    // followed by fixed text, then the message is stored.
                    String conf_notice = msg.getBody();
                    try {
                        JSONObject object = new JSONObject(conf_notice);
                        msg.setBody(object.optString("name") + "发起了电话会议");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("data_update")) {
                    // Dropped, with no storage and no notification.
                    return;

                } else if ("group_face_update".equals(msg.extend_type)) {
                    // Face-to-face membership changes are parsed by paserGroupFace, which posts
                    // GROUP_FACE_TO_FACE itself; nothing is stored.
                    paserGroupFace(msg.getBody());
                    return;
                } else if ("subject_change".equals(msg.extend_type)) {
                    // Topic rename: the local theme name is updated first, then the message is
                    // stored with the payload's msg as body.
                    try {
                        JSONObject object = new JSONObject(msg.body);
                        msg.body = object.optString("msg");
                        String subject = object.optString("subject_name");
                        String subjectId = object.optString("subject_id");
                        SQLiteDBService.getInstance().updateThemeName(subjectId, subject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("merge_transfer".equals(msg.extend_type)) {//合并转发
                    // Merged forward: the body becomes a fixed label and profile is the optional
                    // string list. mergeMsgCount is the length of the body array; for example a
                    // body array of 4 entries gives 4, and without the array the field keeps its
                    // previous value.
                    try {
                        msg.body = "[转发多条消息]";
                        JSONObject jObject = new JSONObject(msg.json_data);
                        JSONArray jsonArray = jObject.optJSONArray("profile");
                        msg.profile = jsonArray == null ? null : gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        msg.original_gid = jObject.optString("original_gid");
                        msg.original_to_uid = jObject.optString("original_to_uid");
                        JSONArray array = jObject.optJSONArray("body");
                        if (array != null)
                            msg.mergeMsgCount = array.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("article_push")) {//文章推送
                    // Article push: the title of the main entry becomes the body when the payload
                    // parses to a non-null bean.
                    msg.mArticleBean = gson.fromJson(msg.json_data, ArticleBean.class);
                    if (msg.mArticleBean != null)
                        msg.body = msg.mArticleBean.main.title;

                } else if (msg.extend_type.equals("approval_act_apply") ||
                        msg.extend_type.equals("approval_act_transfer") ||
                        msg.extend_type.equals("approval_copy_approval")) {//审批提交申请的消息通知

                    // Applications, transfers and copies take the body straight from the bean's
                    // msg.
                    msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                    if (msg.mApproveBean != null) {
                        msg.body = msg.mApproveBean.msg;
                    }
                } else if (msg.extend_type.equals("approval_act_agree") ||
                        msg.extend_type.equals("approval_act_refuse") ||
                        msg.extend_type.equals("approval_act_transfer_notice")) {//审批同意或者拒绝的消息通知
                    // Agree, refuse and transfer notices build their text from the bean. For
                    // example, with action X, username Y and approval_name Z, the actor reads
                    // 你X了Y的Z. Any other reader sees act_username, then X, then 了你的Z. A null bean
                    // leaves the raw JSON as body.
                    msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                    if (msg.mApproveBean != null) {
                        if (uid.equals(msg.mApproveBean.act_user_id)) {//审批你自己
                            String words = (msg.mApproveBean.action) + "了";
                            msg.body = "你" + words + (msg.mApproveBean.username) + "的" + (msg.mApproveBean.approval_name);
                        } else {//审批别人
                            msg.body = (msg.mApproveBean.act_username) + (msg.mApproveBean.action) + "了你的" + (msg.mApproveBean.approval_name);
                        }
                    }
                } else if (msg.extend_type.equals("sensitiveFilter")) {//敏感词过滤
                    // Sensitive-word notices: the filtered text carried by SensitiveFilterBean
                    // becomes the body.
                    msg.mIExtendTpye = gson.fromJson(msg.json_data, SensitiveFilterBean.class);
                    if (msg.mIExtendTpye != null) {
                        msg.body = ((SensitiveFilterBean) msg.mIExtendTpye).msg;
                    }
                } else if (msg.extend_type.equals("out_dir_notice")) {//移除群消息
                    // Group removal notice: group_string is a comma-separated list of group ids,
                    // and each listed group's messages and conversation row are deleted locally.
                    // For example, "12,34" clears groups 12 and 34. The id list becomes the body,
                    // and the notice is posted only when it is live. It is not stored, because of
                    // the return below.
                    try {
                        JSONObject obj = new JSONObject(msg.json_data);
                        String groupIds = obj.optString("group_string");
                        if (!TextUtils.isEmpty(groupIds)) {
                            String[] ids = groupIds.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                SQLiteDBService.getInstance().deleteGroupMessageByGroupId(ids[i]);
                                SQLiteDBService.getInstance().deleteSMessageByGroupId(ids[i]);
                            }
                        }
                        msg.body = groupIds;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!isOffMsg)
                        mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
                    return;
                } else if (msg.extend_type.equals("policy_information") || msg.extend_type.equals("notification_information")
                        || msg.extend_type.equals("public_information")) {//政策或者通知相关
                    // Policy, notification and public information share PolicyMsgBean, whose
                    // subject becomes the body.
                    msg.mPolicyMsgBean = gson.fromJson(msg.json_data, PolicyMsgBean.class);
                    msg.body = msg.mPolicyMsgBean.subject;
                } else if (msg.extend_type.equals("attendance_remind")) {
                    // Attendance reminders show the bean's subject as body.
                    msg.mAttendanceBean = gson.fromJson(msg.json_data, AttendanceBean.class);
                    msg.body = msg.mAttendanceBean.subject;
                } else if (msg.extend_type.equals("fund_ele_generation") ||
                        msg.extend_type.equals("fund_ele_recharge") ||
                        msg.extend_type.equals("fund_ele_withdraw") ||
                        msg.extend_type.equals("fund_ele_settle") ||
                        msg.extend_type.equals("fund_ele_refund") ||
                        msg.extend_type.equals("fund_ele_pay")) {
                    // Six electronic fund events share EleDataBean. A parse error is logged and
                    // the raw JSON stays as body.
                    try {
                        msg.mEleDataBean = gson.fromJson(msg.json_data, EleDataBean.class);
                        msg.body = msg.mEleDataBean.msg;
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }

                } else if (msg.extend_type.equals("apart_user_new_reserve") ||
                        msg.extend_type.equals("apart_user_video_accept") ||
                        msg.extend_type.equals("apart_user_video_reject") ||
                        msg.extend_type.equals("apart_user_entry_password") ||
                        msg.extend_type.equals("apart_user_room_password") ||
                        msg.extend_type.equals("apart_group_new_order") ||
                        msg.extend_type.equals("apart_user_expect_paid") ||
                        msg.extend_type.equals("apart_group_new_reserve") ||
                        msg.extend_type.equals("apart_user_order_paid") ||
                        msg.extend_type.equals("apart_exchange") ||
                        msg.extend_type.equals("apart_oder_expire_notice") ||
                        msg.extend_type.equals("apart_passwd_update") ||
                        msg.extend_type.equals("apart_rent")) {
                    // The apartment events listed share ApartNewReserve, whose msg becomes the
                    // body. A parse error is logged and the message is stored with raw JSON.
                    try {
                        ApartNewReserve bean = gson.fromJson(msg.json_data, ApartNewReserve.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.msg;
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                } else if (msg.extend_type.equals("ele_audit_notice") ||
                        msg.extend_type.equals("ele_remit_notice")) {
                    // Audit and remittance notices map onto CompanyOpenBean, and its msg becomes
                    // the body.
                    CompanyOpenBean bean = gson.fromJson(msg.json_data, CompanyOpenBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } else if (msg.extend_type.equals("msg_extra")) {//额外的消息类型
                    // Extra messages: the bean's msg becomes the body. The catch is empty, so a
                    // bad payload leaves the body unchanged with no log.
                    try {
                        ExtraMsgBean bean = gson.fromJson(msg.json_data, ExtraMsgBean.class);
                        Mylog.i(" extraMsgBean.toString() == " + bean.toString());
                        msg.body = bean.msg;
                        Mylog.i(" msg.body == " + msg.body);
                        msg.extraMsgBean = bean;
                    } catch (Exception e) {
                    }
                    // A sender id equal to this fixed literal also triggers NOTICE_TODO. The
                    // message still continues to storage afterwards.
                    if ("114".equals(msg.from_uid)) {
                        mHandler.obtainMessage(NOTICE_TODO).sendToTarget();
                    }
                } else if (msg.extend_type.equals("fund_ele_transfer")) {//转账
                    // Transfers are encrypted like the older packets and are decrypted before
                    // mapping onto FundTransferBean. The body becomes a fixed label.
                    try {
                        String json = SignUtils.decryptByPrivateKey2(msg.body);
                        msg.mIExtendTpye = gson.fromJson(json, FundTransferBean.class);
                        msg.body = "[转账]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("wps_online_edit")) {//wps 在线文档
                    // Online document shares keep the parsed bean and show a fixed file label.
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.body, WpsOnlineEditBean.class);
                        msg.body = "[文件]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("quit_sign")) {
                    // Sign withdrawal is handled only when the current user is the signer
                    // (sign_uid) or the sender (from). A message built from the payload updates
                    // the stored group row, and the flag is parked in signUser when no row
                    // matched. QUIT_SIGN is then posted. The return inside the try keeps a parsed
                    // notice out of storage. A parse error falls through to storage with the raw
                    // body.
                    try {
                        JSONObject jObject = new JSONObject(msg.json_data);
                        String from = jObject.optString("from");
                        String target = jObject.optString("sign_uid");
                        if ((!TextUtils.isEmpty(target) && target.equals(uid)) || (!TextUtils.isEmpty(from) && from.equals(uid))) {
                            msg.body = jObject.optString("msg");
                            msg.signedMessageId = jObject.optString("message_id");
                            msg.sign_flag = jObject.optString("sign_flag");
                            com.quadevo.xmpp.xmpp.bean.Message messageNew = new com.quadevo.xmpp.xmpp.bean.Message();
                            messageNew.message_id = jObject.optString("message_id");
                            messageNew.sign_flag = msg.sign_flag;
                            messageNew.gid = jObject.optString("gid");
                            messageNew.sign_tip = jObject.optString("sign_tip");
                            messageNew.all_count = jObject.optString("all_count");
                            messageNew.signed_count = jObject.optString("signed_count");
                            int count = SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageNew);
                            if (count <= 0) {
                                signUser.put(messageNew.message_id, messageNew.sign_flag);
                            }
                            mHandler.obtainMessage(QUIT_SIGN, messageNew).sendToTarget();
                        }
                        return;
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                } else if (msg.extend_type.equals("close_sign")) {
                    // Closing a sign-up updates only the flag of the referenced group row, parks
                    // the flag when no row matched, and posts QUIT_SIGN without storage. A parse
                    // error is logged and falls through to storage.
                    try {
                        JSONObject jObject = new JSONObject(msg.json_data);
                        com.quadevo.xmpp.xmpp.bean.Message messageNew = new com.quadevo.xmpp.xmpp.bean.Message();
                        messageNew.message_id = jObject.optString("message_id");
                        messageNew.sign_flag = jObject.optString("sign_flag");
                        int count = SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageNew);
                        if (count <= 0) {
                            signUser.put(messageNew.message_id, messageNew.sign_flag);
                        }
                        mHandler.obtainMessage(QUIT_SIGN, messageNew).sendToTarget();
                        return;
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                } else if (msg.extend_type.equals("rtcmeeting_sync") || msg.extend_type.equals("rtcmeeting_invite")) {//同步会议信息
                    // Meeting sync and invitation payloads are parsed into RtcMeetingSync, given a
                    // fixed label, and posted as RTCMEETING_SYNC without storage.
                    msg.mIExtendTpye = gson.fromJson(msg.body, RtcMeetingSync.class);
                    msg.body = "会议通知";
                    mHandler.obtainMessage(RTCMEETING_SYNC, msg).sendToTarget();
                    return;
                } else if (msg.extend_type.equals("rtcmeeting_share")) {//会议分享卡片
                    // Meeting share cards are stored, with a fixed invitation label as body.
                    msg.mIExtendTpye = gson.fromJson(msg.body, RtcMeetingSync.class);
                    msg.body = "[会议邀请]";
                } else if (msg.extend_type.equals("rtcmeeting_live_share")) {//直播分享卡片
                    // Live-stream share cards use RtcLiveBean and their own fixed label.
                    msg.mIExtendTpye = gson.fromJson(msg.body, RtcLiveBean.class);
                    msg.body = "[直播邀请]";
                } else if (msg.extend_type.equals("Replay")) {//引用消息
                    // Quoted replies keep the quote bean and show its msg.
                    try {
                        QuoteMsgBean bean = gson.fromJson(msg.body, QuoteMsgBean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("markdownText")) {
                    // Markdown messages keep the bean and show its text field as body.
                    try {
                        MarkdownTextBean bean = gson.fromJson(msg.body, MarkdownTextBean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.text;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("transfer_msg")) {
                    try {
                        // H5 transfer messages keep the bean and show its transferMsg as body.
                        TransferH5Bean bean = gson.fromJson(msg.body, TransferH5Bean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.transferMsg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("repair_remind")) {//报修申请
                    // Repair requests keep the parsed form bean and show a fixed form label. The
                    // next two branches follow the same pattern with their own bean types and
                    // labels.
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.body, RepairMsgBean.class);
                        msg.body = "[报修申请单]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("engineeringSupervision_remind")) {//工程节点审批
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.body, EngineeringSupervisionMsgBean.class);
                        msg.body = "[工程节点审批单]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("flow_task_remind")) {//财税业务单
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.body, FlowTaskMsgBean.class);
                        msg.body = "[财税业务单]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("system_notice")) {//系统公告
                    // System announcements go to SYSTEM_NOTICE and are not stored. A parse error
                    // is logged and the announcement is dropped.
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.json_data, SystemNoticeBean.class);
                        mHandler.obtainMessage(SYSTEM_NOTICE, msg).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("syncData")) {
                    // Data-sync triggers are handled like system_notice, posting SYNC_DATA.
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.json_data, SyncDataBean.class);
                        mHandler.obtainMessage(SYNC_DATA, msg).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("group_notice")) {
                    // One-to-one group notices keep the bean but leave the body as the raw JSON.
                    msg.mIExtendTpye = gson.fromJson(msg.json_data, GroupNoticeBean.class);
                } else if (msg.extend_type.equals("invoice_forward")) {
                    // Invoice forwards keep the bean and show its msg.
                    try {
                        InvoiceForwardBean bean = gson.fromJson(msg.json_data, InvoiceForwardBean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("reimburse_loan_approval")) {
                    // Reimbursement and loan approvals keep the bean and show its msg.
                    try {
                        ReiburseApprovalBean bean = gson.fromJson(msg.json_data, ReiburseApprovalBean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("rtc_call_notice")) {
                    try {
                        RtcNoticeBean bean = gson.fromJson(msg.json_data, RtcNoticeBean.class);
                        msg.mIExtendTpye = bean;
                        // meetingType 1 gives the voice-call label, and any other value gives the
                        // video-call label.
                        if (bean.meetingType == 1) {
                            msg.body = "[语音通话]";
                        } else {
                            msg.body = "[视频通话]";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other extend type is read as a generic ExtendTypeBean and stamped with
                    // this message's type, id, read state (is_read 1 means read) and creation
                    // time. An empty user_id becomes "0". If parsing fails, the error is logged
                    // and the message is stored with its raw body.
                    String body = msg.getBody();
                    try {
                        ExtendTypeBean extendBean = gson.fromJson(body, ExtendTypeBean.class);
                        extendBean.setExtendType(msg.extend_type);
                        extendBean.setMessage_id(msg.getMsgId());
                        extendBean.setIsReaded(msg.is_read.intValue() == 1);
                        extendBean.setCreated(msg.created);
                        if (TextUtils.isEmpty(extendBean.getUser_id())) {
                            extendBean.setUser_id("0");
                        }
                        msg.extendTypeBean = extendBean;
                        msg.body = extendBean.getMsg();
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                }
            }
            // A message that has a receipt holder but an empty flag gets "none", so receipt rows
            // carry a flag value.
            if (!TextUtils.isEmpty(msg.receipt) && TextUtils.isEmpty(msg.sign_flag)) {
                msg.sign_flag = "none";
            }
            // Recalls do not create a row. If findByMessage returns false, the target row is
            // changed in place by recallChatMessage, and the notice is posted unless
            // isExtendOffMsg is set. If it returns true, the recall is parked in retractMsg for
            // dealExtendMsg to apply later. In that case only the final message of an offline sync
            // is saved and posted now.
            if (msg.extend_type != null && msg.extend_type.equals("retract_msg")) {//撤回消息并且不会创建本地消息数据库
                boolean isSaveLocal = SQLiteDBService.getInstance().findByMessage(msg);
                if (!isSaveLocal) {//数据库中没有保存该信息直接修改
                    SQLiteDBService.getInstance().recallChatMessage(msg);
                    if (!msg.isExtendOffMsg) {
                        mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
                    }
                } else {//数据库中已经保存了消息需要延迟修改
                    retractMsg.put(msg.getMsgId(), msg);
                    if (msg.isOffLastMsg) {
                        SQLiteDBService.getInstance().saveLastSynOffMsg(msg, false);
                        mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
                    }
                }
            } else if (msg.extend_type != null && msg.extend_type.equals("out_group_self")) {//退出群
                // Leaving a group oneself is posted without storage.
                mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
            } else {
                // Messages whose topic is recorded as deleted are dropped silently.
                boolean result = SQLiteDBService.getInstance().isSubjectDelete(msg.themeId);
                if (!result) {
                    if (!isOffMsg) {//实时消息
                        // Live message: it is saved first, then dealExtendMsg applies any parked
                        // sign flag or recall to the new row. That order matters because those
                        // updates target the saved row. The topic's unread state is updated only
                        // when the save succeeded and is_read is 0, and the main thread is
                        // notified only on success.
                        boolean isSaveLocal = SQLiteDBService.getInstance().saveChatMessage(msg);
                        dealExtendMsg(msg, false);
                        if (msg.is_read.intValue() == 0 && isSaveLocal) {
                            SQLiteDBService.getInstance().updateMessageTheme(msg.themeId, "0", msg.from_uid, msg.to_uid, msg.created, msg.themeName);
                        }
                        if (isSaveLocal) {//保存成功
                            mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
                        }
                        Mylog.i("<message============" + isSaveLocal);
                    } else {//离线消息
                        // Offline message: the last message of a sync batch goes through
                        // saveLastSynOffMsg without dealExtendMsg, so parked entries for its id
                        // stay in the maps. Other messages have parked data applied before
                        // saveSynOffMsg writes them. Posting is skipped for messages flagged
                        // isExtendOffMsg.
                        if (msg.isOffLastMsg) {//离线的最后一条消息
                            SQLiteDBService.getInstance().saveLastSynOffMsg(msg, false);
                        } else {
                            dealExtendMsg(msg, false);
                            SQLiteDBService.getInstance().saveSynOffMsg(msg);
                        }
                        if (!msg.isExtendOffMsg) {
                            mHandler.obtainMessage(CHAT_MESSAGE, msg).sendToTarget();
                        }
                    }
                }
            }
        }

        /**
         * Applies data that arrived before this message. A parked sign flag is copied onto the
         * message, written to the group or chat table according to isGroup, then removed. A parked
         * recall with the same id is applied to the stored row, then removed. Callers run this
         * around the save, and the removals stop a second pass from applying the same entry twice.
         */
        private void dealExtendMsg(com.quadevo.xmpp.xmpp.bean.Message msg, boolean isGroup) {
            if (!TextUtils.isEmpty(msg.receiptType) && msg.receiptType.equals("1")) {//按照类型处理消息回执
                if (signUser.get(msg.getMsgId()) != null) {
                    msg.sign_flag = signUser.get(msg.getMsgId());
                    if (isGroup) {
                        SQLiteDBService.getInstance().updateGroupMessageSignedFlag(msg.getMsgId(), signUser.get(msg.getMsgId()));
                    } else {
                        SQLiteDBService.getInstance().updateChatMessageSignedFlag(msg.getMsgId(), signUser.get(msg.getMsgId()));
                    }
                    signUser.remove(msg.getMsgId());
                }
            }
            if (retractMsg.get(msg.getMsgId()) != null) {//离线的撤回类型先保存成为更新数据库不存在
                SQLiteDBService.getInstance().recallChatMessage(retractMsg.get(msg.getMsgId()));
                retractMsg.remove(msg.getMsgId());
            }
        }

        /**
         * Builds a MsgForwardBean field by field from a product payload. A non-empty detail string
         * is parsed as nested JSON; otherwise an empty ForwardDetailBean is used. Any exception,
         * including invalid JSON, makes it return null.
         */
        public MsgForwardBean parserForwardBean(String body) {
            MsgForwardBean forwardBean = null;
            try {
                Gson gson = new Gson();
                JSONObject object = new JSONObject(body);
                // optString returns an empty string for missing keys, so absent fields become
                // empty strings rather than null.
                String msg = object.optString("msg");
                String itemId = object.optString("item_id");
                String itemType = object.optString("item_type");
                String userId = object.optString("user_id");
                String userName = object.optString("user_name");
                String userAvatar = object.optString("user_avatar");
                String created = object.optString("created");
                String detail = object.optString("detail");
                ForwardDetailBean forwardDetailBean = new ForwardDetailBean();

                if (!TextUtils.isEmpty(detail)) {
                    forwardDetailBean = gson.fromJson(detail, ForwardDetailBean.class);
                }
                forwardBean = new MsgForwardBean(msg, itemId, itemType, forwardDetailBean, userId, userName, userAvatar, created);
            } catch (Exception e) {

            }
            return forwardBean;
        }

        /**
         * Reads del_user first. Only when it is empty is the add_user value parsed again as JSON
         * to fill uid and user name. getString throws for a missing key, and the catch logs it.
         * The bean is still posted with whatever was read before the error; for example
         * {"del_user":"5"} posts a bean with delUser "5" and no uid.
         */
        private void paserGroupFace(String msg) {
            FaceMemberBean faceMemberBean = new FaceMemberBean();
            String del_user = "";
            try {
                JSONObject jsonObject = new JSONObject(msg);
                del_user = jsonObject.getString("del_user");

                if (TextUtils.isEmpty(del_user)) {
                    String add_user = jsonObject.getString("add_user");
                    JSONObject object = new JSONObject(add_user);
                    faceMemberBean.setUid(object.optString("uid"));
                    faceMemberBean.setUserName(object.optString("user_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            faceMemberBean.setDelUser(del_user);
            mHandler.obtainMessage(GROUP_FACE_TO_FACE, faceMemberBean).sendToTarget();
        }

        @Override
        public void notifyLogoutEvent(LocalData localData) {
            // Logout passes the whole LocalData to the main thread, where the handler ignores its
            // contents.
            mHandler.obtainMessage(LOG_OUT_EVENT, localData).sendToTarget();

        }

        @Override
        public void notifyAuthFailed(LocalData localData) {
            // Auth failure also passes the LocalData; the handler reads only its error message.
            mHandler.obtainMessage(AUTH_FAILED, localData).sendToTarget();

        }

        @Override
        public void notifyConnectionLost(LocalData localData) {
            // Only a loss whose error text contains "conflict" counts as being kicked. The flag is
            // set here and on the manager before CONNECTION_LOST is posted. Any other loss is only
            // logged.
            if (localData.getErrorMessage().contains("conflict")) {//判断里面是否包含我们的字符串
                isbeiti = true;
                Mylog.i(" 被踢下线了 ");
                XmppNotifyManager.getInstance().setIsbeiti(isbeiti);
                mHandler.obtainMessage(CONNECTION_LOST, localData).sendToTarget();
            } else {
                Mylog.d("notifyConnectionLost 被踢下线了 conflict" + "*");
            }

        }

        @Override
        public void notifyConnectionStateChange(LocalData localData) {
            // State changes go to the manager synchronously on the calling thread, with the new
            // and previous states.
            Mylog.i("当前链接状态>>>>>>>>>>>>>>>>" + localData.getNewConnectionState().toString() +
                    " 是否被挤下线isbeiti == " + isbeiti);
            XmppNotifyManager.getInstance().XmppConnectStateChangedEvent(localData.getNewConnectionState(), localData.getLastConnectionState());
        }


        @Override
        public void notifyReceiveMessageBack(LocalData loc) {
            // Acknowledgement of a sent one-to-one message; the posted message carries no payload.
            mHandler.obtainMessage(MESSAGE_BACK).sendToTarget();

        }

        @Override
        public void notifyGroupMessageRecive(LocalData localData) {
            if (localData.getMessage().getMessageType() == MessageType.Voice_MSG) {
                localData.getMessage().voice_is_read = 1;
            }
            com.quadevo.xmpp.xmpp.bean.Message msg = localData.getMessage();
            // Here a null creation time is replaced as well as a zero, using the same
            // clock-minus-Constants.time rule.
            if (msg.created == null || msg.created.longValue() == 0) msg.created = System.currentTimeMillis() - Constants.time;
            if (TextUtils.isEmpty(msg.themeId)) msg.themeId = "0";
            // Same receipt defaults as the one-to-one path: the current user holds the receipt,
            // and any parked sign flag for this id is consumed.
            if (!TextUtils.isEmpty(msg.receiptType) && msg.receiptType.equals("1")) {//根据标识处理回执消息
                msg.receipt = uid;
                msg.sign_flag = "none";
                if (signUser.get(msg.getMsgId()) != null) {
                    msg.sign_flag = signUser.get(msg.getMsgId());
                    signUser.remove(msg.getMsgId());
                }
            }
            // A message with no sender, or with sender "0" or "0@ai", is retyped as
            // GROUPCHATNOTIFY before any extend_type handling.
            if (msg.from_uid == null || msg.from_uid.equals("0@ai") || msg.from_uid.equals("0")) {
                msg.setMessageType(MessageType.GROUPCHATNOTIFY);
            }
            String extend_type = msg.extend_type;
            boolean isOffMsg = msg.isOffMsg;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(extend_type)) {//扩展类型
                // As in the one-to-one path, json_data keeps the raw payload while branches
                // replace body.
                msg.json_data = msg.body;
                if (extend_type.equals("update_group_name")) {
                    try {
                        // Group rename: the cached entry for this gid is dropped and the stored
                        // group name updated before the message is saved with the payload's msg.
                        // getString throws when group_name is missing, and the message is then
                        // stored with its raw body.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.group_name = object.getString("group_name");
                        msg.body = object.optString("msg");
                        CommonVar.getInstance().deleteSimpleUser(msg.gid);
                        SQLiteDBService.getInstance().updateGroupName(msg.gid, msg.group_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("syncGroupInfo")) {
                    // Same group sync as the one-to-one path; no chat row is created.
                    GroupSyncBean bean = gson.fromJson(msg.getBody(), GroupSyncBean.class);
                    SQLiteDBService.getInstance().syncGroupInfo(bean);
                    mHandler.obtainMessage(SYNC_GROUP_INFO, bean).sendToTarget();
                    return;
                } else if (extend_type.equals("new_order") ||
                        extend_type.equals("new_reserve") ||
                        extend_type.equals("unusual_order") ||
                        extend_type.equals("bcms")) {
                    try {
                        // Order, reservation, unusual-order and bcms events share ExtendTypeBean,
                        // whose msg becomes the body.
                        ExtendTypeBean bean = gson.fromJson(msg.json_data, ExtendTypeBean.class);
                        msg.extendTypeBean = bean;
                        msg.body = bean.getMsg();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("kick_group") || extend_type.equals("join_group")
                        || extend_type.equals("out_group") || extend_type.equals("invite_group")
                        || extend_type.equals("transfer_group") || extend_type.equals("kick_dir")) {
                    try {
                        // Membership changes build a GroupChangeBean from the payload. For
                        // out_group with a non-empty user id, the member is also removed from the
                        // local member table. The bean is read again near the end of this method
                        // to decide whether to store the notice.
                        JSONObject object = new JSONObject(msg.json_data);
                        GroupChangeBean bean = new GroupChangeBean();
                        msg.body = object.optString("msg");
                        msg.uid = object.optString("user_id");
                        bean.to_user_id = object.optString("to_user_id");
                        bean.group_id = object.optString("group_id");
                        bean.msg = msg.body;
                        bean.user_id = msg.uid;
                        bean.creator = object.optString("creator");
                        msg.mIExtendTpye = bean;
                        if ((extend_type.equals("out_group")) && (!TextUtil.isEmpty(msg.uid))) {//将成员从群移除
                            SQLiteDBService.getInstance().deleteGroupMember(msg.gid, msg.uid);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("transfer")) {//转发
                    try {
                        // Group forwards map onto MsgForwardBean exactly as in the one-to-one
                        // path.
                        msg.msgForwardBean = gson.fromJson(msg.json_data, MsgForwardBean.class);
                        msg.body = msg.msgForwardBean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("subject_update")) {
                    try {
                        // Group topic creation: toUid is "0" and uid comes from the payload. The
                        // theme bean is attached to the message only for live messages, while
                        // offline ones use synOffNumber as the unread count. The theme is saved
                        // with false as second argument in both cases.
                        JSONObject object = new JSONObject(msg.json_data);
                        String subject = object.optString("subject_name");
                        msg.body = object.optString("msg");
                        MessageThemeDataBean messageThemeDataBean = new MessageThemeDataBean();
                        messageThemeDataBean.id = object.optString("subject_id");
                        messageThemeDataBean.created = object.optString("created");
                        messageThemeDataBean.toUid = "0";
                        messageThemeDataBean.gid = object.optString("gid");
                        messageThemeDataBean.uid = object.optString("uid");
                        messageThemeDataBean.subject = subject;
                        if (isOffMsg) {
                            messageThemeDataBean.number = msg.synOffNumber;
                        } else {
                            messageThemeDataBean.number = 0;
                            msg.messageThemedataBean = messageThemeDataBean;
                        }

                        SQLiteDBService.getInstance().saveMessageTheme(messageThemeDataBean, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("subject_del")) {
                    try {
                        // Group topic deletion uses the group total from getThemeSum(gid, "", "").
                        // For example, a total of 20 with 5 in the topic sets the group's unread
                        // count to 15, before the topic and its messages are deleted for that gid.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.body = object.optString("msg");
                        MessageThemeDataBean messageThemeDataBean = new MessageThemeDataBean();
                        messageThemeDataBean.id = object.optString("subject_id");
                        messageThemeDataBean.created = object.optString("created");
                        messageThemeDataBean.toUid = "0";
                        messageThemeDataBean.gid = object.optString("gid");
                        messageThemeDataBean.uid = object.optString("uid");
                        messageThemeDataBean.subject = object.optString("subject_name");
                        messageThemeDataBean.number = SQLiteDBService.getInstance().getNumberByThemeId(messageThemeDataBean.id);
                        msg.messageThemedataBean = messageThemeDataBean;
                        int sumlCount = SQLiteDBService.getInstance().getThemeSum(messageThemeDataBean.gid, "", "");//总数
                        sumlCount = sumlCount - messageThemeDataBean.number;
                        SQLiteDBService.getInstance().setSimpleMessageNotNumber("0", messageThemeDataBean.gid, sumlCount, messageThemeDataBean.id);
                        SQLiteDBService.getInstance().deleteByThemeId(messageThemeDataBean.id);
                        SQLiteDBService.getInstance().deleteMsgBySubjectId(messageThemeDataBean.id, messageThemeDataBean.gid);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("invalidSubject")) {
                    try {
                        // Invalidated group topics are cleaned up like subject_del, keyed by
                        // subjectId.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.body = object.optString("msg");
                        MessageThemeDataBean messageThemeDataBean = new MessageThemeDataBean();
                        messageThemeDataBean.id = object.optString("subjectId");
                        messageThemeDataBean.created = object.optString("created");
                        messageThemeDataBean.toUid = "0";
                        messageThemeDataBean.gid = object.optString("gid");
                        messageThemeDataBean.uid = object.optString("uid");
                        messageThemeDataBean.number = SQLiteDBService.getInstance().getNumberByThemeId(messageThemeDataBean.id);
                        msg.messageThemedataBean = messageThemeDataBean;
                        int sumlCount = SQLiteDBService.getInstance().getThemeSum(messageThemeDataBean.gid, "", "");//总数
                        sumlCount = sumlCount - messageThemeDataBean.number;
                        SQLiteDBService.getInstance().setSimpleMessageNotNumber("0", messageThemeDataBean.gid, sumlCount, messageThemeDataBean.id);
                        SQLiteDBService.getInstance().deleteByThemeId(messageThemeDataBean.id);
                        SQLiteDBService.getInstance().deleteMsgBySubjectId(messageThemeDataBean.id, messageThemeDataBean.gid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("signed_update")) {
                    try {
                        // A group sign update is handled only when the current user is the signer
                        // or the sender; for any other user the message is discarded.
                        JSONObject jObject = new JSONObject(msg.json_data);
                        String from = jObject.optString("from");
                        String target = jObject.optString("sign_uid");
                        if ((!TextUtils.isEmpty(target) && target.equals(uid)) || (!TextUtils.isEmpty(from) && from.equals(uid))) {
                            msg.body = jObject.optString("msg");
                            msg.signedMessageId = jObject.optString("message_id");
                            // isMm is true when the current user is the signer. In that case the
                            // flag is forced to "done" whatever the payload says, the row is
                            // updated or the flag parked, and the message is posted as
                            // GROUP_MESSAGE with is_my_sign set, without storage. When only the
                            // sender matches, the payload flag is used and the message goes on to
                            // the merge step at the end.
                            boolean isMm = !TextUtils.isEmpty(target) && target.equals(uid);
                            msg.sign_flag = isMm ? "done" : jObject.optString("sign_flag");
                            com.quadevo.xmpp.xmpp.bean.Message messageNew = new com.quadevo.xmpp.xmpp.bean.Message();
                            messageNew.message_id = jObject.optString("message_id");
                            messageNew.sign_flag = msg.sign_flag;
                            messageNew.sign_tip = jObject.optString("sign_tip");
                            messageNew.all_count = jObject.optString("all_count");
                            messageNew.signed_count = jObject.optString("signed_count");
                            int count = SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageNew);
                            if (count <= 0) {
                                signUser.put(messageNew.message_id, messageNew.sign_flag);
                            }
                            if (isMm) {
                                msg.is_my_sign = true;
                                mHandler.obtainMessage(GROUP_MESSAGE, msg).sendToTarget();
                                return;
                            }
                        } else {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("quit_sign")) {
                    try {
                        // Group sign withdrawal mirrors the one-to-one quit_sign branch, except
                        // that a signer's flag is forced to "done". The return after the check
                        // keeps the notice out of storage even when neither id matches. A parse
                        // error falls through to saveMessage.
                        JSONObject jObject = new JSONObject(msg.json_data);
                        String from = jObject.optString("from");
                        String target = jObject.optString("sign_uid");
                        if ((!TextUtils.isEmpty(target) && target.equals(uid)) || (!TextUtils.isEmpty(from) && from.equals(uid))) {
                            msg.body = jObject.optString("msg");
                            msg.signedMessageId = jObject.optString("message_id");

                            boolean isMm = !TextUtils.isEmpty(target) && target.equals(uid);
                            msg.sign_flag = isMm ? "done" : jObject.optString("sign_flag");
                            com.quadevo.xmpp.xmpp.bean.Message messageNew = new com.quadevo.xmpp.xmpp.bean.Message();
                            messageNew.message_id = jObject.optString("message_id");
                            messageNew.sign_flag = msg.sign_flag;
                            messageNew.sign_tip = jObject.optString("sign_tip");
                            messageNew.all_count = jObject.optString("all_count");
                            messageNew.signed_count = jObject.optString("signed_count");
                            int count = SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageNew);
                            if (count <= 0) {
                                signUser.put(messageNew.message_id, messageNew.sign_flag);
                            }
                            mHandler.obtainMessage(QUIT_SIGN, messageNew).sendToTarget();
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("close_sign")) {
                    try {
                        // Same as the one-to-one close_sign branch: updates the row's flag, parks
                        // it when no row matched, and posts QUIT_SIGN.
                        JSONObject jObject = new JSONObject(msg.json_data);
                        com.quadevo.xmpp.xmpp.bean.Message messageNew = new com.quadevo.xmpp.xmpp.bean.Message();
                        messageNew.message_id = jObject.optString("message_id");
                        messageNew.sign_flag = jObject.optString("sign_flag");
                        int count = SQLiteDBService.getInstance().updateGroupMessageSignedFlag(messageNew);
                        if (count <= 0) {
                            signUser.put(messageNew.message_id, messageNew.sign_flag);
                        }
                        mHandler.obtainMessage(QUIT_SIGN, messageNew).sendToTarget();
                        return;
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                } else if (extend_type.equals("retract_msg")) {//撤回消息回掉需要单独处理无需保存到本地数据库
                    try {
                        // Group recall: the body comes from one of three cases. If the current
                        // user recalled, a fixed first-person text is used. If the group creator
                        // recalled a message the current user sent, a fixed text says so.
                        // Otherwise the payload's msg is used. The message is retyped as TEXT_MSG,
                        // and message_id becomes the recalled id for the recall tail.
                        JSONObject object = new JSONObject(msg.json_data);
                        msg.from_uid = object.optString("from");
                        String sourceFromUid = object.optString("sourceFromUid");
                        String retractUid = object.optString("retractUid");
                        boolean isCreator = object.optBoolean("isCreator");
                        if (uid.equals(msg.from_uid)) {//是我自己操作撤回消息
                            String data = object.optString("msg");
                            msg.setBody("你撤回了一条消息");
                            msg.is_SendMessage = 1;
                        } else {
                            if (isCreator) {//群主操作
                                if (uid.equals(sourceFromUid)) {//我的消息被群主撤回
                                    msg.setBody("群主撤回了你的消息");
                                } else {
                                    msg.body = object.optString("msg");
                                }
                            } else {
                                msg.body = object.optString("msg");
                            }
                            msg.is_SendMessage = 0;
                        }
                        msg.recallMessageId = object.optString("message_id");
                        msg.setMessageType(MessageType.TEXT_MSG);//转化为正常的类型
                        msg.message_id = msg.recallMessageId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("fund_new_red_packet")) {
                    try {
                        // Encrypted group packet, decrypted and labelled as in the one-to-one
                        // path.
                        String json = SignUtils.decryptByPrivateKey2(msg.body);
                        msg.mRedEnvelopeMsgBean = gson.fromJson(json, RedEnvelopeMsgBean.class);
                        msg.body = "[积分包]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("fund_grab_red_packet")) {
                    try {
                        // Grab notices are worded by perspective. If the current user grabbed
                        // their own packet, a self text is used, with a longer variant when the
                        // payload's msg equals the owner name plus a fixed finished suffix. If
                        // they grabbed someone else's packet, the text names the owner. If someone
                        // else grabbed, the owner sees the payload's msg, and any other member
                        // returns without storage.
                        String json = SignUtils.decryptByPrivateKey2(msg.json_data);
                        msg.mRedEnvelopeMsgBean = gson.fromJson(json, RedEnvelopeMsgBean.class);
                        if (uid.equals(msg.mRedEnvelopeMsgBean.user_id)) {//领取模式
                            if (uid.equals(msg.mRedEnvelopeMsgBean.packet_user_id)) {//自己给自己发积分红包
                                if (msg.mRedEnvelopeMsgBean.msg.equals(msg.mRedEnvelopeMsgBean.packet_user_name + "领取了你的积分包,你的积分包已被领完")) {
                                    msg.body = "你领取了自己发的积分包,你的积分包已被领完";
                                } else {
                                    msg.body = "你领取了自己发的积分包";
                                }
                            } else {
                                msg.body = "你领取了" + msg.mRedEnvelopeMsgBean.packet_user_name + "的积分包";
                            }
                        } else {//发出积分模式
                            if (uid.equals(msg.mRedEnvelopeMsgBean.packet_user_id)) {
                                //我发出的红包
                                msg.body = msg.mRedEnvelopeMsgBean.msg;
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("fund_new_red_packet_new")) {//获取积分红包信息
                    try {
                        // New-format group packet: the bean is kept and a fixed label becomes the
                        // body.
                        msg.mIExtendTpye = gson.fromJson(msg.json_data, NewRedEnvelopeMsgBean.class);
                        msg.body = "[积分包]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("fund_grab_red_packet_new")) {
                    try {
                        // New-format grab notice, worded by comparing uid with the sender and
                        // receiver ids. For example, with sender A, receiver B and current user C,
                        // C is neither. The body is set to B taking A's packet, and then the
                        // method returns, so nothing is stored or posted.
                        NewRedEnvelopeMsgBean redEnvelopeMsgBean = gson.fromJson(msg.json_data, NewRedEnvelopeMsgBean.class);
                        msg.mIExtendTpye = redEnvelopeMsgBean;
                        if (uid.equals(redEnvelopeMsgBean.senderUserId)) {//发出者是自己
                            if (uid.equals(redEnvelopeMsgBean.receiveUserId)) {
                                msg.body = "你领取了自己发的积分包";
                            } else {
                                msg.body = redEnvelopeMsgBean.receiveUserName + "领取了你的积分包";
                            }
                        } else {
                            if (uid.equals(redEnvelopeMsgBean.receiveUserId)) {
                                msg.body = "你领取了" + redEnvelopeMsgBean.senderUserName + "的积分包";
                            } else {
                                msg.body = redEnvelopeMsgBean.receiveUserName + "领取了" + redEnvelopeMsgBean.senderUserName + "的积分包";
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("file_version_update_notice")) {//更新wps 文件
                    try {
                        // WPS file update, handled as in the one-to-one path.
                        WpsOnlineEditBean bean = gson.fromJson(msg.json_data, WpsOnlineEditBean.class);
                        msg.body = "我更新了「" + bean.fileName + "」";
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("notifyToNextApproval")) {//审批
                    try {
                        // Approval handoff, handled as in the one-to-one path.
                        NotifyToNextApprovalBean bean = gson.fromJson(msg.json_data, NotifyToNextApprovalBean.class);
                        msg.body = "有一条审批待您处理 (" + bean.title + ")";
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extend_type.equals("matter_send_matter")) {//事项相关
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Task sent to the group: kept when the current user created it (user_id),
                    // when uids is absent, or when uids contains the user; otherwise dropped. For
                    // example, with user_id "7" and uids ["3","4"], uid "5" is dropped and uid "4"
                    // is kept.
                    if (!uid.equals(matterMsgBean.user_id) &&
                            matterMsgBean.uids != null && !matterMsgBean.uids.contains(uid))
                        return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = matterMsgBean.msg;

                } else if (extend_type.equals("matter_change_status")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Same membership rule as matter_send_matter, with the checks written in
                    // another order.
                    if (matterMsgBean.uids != null && !matterMsgBean.uids.contains(uid) &&
                            !uid.equals(matterMsgBean.user_id))
                        return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("matter_close_matter")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Stricter than the other task filters: a missing uids list drops the message
                    // unless the current user created it.
                    if ((matterMsgBean.uids == null || !matterMsgBean.uids.contains(uid)) &&
                            !uid.equals(matterMsgBean.user_id))
                        return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("matter_report")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Reports are kept for every member of the group.
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("matter_reply")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Replies are kept only when to_uid is the current user.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("matter_have_done")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Completion notices are kept only when to_uid is the current user.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("matter_delete_matter")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Deletion notices are kept only when to_uid is the current user.
                    if (!uid.equals(matterMsgBean.to_uid)) return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("matter_notice")) {
                    String matter = msg.body;
                    Mylog.i("事项相关：" + matter);
                    MatterMsgBean matterMsgBean = gson.fromJson(matter, MatterMsgBean.class);
                    // Same membership rule as matter_send_matter.
                    if (matterMsgBean.uids != null &&
                            !matterMsgBean.uids.contains(uid) && !uid.equals(matterMsgBean.user_id))
                        return;
                    msg.matterMsgBean = matterMsgBean;
                    msg.body = SMessageParser.getMatterBody(extend_type, matterMsgBean.msg);
                } else if (extend_type.equals("order_kitchen")) {//出单订单消息
                    // Kitchen order messages show the payload's msg; the string concatenation
                    // turns a null msg into "null". They are forced unread with is_read 0, so
                    // saveMessage updates the topic's unread state for live ones.
                    OrderKitchenBean orderKitchenBean = gson.fromJson(msg.body, OrderKitchenBean.class);
                    msg.mKitchenBean = orderKitchenBean;
                    msg.body = "" + orderKitchenBean.msg;
                    msg.is_read = 0;
                } else if ("subject_change".equals(extend_type)) {
                    try {
                        // Group topic rename: the local theme name is updated, then the message is
                        // stored with the payload's msg.
                        JSONObject object = new JSONObject(msg.body);
                        msg.body = object.optString("msg");
                        String subject = object.optString("subject_name");
                        String subjectId = object.optString("subject_id");
                        SQLiteDBService.getInstance().updateThemeName(subjectId, subject);//更新本地数据库
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("merge_transfer".equals(msg.extend_type)) {//合并转发
                    try {
                        // Merged forward, parsed as in the one-to-one path, with the profile list
                        // also logged.
                        msg.body = "[转发多条消息]";
                        JSONObject jObject = new JSONObject(msg.json_data);
                        msg.original_gid = jObject.optString("original_gid");//逻辑处理并解析
                        msg.original_to_uid = jObject.optString("original_to_uid");
                        JSONArray jsonArray = jObject.optJSONArray("profile");
                        msg.profile = jsonArray == null ? null : gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<String>>() {
                        }.getType());//数据的解析
                        Mylog.i("merge_transfer----------" + msg.profile);
                        JSONArray array = jObject.optJSONArray("body");
                        if (array != null)
                            msg.mergeMsgCount = array.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("article_push")) {
                    // Article push: the main entry's title becomes the body when a bean was
                    // parsed.
                    msg.mArticleBean = gson.fromJson(msg.json_data, ArticleBean.class);
                    if (msg.mArticleBean != null)
                        msg.body = msg.mArticleBean.main.title;
                } else if (msg.extend_type.equals("approval_act_apply") ||
                        msg.extend_type.equals("approval_act_transfer") ||
                        msg.extend_type.equals("approval_copy_approval")) {//提交审批申请的消息通知
                    // Applications, transfers and copies take the body from the bean's msg.
                    msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                    if (msg.mApproveBean != null) {
                        msg.body = msg.mApproveBean.msg;
                    }
                } else if (msg.extend_type.equals("approval_act_agree") ||
                        msg.extend_type.equals("approval_act_refuse") ||
                        msg.extend_type.equals("approval_act_transfer_notice")) {//同意审批或者拒绝审批的消息通知
                    // Agree, refuse and transfer notices use the same actor-based wording as the
                    // one-to-one path.
                    msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                    if (msg.mApproveBean != null) {
                        if (uid.equals(msg.mApproveBean.act_user_id)) {//审批你自己
                            String words = (msg.mApproveBean.action) + "了";
                            msg.body = "你" + words + (msg.mApproveBean.username) + "的" + (msg.mApproveBean.approval_name);
                        } else {//审批别人
                            msg.body = (msg.mApproveBean.act_username) + (msg.mApproveBean.action) + "了你的" + (msg.mApproveBean.approval_name);
                        }
                    }
                } else if (msg.extend_type.equals("sensitiveFilter")) {//敏感词过滤
                    // Sensitive-word notices show the filtered text.
                    msg.mIExtendTpye = gson.fromJson(msg.json_data, SensitiveFilterBean.class);
                    if (msg.mIExtendTpye != null) {
                        msg.body = ((SensitiveFilterBean) msg.mIExtendTpye).msg;
                    }
                } else if (msg.extend_type.equals("policy_information") || msg.extend_type.equals("notification_information")
                        || msg.extend_type.equals("public_information")) {//政策或者通知相关
                    // Policy, notification and public information show the bean's subject.
                    msg.mPolicyMsgBean = gson.fromJson(msg.json_data, PolicyMsgBean.class);
                    msg.body = msg.mPolicyMsgBean.subject;
                } else if (msg.extend_type.equals("attendance_remind")) {
                    // Attendance reminders show the bean's subject.
                    msg.mAttendanceBean = gson.fromJson(msg.json_data, AttendanceBean.class);
                    msg.body = msg.mAttendanceBean.subject;
                } else if (msg.extend_type.equals("apart_user_new_reserve") ||
                        msg.extend_type.equals("apart_user_video_accept") ||
                        msg.extend_type.equals("apart_user_video_reject") ||
                        msg.extend_type.equals("apart_user_entry_password") ||
                        msg.extend_type.equals("apart_user_room_password") ||
                        msg.extend_type.equals("apart_group_new_order") ||
                        msg.extend_type.equals("apart_user_expect_paid") ||
                        msg.extend_type.equals("apart_group_new_reserve") ||
                        msg.extend_type.equals("apart_user_order_paid") ||
                        msg.extend_type.equals("apart_exchange") ||
                        msg.extend_type.equals("apart_oder_expire_notice") ||
                        msg.extend_type.equals("apart_passwd_update") ||
                        msg.extend_type.equals("apart_rent")) {
                    try {
                        // The apartment events listed share ApartNewReserve, whose msg becomes the
                        // body, with parse errors logged.
                        ApartNewReserve bean = gson.fromJson(msg.json_data, ApartNewReserve.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.msg;
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                } else if (msg.extend_type.equals("ele_audit_notice") ||
                        msg.extend_type.equals("ele_remit_notice")) {
                    // Audit and remittance notices show CompanyOpenBean's msg.
                    CompanyOpenBean bean = gson.fromJson(msg.json_data, CompanyOpenBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } else if (msg.extend_type.equals("syncData")) {
                    try {
                        // Data-sync triggers post SYNC_DATA and are not stored.
                        msg.mIExtendTpye = gson.fromJson(msg.json_data, SyncDataBean.class);
                        mHandler.obtainMessage(SYNC_DATA, msg).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("msg_extra")) {//额外的消息类型
                    try {
                        // Extra messages show the bean's msg. Unlike the one-to-one path, no
                        // NOTICE_TODO is posted here and a parse error is logged.
                        ExtraMsgBean bean = gson.fromJson(msg.json_data, ExtraMsgBean.class);
                        msg.body = bean.msg;
                        msg.extraMsgBean = bean;
                        Mylog.i(" gmsg.body == " + msg.body);
                    } catch (Exception e) {
                        Mylog.e("body " + e);
                    }
                } else if (msg.extend_type.equals("fund_ele_transfer")) {//转账
                    try {
                        // Decrypts json_data, which holds the same text the one-to-one path reads
                        // from body, then keeps the transfer bean behind a fixed label.
                        String json = SignUtils.decryptByPrivateKey2(msg.json_data);
                        msg.mIExtendTpye = gson.fromJson(json, FundTransferBean.class);
                        msg.body = "[转账]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("wps_online_edit")) {//wps 在线文档
                    try {
                        // Online document shares keep the bean behind a fixed file label.
                        msg.mIExtendTpye = gson.fromJson(msg.body, WpsOnlineEditBean.class);
                        msg.body = "[文件]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("rtcmeeting_share")) {//会议分享卡片
                    // Meeting share cards are stored with a fixed invitation label. Unlike the
                    // one-to-one path, this switch has no rtcmeeting_sync case, so sync events
                    // fall to the final else.
                    msg.mIExtendTpye = gson.fromJson(msg.body, RtcMeetingSync.class);
                    msg.body = "[会议邀请]";
                } else if (msg.extend_type.equals("rtcmeeting_live_share")) {//直播分享卡片
                    // Live-stream share cards use RtcLiveBean and their own label.
                    msg.mIExtendTpye = gson.fromJson(msg.body, RtcLiveBean.class);
                    msg.body = "[直播邀请]";
                } else if (msg.extend_type.equals("Replay")) {//引用消息
                    try {
                        // Quoted replies keep the quote bean and show its msg.
                        QuoteMsgBean bean = gson.fromJson(msg.body, QuoteMsgBean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("markdownText")) {
                    try {
                        // Markdown messages keep the bean and show its text field.
                        MarkdownTextBean bean = gson.fromJson(msg.body, MarkdownTextBean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.text;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("transfer_msg")) {
                    try {
                        // H5 transfer messages show the bean's transferMsg.
                        TransferH5Bean bean = gson.fromJson(msg.body, TransferH5Bean.class);
                        msg.mIExtendTpye = bean;
                        msg.body = bean.transferMsg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("repair_remind")) {//报修申请
                    try {
                        // Repair requests, engineering approvals and finance tasks keep their
                        // beans and show fixed form labels, as in the one-to-one path.
                        msg.mIExtendTpye = gson.fromJson(msg.body, RepairMsgBean.class);
                        msg.body = "[报修申请单]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("engineeringSupervision_remind")) {//工程节点审批
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.body, EngineeringSupervisionMsgBean.class);
                        msg.body = "[工程节点审批单]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("flow_task_remind")) {//财税业务单
                    try {
                        msg.mIExtendTpye = gson.fromJson(msg.body, FlowTaskMsgBean.class);
                        msg.body = "[财税业务单]";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("group_notice")) {
                    try {
                        // Group notices show the bean's msg, unlike the one-to-one path, which
                        // leaves the raw JSON as body.
                        GroupNoticeBean bean = gson.fromJson(msg.json_data, GroupNoticeBean.class);
                        msg.body = bean.msg;
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("sync_group_msg")) {
                    try {
                        // Group notice sync: when the bean type is cancel_group_notice, the notice
                        // kept for this gid is removed through GroupNoticeManager. SYNC_GROUP_MSG
                        // is posted and nothing is stored.
                        GroupNoticeBean bean = gson.fromJson(msg.json_data, GroupNoticeBean.class);
                        msg.body = bean.msg;
                        msg.mIExtendTpye = bean;
                        if (bean.type.equals("cancel_group_notice")) {
                            GroupNoticeManager.getInstance().deleteGroupNotice(msg.gid);
                        }
                        mHandler.obtainMessage(SYNC_GROUP_MSG, msg).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (msg.extend_type.equals("invoice_forward")) {
                    try {
                        // Invoice forwards show the bean's msg.
                        InvoiceForwardBean bean = gson.fromJson(msg.json_data, InvoiceForwardBean.class);
                        msg.body = bean.msg;
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("reimburse_loan_approval")) {
                    try {
                        // Reimbursement and loan approvals show the bean's msg.
                        ReiburseApprovalBean bean = gson.fromJson(msg.json_data, ReiburseApprovalBean.class);
                        msg.body = bean.msg;
                        msg.mIExtendTpye = bean;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.extend_type.equals("rtc_call_notice")) {
                    try {
                        RtcNoticeBean bean = gson.fromJson(msg.json_data, RtcNoticeBean.class);
                        msg.mIExtendTpye = bean;
                        // meetingType 1 gives the voice-call label, and any other value gives the
                        // video-call label.
                        if (bean.meetingType == 1) {
                            msg.body = "[语音通话]";
                        } else {
                            msg.body = "[视频通话]";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An extend type this switch does not recognise is stored with a fixed prompt
                    // as body, while json_data still holds the raw payload.
                    msg.body = "消息无法解析,请升级版本";
                }
            }
            // Group recall tail: the same find, recall-now or park logic as the one-to-one path,
            // posting GROUP_MESSAGE and passing true to saveLastSynOffMsg.
            if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("retract_msg")) {//撤回消息并且不会创建本地消息数据库
                boolean isSaveLocal = SQLiteDBService.getInstance().findByMessage(msg);
                if (!isSaveLocal) {//数据库中没有保存该信息直接修改
                    SQLiteDBService.getInstance().recallChatMessage(msg);
                    if (!msg.isExtendOffMsg) {
                        mHandler.obtainMessage(GROUP_MESSAGE, msg).sendToTarget();
                    }
                } else {//数据库中已经保存了消息需要延迟修改
                    retractMsg.put(msg.getMsgId(), msg);
                    if (msg.isOffLastMsg) {
                        SQLiteDBService.getInstance().saveLastSynOffMsg(msg, true);
                        mHandler.obtainMessage(GROUP_MESSAGE, msg).sendToTarget();
                    }
                }

            } else if (!TextUtils.isEmpty(msg.extend_type) && msg.extend_type.equals("signed_update")) {//签到消息
                // Sign updates that reach here are merged with the earlier stored notice for the
                // same target message. That older notice row is deleted and its signer names are
                // carried into this one, newest first, so a single row lists the signers. When no
                // earlier notice exists, the message is saved as it came.
                com.quadevo.xmpp.xmpp.bean.Message mss = SQLiteDBService.getInstance().getSignedMessage(msg.signedMessageId);
                if (mss != null) {
                    SQLiteDBService.getInstance().deleteChatMessageByMessageId(mss.getMsgId());//删除上一条签到的消息
                    SignUpdateBean mssBean = gson.fromJson(mss.json_data, SignUpdateBean.class);
                    SignUpdateBean bean = gson.fromJson(msg.json_data, SignUpdateBean.class);
                    // Takes the notice text minus its last five characters as this signer's entry
                    // in the list.
                    String sub = bean.msg.substring(0, bean.msg.length() - 5);
                    if (mssBean.signUserNames != null) {
                        bean.signUserNames = mssBean.signUserNames;
                        bean.signUserNames.add(0, sub);
                    } else {
                        // When the earlier notice had no list, a two-entry list is built: this
                        // signer first, then the earlier notice's text trimmed the same way.
                        bean.signUserNames = new ArrayList<>();
                        bean.signUserNames.add(sub);
                        sub = mssBean.msg.substring(0, mssBean.msg.length() - 5);
                        bean.signUserNames.add(sub);
                    }
                    String name = "";
                    // Joins at most five names with a separator and adds an ellipsis when there
                    // are more, then appends a fixed suffix. For example, six names A to F give
                    // A、B、C、D、E..., and two names give A、B.
                    for (int i = 0; i < bean.signUserNames.size(); i++) {
                        if (i >= 5) break;
                        name += bean.signUserNames.get(i);
                        if (i == 4) {
                            if (bean.signUserNames.size() > 5) {
                                name += "...";
                            }
                        } else {
                            if (i < bean.signUserNames.size() - 1) {
                                name += "、";
                            }
                        }
                    }
                    name = name + "签收了消息";
                    // topMessageId records the deleted earlier row. The merged bean is serialised
                    // back into json_data, so the next merge can read signUserNames from it.
                    bean.topMessageId = mss.getMsgId();
                    msg.json_data = gson.toJson(bean);
                    msg.body = name;
                    msg.mIExtendTpye = bean;
                }
                saveMessage(msg);
            } else if (!TextUtils.isEmpty(msg.extend_type) && (msg.extend_type.equals("kick_group")
                    || msg.extend_type.equals("out_group"))) {
                // Kick and leave notices are stored only when the payload's creator is the current
                // user. Other members just get GROUP_MESSAGE without a row. The cast expects the
                // GroupChangeBean set in the membership branch above.
                GroupChangeBean groupChange = (GroupChangeBean) msg.mIExtendTpye;
                String creator = groupChange.creator;
                if (creator != null && creator.equals(uid)) {
                    saveMessage(msg); //保存群踢人信息,方便群主查看踢人情况
                } else {
                    mHandler.obtainMessage(GROUP_MESSAGE, msg).sendToTarget();
                }
            } else {
                // Every other group message goes through the normal save logic.
                saveMessage(msg);
            }
        }

        /**
         * Group counterpart of the storage tail of notifyReceiveNewMessage. It drops messages of
         * deleted topics, saves live messages with saveGroupMessageByMsg and posts only on
         * success, and sends offline ones through the sync save calls with true as the group flag.
         */
        private void saveMessage(com.quadevo.xmpp.xmpp.bean.Message gmsg) {
            boolean isOffMsg = gmsg.isOffMsg;
            boolean result = SQLiteDBService.getInstance().isSubjectDelete(gmsg.themeId);
            if (!result) {
                if (!isOffMsg) {//实时消息
                    boolean isSaveLocal = SQLiteDBService.getInstance().saveGroupMessageByMsg(gmsg);
                    // Parked data is applied after the row exists, with isGroup true so sign flags
                    // go to the group table.
                    dealExtendMsg(gmsg, true);
                    if (gmsg.is_read.intValue() == 0 && isSaveLocal) {
                        // Unread topic state is keyed by gid and the message's uid, with "0" in
                        // the place that the one-to-one path fills with to_uid.
                        SQLiteDBService.getInstance().updateMessageTheme(gmsg.themeId, gmsg.gid, gmsg.uid, "0", gmsg.created, gmsg.themeName);
                    }
                    if (isSaveLocal)
                        mHandler.obtainMessage(GROUP_MESSAGE, gmsg).sendToTarget();
                } else {
                    // The last message of an offline batch skips dealExtendMsg; other offline
                    // messages have parked data applied before saveSynOffMsg. Posting is skipped
                    // when isExtendOffMsg is set.
                    if (gmsg.isOffLastMsg) {
                        SQLiteDBService.getInstance().saveLastSynOffMsg(gmsg, true);
                    } else {
                        dealExtendMsg(gmsg, true);
                        SQLiteDBService.getInstance().saveSynOffMsg(gmsg);
                    }
                    if (!gmsg.isExtendOffMsg) {
                        mHandler.obtainMessage(GROUP_MESSAGE, gmsg).sendToTarget();
                    }
                }
            }
        }

        @Override
        public void notifyGroupMessageBackRecive(LocalData localData) {
            // Group send acknowledgements go to the main thread with the LocalData as obj, and the
            // handler reads none of it.
            mHandler.obtainMessage(MESSAGE_BACK_RECIVE, localData).sendToTarget();

        }

        @Override
        public void notifyCreateGroup(LocalData localData) {
            // Group creation replies keep the LocalData; the handler takes the IQ out of it.
            mHandler.obtainMessage(CREATE_GROUP, localData).sendToTarget();

        }

        @Override
        public void sendGroupAddMemberBack(com.quadevo.xmpp.xmpp.bean.IQ mMessage) {
            // This and the following group and friend reply handlers post their IQ unchanged under
            // their own what code. Parsing is left to XmppNotifyManager.
            mHandler.obtainMessage(GROUP_ADD_MEMBER, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupDeleteMemberBack(IQ mMessage) {
            mHandler.obtainMessage(DELETE_MEMBER_BACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupQuietBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_QUITEBACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupLeveUpBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_LEVE_UP_BACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupHarmastInvitedBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_HARMAST_INVITED, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupInvitedReBackBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_INVITED_REBACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupRequestAddBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_REQUEST_ADD_BACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupRequestDealWithBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_REQUEST_DEAL, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupGetOfflinMessageBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_GET_OFFLIN, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupMakeFriendBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_MAKE_FRIEND_BACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupAgreeFriendBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_AGREE_FRIEND_BACK, mMessage).sendToTarget();

        }

        @Override
        public void sendGroupDeleteFriendBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_DELETE_FRIEND_BACK, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_joinrequest(IQ mMessage) {
            // The join, invite and personal request notifications below are forwarded the same
            // way, one what code each.
            mHandler.obtainMessage(JOIN_REQUEST, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_requestprocess(IQ mMessage) {
            mHandler.obtainMessage(REQUEST_PROCESS, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_invite(IQ mMessage) {
            mHandler.obtainMessage(NOTIFY_INVITE, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_inviteprocess(IQ mMessage) {
            mHandler.obtainMessage(NOTIFY_INVITE_PROCESS, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_personalrequest(IQ mMessage) {
            mHandler.obtainMessage(NOTIFY_ERSONAL_REQUEST, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_personalrequestagree(IQ mMessage) {
            mHandler.obtainMessage(NOTIFY_PERSONAL_REQUEST_GREE, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_personalrequestrefuse(IQ mMessage) {
            mHandler.obtainMessage(NOTIFY_PERSONAL_REQUEST_FUSE, mMessage).sendToTarget();

        }

        @Override
        public void ReciverNOTIFY_personalrequestdelete(IQ mMessage) {
            mHandler.obtainMessage(NOTIFY_PERSONAL_REQUEST_DELETE, mMessage).sendToTarget();

        }

        @Override
        public void ReciverGroupChatNotify(IQ mMessage) {
            // Group chat notifications arriving as IQ, forwarded without local storage.
            mHandler.obtainMessage(RECIVER_GROUP_CHAT_NOTIFY, mMessage).sendToTarget();

        }

        @Override
        public void getGroupOfflineMessageNumbleBack(IQ mMessage) {
            // Offline message count and content replies for groups, forwarded without local
            // processing.
            mHandler.obtainMessage(GROUP_OFFLINE_MESSAGE_NUMBER, mMessage).sendToTarget();

        }

        @Override
        public void getGroupOfflineMessageBack(IQ mMessage) {
            mHandler.obtainMessage(GROUP_OFFLINE_MESSAGE_BACK, mMessage).sendToTarget();

        }

        @Override
        public void getGroupResultMessageBack(IQ mMessage) {
            // Server acknowledgement of a sent group message. When the IQ map has a messageid, the
            // local message with that id is marked displayed, and the conversation's stored
            // message id is replaced by the IQ id. The IQ is posted as GROUP_RESULT even when the
            // map or key is missing.
            Mylog.i(" getGroupResultMessageBack");
            if (mMessage.getMap() != null && mMessage.getMap().get("messageid") != null) {
                SQLiteDBService.getInstance().upDateChatMessageDisplayed(mMessage.getMap().get("messageid"), mMessage.getId());//服务器回掉,我们设置为已经发送成功
                SQLiteDBService.getInstance().updateSimpleMessageId(mMessage.getMap().get("messageid"), mMessage.getId());
            }
            mHandler.obtainMessage(GROUP_RESULT, mMessage).sendToTarget();
        }

        @Override
        public void messageReset(com.quadevo.xmpp.xmpp.bean.Message message) {//消息被标记为已读消息
            // Marks one topic as read: clears its unread count, recounts the conversation and
            // writes the total back, then records the time in the user cache and notifies the main
            // thread.
            Mylog.i("messageReset uid == " + message.uid + " gid == " + message.gid +
                    "groupchat === " + message.groupchat + "subjectid === " + message.subjectid);
            // A reset without groupchat cannot be matched to a single or group conversation and is
            // ignored.
            if (message.groupchat == null) return;
            // Empty uid or gid become "0", the same value the storage paths put in the unused side
            // of a conversation key.
            if (TextUtils.isEmpty(message.uid)) message.uid = "0";
            if (TextUtils.isEmpty(message.gid)) message.gid = "0";
            /**
             * 1.将数据库内的消息类型设置为已读,并且将数据库内部的subject 设置为已读状态
             * 2.计算当前所有的数目并且更新
             * */
            SQLiteDBService.getInstance().updateMessageThemeToNumber(message.subjectid, message.gid, uid, message.uid, 0);
            // The recount runs after the topic was zeroed, so number is what the conversation's
            // other topics still hold. For example, topics with 4, 2 and 3 unread give 5 after
            // resetting the one with 4.
            int number = SQLiteDBService.getInstance().getMessageThemeNumber(message.gid, uid, message.uid);//全部数据库内的数据
            String notSingleUid = "0";
            // groupchat "0" means a one-to-one chat keyed by getMixId of the two users. Any other
            // value keeps key "0" and relies on gid.
            if (message.groupchat.equals("0"))
                notSingleUid = StringUtils.getMixId(uid, message.uid);
            Mylog.i("11111111 messageReset number === " + number);
            SQLiteDBService.getInstance().setSimpleMessageNotNumber(notSingleUid, message.gid, number, message.subjectid);
            // chatting_time is stored as the current epoch milliseconds written in decimal.
            SQLiteDBService.getInstance().updateOrSaveUserCache("chatting_time", "" + System.currentTimeMillis());
            mHandler.obtainMessage(MESSAGE_RESET, message).sendToTarget();
        }

        @Override
        public void appVersion(com.quadevo.xmpp.xmpp.bean.Message message) {
            mHandler.obtainMessage(APP_VERSION, message).sendToTarget();
        }

        @Override
        public void userOnline(com.quadevo.xmpp.xmpp.bean.Message message) {
            mHandler.obtainMessage(USER_ONLINE, message).sendToTarget();
        }

        public void messageResetAll(com.quadevo.xmpp.xmpp.bean.Message message) {
            // Bulk read reset: json_data holds an array of entries, each naming a conversation and
            // topic. The parsed list is attached to the message as a MessageResetAllBean before
            // the empty check. A null or empty list then returns without touching the database or
            // notifying.
            Mylog.i("offline==messageResetAll=====start==" + System.currentTimeMillis());
            Gson gson = new Gson();
            MessageResetAllBean bean = new MessageResetAllBean();
            ArrayList<MessageResetAllBean.MessageResetData> list =
                    gson.fromJson(message.json_data, new TypeToken<ArrayList<MessageResetAllBean.MessageResetData>>() {
                    }.getType());
            bean.list = list;
            message.mIExtendTpye = bean;
            if (list == null || list.size() == 0) return;
            // One call marks everything read, then each entry's conversation count is recomputed
            // and written back. Entries with groupChat 0 use the mix-id key, and others use "0"
            // with the gid. Two entries for the same conversation recompute and write the same
            // total twice.
            SQLiteDBService.getInstance().messageResetAll(message, uid);
            int number;
            for (MessageResetAllBean.MessageResetData data : list) {
                number = SQLiteDBService.getInstance().getMessageThemeNumber(data.gid, uid, data.uid);
                String notSingleUid = data.groupChat == 0 ? StringUtils.getMixId(uid, data.uid) : "0";
                SQLiteDBService.getInstance().setSimpleMessageNotNumber(notSingleUid, data.gid, number, data.subjectId);
            }
            SQLiteDBService.getInstance().updateOrSaveUserCache("chatting_time", "" + System.currentTimeMillis());
            Mylog.i("offline==messageResetAll=====end==" + System.currentTimeMillis());
            // Posted after all counts are written, so the main thread sees the final totals.
            mHandler.obtainMessage(MESSAGE_RESET_ALL, message).sendToTarget();
        }

        @Override
        public void offlineMessage(com.quadevo.xmpp.xmpp.bean.Message message) {
            mHandler.obtainMessage(OFFLINE_MESSAGE, message).sendToTarget();
        }
    }

    /**
     * Contract between notifyAllListener and Notifymethod: one method per routed event type,
     * taking either the whole LocalData or the IQ or Message already taken out of it.
     */
    public interface iNotifymethod {

        void notifyConnectionEstablished(LocalData loc);

        /**
         * Implemented as the full one-to-one parse, store and post path.
         */
        void notifyReceiveNewMessage(LocalData localData);

        void notifyReceiveMessageBack(LocalData loc);

        void notifyLogoutEvent(LocalData localData);

        void notifyAuthFailed(LocalData localData);

        void notifyConnectionLost(LocalData localData);

        void notifyConnectionStateChange(LocalData localData);

        /**
         * Implemented as the full group parse, store and post path.
         */
        void notifyGroupMessageRecive(LocalData localData);

        void notifyGroupMessageBackRecive(LocalData localData);

        void notifyCreateGroup(LocalData localData);

        void sendGroupAddMemberBack(IQ mMessage);

        void sendGroupDeleteMemberBack(IQ mMessage);

        void sendGroupQuietBack(IQ mMessage);

        void sendGroupLeveUpBack(IQ mMessage);

        void sendGroupHarmastInvitedBack(IQ mMessage);

        void sendGroupInvitedReBackBack(IQ mMessage);

        void sendGroupRequestAddBack(IQ mMessage);

        void sendGroupRequestDealWithBack(IQ mMessage);

        void sendGroupGetOfflinMessageBack(IQ mMessage);

        void sendGroupMakeFriendBack(IQ mMessage);

        void sendGroupAgreeFriendBack(IQ mMessage);

        void sendGroupDeleteFriendBack(IQ mMessage);

        void ReciverNOTIFY_joinrequest(IQ mMessage);

        void ReciverNOTIFY_requestprocess(IQ mMessage);

        void ReciverNOTIFY_invite(IQ mMessage);

        void ReciverNOTIFY_inviteprocess(IQ mMessage);

        void ReciverNOTIFY_personalrequest(IQ mMessage);

        void ReciverNOTIFY_personalrequestagree(IQ mMessage);

        void ReciverNOTIFY_personalrequestrefuse(IQ mMessage);

        void ReciverNOTIFY_personalrequestdelete(IQ mMessage);

        void ReciverGroupChatNotify(IQ mMessage);

        void getGroupOfflineMessageNumbleBack(IQ mMessage);

        void getGroupOfflineMessageBack(IQ mMessage);

        /**
         * Implementations update local rows before posting the acknowledgement.
         */
        void getGroupResultMessageBack(IQ mMessage);

        /**
         * Implementations change stored unread counts before posting.
         */
        void messageReset(com.quadevo.xmpp.xmpp.bean.Message message);

        void appVersion(com.quadevo.xmpp.xmpp.bean.Message msg);

        void userOnline(com.quadevo.xmpp.xmpp.bean.Message msg);

        void offlineMessage(com.quadevo.xmpp.xmpp.bean.Message msg);

    }


}
