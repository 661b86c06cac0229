/*
 * Maps one conversation entry to the tb_simple_message table, with @DbFiled naming each annotated
 * field's column. getType and getMix_id work out their values from gid, from, to and the flag
 * fields on first use and cache them. Because of this caching, later edits to those inputs do not
 * change results already computed. getKey builds on getMix_id to give one key per group or per
 * pair of users.
 */
package com.quadevo.common.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.util.List;

@DbTable("tb_simple_message")
public class SimpleMessage {
    public int userStatusType;

    //消息表里面的
    public Integer notReadNumble=0;
    /**
     * Defaults to "0", as does to. getType and getMix_id pass both to Long.parseLong, so a
     * non-numeric value throws NumberFormatException there.
     */
    public @DbFiled("from_id")
    String from = "0";
    @DbFiled("name")
    public String name; //	姓名
    /**
     * An empty gid and "0" both mean no group in getType, getMix_id and getKey.
     */
    @DbFiled("gid")
    public String gid = "0";// 群组id,如果非空即为群组消息!群消息单独显示!
    @DbFiled("group_send_name")
    public String groupSendName; //	发送人姓名
    @DbFiled("created")
    public Long created=0l;
    @DbFiled("is_top")
    public Integer isTop=0;
    @DbFiled("is_disturb")
    public Integer isDisturb=0;
    @DbFiled("mediatype")
     public String mediatype;
    @DbFiled("extend_type")
     public String extendType;//”,    消息类型，结构化数据
    @DbFiled("item_type")
    public String itemType; // 消息类型，结构化数据
    @DbFiled("msg")
    public String msg; //	消息内容
    @DbFiled("message_id")
     public String messageId;
    @DbFiled("themeId")
    public String subjectId;
    @DbFiled("themeName")
    public String themeName;
    @DbFiled("at")
    public Integer at=0;
    @DbFiled("receipt")
    public String receipt;
    @DbFiled("voice_is_read")
    public Integer voice_is_read=0;
    @DbFiled("send_status")
    public Integer send_status;
    @DbFiled("to_user")
    public String to="0";
    public String  body; //	消息体
    public String link;
    @DbFiled("is_delete")
    public Integer is_delete=0;
    @DbFiled("at_theme_ids")
    public String at_theme_ids="";
    @DbFiled("guest")
    public String isGuest;
    /**
     * getType unboxes this for its == 1 check, so a null value throws when that check is reached.
     */
    @DbFiled("is_enterprise")
    public Integer isEnterprise=0;

    public String mix_id;

    public SimpleMessageType type;
    /**
     * getType sets this only when it computes type, so assigning type directly leaves this value
     * unchanged.
     */
    public Integer message_type=0;
    public SpannableString spannableText;
    public boolean isChatOpen;
    public boolean isChatGroup;
    public int chatGroupType;
    public String orgName;
    public String businessId;
    public String chatGroupId;
    public String chatGroupName;
    public List<ThemesBean> themes;

    /**
     * Tests the cases in order and keeps the first match: a chat group flag, then a real gid, then
     * isEnterprise 1, then isGuest "1", then a from or to id below 10000, and otherwise a plain
     * chat. With the defaults from "0" and to "0", the id test matches, so an unflagged message
     * with no gid becomes EXPENSEMESSAGE. With from "20001" and to "30002", every test fails and
     * the result is CHATMESSAGE.
     */
    public SimpleMessageType getType() {
        if (type == null) {
            if (isChatGroup) {
                type = SimpleMessageType.MESSAGE_GROUP;
            } else if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
                type = SimpleMessageType.GROUPMESSAGE;
            } else if (isEnterprise == 1) {
                type = SimpleMessageType.ENTERPRISE;
            } else if (!TextUtils.isEmpty(isGuest) && "1".equals(isGuest)) {
                type = SimpleMessageType.GUESTMESSAGE;
            } else if ((!TextUtils.isEmpty(from) && Long.parseLong(from) < 10000L) ||
                    (!TextUtils.isEmpty(to) && Long.parseLong(to) < 10000L)) {
                type = SimpleMessageType.EXPENSEMESSAGE;
            } else {
                type = SimpleMessageType.CHATMESSAGE;
            }
            message_type = SimpleMessageType.getTypeInt(type);
        }
        return type;
    }

    /**
     * For a message without a group, this sets s = from + to and returns s*(s+1)/2 + min(from,
     * to). Swapping the two ids gives the same value, so both directions share one id: for from 3
     * and to 5, s is 8 and the result is 36 + 3 = 39. Empty ids are written back as "0", and
     * s*(s+1) fits a long only while s stays below about 3.03 billion. A group message gets "0"
     * unless mix_id is already set.
     */
    public String getMix_id() {
        if (TextUtils.isEmpty(gid) || gid.equals("0")) {
            if (TextUtils.isEmpty(mix_id)) {
                if (TextUtils.isEmpty(from)) {
                    from = "0";
                }
                if (TextUtils.isEmpty(to)) {
                    to = "0";
                }
                long min = Long.parseLong(from);
                long max = Long.parseLong(to);
                long sum = min + max;
                mix_id = String.valueOf(sum * (sum + 1) / 2 + Math.min(min, max));
            }
        } else if (TextUtils.isEmpty(mix_id)) {
            mix_id = "0";
        }
        return mix_id;
    }

    /**
     * The prefixes keep group and user keys apart: gid "88" gives "G88", while from 3 and to 5
     * give "U39".
     */
    public String getKey() {
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            return "G" + gid;
        }
        return "U" + getMix_id();
    }


    public SimpleMessage() {
    }


    /**
     * Prints fields as stored, so type and mix_id show null until their getters run.
     * userStatusType, is_delete, at_theme_ids, isEnterprise, themes and the chat group fields are
     * left out.
     */
    @Override
    public String toString() {
        return "SimpleMessage{" +
                "notReadNumble=" + notReadNumble +
                ", from='" + from + '\'' +
                ", name='" + name + '\'' +
                ", gid='" + gid + '\'' +
                ", group_send_name='" + groupSendName + '\'' +
                ", created=" + created +
                ", is_top=" + isTop +
                ", is_disturb=" + isDisturb +
                ", mediatype='" + mediatype + '\'' +
                ", extend_type='" + extendType + '\'' +
                ", item_type='" + itemType + '\'' +
                ", msg='" + msg + '\'' +
                ", message_id='" + messageId + '\'' +
                ", themeName='" + themeName + '\'' +
                ", subject_id='" + subjectId + '\'' +
                ", at=" + at +
                ", receipt='" + receipt + '\'' +
                ", voice_is_read=" + voice_is_read +
                ", send_status=" + send_status +
                ", to='" + to + '\'' +
                ", body='" + body + '\'' +
                ", link='" + link + '\'' +
                ", mix_id='" + mix_id + '\'' +
                ", type=" + type +
                ", message_type=" + message_type +
                ", spannableText=" + spannableText +
                ", guest='" + isGuest + '\'' +
                '}';
    }

    /**
     * This is an inner class, not a static one, so each instance needs an enclosing SimpleMessage.
     */
    public class ThemesBean {
        public String id; //	int	话题id
        public String subject; //	string	话题标题
        public int count; //	int	话题内关联搜素的消息数量
    }
}
