/*
 * Builds chat Message objects and fills in their parsed extension fields. The typed factories fix
 * a MessageType and a send status. Most pass through createMsg, while createSaveTextMsg calls
 * createSaveMsg directly, and createSaveMsg is where every factory's fields are set and the id is
 * assigned. createMsg adds the nickname from the CommonVar preference map and sets is_SendMessage
 * to 1. parserJsonData works on an existing Message: it reads extend_type and turns json_data into
 * the matching bean field, with parserForwardBean handling product cards. cloneClass and
 * createMsgForwardBean rebuild content as a new message, or as a location forward, for the current
 * user.
 */
package com.zalralix.ckg.ui.message.utils;

import android.text.TextUtils;

import com.quadevo.common.xmpp.extendtype.ApartNewReserve;
import com.quadevo.common.xmpp.extendtype.CompanyOpenBean;
import com.quadevo.common.xmpp.extendtype.EngineeringSupervisionMsgBean;
import com.quadevo.common.xmpp.extendtype.FlowTaskMsgBean;
import com.quadevo.common.xmpp.extendtype.FundTransferBean;
import com.quadevo.common.xmpp.extendtype.GroupNoticeBean;
import com.quadevo.common.xmpp.extendtype.InvoiceForwardBean;
import com.quadevo.common.xmpp.extendtype.MarkdownTextBean;
import com.quadevo.common.xmpp.extendtype.NotifyToNextApprovalBean;
import com.quadevo.common.xmpp.extendtype.QuoteMsgBean;
import com.quadevo.common.xmpp.extendtype.ReiburseApprovalBean;
import com.quadevo.common.xmpp.extendtype.RepairMsgBean;
import com.quadevo.common.xmpp.extendtype.RtcLiveBean;
import com.quadevo.common.xmpp.extendtype.RtcNoticeBean;
import com.quadevo.common.xmpp.extendtype.SensitiveFilterBean;
import com.quadevo.common.xmpp.extendtype.TransferH5Bean;
import com.quadevo.common.xmpp.extendtype.WpsOnlineEditBean;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.ApproveBean;
import com.quadevo.xmpp.xmpp.bean.ArticleBean;
import com.quadevo.xmpp.xmpp.bean.AttendanceBean;
import com.quadevo.xmpp.xmpp.bean.EleDataBean;
import com.quadevo.xmpp.xmpp.bean.ExtendTypeBean;
import com.quadevo.xmpp.xmpp.bean.ForwardDetailBean;
import com.quadevo.xmpp.xmpp.bean.MatterMsgBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.bean.OrderKitchenBean;
import com.quadevo.xmpp.xmpp.bean.PolicyMsgBean;
import com.quadevo.xmpp.xmpp.bean.RedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

    /**
     * Text message with send_status 2 and a created time 300 ms before now, as in
     * createSaveTextMsg; the other factories use the current time, so at 1,000,000 ms this message
     * carries 999,700.
     */
    public static Message createTextMsg(String from_uid, String to_uid, String gid,
                                        String themeId, String themeName, String body, String receipt) {

        return createMsg(from_uid, to_uid, gid, MessageType.TEXT_MSG,
                themeId, themeName, System.currentTimeMillis() - 300, body,
                null, null, null, null, 0L,
                2, null, receipt,null, null,null);

    }

    /**
     * Calls createSaveMsg directly, so the caller supplies the id, the sender nickname and
     * is_SendMessage; send_status is 0 and receipt is null, so sign_flag is left untouched. An
     * empty textMsgID makes createSaveMsg call getMsgId instead.
     */
    public static Message createSaveTextMsg(String from_uid, String to_uid, String gid,
                                        String themeId, String themeName, String body,String textMsgID,String fromNick,Integer is_SendMessage) {

        return createSaveMsg(from_uid, to_uid, gid, MessageType.TEXT_MSG,
                themeId, themeName, System.currentTimeMillis() - 300, body,
                null, null, null, null, 0L,
                0, null, null,null, null,null,textMsgID,fromNick,is_SendMessage);

    }

    /**
     * The link may be remote or local; createSaveMsg decides whether it lands in link or
     * link_location.
     */
    public static Message createImageMsg(String from_uid, String to_uid, String gid, String themeId, String themeName,
                                         String link, String receipt) {

        return createMsg(from_uid, to_uid, gid, MessageType.IMAGE_MSG,
                themeId, themeName, System.currentTimeMillis(), null,
                null, null, null, link, 0L,
                2, null, receipt,null, null,null);
    }

    /**
     * len is stored unchanged as the message length; the link is routed the same way as an image
     * link.
     */
    public static Message createVoiceMsg(String from_uid, String to_uid, String gid,
                                         String themeId, String themeName, String link, Long len, String receipt) {

        return createMsg(from_uid, to_uid, gid, MessageType.Voice_MSG,
                themeId, themeName, System.currentTimeMillis(), null,
                null, null, null, link, len,
                2, null, receipt,null, null,null);
    }

    /**
     * image goes into the string2ImageCode slot, which createSaveMsg stores in
     * video_image_location.
     */
    public static Message createVideoMsg(String from_uid, String to_uid, String gid,
                                         String themeId, String themeName, String link, Long len, String receipt ,String image) {

        return createMsg(from_uid, to_uid, gid, MessageType.VIDEO_MSG,
                themeId, themeName, System.currentTimeMillis(), null,
                null, null, null, link, len,
                2, null, receipt ,image, null,null);
    }


    /**
     * Passes filePath as well as link; createSaveMsg writes filePath into link_location last.
     */
    public static Message createFileMsg(String from_uid, String to_uid, String gid,
                                        String themeId, String themeName, String link, Long len, String receipt,
                                        String image, String fileName, String filePath) {

        return createMsg(from_uid, to_uid, gid, MessageType.FILE,
                themeId, themeName, System.currentTimeMillis(), null,
                null, null, fileName, link,
                len, 2,
                null, receipt, image, filePath,null);
    }


    /**
     * The html argument fills the html field, while body is stored separately as the message body.
     */
    public static Message createHtmlMsg(String from_uid, String to_uid, String gid,
                                        String themeId, String themeName, String html, String receipt, String body) {

        return createMsg(from_uid, to_uid, gid, MessageType.HTML,
                themeId, themeName, System.currentTimeMillis(), body,
                null, null, null, null, 0L,
                2, html, receipt,null, null,null);
    }


    /**
     * Still typed TEXT_MSG; extend_type plus json_data mark it, and parserJsonData later uses them
     * to pick and fill the matching bean.
     */
    public static Message createTransferMsg(String from_uid, String to_uid, String gid,
                                            String themeId, String themeName, String body, String receipt, String json_data, String extend_type) {

        return createMsg(from_uid, to_uid, gid, MessageType.TEXT_MSG,
                themeId, themeName, System.currentTimeMillis(), body,
                extend_type, null, null, null, 0L,
                2, null, receipt,null, null,json_data);

    }


    /**
     * Fills the three trailing createSaveMsg arguments: an empty textMsgID so an id is generated,
     * the nickname from the CommonVar preference map, and is_SendMessage 1.
     */
    public static Message createMsg(String from_uid, String to_uid, String gid,
                                    MessageType mt, String themeId, String themeName,
                                    Long created, String body, String extend_type, String mediatype,  String filename, String link,
                                    Long len, Integer send_status, String html, String receipt, String string2ImageCode, String filePath,String json_data) {

        return createSaveMsg(from_uid, to_uid, gid, mt, themeId, themeName, created, body, extend_type, mediatype, filename, link,
                len, send_status, html, receipt, string2ImageCode, filePath,json_data, "", CommonVar.getInstance().getPerferceMap().get("nickname"),1);
    }
    /**
     *
     * @param from_uid 发送人
     * @param to_uid 接收人
     * @param gid 群ID
     * @param mt 类型
     * @param themeId 主题ID
     * @param themeName 主题名称
     * @param created 时间
     * @param extend_type 消息类型
     * @return 发送过的消息都要保存本地
     */
    public static Message createSaveMsg(String from_uid, String to_uid, String gid,
                                        MessageType mt, String themeId, String themeName, Long created,
                                        String body, String extend_type, String mediatype, String filename, String link,
                                        Long len, Integer send_status, String html, String receipt, String string2ImageCode, String filePath,String json_data,String textMsgID,String fromNick,Integer is_SendMessage) {
        Message newMsg = new Message();
        newMsg.from_uid = from_uid;
        newMsg.to_uid = to_uid;
        newMsg.gid = gid;
        // A gid of "0" counts as no group, so for "0", null or "" the uid field is not set here.
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {  //群时，uid为from_uid
            newMsg.uid = from_uid;
        }
        newMsg.setBody(body);
        // A null body is stored as "" instead.
        if (newMsg.getBody() == null) {
            newMsg.setBody("");
        }
        newMsg.extend_type = extend_type;
        newMsg.mediatype = mediatype;
        newMsg.filename = filename;
        // Routing depends only on whether StringUtils.getCompleteUrl returns a non-empty string;
        // an empty or null link sets neither field.
        if (!TextUtils.isEmpty(link)) {
            // 网络地址存 link，否则存本地路径
            if(!TextUtils.isEmpty(StringUtils.getCompleteUrl(link))){
                newMsg.link = link;
            }else{
                newMsg.link_location = link;
            }
        }
        newMsg.len = len;

        newMsg.send_status = send_status;
        newMsg.html = html;
        newMsg.themeId = themeId;
        // An empty or null themeName is replaced by the fixed default name that cloneClass also
        // uses.
        if (TextUtils.isEmpty(themeName)) {
            themeName = "默认主题";
        }
        newMsg.themeName = themeName;
        newMsg.receipt = receipt;
        newMsg.is_read = 1; // 当创建消息时，为1.
        newMsg.json_data = json_data;
        // sign_flag is set only when a receipt is present; otherwise it is not touched here.
        if (!TextUtils.isEmpty(receipt)) {
            newMsg.sign_flag = "none";
        }

        newMsg.voice_is_read = 0;
        newMsg.created = created;
        // A non-empty textMsgID is reused as message_id; otherwise getMsgId is called and its
        // return value is not kept here.
        if (!TextUtils.isEmpty(textMsgID)) {
            newMsg.message_id = textMsgID;
        } else {
            newMsg.getMsgId();
        }

        // getMix_id is called only when both to_uid and gid are non-empty, and its return value is
        // discarded.
        if (!TextUtils.isEmpty(to_uid) && !TextUtils.isEmpty(gid)) {
            newMsg.getMix_id();
        }
        // The enum is stored as the int code from MessageType.getTypeInt.
        newMsg.message_Type = MessageType.getTypeInt(mt);
        newMsg.is_SendMessage = is_SendMessage;
        newMsg.video_image_location = string2ImageCode;
        newMsg.setFromNick(fromNick);
        // Runs after the link routing above, so a non-empty filePath replaces any local link
        // already placed in link_location.
        if (!TextUtils.isEmpty(filePath)) {
            newMsg.link_location = filePath;
        }
        return newMsg;
    }

    /**
     * 复制class 实例.
     */
    public static Message cloneClass(Message msg) {

        Message newMsg = new Message();
        // The sender is the current user from the preference map, not msg.from_uid; to_uid, gid
        // and receipt are not copied from msg.
        newMsg.from_uid = CommonVar.getInstance().getPerferceMap().get("uid");
        newMsg.is_SendMessage = 1;
        newMsg.setBody(msg.getBody());
        newMsg.html = msg.html;
        newMsg.message_Type = msg.message_Type;
        // message_id is not copied from msg; getMsgId is called instead.
        newMsg.getMsgId();

        // Timestamp, send_status 2 and the read flags are reset as for a new outgoing message.
        newMsg.created = System.currentTimeMillis();
        newMsg.send_status = 2;
        newMsg.is_read = 1;
        newMsg.voice_is_read = 0;
        newMsg.setFromNick(CommonVar.getInstance().getPerferceMap().get("nickname"));
        newMsg.mediatype = msg.mediatype;
        newMsg.filename = msg.filename;
        newMsg.link = msg.link;
        newMsg.len = msg.len;
        newMsg.json_data = msg.json_data;
        // The theme is reset to "0" and the default name, whatever msg had.
        newMsg.themeId = "0";
        newMsg.themeName = "默认主题";
        newMsg.link_location = msg.link_location;
        newMsg.extend_type = msg.extend_type;
        newMsg.string2ImageCode = msg.string2ImageCode;
        // These are reference assignments, so the copy and msg share the same bean objects, and a
        // change to one is seen through the other.
        newMsg.msgForwardBean = msg.msgForwardBean;
        newMsg.mIExtendTpye = msg.mIExtendTpye;
        // Checked after copying, because msg's body may be null.
        if (newMsg.getBody() == null) {
            newMsg.setBody("");
        }
        return newMsg;
    }

    /**
     * Builds a location forward card for the current user. pic becomes the thumbnail, lat, lng and
     * address stay strings, and the user id and name come from the preference map and are set on
     * both the detail and the outer bean.
     */
    public static MsgForwardBean createMsgForwardBean(String pic, String lat, String lng, String address, String tag) {
        MsgForwardBean msgForwardBean = new MsgForwardBean();
        ForwardDetailBean detail = new ForwardDetailBean();
        detail.lat = lat;
        detail.lng = lng;
        detail.address = address;
        detail.tag = tag;
        detail.thumb = pic;
        detail.user_id = CommonVar.getInstance().getPerferceMap().get("uid");
        detail.user_name = CommonVar.getInstance().getPerferceMap().get("nickname");
        // item_type "location" is set on both the detail and the outer bean.
        detail.item_type = "location";

        msgForwardBean.detail = detail;
        msgForwardBean.user_id = detail.user_id;
        msgForwardBean.user_name = detail.user_name;
        msgForwardBean.item_id = "";
        msgForwardBean.item_type = "location";
        msgForwardBean.msg = "[位置]";

        // created is the current epoch milliseconds as a string, so 1234 ms gives "1234".
        msgForwardBean.created = "" + System.currentTimeMillis();
        return msgForwardBean;
    }

    /**
     * Fills only the field or fields for the case matching extend_type, then returns; an empty
     * extend_type or an unknown value leaves msg unchanged. Cases without a try block let Gson
     * parse errors reach the caller. The red-packet, msg_extra, decrypted and merge cases catch
     * and print them, leaving the target field as it was.
     */
    public static void parserJsonData(Message msg, Gson gson) {
        if (TextUtils.isEmpty(msg.extend_type)) return;
        switch (msg.extend_type) {
            case "transfer_msg":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, TransferH5Bean.class);
                return;
            case "file_version_update_notice":  /* 文件新版本更新通知（在线编辑） */
            case "wps_online_edit":      /* 在线编辑 */
                msg.mIExtendTpye = gson.fromJson(msg.json_data, WpsOnlineEditBean.class);
                return;
            case "activity_apply":// 关于活动消息
            case "kick_dir":
            case "forward":
            case "kick_group":
            case "relation":
            case "attention":
            case "report_to":
            case "report_fail":
            case "report_from":
            case "out_group_self":
            case "like":
            case "reply":
            case "mention":
            case "comment":
            case "dissolve_group":
            case "out_group":
            case "join_group":
                // Group, relation and social event types all share ExtendTypeBean in
                // extendTypeBean.
                msg.extendTypeBean = gson.fromJson(msg.json_data, ExtendTypeBean.class);
                return;
            // Parsed exactly like the group above.
            case "transfer_group":// 将群组转让
                msg.extendTypeBean = gson.fromJson(msg.json_data, ExtendTypeBean.class);
                return;
            case "apart_user_new_reserve": // 视频看房--客户新的预约
            case "apart_user_video_accept": // 视频看房——接受邀请
            case "apart_user_video_reject": // 视频看房——拒绝邀请
            case "apart_oder_expire_notice": // 快过期
            case "apart_user_expect_paid":
            case "apart_user_entry_password":
            case "apart_user_room_password":
            case "apart_rent":
            case "apart_group_new_order":
            case "apart_passwd_update": // 房间密码已修改。
            case "apart_user_order_paid":
            case "apart_exchange":
            case "apart_group_new_reserve":
                // Thirteen apartment-related types share ApartNewReserve in mIExtendTpye.
                msg.mIExtendTpye = gson.fromJson(msg.json_data, ApartNewReserve.class);
                return;
            case "Replay": //引用消息
                msg.mIExtendTpye = gson.fromJson(msg.json_data, QuoteMsgBean.class);
                return;
            case "notification_information":
            case "public_information":
            case "policy_information":
                // These three types go to mPolicyMsgBean, not mIExtendTpye.
                msg.mPolicyMsgBean = gson.fromJson(msg.json_data, PolicyMsgBean.class);
                return;
            case "invoice_forward":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, InvoiceForwardBean.class);
                return;
            case "fund_ele_withdraw":
            case "fund_ele_recharge":
            case "fund_ele_generation":
            case "fund_ele_refund":
            case "fund_ele_settle":
            case "fund_ele_pay":
                // All six fund_ele types share EleDataBean in mEleDataBean.
                msg.mEleDataBean = gson.fromJson(msg.json_data, EleDataBean.class);
                return;
            case "reimburse_loan_approval":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, ReiburseApprovalBean.class);
                return;
            case "fund_refund":// 退款
            case "assume":
            case "rent_assume":
            case "fund_recharge":// 充值消息
            case "new_order":
            case "bcms":
            case "rent":
            case "new_reserve":
            case "unusual_order":
                // Fund and order types also share ExtendTypeBean.
                msg.extendTypeBean = gson.fromJson(msg.json_data, ExtendTypeBean.class);
                return;
            case "approval_act_agree":
            case "approval_act_apply":
            case "approval_act_transfer":
            case "approval_act_refuse":
            case "approval_act_transfer_notice":
            case "approval_copy_approval":
                // The six approval actions share ApproveBean in mApproveBean.
                msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                return;
            case "fund_new_red_packet_new":  // 改版红包
                try {
                    // On a parse failure the exception is printed and mIExtendTpye keeps its
                    // previous value.
                    msg.mIExtendTpye = gson.fromJson(msg.json_data, NewRedEnvelopeMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case "msg_extra":      /* 消息补充 */
                try {
                    // Logs the raw json_data before parsing it.
                    Mylog.i("message.json_data ==== " + msg.json_data);
                    msg.extraMsgBean = gson.fromJson(msg.json_data, ExtraMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case "matter_reply":      //事务
            case "matter_notice":
            case "matter_report":
            case "matter_change_status":
            case "matter_close_matter":
            case "matter_have_done":
            case "matter_send_matter":
                // All matter types share MatterMsgBean in matterMsgBean.
                msg.matterMsgBean = gson.fromJson(msg.json_data, MatterMsgBean.class);
                return;
            case "markdownText":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, MarkdownTextBean.class);
                return;
            case "order_kitchen":
                msg.mKitchenBean = gson.fromJson(msg.json_data, OrderKitchenBean.class);
                return;
            case "notifyToNextApproval":   //通知下一审批人
                msg.mIExtendTpye = gson.fromJson(msg.json_data, NotifyToNextApprovalBean.class);
                return;
            case "article_push":
                msg.mArticleBean = gson.fromJson(msg.json_data, ArticleBean.class);
                return;
            case "flow_task_remind": // 流程任务消息
                msg.mIExtendTpye = gson.fromJson(msg.json_data, FlowTaskMsgBean.class);
                return;
            case "group_notice":     //群组公告
                msg.mIExtendTpye = gson.fromJson(msg.json_data, GroupNoticeBean.class);
                return;
            case "product":
                //  解析转发样式
                msg.msgForwardBean = parserForwardBean(msg.json_data);
                return;
            case "rtcmeeting_share":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, RtcMeetingSync.class);
                return;
            case "ele_remit_notice":
            case "ele_audit_notice":
                // Both notice types share CompanyOpenBean.
                msg.mIExtendTpye = gson.fromJson(msg.json_data, CompanyOpenBean.class);
                return;
            case "rtcmeeting_live_share":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, RtcLiveBean.class);
                return;
            case "fund_ele_transfer":
                try {
                    // json_data goes through SignUtils.decryptByPrivateKey2 before parsing; an
                    // exception from either step is caught and printed.
                    msg.mIExtendTpye = gson.fromJson(SignUtils.decryptByPrivateKey2(msg.json_data), FundTransferBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case "fund_new_red_packet": // 红包消息
                try {
                    // Same decrypt-then-parse path, filling mRedEnvelopeMsgBean.
                    msg.mRedEnvelopeMsgBean = gson.fromJson(SignUtils.decryptByPrivateKey2(msg.json_data), RedEnvelopeMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case "attendance_remind":
                msg.mAttendanceBean = gson.fromJson(msg.json_data, AttendanceBean.class);
                return;
            case "sensitiveFilter"://屏蔽词过滤
                msg.mIExtendTpye = gson.fromJson(msg.json_data, SensitiveFilterBean.class);
                return;
            case "engineeringSupervision_remind":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, EngineeringSupervisionMsgBean.class);
                return;
            case "transfer":
                // Parsed directly with Gson, unlike product, so a malformed payload throws here.
                msg.msgForwardBean = gson.fromJson(msg.json_data, MsgForwardBean.class);
                return;
            case "merge_transfer": // 合并转发
                try {
                    // Only JSONException from malformed JSON is caught here. Without a "profile"
                    // array the profile stays null.
                    JSONObject mergeJsonObject = new JSONObject(msg.json_data);
                    //提取每一个人员
                    JSONArray profileArray = mergeJsonObject.optJSONArray("profile");
                    List<String> profile = profileArray == null ? null : gson.fromJson(profileArray.toString(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    msg.profile = profile;
                    // optString yields "" for an absent key, so these two fields are not null
                    // after a successful parse.
                    msg.original_gid = mergeJsonObject.optString("original_gid");
                    msg.original_to_uid = mergeJsonObject.optString("original_to_uid");
                    // Written only when the key exists, so an absent key keeps the field's prior
                    // value.
                    if (mergeJsonObject.has("isNewTransfer")) {
                        msg.isNewTransfer = mergeJsonObject.optBoolean("isNewTransfer");
                    }
                    JSONArray bodyArray = mergeJsonObject.optJSONArray("body");
                    // mergeMsgCount is the number of entries in body, so three forwarded messages
                    // give 3; without a body array it is left unchanged.
                    if (bodyArray != null) {
                        msg.mergeMsgCount = bodyArray.length();
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;
            case "rtc_call_notice":
                msg.mIExtendTpye = gson.fromJson(msg.json_data, RtcNoticeBean.class);
                return;
            case "repair_remind": // 报修消息
                msg.mIExtendTpye = gson.fromJson(msg.json_data, RepairMsgBean.class);
                return;
            default: // 未知类型
                break;
        }
    }

    /**
     * Reads the card fields one by one with org.json and builds a MsgForwardBean; any exception
     * during parsing yields null.
     */
    public static MsgForwardBean parserForwardBean(String forWardjsonData) {
        MsgForwardBean bean;
        try {
            Gson gson = new Gson();
            JSONObject result = new JSONObject(forWardjsonData);
            // Missing keys become "" via optString.
            String msg = result.optString("msg");
            String item_id = result.optString("item_id");
            String item_type = result.optString("item_type");
            String user_id = result.optString("user_id");
            String user_name = result.optString("user_name");
            String user_avatar = result.optString("user_avatar");
            String created = result.optString("created");
            // detail is read as a string; when it holds a nested object, optString returns that
            // object's JSON text, which Gson then parses.
            String detail = result.optString("detail");

            // With no detail, the bean gets an empty ForwardDetailBean rather than null.
            ForwardDetailBean detailBean = new ForwardDetailBean();
            if (!TextUtils.isEmpty(detail)) {
                detailBean = gson.fromJson(detail, ForwardDetailBean.class);
            }

            bean = new MsgForwardBean(msg, item_id, item_type, detailBean, user_id, user_name, user_avatar, created);
        } catch (Exception e) {
            bean = null;
        }
        return bean;
    }
}
