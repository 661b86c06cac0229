/*
 * Carries one result row for searches over messages, contacts and conversations. It holds display
 * text, ids, counts, match helpers and the message the row came from. Most fields are public and
 * filled directly, with a few getter and setter pairs alongside them. equals and hashCode use id
 * when it is non-empty and fall back to object identity otherwise, so rows without an id never
 * merge in sets or maps. getMsgId and getUserName each prefer one field and fall back to another
 * when the first is empty.
 */
package com.quadevo.common.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.util.List;

public class MsgSearchBean {

    /**
     * id is the key for equality and hashing. It is also read and written through getUid and
     * setUid, and it is the fallback value for getMsgId.
     */
    public String id;
    public SimpleMessageType type;
    public String name;
    public String message;
    public int bean_type; //-1 查看更多 1 显示下一级 0 好友
    public String user_avatar;
    public List<String> list;
    /**
     * The source message this row refers to, exposed through getSmsg and setSmsg.
     */
    public SimpleMessage smsg;
    //群组会话数量
    public int num;

    public String themeId;//会话id
    public String subject_name;//会话名称
    public int subject_delete;//": -1, //0:会话存在 -1会话删除
    public int status; //0:create/send, 7:draft, 5:outbox, 6:posterror,  -1:error, 1:accept, 8:and的情况, 10:conversatiion,是一个子性质的模块 ,3:read
    public String mark;  //会话名称包含某个字,p4
    public boolean is_end;
    public String dir_id;//p46,"dir_id":
    public String phone;// p45,

    public String user_label; //"用户姓名, 因为返回来的label带有xml里面的<p80>字符串,导致界面无法加载
    public String user_id; //用户id
    public int search_type; //1 通信录 2:消息 3 会话  6 已读未读 等等
    /**
     * SpannableString forms of the name and message. toString prints them, but equals and hashCode
     * ignore them.
     */
    public SpannableString spName;
    public SpannableString spMessage;
    public String user_name;
    /**
     * The match and pin-yin helper fields are not printed by toString and have no effect on
     * equality.
     */
    public String markMatch; //获取matchName中包含spellArray匹配的名字
    public String markALlMatch;
    public List<String> markPinYinList;
    public String nameMatch; //获取matchName中包含spellArray匹配的名字
    public String nameAllMatch; //获取matchName中全拼的匹配的名字
    public List<String> namePinYinList;
    public int group_type;
    public int user_type; //p8
    public int msg_type; //0 非紧急 1 紧急
    public int msg_number; //历史已读未读报表 设定的发送的作家
    public String from_uid; //发送者
    public String to_uid; //接受者
    public String messageId;
    public String mix_id;
    /**
     * create is a long, so values beyond the int range are held without overflow.
     */
    public long create;
    public int message_type; //1 表情等等 2 其他 3;@ 4:#
    public String filename;
    //数据精简 做数据返回
    public IExtendTpye mIExtendTpye;
    public String extend_type;
    public boolean isEnterprise;

    public SimpleMessage getSmsg() {
        return smsg;
    }

    public void setSmsg(SimpleMessage smsg) {
        this.smsg = smsg;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * getUid and setUid alias id, so setting a new uid changes this bean's equality and hash. Only
     * change it while the bean is outside any hash-based collection.
     */
    public String getUid() {
        return id;
    }

    public void setUid(String uid) {
        this.id = uid;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getBean_type() {
        return bean_type;
    }

    public void setBean_type(int bean_type) {
        this.bean_type = bean_type;
    }

    public void setType(SimpleMessageType type) {
        this.type = type;
    }

    public SimpleMessageType getType() {
        return type;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns messageId, or id when messageId is null or empty. For example, messageId "" with id
     * "42" returns "42".
     */
    public String getMsgId() {
        return !TextUtils.isEmpty(messageId) ? messageId : id;
    }

    /**
     * Uses TextUtil's isEmpty check rather than Android's TextUtils. It returns user_name unless
     * that check reports it empty, in which case it returns name.
     */
    public String getUserName() {
        return !TextUtil.isEmpty(user_name) ? user_name : name;
    }

    /**
     * A null or empty id makes this match only the same instance.
     * With an id, another MsgSearchBean matches on id alone. Any other type falls back to
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        // With id "7" on both sides, two beans are equal even when their names and messages
        // differ.
        boolean hasId = !TextUtils.isEmpty(id);
        if (!hasId) return this == obj;
        if (obj instanceof MsgSearchBean)
            return id.equals(((MsgSearchBean) obj).id);
        else return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: beans with the same non-empty id share id.hashCode(). A bean without
        // an id uses its identity hash, the same basis as its identity-only equality.
        return !TextUtils.isEmpty(id) ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        // Lists most fields for logging, leaving out mIExtendTpye, extend_type, isEnterprise and
        // the match and pin-yin fields. A null string field prints as 'null' inside the quotes.
        return "MsgSearchBean{" +
                "name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", bean_type=" + bean_type +
                ", user_avatar='" + user_avatar + '\'' +
                ", type=" + type +
                ", list=" + list +
                ", id='" + id + '\'' +
                ", num=" + num +
                ", smsg=" + smsg +
                ", themeId='" + themeId + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", subject_delete=" + subject_delete +
                ", status=" + status +
                ", mark='" + mark + '\'' +
                ", is_end=" + is_end +
                ", dir_id='" + dir_id + '\'' +
                ", phone='" + phone + '\'' +
                ", user_label='" + user_label + '\'' +
                ", user_id='" + user_id + '\'' +
                ", search_type=" + search_type +
                ", spName=" + spName +
                ", spMessage=" + spMessage +
                ", user_name='" + user_name + '\'' +
                ", group_type=" + group_type +
                ", user_type=" + user_type +
                ", msg_type=" + msg_type +
                ", msg_number=" + msg_number +
                ", from_uid='" + from_uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", messageId='" + messageId + '\'' +
                ", mix_id='" + mix_id + '\'' +
                ", create=" + create +
                ", message_type=" + message_type +
                ", filename='" + filename + '\'' +
                '}';
    }
}
