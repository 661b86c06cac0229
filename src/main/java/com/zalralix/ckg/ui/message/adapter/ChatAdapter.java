/*
 * Backs a chat message list: each Message is mapped to one of 70 view types by its message type,
 * extend_type, direction and chat type, a matching delegate is built for each new row, and that
 * delegate is bound with the id of the user whose avatar it shows plus a time label decided by
 * setTimeText. It also plays voice messages through the media player held by BaseChatAdapter.
 * dealPlayVoice chooses between pause, switch and start; playMusic plays a local file, or
 * downloadVoice fetches the file first and posts it back through the host activity's handler.
 * Progress ticks run as delayed handler messages. The first play fetches the audio, sensor and
 * power services and registers a proximity listener that moves sound between loudspeaker and
 * earpiece and holds a screen-off wake lock near the ear; unRegister undoes this. The handler
 * calls require the context to be ChatActivity or MergeMsgDetailActivity.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.MergeMsgDetailActivity;
import com.zalralix.ckg.ui.message.service.download.DownloadTools;
import com.zalralix.ckg.ui.message.service.download.onDownloadListener;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.imlibrary.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseChatAdapter implements SensorEventListener {
    /**
     * Rows in display order, held by reference rather than copied, so the owner edits this list
     * and calls notifyDataSetChanged. setTimeText compares each row's created value with the row
     * before it, so the order matters.
     */
    List<Message> mDatas;

    private Context mContext;
    /**
     * Midnight of today and of yesterday in milliseconds. They are set only in the constructor and
     * not refreshed afterwards, and setTimeText uses them to choose between a plain time, a
     * yesterday label and a full date.
     */
    private long today_zero;
    private long yestoday_zero;
    /**
     * In getView, 0 means single chat and 2 group chat; any other value takes the last branch. It
     * is fixed for the adapter's life and is also handed to many delegates when they are created.
     */
    private int chat_type;
    private SimpleUserBean to_user;
    /**
     * Id bound to rows sent from this side (is_SendMessage null or 1). In the branch for chats
     * that are neither single nor group, it is also the last fallback for received rows.
     */
    private String send_uid;

    private AudioManager audioManager;
    private Sensor mSensor;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * The message most recently passed to dealPlayVoice. When a different voice starts,
     * setLastView and stopVoiceByMsg clear its progress and play flag.
     */
    private Message voiceLastMsg;
    /**
     * Owner id given to NewCommunityMsgDelegate rows in group chat instead of a per-message id.
     */
    private String addUserId;
    /**
     * The search key and the matching message id are read only when a delegate is created in
     * getView. A new key therefore reaches only rows built afterwards, not recycled rows that keep
     * their old delegate.
     */
    private String searchKeyWord;
    private String search_msg_id;
    /**
     * Like the search key, this is passed to the forward, file, transfer and invoice delegates
     * only when they are constructed.
     */
    private boolean isTransform = false;
    /**
     * When true, getView calls visibilityUserName with the sender's nickname on every row after
     * binding it.
     */
    private boolean isMerge;

    /**
     * Same as the five-argument constructor, plus merged-view mode for showing sender names.
     */
    public ChatAdapter(Context mContext, List<Message> mDatas, SimpleUserBean to_user, int chat_type, String send_uid, boolean isMerge) {
        this(mContext, mDatas, to_user, chat_type, send_uid);
        this.isMerge = isMerge;
    }

    public ChatAdapter(Context mContext, List<Message> mDatas, SimpleUserBean to_user, int chat_type, String send_uid) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.chat_type = chat_type;
        this.to_user = to_user;
        this.send_uid = send_uid;
        // Day boundaries are captured here once, so the today and yesterday labels keep using
        // these values for as long as the adapter lives.
        today_zero = TimeUtils.getTodayZero();
        yestoday_zero = TimeUtils.getYesTodayZero();
    }

    /**
     * No row is exposed through getItem or getItemId; getView reads mDatas directly and hands the
     * Message to the delegate.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * True from setVoiceImageAnimView(1) until a pause, stop or failure. onSensorChanged uses it
     * to decide whether a near reading may switch to the earpiece.
     */
    private boolean isPlayVoice = false;
    /**
     * Set by the first dealPlayVoice and not cleared by any shown code. After any playback, moving
     * the phone away can therefore still restore the speaker.
     */
    private boolean hasPlayVoice;
    /**
     * Chooses the icon set: white icons for the right-hand (own) bubble, gray icons for the
     * left-hand bubble.
     */
    private boolean isPlayRightVoice = false;  //是否正在播放右边的声音

    @Override
    public void setPlayVoice(boolean isPlayVoice) {
        // Only updates the flag; it does not touch the player or the icons.
        this.isPlayVoice = isPlayVoice;
    }

    @Override
    public void setSearchKey(String searchKeyWord, String msgId) {
        // Stored only; it takes effect for delegates that getView creates later.
        this.searchKeyWord = searchKeyWord;
        this.search_msg_id = msgId;
    }

    @Override
    public void setAddUserId(String userId) {
        addUserId = userId;
    }

    @Override
    public void setTransform(boolean isTransform) {
        this.isTransform = isTransform;
    }

    //注册监听器
    private void register() {
        // Requires mSensor to be fetched first, which is why it is called only at the end of
        // initManager.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    //取消注册监听器
    @Override
    public void unRegister() {
        // Does nothing until initManager has run. changeToSpeaker must come before audioManager is
        // cleared, because it returns early on a null audioManager; it restores normal mode and
        // releases the screen-off wake lock. Clearing audioManager makes the next dealPlayVoice
        // run initManager again and re-register the listener.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            changeToSpeaker();
            audioManager = null;
        }
    }

    @Override
    public int getCount() {
        if (null != mDatas) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every value getItemViewType returns (0 to 69 here), because the
        // list keeps a separate recycle pool for each type. Adding a type means raising this count
        // and adding a case in getView.
        return 70;
    }

    @Override
    public int getItemViewType(int position) {
        // Messages with an empty extend_type are sorted by MessageType, all others by the
        // extend_type string. Directional types come in pairs: is_SendMessage exactly 0 gives the
        // even, left-hand value, and null or any other value gives the odd, right-hand one. For
        // example, a received image is 2 and a sent image is 3. Anything unmatched falls to the
        // centred notice type 10 at the end.
        Message message = mDatas.get(position);
        String extend_type = message.extend_type;
        if (TextUtils.isEmpty(extend_type)) {
            // Text and HTML bodies share the text layouts 0 and 1.
            if (message.getMessageType() == MessageType.TEXT_MSG || message.getMessageType() == MessageType.HTML) {
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (message.getMessageType() == MessageType.IMAGE_MSG) {

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 2;
                } else {

                    return 3;
                }
            } else if (message.getMessageType() == MessageType.VIDEO_MSG) {
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 4;
                } else {
                    return 5;
                }
            } else if (message.getMessageType() == MessageType.Voice_MSG) {
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 8;
                } else {
                    return 9;
                }
            } else if (message.getMessageType() == MessageType.FILE) { //文件消息
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 15;
                } else {
                    return 16;
                }
            }
        } else {

            // Plain forwards and product shares use the same forward layouts, 6 and 7.
            if (extend_type.equals("transfer") || extend_type.equals("product")) { //转发的消息
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 6;
                } else {
                    return 7;
                }
            } else if (extend_type.equals("fund_new_red_packet") || extend_type.equals("fund_new_red_packet_new")) {
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 11;
                } else {
                    return 12;
                }
            } else if (extend_type.equals("matter_send_matter")) { //事件接力服务通知
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 13;
                } else {
                    return 14;
                }
            } else if (extend_type.equals("bcms") || extend_type.equals("new_order")

                    || extend_type.equals("unusual_order") || extend_type.equals("new_reserve")
                    || extend_type.equals("assume") || extend_type.equals("rent") || extend_type.equals("fund_recharge")||
                    extend_type.equals("fund_refund")|| extend_type.equals("rent_assume")) {//物业服务通知
                // In group chat these property notices use the group-helper layout 18. Elsewhere
                // they use 19 when the extend bean carries a non-empty json_data type, and 20 when
                // it does not.
                if (chat_type == 2) {
                    return 18;
                } else {
                    if (message.extendTypeBean != null && message.extendTypeBean.json_data != null && !TextUtils.isEmpty(message.extendTypeBean.json_data.type)) {
                        return 19;
                    } else {
                        return 20;
                    }
                }
            } else if (extend_type.equals("fund_ele_generation")||extend_type.equals("fund_ele_recharge")||
                    extend_type.equals("fund_ele_withdraw")||extend_type.equals("fund_ele_pay")||
                    extend_type.equals("fund_ele_settle")||extend_type.equals("fund_ele_refund")) {//使用电子货币

               // Every e-money notice gets the single centred type 27, whatever its direction.
               return 27;

            }else if (extend_type.equals("apart_user_new_reserve")||extend_type.equals("apart_user_video_accept")||
                    extend_type.equals("apart_user_video_reject")||extend_type.equals("apart_user_entry_password")||
                    extend_type.equals("apart_user_room_password")||extend_type.equals("apart_group_new_order")||
                    extend_type.equals("apart_user_expect_paid")||extend_type.equals("apart_group_new_reserve")||
                    extend_type.equals("apart_user_order_paid")||extend_type.equals("apart_exchange")||
                    extend_type.equals("apart_oder_expire_notice")||extend_type.equals("apart_passwd_update")||
                    extend_type.equals("apart_rent")) {//公寓通知

                // Apartment notices ignore direction and differ only by chat type: 28 in group
                // chat, 29 otherwise.
                if (chat_type == 2) {
                    return 28;
                } else {
                    return 29;
                }

            } else if (extend_type.equals("ele_audit_notice")||extend_type.equals("ele_remit_notice")) {//开通公司电子货币

                return 30;

            } else if (extend_type.equals("order_kitchen")) {//厨房订单
                // Kitchen orders share type 19 with the property notices that carry a json_data
                // type.
                return 19;
            } else if (extend_type.equals("comment")

                    || extend_type.equals("like") || extend_type.equals("reply")
                    || extend_type.equals("attention") || extend_type.equals("relation")

                    || extend_type.equals("report_from") ||
                    extend_type.equals("report_to") ||
                    extend_type.equals("report_fail") ||
                    extend_type.equals("join_group") || extend_type.equals("out_group") ||
                    extend_type.equals("activity_apply") || extend_type.equals("mention") ||
                    extend_type.equals("forward")) { //社区通知消息

                // Community notices use 17 in group chat and the centred type 10 in any other
                // chat.
                if (chat_type == 2) {//组
                    return 17;
                } else {//单聊
                    return 10;
                }
            } else if (extend_type.equals("kick_group") || extend_type.equals("dissolve_group")
                    || extend_type.equals("kick_dir")
                    || extend_type.equals("out_group_self")) { //群聊通知消息

                // Group kick, dissolve and leave notices reuse the group-helper type 18 in group
                // chat and type 10 elsewhere.
                if (chat_type == 2) {
                    return 18; //类型同群助手
                } else {
                    return 10;
                }
            } else if (extend_type.equals("merge_transfer")) { //合并转发的消息
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 21;
                } else {
                    return 22;
                }
            } else if (extend_type.equals("article_push")) {
                return 23;
            } else if (extend_type.equals("approval_act_apply") || extend_type.equals("approval_act_transfer") || extend_type.equals("approval_copy_approval")) { //审批消息
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                    return 24;
                } else {
                    return 25;
                }
            } else if (extend_type.equals("msg_extra")) {  //扩展消息

                // Only msg_mode decides the layout. "icon" is the one directional mode, and its
                // numbers are reversed from the usual pattern: is_SendMessage 0 gives 35 (left)
                // and anything else gives 34 (right). A null bean or an unknown mode drops through
                // to 10.
                if (message.extraMsgBean != null) {

                    String msg_mode = message.extraMsgBean.msg_mode;

                    if ("pic".equals(msg_mode)) {//图片消息布局显示

                        return 31;

                    } else if ("text".equals(msg_mode)) {//文本消息布局显示

                        return 32;

                    } else if ("tip".equals(msg_mode)) {//提示消息布局显示

                        return 33;

                    } else if ("icon".equals(msg_mode)) {//头像消息布局显示

                        if (message.is_SendMessage != null && message.is_SendMessage == 0) {
                            return 35;
                        } else {
                            return 34;
                        }
                    }

                }
            }else if(extend_type.equals("fund_ele_transfer")){//电币转账

                // Electronic-currency transfers follow the usual left and right pairing, 36 and
                // 37.
                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 36;

                } else {

                    return 37;
                }

            }else if(extend_type.equals("policy_information") || extend_type.equals("notification_information") || extend_type.equals("public_information")){//政策信息通知

                // Policy, notification and public information notices all share one direction-free
                // type, 38.
                return 38;

            }else if (extend_type.equals("attendance_remind")){//考勤打卡接力

                return 39;

            }else if (extend_type.equals("wps_online_edit")){//在线编辑稿

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 40;

                } else {

                    return 41;
                }

            }else if (extend_type.equals("rtcmeeting_share")){//视频会议

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 42;

                } else {

                    return 43;
                }

            }else if (extend_type.equals("Replay")){//单聊回复

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 44;

                } else {

                    return 45;
                }

            }else if (extend_type.equals("repair_remind")){//单聊报修

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 46;

                } else {

                    return 47;
                }

            }else if (extend_type.equals("transfer_msg")){//单聊转账

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 48;

                } else {

                    return 49;
                }

            }else if (extend_type.equals("group_notice")){//群通知

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 50;

                } else {

                    return 51;
                }

            }else if (extend_type.equals("invoice_forward")){//发票转发

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 52;

                } else {

                    return 53;
                }

            }else if (extend_type.equals("reimburse_loan_approval")){//报销审批接力

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 54;

                } else {

                    return 55;
                }

            }else if (extend_type.equals("rtc_call_notice")){//会议提醒

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 56;

                } else {

                    return 57;
                }

            }else if (extend_type.equals("file_version_update_notice")){//在线编辑稿-draft

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 58;

                } else {

                    return 59;
                }

            }else if (extend_type.equals("rtcmeeting_live_share")){//视频会议-单聊直播

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 60;

                } else {

                    return 61;
                }

            }else if (extend_type.equals("notifyToNextApproval")){//审批

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 62;

                } else {

                    return 63;
                }

            }else if (extend_type.equals("flow_task_remind")){//流程提醒

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 64;

                } else {

                    return 65;
                }

            }else if (extend_type.equals("engineeringSupervision_remind")){//工程三检记录

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 66;

                } else {

                    return 67;
                }

            }else if (extend_type.equals("markdownText")){//可点击的文本消息

                if (message.is_SendMessage != null && message.is_SendMessage == 0) {

                    return 68;

                } else {

                    return 69;
                }

            }
        }
        // Fallback for an unknown MessageType with an empty extend_type, for any unlisted
        // extend_type, and for msg_extra cases that matched no mode.
        return 10;
    }

    /**
     * 0:左边文本消息
     * 1:右边文本消息
     * 2:左边图片消息
     * 3:右边图片消息
     * 4:左边视频消息
     * 5:右边视频消息
     * 6:左边转发消息
     * 7:右边转发消息
     * 8:左边语音消息
     * 9:右边语音消息
     * 10:通知消息(单聊)
     * 11:左边红包消息
     * 12:右边红包消息
     * 13:左边事件接力消息
     * 14:右边事件接力消息
     * 15: 左边文件消息
     * 16: 右边文件消息
     * 17： 新社区消息（群聊）
     * 18： 群助手消息（群聊）
     * 19:订单消息
     * 20:物业新类型消息
     * 21：左边合并转发消息
     * 22：右边合并转发消息
     * 23:文章推送消息
     * 24:审批单消息--左
     * 25:审批单消息--右
     * 26:审批单消息--中
     * 27:电子货币消息--中
     * 28:公寓消息--中
     * 29:公寓群消息--中
     * 30:电子货币开通--中
     * 31:扩展消息类型，图片消息显示
     * 32:扩展消息类型，文本消息显示
     * 33:扩展消息类型，提示消息显示
     * 34:扩展消息类型，头像消息，显示在右边
     * 35:扩展消息类型，头像消息，显示在左边
     * 36:左边电币转账
     * 37:右边电币转账
     * 38:政策信息通知
     * 39:考勤打卡接力
     * 40:稿件编辑 左边
     * 41:稿件编辑 右边
     * 42:视频会议 左边
     * 43:视频会议 右边
     * 44:单聊回复 左边
     * 45:单聊回复 有边
     * 46:单聊报修 左边
     * 47:单聊报修 右边
     * 48:单聊转账 左边
     * 49:单聊转账 右边
     * 50:群通知 左边
     * 51:群通知 右边
     * 52左边发票转发消息
     * 53右边发票转发消息
     * 54左边报销审批消息
     * 55右边报销审批消息
     * 56：云会议左
     * 57：云会议右
     * 58:稿件编辑 左边 -草稿（online_edit）
     * 59：稿件编辑 右边 -草稿（online_edit）
     * 60：直播 左边
     * 61：直播 右边
     * 62：审批待处理 左边
     * 63：审批待处理 右边
     * 64:流程提醒 左边
     * 65：流程提醒右边
     * 66:工程三检记录 左边
     * 67：工程三检记录 右边
     * 68:可点击的文本 左边
     * 69：可点击的文本 右边
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row (convertView null) gets a delegate chosen by view type, with the adapter's
        // current chat type, search key and flags fixed into it. A recycled row reuses the
        // delegate stored in its tag, so the View returned by item.getView() must carry its
        // delegate as that tag. Every row is then bound with initView, using the id of the user
        // whose avatar and name it shows.
        DisplaybleItem item = null;
        Message message = mDatas.get(position);
        Mylog.i("message.getMsgId() == " + message.getMsgId() + "getBody() == " + message.getBody());
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    item = new TextMsgDelegate(mContext, chat_type, search_msg_id, searchKeyWord, to_user);
                    break;
                case 1:
                    item = new TextMsgRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;
                case 2:
                    item = new ImageMsgLeftDelegate(mContext, chat_type);
                    break;
                case 3:
                    item = new ImageMsgRightDelegate(mContext);
                    break;
                case 4:
                    item = new VideoMsgLeftDelegate(mContext, chat_type);
                    break;
                case 5:
                    item = new VideoMsgRightDelegate(mContext);
                    break;
                case 6:
                    item = new FarwardMsgLeftDelegate(mContext, chat_type, isTransform);
                    break;
                case 7:
                    item = new ForwardMsgRightDelegate(mContext, isTransform);
                    break;
                case 8:
                    item = new VoiceMsgLeftDelegate(mContext, this, chat_type);
                    break;
                case 9:
                    item = new VoiceMsgRightDelegate(mContext, this);
                    break;
                case 10:
                    item = new MsgCenterDelegate(mContext);
                    break;
                case 11:
                    item = new RedMsgLeftDelegate(mContext, chat_type);
                    break;
                case 12:
                    item = new RedMsgRightDelegate(mContext);
                    break;
                case 13:
                    item = new MsgMatterLeftDelegate(mContext, chat_type);
                    break;
                case 14:
                    item = new MsgMatterRightDelegate(mContext);
                    break;
                case 15:
                    item = new FileMsgLeftDelegate(mContext, chat_type, isTransform, search_msg_id, searchKeyWord);
                    break;
                case 16:
                    item = new FileMsgRightDelegate(mContext, isTransform, search_msg_id, searchKeyWord);
                    break;
                case 17:
                    item = new NewCommunityMsgDelegate(mContext);
                    break;
                case 18:
                    item = new GroupHelpMsgDelegate(mContext);
                    break;
                case 19:
                    item = new OrderMsgDelegate(mContext);
                    break;
                case 20:
                    item = new NewOrderMsgDelegate(mContext);
                    break;
                case 21:
                    item = new MergeLeftMsgDelegate(mContext, chat_type);
                    break;
                case 22:
                    item = new MergeRightMsgDelegate(mContext);
                    break;
                case 23:
                    item = new OperationMsgDelegate(mContext);
                    break;
                case 24:
                    item = new ApproveMsgLeftDelegate(mContext, chat_type);
                    break;
                case 25:
                    item = new ApproveMsgRightDelegate(mContext);
                    break;
                case 26:
                    item = new ApproveMsgCenterDelegate(mContext);
                    break;
                case 27:
                    item = new EleMsgDelegate(mContext);
                    break;
                case 28:
                    item = new ApartMsgDelegate(mContext);
                    break;
                case 29:
                    item = new ApartGroupMsgDelegate(mContext);
                    break;
                case 30:
                    item = new CompanyOpenMsgDelegate(mContext);
                    break;
                case 31:
                    item = new ExtraPicMsgDelegate(mContext);
                    break;
                case 32:
                    item = new ExtraTextMsgDelegate(mContext);
                    break;
                case 33:
                    item = new ExtraTipMsgDelegate(mContext);
                    break;
                case 34:
                    item = new ExtraIconMsgRightDelegate(mContext);
                    break;
                case 35:
                    item = new ExtraIconMsgLeftDelegate(mContext,chat_type);
                    break;

                case 36:
                    item = new FundTransferMsgLeftDelegate(mContext, chat_type);
                    break;
                case 37:
                    item = new FundTransferMsgRightDelegate(mContext);
                    break;
                case 38:
                    item = new PolicyMsgDelegate(mContext);
                    break;

                case 39:
                    item = new AttendanceDelegate(mContext);
                    break;

                case 40:
                    item = new WpsMsgLeftDelegate(mContext, chat_type, isTransform, search_msg_id, searchKeyWord);
                    break;

                case 41:
                    item = new WpsMsgRightDelegate(mContext, isTransform, search_msg_id, searchKeyWord);
                    break;

                case 42:
                    item = new MeetingMsgLeftDelegate(mContext, chat_type);
                    break;

                case 43:
                    item = new MeetingMsgRightDelegate(mContext);
                    break;

                case 44:
                    item = new QuoteMsgLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 45:
                    item = new QuoteMsgRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 46:
                    item = new RepairLeftMsgDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 47:
                    item = new RepairMsgRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 48:
                    item = new TransferMsgLeftDelegate(mContext, chat_type, isTransform);
                    break;

                case 49:
                    item = new TransferMsgRightDelegate(mContext, isTransform);
                    break;

                case 50:
                    item = new GroupNoticeLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 51:
                    item = new GroupNoticeRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 52:
                    item = new InvoiceForwardLeftDelegate(mContext, chat_type, isTransform);
                    break;

                case 53:
                    item = new InvoiceForwardRightDelegate(mContext, isTransform);
                    break;

                case 54:
                    item = new ReimburseApprovalLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 55:
                    item = new ReimburseApprovalRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 56:
                    item = new RtcNoticeLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 57:
                    item = new RtcNoticeRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 58:
                    item = new WpsNoticeMsgLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 59:
                    item = new WpsNoticeMsgRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 60:
                    item = new LiveMsgLeftDelegate(mContext, chat_type);
                    break;

                case 61:
                    item = new LiveMsgRightDelegate(mContext);
                    break;

                case 62:
                    item = new ApprovalNoticeMsgLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 63:
                    item = new ApprovalNoticeMsgRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 64:
                    item = new FlowTaskLeftMsgDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 65:
                    item = new FlowTaskMsgRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case 66:
                    item = new EngineeringSupervisionLeftDelegate(mContext, chat_type, search_msg_id, searchKeyWord);
                    break;

                case 67:
                    item = new EngineeringSupervisionRightDelegate(mContext, search_msg_id, searchKeyWord);
                    break;

                case  68:
                    item  = new MarkdownTextDelegate(mContext,chat_type,search_msg_id,searchKeyWord,to_user);
                    break;

                case  69:
                    item = new MarkdownTextRightDelegate(mContext,search_msg_id,searchKeyWord);
                    break;


                // Covers any type value without its own case, using the same centred layout as the
                // fallback type 10.
                default:
                    item = new MsgCenterDelegate(mContext);
            }
            convertView = item.getView();
        } else {
            // The cast relies on the tag set when this row was first created; the view type
            // guarantees the delegate class matches.
            item = (DisplaybleItem) convertView.getTag();
        }

        // Multi-select state comes from ChatActivity only; in any other host it stays false.
        boolean isShow = false;
        if (mContext instanceof ChatActivity) {
            isShow = ((ChatActivity) mContext).isMoreCheck;
        }

        // Own rows show send_uid. Received rows show the peer from to_user while multi-select is
        // on, and the message's from_uid otherwise.
        if (chat_type == 0) {//单聊
            if (message.is_SendMessage == null || message.is_SendMessage == 1) {
                item.initView(message, position, send_uid, isShow);
            } else {//显示链接头像时需要对面的头像
                if (to_user != null && !TextUtils.isEmpty(to_user.user_id)) {//转发显示对方的头像会显示更新数据
                    if (isShow) {
                        item.initView(message, position, to_user.user_id, isShow);
                    } else {
                        item.initView(message, position, message.from_uid, isShow);
                    }
                }
            }


            // Every single-chat row passes through the time-label rule, whichever delegate it
            // uses.
            setTimeText(position, item.getTimeView());
        } else if (chat_type == 2) {//群聊 显示群聊助手


            // Notice-style group rows carry an extendTypeBean, so the user id for binding comes
            // from that bean instead of from_uid.
            if (message.extendTypeBean != null) {
                if (item instanceof NewCommunityMsgDelegate) {
                    // Community rows are bound to addUserId and always go through the time-label
                    // rule.
                    item.initView(message, position, addUserId, isShow);
                    setTimeText(position, item.getTimeView());
                } else {
                    item.initView(message, position, message.extendTypeBean.getUser_id(), isShow);
                    // Among the other bean-carrying rows, only the group-helper delegate gets its
                    // time label set here.
                    if (item instanceof GroupHelpMsgDelegate) {
                        setTimeText(position, item.getTimeView());
                    }
                }


            } else {
                // Ordinary group messages show their sender's from_uid and the time label.
                item.initView(message, position, message.from_uid, isShow);
                setTimeText(position, item.getTimeView());

            }

        } else {


            // For chats that are neither single nor group, received rows try uid first, then
            // from_uid unless it is the literal "ai", then send_uid. For example, an empty uid
            // with from_uid "ai" binds the row to send_uid.
            if (message.is_SendMessage == null || message.is_SendMessage == 1) {
                item.initView(message, position, send_uid, isShow);
            } else {
                if (!TextUtils.isEmpty(message.uid)) {
                    item.initView(message, position, message.uid, isShow);
                } else {
                    if(!TextUtils.isEmpty(message.from_uid) && !message.from_uid.equals("ai")){
                        item.initView(message, position, message.from_uid, isShow);
                    }else {
                        item.initView(message, position, send_uid, isShow);
                    }
                }

            }
            setTimeText(position, item.getTimeView());
        }

        if (isMerge) {

            // Runs after initView, so the nickname it sets is not overwritten by the binding
            // above.
            item.visibilityUserName(message.fromNick);
        }

        return convertView;
    }


    /**
     * A row shows a time label only if it is the first row or comes more than 200000 ms (3 min 20
     * s) after the previous row. For example, with the previous row at 10:00:00, a row at 10:03:00
     * (diff 180000) is hidden and one at 10:04:00 (diff 240000) is shown. diff is signed, so a row
     * older than the one before it is hidden as well.
     */
    private void setTimeText(final int position, TextView tv) {
        long time = mDatas.get(position).created;

        if (position > 0) {
            long lastTime = mDatas.get(position - 1).created;
            long diff = time - lastTime;
            if (diff <= 200000) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);

                // Format choice: a time after today's midnight and before now shows HH:mm, a time
                // within yesterday shows the yesterday label plus HH:mm, and anything else,
                // including a time later than now, shows yyyy-MM-dd HH:mm. SimpleDateFormat uses
                // the device's default time zone.
                if (time < Calendar.getInstance().getTimeInMillis() && time > today_zero) {  //如果小于当前时间并且大于零点
                    Date date = new Date(time);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    tv.setText(sdf.format(date));
                } else if (time < today_zero && time > yestoday_zero) {
                    Date date = new Date(time);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    tv.setText("昨天 " + sdf.format(date));

                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = new Date(time);
                    tv.setText(sdf.format(date));
                }

            }
        } else {
            // The first row always shows its label. Here the check against today's midnight is
            // inclusive, so a message stamped exactly at midnight reads as HH:mm.
            tv.setVisibility(View.VISIBLE);

            if (time < Calendar.getInstance().getTimeInMillis() && time >= today_zero) {
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                tv.setText(sdf.format(date));
            } else if (time < today_zero && time > yestoday_zero) {
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                tv.setText("昨天 " + sdf.format(date));

            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date(time);
                tv.setText(sdf.format(date));
            }
        }

    }

    /**
     * Stays null until initManager runs; unRegister tests it to know whether there is a listener
     * to remove.
     */
    private SensorManager mSensorManager;


    /**
     * audioManager doubles as the "already set up" flag: services are fetched and the listener
     * registered only while it is null, so repeated plays register once. powerManager must be set
     * here before setScreenOff can build the wake lock.
     */
    private void initManager() {
        if (null == audioManager) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            register();
        }

    }

    /**
     * 播放或暂停语音消息
     *
     * @param voiceMsg
     */
    public void dealPlayVoice(Message voiceMsg, DisplaybleItem<Message> item) {

        // Entry point for a tap on a voice bubble. item is cast to VoiceMsgRightDelegate for own
        // messages (is_SendMessage null or 1) and to VoiceMsgLeftDelegate for others, so the
        // caller must pass the delegate of the matching side. Tapping the bubble that is currently
        // playing pauses it. Tapping another bubble while one plays stops the old one first. With
        // nothing playing, the previous message is reset only if it differs.
        hasPlayVoice = true;
        // Runs before any player call, so the proximity listener is active for this first
        // playback.
        initManager();
        Mylog.i("11111111111 dealPlayVoice");
        if (voiceMsg.is_SendMessage == null || voiceMsg.is_SendMessage == 1) {  //播放自己的语音

            if (mMediaPlayer.isPlaying()) {  //如果正在语音播放
                if (!TextUtils.isEmpty(voiceMsgId) && voiceMsgId.equals(voiceMsg.getMsgId())) {//暂停语音播放

                    pause();
                } else {

                    stopVoiceByMsg();

                    playMySelfVoice(voiceMsg, (VoiceMsgRightDelegate) item); //播放自己语音消息
                }
            } else {  //没有播放其他的语音

                setLastView(voiceMsg);  //设置上个界面停止语音播放,跟新view

                playMySelfVoice(voiceMsg, (VoiceMsgRightDelegate) item); //播放自己语音消息

            }
        } else {
            if (mMediaPlayer.isPlaying()) {  //如果正在语音播放
                if (!TextUtils.isEmpty(voiceMsgId) && voiceMsgId.equals(voiceMsg.getMsgId())) {//暂停语音播放

                    pause();
                } else {

                    stopVoiceByMsg();

                    playOtherVoice(voiceMsg, (VoiceMsgLeftDelegate) item); //播放别人语音消息
                }
            } else {  //没有播放其他的语音

                setLastView(voiceMsg);  //设置上个界面停止语音播放,跟新view

                playOtherVoice(voiceMsg, (VoiceMsgLeftDelegate) item); //播放别人语音消息

            }
        }


        // Recorded only after the branches above, so those branches still compare against the
        // previously played message.
        voiceMsgId = voiceMsg.getMsgId();
        this.voiceLastMsg = voiceMsg;
    }

    private void setLastView(Message voiceMsg) {
        // Resets only when a different message played before. With no previous id, or the same id
        // (resuming after a pause), the stored progress is kept so playMusic can resume from it.
        if (!(TextUtil.isEmpty(voiceMsgId) || voiceMsgId.equals(voiceMsg.getMsgId()))) {

            voiceLastMsg.voiceProgress = 0;
            voiceLastMsg.isPlay = false;
            notifyDataSetChanged();  //设置为上一次播放
        }
    }

    /**
     * 停止语音
     */
    public void stopVoiceByMsg() {

        // A non-null current_voice shows that some bubble has been played.
        // setVoiceImageAnimView(0) stops the player and restores that bubble's icon before the
        // list redraws.
        if (null != current_voice) {
            voiceLastMsg.voiceProgress = 0;
            voiceLastMsg.isPlay = false;
            setVoiceImageAnimView(0); //设置上个语音没有播放状态
            notifyDataSetChanged();
        }
    }

    /**
     * 语音文件下载并播放
     */
    @Override
    public void playOtherVoice(Message voiceMsg, VoiceMsgLeftDelegate item) {
        // Records the side and the icon view to animate, then plays the cached file when
        // link_location is set, or downloads it first.
        isPlayRightVoice = false;
        if (item != null) {
            current_voice = item.iv_voice_play;
        }

        if (!TextUtil.isEmpty(voiceMsg.link_location)) {
            playMusic(voiceMsg);
        } else {
            downloadVoice(voiceMsg);
        }
    }

    /**
     * 语音文件下载并播放
     */
    public void playMySelfVoice(Message voiceMsg, VoiceMsgRightDelegate item) {
        // Same flow as playOtherVoice, but it marks the right-hand side so the white icons are
        // used.
        isPlayRightVoice = true;
        if (item != null) {
            current_voice = item.iv_voice_play;
        }
        if (!TextUtils.isEmpty(voiceMsg.link_location)) {
            playMusic(voiceMsg);
        } else {
            downloadVoice(voiceMsg);
        }
    }

    @Override
    public void downloadVoiceFile(Message msg) {
        // Lets other code start the download directly; playback then continues from the host's
        // handler.
        downloadVoice(msg);
    }

    private void downloadVoice(final Message voiceMsg) {

        // The file is not played here. When the download finishes, the message is posted as code
        // 13 to the host activity's handler, which resumes playback on that side. A host other
        // than the two activities receives no callback.
        DownloadTools.getInstance().downloadFile(voiceMsg.link, new onDownloadListener() {
            @Override
            public void initDownload(int uploadsize) {

            }

            @Override
            public void onDownloadProcess(int totalcount) {

            }

            @Override
            public void onDownloadDone(int return_code, Object return_data) {
                // return_data is cast to File. Storing its path means later taps find
                // link_location set and skip the download.
                voiceMsg.link_location = ((File) return_data).getAbsolutePath();
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).chatFragment.mHandler.obtainMessage(13, voiceMsg).sendToTarget();
                } else if (mContext instanceof MergeMsgDetailActivity) {
                    ((MergeMsgDetailActivity) mContext).mHandler.obtainMessage(13, voiceMsg).sendToTarget();
                }
            }

            @Override
            public void onDownloadCancer() {
            }

            @Override
            public String getThreadTag() {
                return "voice";
            }
        });
    }


    @Override
    public void playMusic(final Message chatMessage) {

        // Switches the bubble to its stop icon and sets isPlayVoice before any player call.
        setVoiceImageAnimView(1);

        //是我发送的消息不需要标记已读
        if (!(voiceMsg.is_SendMessage != null && voiceMsg.is_SendMessage == 1)) {
            // Only received voice messages (is_SendMessage not 1) are marked: if voice_is_read is
            // not already 0 it is set to 0, and inside ChatActivity the change is also handed to
            // chatFragment.setVoiceIsRead.
            if (!(voiceMsg.voice_is_read != null && voiceMsg.voice_is_read == 0)) {
                //语音消息标记已读
                voiceMsg.voice_is_read = 0;
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).chatFragment.setVoiceIsRead(voiceMsg);
                }
            }
        }
        try {
            // Schedules the first progress tick 1000 ms ahead, replacing any tick already queued.
            playAnimation(chatMessage);
            // Resume path: a message with isPlay set and progress within its length (len seconds ×
            // 1000 ms) seeks and continues without reloading. For example, len 6 with progress
            // 2500 resumes at 2.5 s. Progress 0 or isPlay false takes the reload path below.
            if (voiceMsg.voiceProgress > 0 && voiceMsg.voiceProgress <= voiceMsg.len * 1000L && voiceMsg.isPlay) {
                mMediaPlayer.seekTo(voiceMsg.voiceProgress);
                mMediaPlayer.start();
            } else {
                // Reload path: reset, then the local file from link_location, then a synchronous
                // prepare, then a seek to the stored progress, which is usually 0 after a stop.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(chatMessage.link_location);
                mMediaPlayer.prepare();
                voiceMsg.isPlay = true;
                mMediaPlayer.seekTo(voiceMsg.voiceProgress);
                mMediaPlayer.start();
                // On completion, playback is stopped and, inside ChatActivity only, the fragment
                // is asked to play the voice after chatMessage; the merge-detail host does not
                // chain playback.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        stopPlayVoice();
                        if (mContext instanceof ChatActivity) {
                            //播放下一条语音消息
                            ((ChatActivity) mContext).chatFragment.playNextVoice(chatMessage);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // On any failure, the play flag is cleared, ticks are cancelled and the icon returns
            // to play. This path requires current_voice to have been set by a play method.
            e.printStackTrace();
            isPlayVoice = false;
            stopUpdateSeekBarProgress();
            if (isPlayRightVoice) {
                current_voice.setImageResource(R.drawable.icon_voice_play_white);
            } else {
                current_voice.setImageResource(R.drawable.icon_voice_play_gray);
            }
        }
    }

    @Override
    public void seekTo(int progress, Message msg) {

        // Progress is stored even when the message is not playing, so the next playMusic with
        // isPlay set resumes from this point.
        msg.voiceProgress = progress;

        // The live player is moved only when this is the current message and it is actually
        // playing; the tick is then rescheduled from the new position.
        if (!TextUtils.isEmpty(voiceMsgId) && voiceMsgId.equals(msg.getMsgId())) {  //是当前

            if (mMediaPlayer.isPlaying()) {  //如果正在语音播放
                mMediaPlayer.seekTo(progress);
                playAnimation(msg);
            }
        }
    }

    @Override
    public void stopPlayVoice() {

        // Each step needs the one before it: the player, then voiceMsg, then current_voice. A
        // missing one ends the method, so without current_voice the list, ticks and icon are left
        // as they were.
        isPlayVoice = false;

        if (mMediaPlayer == null) {
            return;
        }

        mMediaPlayer.stop();

        if (voiceMsg == null) {
            return;
        }
        // Clearing progress and isPlay makes the next playMusic take the reload path rather than
        // resume.
        voiceMsg.voiceProgress = 0;
        voiceMsg.isPlay = false;

        if (current_voice == null) {
            return;
        }

        notifyDataSetChanged();

        stopUpdateSeekBarProgress();

        if (isPlayRightVoice) {
            current_voice.setImageResource(R.drawable.icon_voice_play_white);
        } else {
            current_voice.setImageResource(R.drawable.icon_voice_play_gray);
        }

    }

    @Override
    public void setVoiceImageAnimView(int play) {

        // 0 stops playback; any other value only shows the stop icon and sets the play flag.
        if (play == 0) {
            isPlayVoice = false;
            mMediaPlayer.stop();
            // Progress is cleared only when the message has reached its end (at least len × 1000
            // ms, e.g. 6000 for len 6); an earlier position is kept.
            if (voiceMsg.voiceProgress >= voiceMsg.len * 1000L) {
                voiceMsg.voiceProgress = 0;
                voiceMsg.isPlay = false;

                notifyDataSetChanged();
            }

            stopUpdateSeekBarProgress();

            if (isPlayRightVoice) {
                current_voice.setImageResource(R.drawable.icon_voice_play_white);
            } else {
                current_voice.setImageResource(R.drawable.icon_voice_play_gray);
            }
        } else {
            isPlayVoice = true;

            if (isPlayRightVoice) {
                current_voice.setImageResource(R.drawable.icon_voice_stop_white);
            } else {
                current_voice.setImageResource(R.drawable.icon_voice_stop_gary);
            }
        }

    }

    private void pause() {
        // Leaves the message's voiceProgress and isPlay untouched; playMusic checks these to
        // decide between resuming and reloading.
        mMediaPlayer.pause();
        isPlayVoice = false;
        if (isPlayRightVoice) {
            current_voice.setImageResource(R.drawable.icon_voice_play_white);
        } else {
            current_voice.setImageResource(R.drawable.icon_voice_play_gray);
        }

        stopUpdateSeekBarProgress();
    }

    @Override
    public void stopUpdateSeekBarProgress() {
        // Removes queued code-14 messages, which are the ticks posted by playAnimation. The
        // context must be ChatActivity or MergeMsgDetailActivity, because anything else fails the
        // cast.
        Handler mHandler;
        if (mContext instanceof ChatActivity) {
            mHandler = ((ChatActivity) mContext).chatFragment.mHandler;
        } else {
            mHandler = ((MergeMsgDetailActivity) mContext).mHandler;
        }
        mHandler.removeMessages(14);
    }

    @Override
    public void playAnimation(Message chatMessage) {
        Handler mHandler;
        if (mContext instanceof ChatActivity) {
            mHandler = ((ChatActivity) mContext).chatFragment.mHandler;
        } else {
            mHandler = ((MergeMsgDetailActivity) mContext).mHandler;
        }

        // Removing first keeps at most one tick queued. The new tick carries chatMessage and fires
        // 1000 ms later.
        mHandler.removeMessages(14);
        android.os.Message msg = mHandler.obtainMessage();
        msg.obj = chatMessage;
        msg.what = 14;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void setTOUser(SimpleUserBean to_user) {
        // Affects avatar choice in later getView calls. Delegates already built keep the to_user
        // they were given at construction.
        this.to_user = to_user;
    }

    /**
     * 监听传感器数据
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the proximity reading; a value at or above the sensor's maximum range
        // counts as far, and anything below counts as near.
        float distance = event.values[0];
        if (isPlayVoice) { //有播放语音的情况下才去监听手机靠近，远离状态
            if (distance >= mSensor.getMaximumRange()) { //模式信息未必准确，在指向性上，值越大，代表手机距离物体真实距离越远
                //扬声器

                changeToSpeaker();
            } else {
                // While playing, a near reading first rewinds by 800 ms through reStart and then
                // routes the sound to the earpiece, which also takes the screen-off wake lock.
                reStart();
                changeToReceiver();
            }
        } else { //没有正在播放语音的情况下就去监听手机远离状态
            // After any earlier playback, only a reading exactly equal to the maximum range
            // switches back to the speaker. That also releases the wake lock taken for the
            // earpiece.
            if (hasPlayVoice) {
                if (distance == mSensor.getMaximumRange()){//模式信息未必准确，在指向性上，值越大，代表手机距离物体真实距离越远
                    changeToSpeaker();
                }
            }


        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void reStart() {
        // Skipped when there is no player. Any exception from a player that cannot seek or start
        // at that moment is logged, and playback stays as it was.
        if (null != mMediaPlayer) {
            try {
                // Moving to the earpiece steps back 800 ms, so the words played while the phone
                // was being raised are heard again, e.g. 4300 ms back to 3500 ms. From API 26
                // SEEK_CLOSEST lands on that exact time rather than a nearby sync point.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 800, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 800);
                }
                mMediaPlayer.start();
            } catch (Exception e) {
                Mylog.e("reStart() == " + e);
            }

        }
    }

    /**
     * 切换为扬声器
     */
    private void changeToSpeaker() {

        // audioManager is null before initManager and after unRegister, so the audio route is left
        // alone in those states.
        if (audioManager == null) {
            return;
        }

        // Shared with unRegister, so closing the listener also restores normal mode and wakes the
        // screen.
        setSpeakerPhoneOn(true);

    }

    /**
     * 切换为耳机
     */
    private void changeToHeadset() {
        if (audioManager == null) {
            return;
        }

        audioManager.setSpeakerphoneOn(false);//关闭扬声器

    }

    /**
     * 切换为听筒
     */
    private void changeToReceiver() {

        if (audioManager == null) {
            return;
        }
        // Used only for near readings during playback; it also blanks the screen through the wake
        // lock.
        setSpeakerPhoneOn(false);

    }

    private void setSpeakerPhoneOn(boolean on) {
        // Speaker: normal mode, the music volume written back at its current level (flag 0 shows
        // no volume UI), and the screen wake lock released.
        if (on) {
            audioManager.setSpeakerphoneOn(on);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            setScreenOn();
        } else {
            // Earpiece: communication mode on Android 5.0 and later, in-call mode below that, the
            // voice-call stream set to its maximum, and then the proximity wake lock taken so the
            // screen turns off against the face.
            audioManager.setSpeakerphoneOn(on);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {  //支持 android 5 以上版本
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                int stream = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, stream, 0);

            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                int stream = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, stream, 0);
            }
            setScreenOff();
        }
    }


    private void setScreenOff() {
        // The lock is created once and acquired on every earpiece switch. A new wake lock is
        // reference-counted by default, so several acquires would need as many releases;
        // setScreenOn avoids this.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ChatAdapter");
        }
        wakeLock.acquire();
    }

    private void setScreenOn() {

        if (wakeLock != null) {
            // Turning off reference counting lets one release drop every earlier acquire. The
            // field is then nulled, so setScreenOff builds a fresh lock next time.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }


}
