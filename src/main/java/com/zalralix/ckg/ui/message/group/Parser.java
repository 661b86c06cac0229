/*
 * Converts server JSON payloads for the chat and group screens into app model objects: group
 * member lists, group info, file groups, comments, discovery search rows and, above all, chat
 * messages. Message arrays go through one of two list parsers, each looping over a per-message
 * parser. parserMessage reads camelCase keys and parserJsonMessage reads snake_case keys. Both
 * follow the same order: header fields, sender direction and sign-for receipt, then a dispatch on
 * the extend type or, when it is empty, on the media type, then the created timestamp and subject
 * id. Every method is static and keeps no state; the only shared input is the current user id,
 * read from CommonVar preferences or passed in by the caller.
 */
package com.zalralix.ckg.ui.message.group;

import android.text.TextUtils;

import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.find.FindSearchBean;
import com.quadevo.common.bean.home.HomeDetailCommentBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.quadevo.common.xmpp.SMessageParser;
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
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.GroupMemberListBean;
import com.quadevo.xmpp.xmpp.bean.GroupMsgBean;
import com.quadevo.xmpp.xmpp.bean.MatterMsgBean;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.bean.OrderKitchenBean;
import com.quadevo.xmpp.xmpp.bean.PolicyMsgBean;
import com.quadevo.xmpp.xmpp.bean.RedEnvelopeMsgBean;
import com.quadevo.xmpp.xmpp.bean.RtcMeetingSync;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parse methods. Each call builds its own result list or object; most methods
 * create a Gson per call, while the message parsers reuse the Gson the caller passes in.
 */
public class Parser {

