/*
 * Turns chat Message objects into short preview text and into SimpleMessage summaries.
 * getSimpleBody(Message) chooses a receipt prefix, a media placeholder from the type-based
 * overload, or a label keyed by extend_type. createSimple merges one message into a summary. A
 * message older than the summary only adds to the unread count, while a newer one overwrites the
 * summary's fields. getMatterBody wraps a body, cut to 20 characters, in a label for each matter
 * event.
 */
package com.quadevo.common.xmpp;

import android.text.TextUtils;

import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.MsgForwardBean;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.google.gson.Gson;

/**
 * Smessage转化器
 */
public class SMessageParser {

    /**
     * Messages with an empty extend_type take one of two receipt checks. Sent messages test
     * sign_flag and received ones test receiptType "1". A match gives "[签收]" followed by the raw
     * body, or by "[图片]" for image messages.
     */
    public static String getSimpleBody(Message message) {
        String body = "";
        if (TextUtils.isEmpty(message.extend_type)) {
            if (message.is_SendMessage != null && message.is_SendMessage == 1) {
                // Returns at once, skipping the type-based placeholder below.
                if (!TextUtils.isEmpty(message.sign_flag))
                    return "[签收]" + (message.getMessageType() != MessageType.IMAGE_MSG ? message.body : "[图片]");
                body = getSimpleBody(message.getMessageType(), message.body);
            } else {
                if (!TextUtils.isEmpty(message.receiptType) && message.receiptType.equals("1")) {
                    body = "[签收]" + (message.getMessageType() != MessageType.IMAGE_MSG ? message.body : "[图片]");
                } else {
                    body = getSimpleBody(message.getMessageType(), message.body);
                }
            }
        } else {
            // For a non-empty extend_type the label depends only on extend_type. The message's own
            // media type is not consulted.
            switch (message.extend_type) {
                case "msg_extra":
                    // An empty extra message yields an empty preview rather than null.
                    body = !TextUtil.isEmpty(message.extraMsgBean.msg) ? message.extraMsgBean.msg : "";
                    break;
                //转发消息
                case "transfer":
                    if (message.msgForwardBean != null) {
                        body = message.msgForwardBean.msg;
                        message.body = message.msgForwardBean.msg;
                    } else {
                        // When the forward bean is absent it is parsed from json_data and stored
                        // on the message, so later calls reuse it. Both branches also overwrite
                        // message.body with the forwarded text.
                        message.msgForwardBean = new Gson().fromJson(message.json_data, MsgForwardBean.class);
                        body = message.msgForwardBean.msg;
                        message.body = message.msgForwardBean.msg;
                    }
                    break;
                //WPS在线编辑文档
                case "wps_online_edit":
                    body = "[文件]";
                    break;
                //商品
                case "product":
                    body = "[商品]";
                    break;
                //会议邀请
                case "rtcmeeting_share":
                    body = "[会议邀请]";
                    break;
                //直播邀请
                case "rtcmeeting_live_share":
                    body = "[直播邀请]";
                    break;
                // Unlisted extend types fall back to the raw body, which may be null.
                default:
                    body = message.body;
                    break;
            }
        }
        return body;
    }

    /**
     * Video, voice, image and file messages get fixed placeholders. HTML gets "[图片]" only when its
     * body is empty; otherwise HTML and every other type return the body unchanged.
     */
    public static String getSimpleBody(MessageType message_type, String body) {
        if (message_type == MessageType.VIDEO_MSG) {
            return "[视频]";
        }
        if (message_type == MessageType.Voice_MSG) {
            return "[语音]";
        }
        if (message_type == MessageType.IMAGE_MSG) {
            return "[图片]";
        }

        if (message_type == MessageType.FILE) {
            return "[文件]";
        }

        if (message_type == MessageType.HTML) {
            if (TextUtil.isEmpty(body)) {
                return "[图片]";
            }
        }
        return body;
    }

    public static SimpleMessage createSimple(Message message, UserBean userBean) {
        return createSimple(message, new SimpleMessage(), userBean);
    }