    /**
     * Builds one UserBean per entry of the userList array, in array order. uid, name, mark,
     * contactMark, memberType and status are read with no presence check, so an entry lacking any
     * of them throws out of the method and no partial list is returned. phone is the only optional
     * field.
     */
    public static List<UserBean> parserGroupUsers(JsonObject jsonObject) {
        List<UserBean> list = new ArrayList<>();
        JsonArray jsonElements = jsonObject.get("userList").getAsJsonArray();
        if (null != jsonElements) {
            for (int i = 0; i < jsonElements.size(); i++) {
                JsonObject dataObject = jsonElements.get(i).getAsJsonObject();
                UserBean bean = new UserBean();
                bean.userId = dataObject.get("uid").getAsString();
                bean.userName = dataObject.get("name").getAsString();
                bean.mark = dataObject.get("mark").getAsString();
                bean.contactName = dataObject.get("contactMark").getAsString();
                bean.memberType = dataObject.get("memberType").getAsString();
                bean.status = dataObject.get("status").getAsInt();
                // getAsString on a JSON null throws, hence the isJsonNull guard as well as the has
                // check; without a phone, contactPhone keeps its default.
                if (dataObject.has("phone")&&!dataObject.get("phone").isJsonNull())
                    bean.contactPhone = dataObject.get("phone").getAsString();

                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Maps a file-group object to FileGroupBean after textually removing an empty dirInfo array
     * from its compact JSON text. Any Gson failure is printed and yields null, so callers must
     * handle a null result.
     */
    public static FileGroupBean parserFile(JsonObject jdata){
        String string = jdata.toString();
        // Gson's toString output has no spaces, so these literal patterns match it. This first
        // pattern covers dirInfo followed by another key: {"a":1,"dirInfo":[],"b":2} becomes
        // {"a":1,"b":2}.
        if (string.contains("\"dirInfo\":[],")) {
            string = string.replace("\"dirInfo\":[],", "");
        }
        // The second pattern covers dirInfo as the last key: {"a":1,"dirInfo":[]} becomes {"a":1}.
        // When dirInfo is the only key, as in {"dirInfo":[]}, neither pattern matches and the
        // empty array reaches Gson unchanged; a non-empty dirInfo is never touched.
        if (string.contains(",\"dirInfo\":[]")) {
            string = string.replace(",\"dirInfo\":[]", "");
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(string, FileGroupBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies a parsed GroupMsgBean into a Group without any JSON work. The name falls back to
     * getDefaultName() when the bean's name is empty per TextUtil.isEmpty. isPublic is stored as
     * the text String.valueOf gives, and isCreator goes through Integer.valueOf.
     */
    public static Group parserGroupInfo(GroupMsgBean jsonElement) {
        Group group = new Group();
        group.name = TextUtil.isEmpty(jsonElement.name) ? jsonElement.getDefaultName() : jsonElement.getName();
        group.id = jsonElement.getId();
        group.introduce = jsonElement.getIntroduce();
        group.isPublic = String.valueOf(jsonElement.isPublic);
        group.created = jsonElement.getCreated();
        group.enableJoin = jsonElement.getEnableJoin();
        group.memberCount = jsonElement.getMemberCount();
        group.dirId = jsonElement.getDirId();
        group.isCreator = Integer.valueOf(jsonElement.getIsCreator());
        group.creator = jsonElement.getCreated();
        group.type = jsonElement.type;
        return group;
    }

    /**
     * Maps the whole group object to GroupMsgBean with Gson, then maps each member_list element
     * separately to GroupMemberListBean and attaches the list with setListMemberBean. member_list
     * is required: JsonObject.get returns null for a missing key, and the following call then
     * throws. The raw JSON is logged through Mylog first.
     */
    public static GroupMsgBean parserGroupMsg(JsonObject jdata) {
        List<GroupMemberListBean> listMemberBean = new ArrayList<>();
        Gson gson = new Gson();
        Mylog.i("jdata.toString() == " + jdata.toString());
        GroupMsgBean noticeBean = gson.fromJson(jdata, GroupMsgBean.class);
        JsonArray jsonArray = jdata.get("member_list").getAsJsonArray();
        // Members keep array order. An element Gson cannot map throws out of the method, because
        // there is no per-item catch here.
        for (int j = 0; j < jsonArray.size(); j++) {
            GroupMemberListBean memberListBean = gson.fromJson(jsonArray.get(j), GroupMemberListBean.class);
            listMemberBean.add(memberListBean);
        }
        noticeBean.setListMemberBean(listMemberBean);
        return noticeBean;
    }

    /**
     * Maps each element of the list array to HomeDetailCommentBean. Each element has its own try,
     * so a malformed comment is printed and skipped while the others are still returned; an empty
     * list array gives an empty result.
     */
    public static List<HomeDetailCommentBean> parseComment(JsonObject data) {
        Gson gson = new Gson();
        List<HomeDetailCommentBean> commentBeanList = new ArrayList<>();
        JsonArray jsonArray = data.getAsJsonArray("list");
        for (int j = 0; j < jsonArray.size(); j++) {
            HomeDetailCommentBean countsBean ;
            try {
                countsBean = gson.fromJson(jsonArray.get(j).toString(), HomeDetailCommentBean.class);
                commentBeanList.add(countsBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commentBeanList;
    }

    /**
     * 解析消息列表
     */
    public static List<Message> parserMessage(JsonArray array, Gson gson) {
        // Uses the current user's uid from the CommonVar preference map and the camelCase
        // parserMessage for each element. Null results, returned for out_dir_notice and
        // conf_detail, are left out. The whole loop sits in one try, so the first element that
        // throws ends parsing: messages parsed before it are returned, and later ones are lost. A
        // non-object element also throws at getAsJsonObject.
        List<Message> messages = new ArrayList<>();
        try {
            int length = array.size();
            // Read once per array and passed to every element, so all messages in one call are
            // judged against the same user identity.
            String uid = CommonVar.getInstance().getPerferceMap().get("uid");
            Message mMessage;
            for (int t = 0; t < length; t++) {
                // A null result is skipped; a thrown exception jumps to the catch below and ends
                // the loop.
                mMessage = parserMessage(array.get(t).getAsJsonObject(), uid, gson);
                if (mMessage != null)
                    messages.add(mMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * 解析消息列表
     */
    public static List<Message> parserMessage(JsonArray array, String uid, Gson gson) {
        // Same loop as the overload above, but the uid comes from the caller and each element goes
        // to parserJsonMessage, which expects snake_case keys such as message_id and extend_type.
        // Null results are skipped, and the first exception stops the loop while keeping what was
        // parsed so far.
        List<Message> messages = new ArrayList<>();
        try {
            int length = array.size();
            Message mMessage;
            for (int t = 0; t < length; t++) {
                mMessage = parserJsonMessage(array.get(t).getAsJsonObject(), uid, gson);
                if (mMessage != null)
                    messages.add(mMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * Builds one Message from a camelCase message object. messageId, from, to, gid, mixId,
     * extendType and created are read with no presence check, so a missing one throws. A non-empty
     * extendType selects a custom-message branch that parses the string body as JSON; otherwise
     * mediaType picks text, image, audio, video, file or html handling. Returns null only for
     * out_dir_notice and conf_detail. Exceptions not caught inside a branch propagate to the
     * caller.
     */
    public static Message parserMessage(JsonObject obj, String uid, Gson gson) throws Exception {

        Message msg = new Message();

        // hasFixed is checked for both absence and JSON null. The other optional keys below are
        // checked only with has.
        JsonElement element = obj.get("hasFixed");
        if (element != null && !element.isJsonNull()) {
            msg.has_fixed = element.getAsInt();
        }

        msg.message_id = obj.get("messageId").getAsString();
        // An empty messageId is replaced by whatever Message.getMsgId() returns for this Message,
        // whose other fields are mostly still unset at this point.
        if (TextUtils.isEmpty(msg.message_id))msg.message_id = msg.getMsgId();
        msg.from_uid = obj.get("from").getAsString();
        // Removes every @ai marker from the recipient; for example, "1024@ai" becomes "1024".
        // Recipients without the marker are kept as given.
        msg.to_uid = obj.get("to").getAsString().contains("@ai") ? obj.get("to").getAsString().replace("@ai", "") : obj.get("to").getAsString();
        msg.gid = obj.get("gid").getAsString();
        msg.mix_id = obj.get("mixId").getAsString();
        // Every message parsed here is marked read, and voice_is_read is set to 0 at the end, so
        // both flags start from fixed values regardless of the payload.
        msg.is_read = 1;
        if (obj.has("isEnterprise"))
            msg.is_enterprise = obj.get("isEnterprise").getAsInt();
        if (obj.has("sequenceId")) {
            msg.sequenceId = obj.get("sequenceId").getAsLong();
        }

        if (obj.has("isSignfor")) {
            msg.is_signfor = obj.get("isSignfor").getAsInt();
        }
        if (obj.has("isGuest")) {
            msg.guest = obj.get("isGuest").getAsString();
        }

        // Direction is decided by comparing the outer from field with uid before any extend-type
        // branch runs. Later branches such as rtc_call_notice depend on is_SendMessage already
        // being set. If uid is null, equals returns false and the message counts as received.
        if (msg.from_uid.equals(uid)) {
            msg.is_SendMessage = 1; //是自己发送的消息
            try {
                // For a sign-for message (isSignfor 1) sent by us, the receipt owner is the
                // sender; for example, from u1 and uid u1 gives receipt u1. A missing signFlag
                // throws inside this try, so receipt stays set while sign_flag stays unset.
                if (msg.is_signfor != null && (msg.is_signfor == 1)) {
                    msg.receipt = msg.from_uid;
                    msg.sign_flag = obj.get("signFlag").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msg.is_SendMessage = 0; //发送给自己的消息
            try {
                // For a received sign-for message, the receipt owner is the current user; for
                // example, from u2 and uid u1 gives receipt u1.
                if (msg.is_signfor != null && (msg.is_signfor == 1)) {
                    msg.receipt = uid;
                    msg.sign_flag = obj.get("signFlag").getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both name and fromNick can supply the nickname. fromNick is read second, so it wins when
        // both exist.
        if (obj.has("name"))
            msg.fromNick = obj.get("name").getAsString();
        if (obj.has("fromNick"))
            msg.fromNick = obj.get("fromNick").getAsString();
        // mediaType defaults to the empty string, which the media dispatch below treats as plain
        // text.
        String mediaType = "";
        if (obj.has("mediaType"))
            mediaType = obj.get("mediaType").getAsString();
        // extendType is required; a missing key throws before any branch is chosen.
        String extendType = obj.get("extendType").getAsString();

        // Any non-empty extend type means the body is a JSON string, which is kept whole in
        // json_data. The branches parse it and replace body with a short display text.
        // message_Type starts as TEXT_MSG here; only out_group_self and the unknown-type fallback
        // change it to SYSTEM.
        if (!TextUtil.isEmpty(extendType)) {
            //自定义消息 or 入群消息
            msg.message_Type = MessageType.getTypeInt(MessageType.TEXT_MSG);
            String body = obj.get("body").getAsString();
            msg.json_data = body;

            if (extendType.equals("transfer")) {

                //转发消息
                try {
                    // extend_type is set after the Gson call, so when the body fails to map, the
                    // message is still returned with json_data but with no extend_type or forward
                    // bean.
                    MsgForwardBean msgForwardBean = gson.fromJson(body, MsgForwardBean.class);
                    msg.msgForwardBean = msgForwardBean;
                    msg.extend_type = "transfer";
                    msg.body = msgForwardBean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("product")) {
                try {
                    // product bodies are parsed field by field by parserForwardBean, which returns
                    // null instead of throwing on bad input. This branch does not assign body, so
                    // it keeps whatever value Message starts with.
                    MsgForwardBean msgForwardBean = parserForwardBean(body);
                    msg.msgForwardBean = msgForwardBean;
                    msg.extend_type = extendType;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("subject_update") || extendType.equals("subject_change") || extendType.equals("subject_del")) {

                // There is no try here, so a body that is not a JSON object throws JSONException
                // out of the method. optString returns an empty string when msg is absent.
                JSONObject jsonObject = new JSONObject(body);
                msg.body = jsonObject.optString("msg");
                msg.extend_type = extendType;

            } else if (extendType.equals("retract_msg")) {

                // The display text depends on who retracted the message. Our own message gives a
                // fixed self-retraction text. A retraction by the group creator (isCreator true)
                // of a message of ours (sourceFromUid equal to uid) gives a fixed owner-retracted
                // text. Any other case shows the server's msg. Example: uid u1, from u2, isCreator
                // true and sourceFromUid u1 selects the owner text; with sourceFromUid u3 the body
                // is msg.
                JSONObject jsonObject = new JSONObject(body);

                if (msg.from_uid.equals(uid)) {
                    String currentMsg = jsonObject.optString("msg");
                    msg.setBody("你撤回了一条消息");
                } else {
                    if (jsonObject.optBoolean("isCreator")) {
                        String sourceUid = jsonObject.optString("sourceFromUid");
                        if (uid.equals(sourceUid)) {
                            msg.setBody("群主撤回了你的消息");
                        } else
                            msg.body = jsonObject.optString("msg");
                    } else
                        msg.body = jsonObject.optString("msg");
                }
                msg.extend_type = extendType;

            } else if (extendType.equals("signed_update")) {

                // signed_update replaces from_uid and to_uid with the values inside the body.
                // is_SendMessage and receipt were already derived from the outer from field, so
                // those flags still reflect the outer sender. The body's message_id goes to
                // signedMessageId, leaving message_id untouched.
                msg.extend_type = extendType;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body);
                    msg.body = jsonObject.optString("msg");
                    msg.from_uid = jsonObject.optString("from");
                    msg.to_uid = jsonObject.optString("to");
                    msg.signedMessageId = jsonObject.optString("message_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("fund_new_red_packet")) {

                msg.extend_type = extendType;
                try {
                    // The body goes through SignUtils.decryptByPrivateKey2 before Gson maps it. A
                    // failure in either step is printed and leaves body unset, while extend_type
                    // is already stored. Only this camelCase parser has a fund_new_red_packet
                    // branch.
                    msg.mRedEnvelopeMsgBean = gson.fromJson(SignUtils.decryptByPrivateKey2(body), RedEnvelopeMsgBean.class);
                    msg.body = "[积分包]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("fund_new_red_packet_new")) {

                msg.extend_type = extendType;
                try {
                    // The _new packet body is read as plain JSON, with no decryption step, unlike
                    // fund_new_red_packet above.
                    msg.mIExtendTpye = gson.fromJson(body, NewRedEnvelopeMsgBean.class);
                    msg.body = "[积分包]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("fund_ele_transfer")) {

                msg.extend_type = extendType;
                try {
                    // Transfer bodies are decrypted the same way as fund_new_red_packet before
                    // mapping to FundTransferBean. body gets its fixed bracketed label only when
                    // both steps succeed.
                    msg.mIExtendTpye = gson.fromJson(SignUtils.decryptByPrivateKey2(body), FundTransferBean.class);
                    msg.body = "[转账]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("wps_online_edit")) {

                msg.extend_type = extendType;
                try {
                    // This and the following branches share one pattern. extend_type is set first,
                    // the body maps to a bean stored in mIExtendTpye, and body becomes either a
                    // fixed bracketed label or a text field of the bean. Because extend_type is
                    // set outside the try, a failed mapping still leaves the type recorded, with
                    // body unset.
                    msg.mIExtendTpye = gson.fromJson(body, WpsOnlineEditBean.class);
                    msg.body = "[文件]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("rtcmeeting_share")) {

                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, RtcMeetingSync.class);
                    msg.body = "[会议邀请]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("rtcmeeting_live_share")) {

                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, RtcLiveBean.class);
                    msg.body = "[直播邀请]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("Replay")) {
                //引用消息
                msg.extend_type = extendType;
                try {
                    // Gson returns null for a literal JSON null body. bean.msg then throws and the
                    // exception is caught, leaving mIExtendTpye null and body unset.
                    QuoteMsgBean bean = gson.fromJson(body, QuoteMsgBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (extendType.equals("markdownText")) {
                //markdown消息
                msg.extend_type = extendType;
                try {
                    MarkdownTextBean bean = gson.fromJson(body, MarkdownTextBean.class);
                    msg.mIExtendTpye = bean;
                    // Markdown messages show the bean's text field rather than a msg field.
                    msg.body = bean.text;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (extendType.equals("transfer_msg")) {
                msg.extend_type = extendType;
                try {
                    TransferH5Bean bean = gson.fromJson(body, TransferH5Bean.class);
                    msg.mIExtendTpye = bean;
                    // transfer_msg shows the transferMsg field of TransferH5Bean as the body.
                    msg.body = bean.transferMsg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("repair_remind")) {
                msg.extend_type = extendType;
                try {
                    // Repair, engineering-supervision and flow-task reminders show only fixed
                    // labels; their details live in the bean stored in mIExtendTpye.
                    msg.mIExtendTpye = gson.fromJson(body, RepairMsgBean.class);
                    msg.body = "[报修申请单]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("engineeringSupervision_remind")) {
                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, EngineeringSupervisionMsgBean.class);
                    msg.body = "[工程节点审批单]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("flow_task_remind")) {
                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, FlowTaskMsgBean.class);
                    msg.body = "[财税业务单]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("group_notice")) {
                msg.extend_type = extendType;
                try {
                    GroupNoticeBean bean = gson.fromJson(body, GroupNoticeBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("invoice_forward")) {
                msg.extend_type = extendType;
                try {
                    InvoiceForwardBean bean = gson.fromJson(body, InvoiceForwardBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("reimburse_loan_approval")) {
                msg.extend_type = extendType;
                try {
                    ReiburseApprovalBean bean = gson.fromJson(body, ReiburseApprovalBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("rtc_call_notice")) {
                msg.extend_type = extendType;
                try {
                    RtcNoticeBean bean = gson.fromJson(body, RtcNoticeBean.class);
                    msg.mIExtendTpye = bean;
                    // rtc_call_notice picks its text by direction: a received call (is_SendMessage
                    // 0) shows toUserMsg, and our own call shows userMsg. is_SendMessage is always
                    // set by the direction block above, so the null check alone never selects the
                    // else branch.
                    if (msg.is_SendMessage != null && msg.is_SendMessage == 0) {
                        msg.body = bean.toUserMsg;
                    } else {
                        msg.body = bean.userMsg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("fund_grab_red_packet")) {
                msg.extend_type = extendType;
                try {
                    // This branch decrypts the body, then compares bean.user_id with the uid read
                    // again from CommonVar preferences, not with the uid argument, so passing a
                    // different uid does not change this text. A match gives a fixed self-claimed
                    // text; otherwise the text starts with bean.user_name.
                    RedEnvelopeMsgBean bean = gson.fromJson(SignUtils.decryptByPrivateKey2(body), RedEnvelopeMsgBean.class);
                    msg.mRedEnvelopeMsgBean = bean;
                    String uid2 = CommonVar.getInstance().getPerferceMap().get("uid");
                    if (uid2.equals(bean.user_id)) {
                        msg.body = "你领取了一个积分包！";
                    } else {
                        msg.body = bean.user_name + "领取了你的积分包！";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("fund_grab_red_packet_new")) {
                msg.extend_type = extendType;
                try {
                    NewRedEnvelopeMsgBean bean = gson.fromJson(body, NewRedEnvelopeMsgBean.class);
                    msg.mIExtendTpye = bean;
                    // The sender and receiver ids give four outcomes. With uid A: sender A and
                    // receiver A gives the claimed-your-own text; sender A and receiver B gives
                    // B's name plus a claimed-yours text; sender B and receiver C names C, then B;
                    // sender B and receiver A gives a claimed-from text with B's name. Names come
                    // from receiveUserName and senderUserName.
                    if (uid.equals(bean.senderUserId)) {
                        if (uid.equals(bean.receiveUserId)) {
                            msg.body = "你领取了自己发的积分包";
                        } else {
                            msg.body = bean.receiveUserName + "领取了你的积分包";
                        }
                    } else if (!uid.equals(bean.receiveUserId)) {
                        msg.body = bean.receiveUserName + "领取了" + bean.senderUserName + "的积分包";
                    } else {
                        msg.body = "你领取了" + bean.senderUserName + "的积分包";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("file_version_update_notice")) {
                try {
                    msg.extend_type = extendType;
                    WpsOnlineEditBean updateVersionBean = gson.fromJson(body, WpsOnlineEditBean.class);
                    // The file name from the bean is placed inside corner brackets in a fixed
                    // sentence. The bean is stored only after the text is built, so if that line
                    // throws, neither body nor mIExtendTpye is set, although extend_type already
                    // is.
                    msg.body = "我更新了「" + updateVersionBean.fileName + "」";
                    msg.mIExtendTpye = updateVersionBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("notifyToNextApproval")) {
                try {
                    msg.extend_type = extendType;
                    NotifyToNextApprovalBean bean = gson.fromJson(body, NotifyToNextApprovalBean.class);
                    // The approval title from the bean is embedded in parentheses in a fixed
                    // sentence.
                    msg.body = "有一条审批待您处理 (" + bean.title + ")";
                    msg.mIExtendTpye = bean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("matter_send_matter")) {
                msg.extend_type = extendType;
                // The matter branches have no try. A body Gson cannot map, or a null bean, throws
                // out of the method, and in the list parsers that ends the remaining items.
                // matter_send_matter shows bean.msg directly, while the other matter types pass
                // extendType and bean.msg to SMessageParser.getMatterBody for their text.
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = bean.msg;
            } else if (extendType.equals("matter_change_status")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_close_matter")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_have_done")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_notice")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_delete_matter")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_report")) {
                msg.extend_type = extendType;
                // matter_report also logs the raw body before mapping it.
                Mylog.i("事项相关：" + body);
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_reply")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if ("merge_transfer".equals(extendType)) {
                try {
                    msg.extend_type = extendType;
                    msg.body = "[转发多条消息]";
                    // body is set to the fixed label before parsing, so it survives a
                    // JSONException. profile becomes a list of strings through a TypeToken, and
                    // originalGid and originalToUid default to empty strings when absent.
                    JSONObject jsonObject = new JSONObject(body);
                    // Without a "profile" array the profile stays null.
                    JSONArray profileArray = jsonObject.optJSONArray("profile");
                    msg.profile = profileArray == null ? null : gson.fromJson(profileArray.toString(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    msg.original_gid = jsonObject.optString("originalGid");
                    msg.original_to_uid = jsonObject.optString("originalToUid");
                    JSONArray bodyArray = jsonObject.optJSONArray("body");
                    if (bodyArray != null) {
                        // mergeMsgCount counts the forwarded items; for example, a body array of
                        // three objects gives 3. With no array the field keeps its default.
                        msg.mergeMsgCount = bodyArray.length();
                    }
                    Mylog.i("merge_transfer" + "----------" + msg.profile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("assume") || extendType.equals("dissolve_group") || extendType.equals("kick_group") || extendType.equals("other") || extendType.equals("bcms") || extendType.equals("fund_recharge")
                    || extendType.equals("new_order") || extendType.equals("unusual_order") || extendType.equals("new_reserve") || extendType.equals("invite_group") || extendType.equals("update_group_name")
                    || extendType.equals("join_group") || extendType.equals("out_group") || extendType.equals("attention") || extendType.equals("relation") || extendType.equals("transfer_group") || extendType
                    .equals("mention") || extendType.equals("comment") || extendType.equals("reply") || extendType.equals("like") || extendType.equals("report_from") || extendType.equals("report_to")
                    || extendType.equals("report_fail") || extendType.equals("activity_apply") || extendType.equals("forward") || extendType.equals("fund_refund") || extendType.equals("rent") || extendType
                    .equals("rent_assume") || extendType.equals("kick_dir") || extendType.equals("invite_group") || extendType.equals("back_point")
                    || extendType.equals("certify_reject") || extendType.equals("certify_pass") || extendType.equals("certify_pass")) {
                // All the listed notification types share ExtendTypeBean, and body comes from
                // getMsg(). The bean is given the extend type and the message id copied back from
                // msg, so code holding only the bean still knows both. extend_type is set inside
                // the try before the Gson call, so it survives a mapping failure.
                try {
                    msg.extend_type = extendType;
                    ExtendTypeBean bean = gson.fromJson(body, ExtendTypeBean.class);
                    msg.body = bean.getMsg();
                    msg.extendTypeBean = bean;
                    bean.setExtendType(msg.extend_type);
                    bean.setMessage_id(msg.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("fund_ele_generation") || extendType.equals("fund_ele_recharge") || extendType.equals("fund_ele_withdraw") || extendType.equals("fund_ele_settle") || extendType.equals("fund_ele_refund") || extendType.equals("fund_ele_pay")) {
                // Wallet notices share EleDataBean and show its msg field. Failures are printed
                // and leave body unset, with extend_type already stored.
                try {
                    msg.extend_type = extendType;
                    EleDataBean mEleDataBean = gson.fromJson(body, EleDataBean.class);
                    msg.body = mEleDataBean.msg;
                    msg.mEleDataBean = mEleDataBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("article_push")) {
                msg.extend_type = extendType;
                // These later branches map msg.json_data, which holds the same string as body.
                // They have no try, so Gson errors propagate; the null checks only cover a body
                // that maps to null. article_push shows the main title of the article bean.
                msg.mArticleBean = gson.fromJson(msg.json_data, ArticleBean.class);
                if (msg.mArticleBean != null) {
                    msg.body = msg.mArticleBean.main.title;
                }

            } else if (extendType.equals("approval_act_apply") || extendType.equals("approval_act_transfer") || extendType.equals("approval_copy_approval")) {
                msg.extend_type = extendType;
                // Approval requests and approval results map the same ApproveBean and show its
                // msg; the two branches differ only in the types they accept.
                msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                if (msg.mApproveBean != null) {
                    msg.body = msg.mApproveBean.msg;
                }

            } else if (extendType.equals("approval_act_agree") || extendType.equals("approval_act_refuse") || extendType.equals("approval_act_transfer_notice")) {
                msg.extend_type = extendType;
                msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                if (msg.mApproveBean != null) {
                    msg.body = msg.mApproveBean.msg;
                }
            } else if (extendType.equals("sensitiveFilter")) {
                msg.extend_type = extendType;
                // mIExtendTpye is cast back to SensitiveFilterBean to read msg. The cast holds
                // because the field was just assigned a bean of that type.
                msg.mIExtendTpye = gson.fromJson(msg.json_data, SensitiveFilterBean.class);
                if (msg.mIExtendTpye != null) {
                    msg.body = ((SensitiveFilterBean) msg.mIExtendTpye).msg;
                }

            } else if (extendType.equals("order_kitchen")) {
                msg.extend_type = extendType;
                msg.mKitchenBean = gson.fromJson(msg.json_data, OrderKitchenBean.class);
                if (msg.mKitchenBean != null) {
                    msg.body = msg.mKitchenBean.msg;
                }

            } else if (extendType.equals("apart_user_new_reserve") || extendType.equals("apart_user_video_accept") || extendType.equals("apart_user_video_reject")
                    || extendType.equals("apart_user_entry_password") || extendType.equals("apart_user_room_password") || extendType.equals("apart_group_new_order")
                    || extendType.equals("apart_user_expect_paid") || extendType.equals("apart_group_new_reserve") || extendType.equals("apart_user_order_paid")
                    || extendType.equals("apart_exchange") || extendType.equals("apart_oder_expire_notice") || extendType.equals("apart_passwd_update") || extendType.equals("apart_rent")) {

                msg.extend_type = extendType;
                // All the apartment-related types map to ApartNewReserve and show its msg.
                msg.mIExtendTpye = gson.fromJson(msg.json_data, ApartNewReserve.class);
                if (msg.mIExtendTpye != null)
                    msg.body = ((ApartNewReserve) msg.mIExtendTpye).msg;

            } else if (extendType.equals("ele_audit_notice") || extendType.equals("ele_remit_notice")) {
                //开户审核提示
                msg.extend_type = extendType;
                // Account audit and remittance notices map to CompanyOpenBean and show its msg.
                // Like the other json_data branches, this one has no try.
                CompanyOpenBean bean = gson.fromJson(msg.json_data, CompanyOpenBean.class);
                msg.mIExtendTpye = bean;
                msg.body = bean.msg;

            } else if (extendType.equals("msg_extra")) {
                try {
                    msg.extend_type = extendType;
                    // msg_extra failures are logged with Mylog.e instead of a stack trace.
                    // extend_type is set before the mapping, so it survives a failure.
                    ExtraMsgBean bean = gson.fromJson(msg.json_data, ExtraMsgBean.class);
                    msg.body = bean.msg;
                    msg.extraMsgBean = bean;
                } catch (Exception e) {
                    Mylog.e("body " + e);
                }
            } else if ("out_dir_notice".equals(extendType) || "conf_detail".equals(extendType)) {
                // These two types produce no message. null is returned, and both list parsers skip
                // null results, so such entries never reach the list.
                return null;
            } else if (extendType.equals("policy_information") || extendType.equals("public_information")
                    || extendType.equals("notification_information")) {
                msg.extend_type = extendType;
                // Policy, public and notification items show the subject of PolicyMsgBean. The
                // attendance reminders below likewise show AttendanceBean's subject.
                msg.mPolicyMsgBean = gson.fromJson(msg.json_data, PolicyMsgBean.class);
                msg.body = msg.mPolicyMsgBean.subject;
            } else if (extendType.equals("attendance_remind")) {
                msg.extend_type = extendType;
                msg.mAttendanceBean = gson.fromJson(msg.json_data, AttendanceBean.class);
                msg.body = msg.mAttendanceBean.subject;
            } else if (extendType.equals("out_group_self")) {
                // Alone among the named types, out_group_self becomes a SYSTEM message, with the
                // msg from its JSON body. extend_type is never assigned for it.
                msg.message_Type = MessageType.getTypeInt(MessageType.SYSTEM);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    msg.body = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Unknown extend types become SYSTEM messages whose body is a fixed upgrade
                // prompt. extend_type is left unset, while json_data still holds the raw body.
                msg.message_Type = MessageType.getTypeInt(MessageType.SYSTEM);
                msg.body = "消息无法解析,请升级版本";
            }

        } else if (mediaType.equals("text") || mediaType.equals("chat") || mediaType.equals("")) {
            // With no extend type, the media type decides which fields are read. Empty, text and
            // chat are all plain text taken from body.
            msg.message_Type = MessageType.getTypeInt(MessageType.TEXT_MSG);
            msg.body = obj.get("body").getAsString();

        } else if (mediaType.equals("image") || mediaType.equals("picture")) {
            msg.message_Type = MessageType.getTypeInt(MessageType.IMAGE_MSG);
            // Images store only the link; body is not read.
            msg.link = obj.get("link").getAsString();

        } else if (mediaType.equals("audio")) {
            //语音
            msg.message_Type = MessageType.getTypeInt(MessageType.Voice_MSG);
            msg.link = obj.get("link").getAsString();
            // Audio needs both link and len; len is read as a long.
            msg.len = obj.get("len").getAsLong();

        } else if (mediaType.equals("video")) {
            //视频
            msg.message_Type = MessageType.getTypeInt(MessageType.VIDEO_MSG);
            msg.link = obj.get("link").getAsString();
            // Video stores the thumb value in string2ImageCode next to its link.
            msg.string2ImageCode = obj.get("thumb").getAsString();

        } else if (mediaType.equals("file")) {

            msg.message_Type = MessageType.getTypeInt(MessageType.FILE);
            // Files need filename, link and len, and a missing one throws.
            msg.filename = obj.get("filename").getAsString();
            msg.link = obj.get("link").getAsString();
            msg.len = obj.get("len").getAsLong();

        } else if (mediaType.equals("html")) {

            msg.message_Type = MessageType.getTypeInt(MessageType.HTML);
            // html passes the html field through StringUtils.parserHtml and also keeps the plain
            // body.
            msg.html = StringUtils.parserHtml(obj.get("html").getAsString());
            msg.body = obj.get("body").getAsString();

        } else {
            // Any other media type still keeps its body text, with message_Type left at the
            // Message default.
            msg.body = obj.get("body").getAsString();

        }

        // created may be in seconds or in milliseconds. Values below 9999999999 are treated as
        // seconds and multiplied by 1000; for example, 1700000000 becomes 1700000000000. A
        // 13-digit value is kept as it is.
        long time = obj.get("created").getAsLong();
        msg.created = time < 9999999999L ? time * 1000 : time;

        try {
            // A missing subjectId or a JSON null throws inside this try, so themeId keeps its
            // default and the message is still returned.
            msg.themeId = obj.get("subjectId").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg.voice_is_read = 0;

        return msg;
    }

    /**
     * 解析转发消息体
     *
     * @param body
     */
    public static MsgForwardBean parserForwardBean(String body) {
        // Reads the forward fields one by one with optString, so missing keys become empty strings
        // instead of errors. detail is nested JSON stored as a string. It is mapped only when it
        // is non-empty and is not just a pair of quote characters; otherwise an empty
        // ForwardDetailBean is used. Any failure, such as a body that is not a JSON object, is
        // swallowed and null is returned.
        try {
            Gson gson = new Gson();
            JSONObject json = new JSONObject(body);
            String msg = json.optString("msg");
            String itemId = json.optString("item_id");
            String itemType = json.optString("item_type");
            String userId = json.optString("user_id");
            String userName = json.optString("user_name");
            String userAvatar = json.optString("user_avatar");
            String created = json.optString("created");
            String detail = json.optString("detail");
            ForwardDetailBean detailBean = new ForwardDetailBean();
            if (!TextUtils.isEmpty(detail) && !detail.equals("\"\"")) {
                detailBean = gson.fromJson(detail, ForwardDetailBean.class);
            }
            return new MsgForwardBean(msg, itemId, itemType, detailBean, userId, userName, userAvatar, created);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Flattens five discovery sections into one list of typed rows. For each section with a
     * non-empty list, it adds a spacer row (bean_type 7), a title row (bean_type 0) and up to
     * three item rows (bean_type i + 1). When count is positive it also adds a more row (bean_type
     * 6) recording the section key and type i + 1. Example: section group, at index 2, with five
     * items and count 5 adds a spacer, a title, three rows of type 3 and a more row with find_type
     * group.
     */
    public static ArrayList<FindSearchBean> parserFind(JsonObject jsonObject) {
        ArrayList<FindSearchBean> mList = new ArrayList<>();
        // types and typesTitle are parallel arrays. Index i links a section key to its title and
        // to bean type i + 1, so both arrays must keep the same order and length.
        String[] types = new String[]{"demand", "service_list", "group", "user", "company"};
        String[] typesTitle = new String[]{"需求广场", "会员服务", "兴趣公开群", "推荐创客", "推荐公司"};
        try {
            Gson gson = new Gson();
            for (int i = 0; i < types.length; i++) {
                // A missing section makes obj null, and the next call throws. The single catch
                // around the loop then skips all remaining sections and returns the rows built so
                // far.
                JsonObject obj = jsonObject.getAsJsonObject(types[i]);
                JsonArray array = obj.getAsJsonArray("list");
                if (array != null && array.size() > 0) {
                    //间隔
                    FindSearchBean searchBean0 = new FindSearchBean();
                    searchBean0.setBean_type(7);
                    mList.add(searchBean0);

                    //标题
                    FindSearchBean searchBean = new FindSearchBean();
                    searchBean.setBean_type(0);
                    searchBean.setName(typesTitle[i]);
                    mList.add(searchBean);

                    // Caps the item rows at three; for example, an array of 5 gives 3 rows and an
                    // array of 2 gives 2.
                    int length = array.size() > 3 ? 3 : array.size();
                    for (int j = 0; j < length; j++) {
                        FindSearchBean findSearchBean = gson.fromJson(array.get(j).toString(), FindSearchBean.class);
                        findSearchBean.setBean_type(i + 1);
                        mList.add(findSearchBean);
                    }
                    // count is read only for sections that passed the non-empty check, and it is
                    // required there.
                    int count = obj.get("count").getAsInt();
                    if (count > 0) {
                        //更多
                        FindSearchBean searchBean2 = new FindSearchBean();
                        searchBean2.setBean_type(6);
                        searchBean2.find_type = types[i];
                        searchBean2.setType(i + 1);
                        mList.add(searchBean2);
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Snake_case counterpart of parserMessage. It reads has_fixed, message_id, mix_id,
     * is_enterprise, is_signfor, sign_flag, from_nick, media_type, extend_type, original_gid,
     * original_to_uid and subject_id, and applies the same branch logic. It has no name, isGuest
     * or fund_new_red_packet handling, so fund_new_red_packet lands in the unknown-type fallback.
     * A media type outside the listed ones leaves body unset. It returns null for out_dir_notice
     * and conf_detail.
     */
    public static Message parserJsonMessage(JsonObject obj, String uid, Gson gson) throws Exception {

        Message msg = new Message();
        // Only the presence of has_fixed is checked here, not JSON null.
        if (obj.has("has_fixed")) {
            msg.has_fixed = obj.get("has_fixed").getAsInt();
        }

        msg.message_id = obj.get("message_id").getAsString();
        if (TextUtils.isEmpty(msg.message_id))msg.message_id = msg.getMsgId();
        msg.from_uid = obj.get("from").getAsString();
        msg.to_uid = obj.get("to").getAsString().contains("@ai") ? obj.get("to").getAsString().replace("@ai", "") : obj.get("to").getAsString();
        msg.gid = obj.get("gid").getAsString();
        msg.mix_id = obj.get("mix_id").getAsString();
        msg.is_read = 1;
        if (obj.has("is_enterprise"))
            msg.is_enterprise = obj.get("is_enterprise").getAsInt();
        if (obj.has("sequenceId")) {
            msg.sequenceId = obj.get("sequenceId").getAsLong();
        }
        if (obj.has("is_signfor")) {
            msg.is_signfor = obj.get("is_signfor").getAsInt();
        }

        // Direction and the sign-for receipt follow the same rules as in parserMessage, reading
        // sign_flag instead of signFlag. The nested ifs are equivalent to the combined check
        // there.
        if (msg.from_uid.equals(uid)) {
            msg.is_SendMessage = 1; //是自己发送的消息
            try {
                if (msg.is_signfor != null) {
                    if (msg.is_signfor == 1) {
                        msg.receipt = msg.from_uid;
                        msg.sign_flag = obj.get("sign_flag").getAsString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msg.is_SendMessage = 0; //发送给自己的消息
            try {
                if (msg.is_signfor != null) {
                    if (msg.is_signfor == 1) {
                        msg.receipt = uid;
                        msg.sign_flag = obj.get("sign_flag").getAsString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only from_nick supplies the nickname here; there is no name fallback.
        if (obj.has("from_nick"))
            msg.fromNick = obj.get("from_nick").getAsString();

        String mediaType = "";
        if (obj.has("media_type"))
            mediaType = obj.get("media_type").getAsString();
        String extendType = obj.get("extend_type").getAsString();

        // Same dispatch as in parserMessage, minus the fund_new_red_packet branch.
        if (!TextUtil.isEmpty(extendType)) {
            //自定义消息 or 入群消息
            msg.message_Type = MessageType.getTypeInt(MessageType.TEXT_MSG);
            String body = obj.get("body").getAsString();
            msg.json_data = body;

            if (extendType.equals("transfer")) {
                //转发消息
                try {
                    MsgForwardBean msgForwardBean = gson.fromJson(body, MsgForwardBean.class);
                    msg.msgForwardBean = msgForwardBean;
                    msg.extend_type = "transfer";
                    msg.body = msgForwardBean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("product")) {
                try {
                    MsgForwardBean msgForwardBean = parserForwardBean(body);
                    msg.msgForwardBean = msgForwardBean;
                    msg.extend_type = extendType;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("subject_update") || extendType.equals("subject_change") || extendType.equals("subject_del")) {

                JSONObject jsonObject = new JSONObject(body);
                msg.body = jsonObject.optString("msg");
                msg.extend_type = extendType;

            } else if (extendType.equals("retract_msg")) {

                // The retraction text follows the same three outcomes as in parserMessage: our own
                // retraction, the creator retracting our message, or the server's msg.
                JSONObject jsonObject = new JSONObject(body);

                if (msg.from_uid.equals(uid)) {
                    String currentMsg = jsonObject.optString("msg");
                    msg.setBody("你撤回了一条消息");
                } else {

                    if (jsonObject.optBoolean("isCreator")) {
                        String sourceUid = jsonObject.optString("sourceFromUid");
                        if (uid.equals(sourceUid)) {
                            msg.setBody("群主撤回了你的消息");
                        } else
                            msg.body = jsonObject.optString("msg");
                    } else
                        msg.body = jsonObject.optString("msg");
                }
                msg.extend_type = extendType;

            } else if (extendType.equals("signed_update")) {

                // As in parserMessage, the direction flags are fixed from the outer from field
                // before from_uid and to_uid are replaced from the body.
                msg.extend_type = extendType;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body);
                    msg.body = jsonObject.optString("msg");
                    msg.from_uid = jsonObject.optString("from");
                    msg.to_uid = jsonObject.optString("to");
                    msg.signedMessageId = jsonObject.optString("message_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("fund_new_red_packet_new")) {

                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, NewRedEnvelopeMsgBean.class);
                    msg.body = "[积分包]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("fund_ele_transfer")) {

                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(SignUtils.decryptByPrivateKey2(body), FundTransferBean.class);
                    msg.body = "[转账]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("wps_online_edit")) {

                msg.extend_type = extendType;
                try {

                    msg.mIExtendTpye = gson.fromJson(body, WpsOnlineEditBean.class);
                    msg.body = "[文件]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("rtcmeeting_share")) {

                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, RtcMeetingSync.class);
                    msg.body = "[会议邀请]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("rtcmeeting_live_share")) {

                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, RtcLiveBean.class);
                    msg.body = "[直播邀请]";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (extendType.equals("Replay")) {
                //引用消息
                msg.extend_type = extendType;
                try {
                    QuoteMsgBean bean = gson.fromJson(body, QuoteMsgBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (extendType.equals("markdownText")) {
                //markdown消息
                msg.extend_type = extendType;
                try {
                    MarkdownTextBean bean = gson.fromJson(body, MarkdownTextBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.text;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (extendType.equals("transfer_msg")) {
                msg.extend_type = extendType;
                try {
                    TransferH5Bean bean = gson.fromJson(body, TransferH5Bean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.transferMsg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("repair_remind")) {
                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, RepairMsgBean.class);
                    msg.body = "[报修申请单]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("engineeringSupervision_remind")) {
                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, EngineeringSupervisionMsgBean.class);
                    msg.body = "[工程节点审批单]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("flow_task_remind")) {
                msg.extend_type = extendType;
                try {
                    msg.mIExtendTpye = gson.fromJson(body, FlowTaskMsgBean.class);
                    msg.body = "[财税业务单]";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("group_notice")) {
                msg.extend_type = extendType;
                try {
                    GroupNoticeBean bean = gson.fromJson(body, GroupNoticeBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("invoice_forward")) {
                msg.extend_type = extendType;
                try {
                    InvoiceForwardBean bean = gson.fromJson(body, InvoiceForwardBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("reimburse_loan_approval")) {
                msg.extend_type = extendType;
                try {
                    ReiburseApprovalBean bean = gson.fromJson(body, ReiburseApprovalBean.class);
                    msg.mIExtendTpye = bean;
                    msg.body = bean.msg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("rtc_call_notice")) {
                msg.extend_type = extendType;
                try {
                    RtcNoticeBean bean = gson.fromJson(body, RtcNoticeBean.class);
                    msg.mIExtendTpye = bean;
                    // The call notice text depends on direction, exactly as in the camelCase
                    // parser.
                    if (msg.is_SendMessage != null && msg.is_SendMessage == 0) {
                        msg.body = bean.toUserMsg;
                    } else {
                        msg.body = bean.userMsg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("fund_grab_red_packet")) {
                msg.extend_type = extendType;
                try {
                    // The claimer comparison again uses the preference uid, not the uid argument.
                    RedEnvelopeMsgBean bean = gson.fromJson(SignUtils.decryptByPrivateKey2(body), RedEnvelopeMsgBean.class);
                    msg.mRedEnvelopeMsgBean = bean;
                    String uid2 = CommonVar.getInstance().getPerferceMap().get("uid");
                    if (uid2.equals(bean.user_id)) {
                        msg.body = "你领取了一个积分包！";
                    } else {
                        msg.body = bean.user_name + "领取了你的积分包！";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("fund_grab_red_packet_new")) {
                msg.extend_type = extendType;
                try {
                    NewRedEnvelopeMsgBean bean = gson.fromJson(body, NewRedEnvelopeMsgBean.class);
                    msg.mIExtendTpye = bean;
                    if (uid.equals(bean.senderUserId)) {
                        if (uid.equals(bean.receiveUserId)) {
                            msg.body = "你领取了自己发的积分包";
                        } else {
                            msg.body = bean.receiveUserName + "领取了你的积分包";
                        }
                    } else if (!uid.equals(bean.receiveUserId)) {
                        msg.body = bean.receiveUserName + "领取了" + bean.senderUserName + "的积分包";
                    } else {
                        msg.body = "你领取了" + bean.senderUserName + "的积分包";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("file_version_update_notice")) {
                try {
                    msg.extend_type = extendType;
                    WpsOnlineEditBean updateVersionBean = gson.fromJson(body, WpsOnlineEditBean.class);
                    msg.body = "我更新了「" + updateVersionBean.fileName + "」";
                    msg.mIExtendTpye = updateVersionBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("notifyToNextApproval")) {
                try {
                    msg.extend_type = extendType;
                    NotifyToNextApprovalBean bean = gson.fromJson(body, NotifyToNextApprovalBean.class);
                    msg.body = "有一条审批待您处理 (" + bean.title + ")";
                    msg.mIExtendTpye = bean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("matter_send_matter")) {
                msg.extend_type = extendType;
                // Like the camelCase matter branches, these have no try, so mapping errors
                // propagate to the caller.
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = bean.msg;
            } else if (extendType.equals("matter_change_status")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_close_matter")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_have_done")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_notice")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_delete_matter")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_report")) {
                msg.extend_type = extendType;
                Mylog.i("事项相关：" + body);
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if (extendType.equals("matter_reply")) {
                msg.extend_type = extendType;
                MatterMsgBean bean = gson.fromJson(body, MatterMsgBean.class);
                msg.matterMsgBean = bean;
                msg.body = SMessageParser.getMatterBody(extendType, bean.msg);
            } else if ("merge_transfer".equals(extendType)) {
                try {
                    msg.extend_type = extendType;
                    msg.body = "[转发多条消息]";

                    JSONObject jsonObject = new JSONObject(body);
                    // Without a "profile" array the profile stays null.
                    JSONArray profileArray = jsonObject.optJSONArray("profile");
                    msg.profile = profileArray == null ? null : gson.fromJson(profileArray.toString(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    // Reads original_gid and original_to_uid, the snake_case forms of the keys
                    // parserMessage reads.
                    msg.original_gid = jsonObject.optString("original_gid");
                    msg.original_to_uid = jsonObject.optString("original_to_uid");

                    JSONArray bodyArray = jsonObject.optJSONArray("body");
                    if (bodyArray != null) {
                        msg.mergeMsgCount = bodyArray.length();
                    }
                    Mylog.i("merge_transfer" + "----------" + msg.profile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("assume") || extendType.equals("dissolve_group") || extendType.equals("kick_group") || extendType.equals("other") || extendType.equals("bcms") || extendType.equals("fund_recharge")
                    || extendType.equals("new_order") || extendType.equals("unusual_order") || extendType.equals("new_reserve") || extendType.equals("invite_group") || extendType.equals("update_group_name")
                    || extendType.equals("join_group") || extendType.equals("out_group") || extendType.equals("attention") || extendType.equals("relation") || extendType.equals("transfer_group") || extendType
                    .equals("mention") || extendType.equals("comment") || extendType.equals("reply") || extendType.equals("like") || extendType.equals("report_from") || extendType.equals("report_to")
                    || extendType.equals("report_fail") || extendType.equals("activity_apply") || extendType.equals("forward") || extendType.equals("fund_refund") || extendType.equals("rent") || extendType
                    .equals("rent_assume") || extendType.equals("kick_dir") || extendType.equals("invite_group") || extendType.equals("back_point")
                    || extendType.equals("certify_reject") || extendType.equals("certify_pass") || extendType.equals("certify_pass")) {
                try {
                    msg.extend_type = extendType;
                    ExtendTypeBean bean = gson.fromJson(body, ExtendTypeBean.class);
                    msg.body = bean.getMsg();
                    msg.extendTypeBean = bean;
                    bean.setExtendType(msg.extend_type);
                    bean.setMessage_id(msg.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("fund_ele_generation") || extendType.equals("fund_ele_recharge") || extendType.equals("fund_ele_withdraw") || extendType.equals("fund_ele_settle") || extendType.equals("fund_ele_refund") || extendType.equals("fund_ele_pay")) {
                try {
                    msg.extend_type = extendType;
                    EleDataBean mEleDataBean = gson.fromJson(body, EleDataBean.class);
                    msg.body = mEleDataBean.msg;
                    msg.mEleDataBean = mEleDataBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (extendType.equals("article_push")) {
                msg.extend_type = extendType;
                // The json_data branches map without a try, as in parserMessage.
                msg.mArticleBean = gson.fromJson(msg.json_data, ArticleBean.class);
                if (msg.mArticleBean != null) {
                    msg.body = msg.mArticleBean.main.title;
                }

            } else if (extendType.equals("approval_act_apply") || extendType.equals("approval_act_transfer") || extendType.equals("approval_copy_approval")) {
                msg.extend_type = extendType;
                msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                if (msg.mApproveBean != null) {
                    msg.body = msg.mApproveBean.msg;
                }

            } else if (extendType.equals("approval_act_agree") || extendType.equals("approval_act_refuse") || extendType.equals("approval_act_transfer_notice")) {
                msg.extend_type = extendType;
                msg.mApproveBean = gson.fromJson(msg.json_data, ApproveBean.class);
                if (msg.mApproveBean != null) {
                    msg.body = msg.mApproveBean.msg;
                }
            } else if (extendType.equals("sensitiveFilter")) {
                msg.extend_type = extendType;
                msg.mIExtendTpye = gson.fromJson(msg.json_data, SensitiveFilterBean.class);
                if (msg.mIExtendTpye != null) {
                    msg.body = ((SensitiveFilterBean) msg.mIExtendTpye).msg;
                }

            } else if (extendType.equals("order_kitchen")) {
                msg.extend_type = extendType;
                msg.mKitchenBean = gson.fromJson(msg.json_data, OrderKitchenBean.class);
                if (msg.mKitchenBean != null) {
                    msg.body = msg.mKitchenBean.msg;
                }

            } else if (extendType.equals("apart_user_new_reserve") || extendType.equals("apart_user_video_accept") || extendType.equals("apart_user_video_reject")
                    || extendType.equals("apart_user_entry_password") || extendType.equals("apart_user_room_password") || extendType.equals("apart_group_new_order")
                    || extendType.equals("apart_user_expect_paid") || extendType.equals("apart_group_new_reserve") || extendType.equals("apart_user_order_paid")
                    || extendType.equals("apart_exchange") || extendType.equals("apart_oder_expire_notice") || extendType.equals("apart_passwd_update") || extendType.equals("apart_rent")) {

                msg.extend_type = extendType;
                msg.mIExtendTpye = gson.fromJson(msg.json_data, ApartNewReserve.class);
                if (msg.mIExtendTpye != null)
                    msg.body = ((ApartNewReserve) msg.mIExtendTpye).msg;

            } else if (extendType.equals("ele_audit_notice") || extendType.equals("ele_remit_notice")) {
                //开户审核提示
                msg.extend_type = extendType;
                CompanyOpenBean bean = gson.fromJson(msg.json_data, CompanyOpenBean.class);
                msg.mIExtendTpye = bean;
                msg.body = bean.msg;
            } else if (extendType.equals("msg_extra")) {
                try {
                    msg.extend_type = extendType;
                    ExtraMsgBean bean = gson.fromJson(msg.json_data, ExtraMsgBean.class);
                    msg.body = bean.msg;
                    msg.extraMsgBean = bean;
                } catch (Exception e) {
                    Mylog.e("body " + e);
                }
            } else if ("out_dir_notice".equals(extendType) || "conf_detail".equals(extendType)) {
                // This null is dropped by parserMessage(JsonArray, String, Gson), so these types
                // never reach the list.
                return null;
            } else if (extendType.equals("policy_information") || extendType.equals("public_information") || extendType.equals("notification_information")) {
                msg.extend_type = extendType;
                msg.mPolicyMsgBean = gson.fromJson(msg.json_data, PolicyMsgBean.class);
                msg.body = msg.mPolicyMsgBean.subject;
            } else if (extendType.equals("attendance_remind")) {
                msg.extend_type = extendType;
                msg.mAttendanceBean = gson.fromJson(msg.json_data, AttendanceBean.class);
                msg.body = msg.mAttendanceBean.subject;
            } else if (extendType.equals("out_group_self")) {
                msg.message_Type = MessageType.getTypeInt(MessageType.SYSTEM);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    msg.body = jsonObject.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Unknown types, including fund_new_red_packet in this parser, become SYSTEM
                // messages with the upgrade prompt.
                msg.message_Type = MessageType.getTypeInt(MessageType.SYSTEM);
                msg.body = "消息无法解析,请升级版本";
            }

        } else if (mediaType.equals("image") || mediaType.equals("picture")) {
            // The media branches are in a different order from parserMessage but test the same
            // distinct values, so the order does not change the result. There is no final else, so
            // an unlisted media type keeps body and message_Type at their Message defaults.
            msg.message_Type = MessageType.getTypeInt(MessageType.IMAGE_MSG);
            msg.link = obj.get("link").getAsString();

        } else if (mediaType.equals("audio")) {
            //语音
            msg.message_Type = MessageType.getTypeInt(MessageType.Voice_MSG);
            msg.link = obj.get("link").getAsString();
            msg.len = obj.get("len").getAsLong();

        } else if (mediaType.equals("video")) {
            //视频
            msg.message_Type = MessageType.getTypeInt(MessageType.VIDEO_MSG);
            msg.link = obj.get("link").getAsString();
            msg.string2ImageCode = obj.get("thumb").getAsString();

        } else if (mediaType.equals("text") || mediaType.equals("chat") || mediaType.equals("")) {
            msg.message_Type = MessageType.getTypeInt(MessageType.TEXT_MSG);
            msg.body = obj.get("body").getAsString();

        } else if (mediaType.equals("file")) {

            msg.message_Type = MessageType.getTypeInt(MessageType.FILE);
            msg.filename = obj.get("filename").getAsString();
            msg.link = obj.get("link").getAsString();
            msg.len = obj.get("len").getAsLong();

        } else if (mediaType.equals("html")) {

            msg.message_Type = MessageType.getTypeInt(MessageType.HTML);
            msg.html = StringUtils.parserHtml(obj.get("html").getAsString());
            msg.body = obj.get("body").getAsString();

        }

        // The same seconds-to-milliseconds rule applies; for example, 1600000000 becomes
        // 1600000000000.
        long time = obj.get("created").getAsLong();
        msg.created = time < 9999999999L ? time * 1000 : time;

        try {
            // subject_id is read with the same tolerance as subjectId in parserMessage: any
            // failure leaves themeId at its default.
            msg.themeId = obj.get("subject_id").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg.voice_is_read = 0;

        return msg;
    }

    /**
     * 解析群成员为选择列表
     */
    public static List<BaseSelectBean> parserGroupToOrgAndUsers(JsonObject jsonObject) {
        // Builds selection rows from memberList, in array order. Only uid is required. name, mark,
        // contactMark (stored in userName), memberType, status and phone are optional and are
        // skipped when absent.
        List<BaseSelectBean> list = new ArrayList<>();
        JsonArray jsonElements = jsonObject.get("memberList").getAsJsonArray();
        if (null != jsonElements) {
            for (int i = 0; i < jsonElements.size(); i++) {
                JsonObject dataObject = jsonElements.get(i).getAsJsonObject();
                BaseSelectBean bean = new BaseSelectBean();
                bean.userId = dataObject.get("uid").getAsString();
                if (dataObject.has("name"))
                    bean.name = dataObject.get("name").getAsString();
                if (dataObject.has("mark"))
                    bean.mark = dataObject.get("mark").getAsString();
                if (dataObject.has("contactMark"))
                    bean.userName = dataObject.get("contactMark").getAsString();
                if (dataObject.has("memberType"))
                    bean.memberType = dataObject.get("memberType").getAsInt();
                // For memberType 2 the uid is also copied into dirId. This test runs after
                // memberType is read, so an entry without memberType is judged by the
                // BaseSelectBean default.
                if (bean.memberType==2)
                    bean.dirId = bean.userId;
                if (dataObject.has("status"))
                    bean.status = dataObject.get("status").getAsInt();
                // phone is also skipped when it is JSON null, because getAsString would throw on
                // it.
                if (dataObject.has("phone")&&!dataObject.get("phone").isJsonNull())
                    bean.phone = dataObject.get("phone").getAsString();

                list.add(bean);
            }
        }
        return list;
    }

}