    /**
     * Rewrites target in place and returns it, so the same summary can absorb several messages in
     * a row.
     */
    public static SimpleMessage createSimple(final Message message, SimpleMessage target, UserBean userBean) {
        //读取群里@过的主题id
        if (!TextUtil.isEmpty(target.gid) && !"0".equals(target.gid)) {
            target.at_theme_ids = SQLiteDBService.getInstance().getAtThemeIds(target.gid);
        }
        //较旧的消息只计入未读数
        if (target.created != null && target.created > message.created) {
            if (message.is_read == 0 && (message.extend_type == null || !message.extend_type.equals("retract_msg"))) {
                target.notReadNumble++;
            }
            return target;
        }

        // Chat type 0 takes the sender from uid, sets mix_id to "0" and records fromNick; every
        // other type uses from_uid and getMix_id().
        if (message.getChatType() == 0) {
            target.from = message.uid;
            target.mix_id = "0";
            target.groupSendName = message.fromNick;
        } else {
            target.from = message.from_uid;
            target.mix_id = message.getMix_id();
        }
        target.extendType = message.extend_type;
        target.created = message.created;
        target.gid = message.gid;
        target.link = message.link;
        target.voice_is_read = message.voice_is_read;
        if (!TextUtils.isEmpty(message.at)) {
            // parseInt throws NumberFormatException for a non-numeric at value.
            target.at = Integer.parseInt(message.at);
            // at == 1 appends subjectid to a comma-separated list that always starts with a comma.
            // Example: an empty list with subject 7 gives ",7", and a later subject 9 gives
            // ",7,9".
            if (target.at == 1) {
                if (!TextUtil.isEmpty(target.at_theme_ids)) {
                    target.at_theme_ids = target.at_theme_ids + "," + message.subjectid;
                } else {
                    target.at_theme_ids = "," + message.subjectid;
                }

            }
        }
        target.body = getSimpleBody(message);
        target.to = message.to_uid;
        if (userBean != null) {
            target.name = userBean.getName();
        }
        target.messageId = message.message_id;
        target.msg = target.body;
        target.subjectId = message.themeId;
        target.themeName = message.themeName;
        target.receipt = message.receipt;
        // The cached spannable text is dropped so it is not kept from an earlier message alongside
        // the new body.
        target.spannableText = null;
        // An unread, non-retracted message adds one. A subject_del message then subtracts its
        // theme's number: 5 unread plus a deletion of 3 gives 6 - 3 = 3.
        if (message.is_read == 0 && (message.extend_type == null || !message.extend_type.equals("retract_msg"))) {
            target.notReadNumble++;
            if (!TextUtils.isEmpty(message.extend_type) && "subject_del".equals(message.extend_type)) {
                target.notReadNumble = target.notReadNumble - message.messageThemedataBean.number;
            }
        }
        target.isGuest = message.guest;
        target.isEnterprise = message.is_enterprise;
        target.type = null;
        target.getType();
        return target;
    }

    /**
     * Bodies longer than 20 characters are cut to their first 20 plus "...". Known matter types
     * wrap the result in a label with parentheses, and other types return the cut body alone.
     * extend_type must be non-null, because a switch on a null String throws NullPointerException.
     */
    public static String getMatterBody(String extend_type, String body) {
        if (body != null && body.length() > 20) {
            body = body.substring(0, 20) + "...";
        }
        switch (extend_type) {
            case "matter_change_status":
                return "事项已更新" + "(" + body + ")";
            case "matter_reply":
                return "事项被举报" + "(" + body + ")";
            case "matter_report":
                return "事项有新回复" + "(" + body + ")";
            case "matter_notice":
                return "事项有新提醒" + "(" + body + ")";
            case "matter_delete_matter":
                return "事项已删除" + "(" + body + ")";
            case "matter_have_done":
                return "事项有新汇报" + "(" + body + ")";
            case "matter_close_matter":
                return "事项已被关闭" + "(" + body + ")";
        }
        return body;
    }
}
