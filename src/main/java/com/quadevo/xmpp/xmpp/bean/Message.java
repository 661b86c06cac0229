/*
 * Models one chat message as a row of the tb_message table: fields carrying @DbFiled map to
 * columns, while the rest (attached business beans, selection, playback and offline flags) live
 * only in memory. Identity comes from getMsgId, which creates message_id on first use from the
 * current millisecond time plus seven random digits. equals and hashCode both go through getMsgId,
 * so comparing or hashing a message without an id gives it one. getMix_id, getGid, getType and
 * getKey derive the conversation from gid, from_uid, to_uid and guest, treating an empty or "0"
 * gid as a one-to-one chat. getMix_id and getGid also write their defaults back into the fields.
 */
package com.quadevo.xmpp.xmpp.bean;

import android.text.SpannableString;
import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * 消息的实体类
 */
@DbTable("tb_message")
public class Message implements Serializable {
    @DbFiled("message_id")
    public String message_id;
    @DbFiled("uid")
    public String uid;
    @DbFiled("from_uid")
    public String from_uid;
    @DbFiled("to_uid")
    public String to_uid;
    @DbFiled("gid")
    public String gid = "0";
    @DbFiled("body")
    public String body;
    @DbFiled("created")
    public Long created = 0L;
    @DbFiled("guest")
    public String guest;
    @DbFiled("receipt")
    public String receipt;
    @DbFiled("receiptType")
    public String receiptType;
    @DbFiled("at")
    public String at;
    @DbFiled("toNick")
    public String toNick = "";
    @DbFiled("fromNick")
    public String fromNick;
    @DbFiled("json_data")
    public String json_data;
    @DbFiled("html")
    public String html;
    @DbFiled("is_signfor")//签收标识,0:为签收，1:为已签收
    public Integer is_signfor = 0;
    @DbFiled("filename")
    public String filename;
    @DbFiled("len")
    public Long len;
    @DbFiled("send_status")// 是否发送成功，0是最初状态，1是发送成功，2是发送失败
    public Integer send_status = 0;
    @DbFiled("voice_is_read")//语音是否已读标识
    public Integer voice_is_read = 0;
    @DbFiled("is_read")//是否已读标识
    public Integer is_read = 0;
    @DbFiled("message_Type")// 消息格式的类型,1、chat 2、group_chat 3、video_chat  4、notification  5\bill  6\guest 7、csp 100、交易 101、开单失败
    public Integer message_Type = 0;
    @DbFiled("has_fixed")
    public Integer has_fixed = 0;//公众号菜单标识，0：无菜单，1：有菜单
    @DbFiled("is_enterprise")
    public Integer is_enterprise = 0;  //  0：否； 1： 是
    /**
     * @discriptoin 0:服务器未收到 1:已经送达
     */
    @DbFiled("is_SendMessage")
    public Integer is_SendMessage = 0;
    /**
     * 文件加载进度
     */
    @DbFiled("fileProgress")
    public Integer fileProgress = 0;
    @DbFiled("subjectid")
    public String subjectid;
    @DbFiled("gcb_userid")
    public String gcb_userid;
    @DbFiled("group_name")
    public String group_name;
    @DbFiled("sign_tip")
    public String sign_tip;// 签收消息标记，0：未签收，1：已签收
    @DbFiled("sign_flag")
    public String sign_flag;// 签收标记，0：非签收，1：签收
    @DbFiled("all_count")
    public String all_count;// 总数
    @DbFiled("signed_count")
    public String signed_count;// 已签收
    @DbFiled("sequenceId")
    public Long sequenceId = -1L;
    @DbFiled("mix_id")
    public String mix_id;
    @DbFiled("groupchat")
    public String groupchat;
    public MatterMsgBean matterMsgBean;
    public RedEnvelopeMsgBean mRedEnvelopeMsgBean;
    public OrderKitchenBean mKitchenBean;
    public ApproveBean mApproveBean;
    public AttendanceBean mAttendanceBean;
    @DbFiled("string2ImageCode")
    public String string2ImageCode;
    // 公众号推送数据
    public ArticleBean mArticleBean;
    @DbFiled("mediatype")
    public String mediatype;
    @DbFiled("link")
    public String link;
    @DbFiled("link_location")
    public String link_location;
    @DbFiled("status")// 用来标记视频状态 1 以上传缩略图 2合并完成
    public String status;
    @DbFiled("pcforward")
    public String pcforward;
    public String bindMessageId;

    /**
     * Converts the stored integer code to a MessageType through MessageType.getMessageType; both
     * setters below write the same field, one taking the raw code and one converting the enum back
     * to its code.
     */
    public MessageType getMessageType() {
        return MessageType.getMessageType(message_Type);
    }

    public void setMessageType(int message_type) {
        this.message_Type = message_type;
    }

    public void setMessageType(MessageType type) {
        this.message_Type = MessageType.getTypeInt(type);
    }

    /**
     * 视频图片相对位置
     */
    public String video_image_location;
    public boolean isPlay;
    public String original_gid;
    public String original_to_uid;
    /**
     * 是否视频编码中，用于拿到小图又在压缩时不断绑定展示的问题
     */
    public boolean isEncodeVideo;
    public MessageThemeDataBean messageThemedataBean;
    @DbFiled("themeName")
    public String themeName;
    @DbFiled("themeId")
    public String themeId;
    public boolean isOffMsg;
    /**
     * 是否是我签收的消息
     */
    public boolean is_my_sign;
    public boolean isSelect;
    public boolean isNewTransfer;//是否是新的转账
    @DbFiled("extend_type")
    public String extend_type;
    public ExtendTypeBean extendTypeBean;//新的短消息扩展字段可以在这里拿到
    public IExtendTpye mIExtendTpye;//新的短消息扩展字段可以在这里拿到
    public EleDataBean mEleDataBean;//电子地球业务扩展字段可以在这里拿到
    public PolicyMsgBean mPolicyMsgBean;//政策通知扩展字段可以在这里拿到
    public String delay;//延时相关信息
    @DbFiled("signedMessageId")
    public String signedMessageId;// 被引用消息id
    public String recallMessageId;//被撤回消息id
    // 是否离线消息
    public boolean isOffLastMsg;
    public int transformState;//消息接收类型，是不是合并转发类型等
    public int mergeMsgCount;//合并转发数量
    public SpannableString spannableText;
    public int synOffNumber;//消息同步数量
    /**
     * Created on first use by randomString and reused for every later id generated for this
     * message.
     */
    private Random random;
    /**
     * Character set for randomString; both constructors set it to the ten digits, so generated id
     * suffixes are always numeric.
     */
    private char[] numbersAndLetters;
    public boolean isExtendOffMsg;
    public int isReadTemp=1;//用来标识离线的已读未读
    public int isSetTop;//置顶，
    public Integer businessType = 0;//关注公众号的类型
    public int voiceProgress=0;//文件加载进度
    public int is_disturb;
    public List<String> profile;
    public MsgForwardBean msgForwardBean;
    public ExtraMsgBean extraMsgBean;
    public String voiceStr;

    public Message() {
        numbersAndLetters = "0123456789".toCharArray();
    }

    public Message(String from_uid, String to_uid) {
        numbersAndLetters = "0123456789".toCharArray();
        this.from_uid = from_uid;
        this.to_uid = to_uid;
    }

    /**
     * 设置消息的发送者昵称
     *
     * @param fromNick
     */
    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    /**
     * 获取消息发送者昵称
     *
     * @return
     */
    public String getFromNick() {
        return fromNick;
    }

    /**
     * 设置发送文本
     *
     * @param str
     */
    public void setBody(String str) {
        this.body = str;
    }

    /**
     * 获取发送文本
     *
     * @return
     */
    public String getBody() {
        return body;
    }

    /**
     * Returns the stored id, or generates and keeps one on the first call, so repeated calls
     * return the same value; for example, a millisecond count of 1000 and random digits 0421937
     * give "10000421937".
     */
    public String getMsgId() {
        if (!TextUtils.isEmpty(message_id))
            return message_id;
        message_id = System.currentTimeMillis() + randomString(7);
        return message_id;
    }

    /**
     * Overwrites any existing id; since equals and hashCode depend on it, a message already held
     * in a hash-based collection is no longer found under its old hash.
     */
    public void createNewMsgId() {
        message_id = System.currentTimeMillis() + randomString(7);
    }

    /**
     * Java Random随机数生成可指定长度的字符串
     *
     * @param length
     * @return
     */
    private String randomString(int length) {
        if (random == null)
            random = new Random();
        if (length < 1) {
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            int num = random.nextInt(numbersAndLetters.length);
            randBuffer[i] = numbersAndLetters[num];
        }
        return new String(randBuffer);
    }

    /**
     * 设置消息的接收着昵称
     *
     * @param toNick
     */
    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    /**
     * 获取消息接收着昵称
     *
     * @return
     */
    public String getToNick() {
        return toNick;
    }

    /**
     * 设定消息是否为群消息
     *
     * @return
     */
    public int getChatType() {
        // Returns 1 for a one-to-one chat and 0 for a group; unlike getGid, an empty gid is not
        // normalized here, so "" yields 0.
        return (gid == null || gid.equals("0") ? 1 : 0);
    }

    /**
     * 设置singleId 也就是两个人或多人的唯一 hashCode
     *
     * @param mix_id
     */
    public void setMix_id(String mix_id) {
        this.mix_id = mix_id;
    }

    /**
     * 获取singleId也就是两个人或多人的唯一 hashCode
     */
    public String getMix_id() {
        // For one-to-one chats with no stored key, combines the two user ids as sum*(sum+1)/2 +
        // min(a,b), which gives the same value whichever side sent: from 3 to 5 gives sum 8, 8*9/2
        // = 36, plus 3 = 39, and from 5 to 3 also gives 39. The result is cached in mix_id.
        if (TextUtils.isEmpty(gid) || gid.equals("0")) {
            if (TextUtils.isEmpty(mix_id) || mix_id.equals("0")) {
                // Empty ids are written back as "0" before parsing, so this getter can change
                // from_uid and to_uid; a non-numeric id makes Long.parseLong throw
                // NumberFormatException.
                if (TextUtils.isEmpty(from_uid)) {
                    from_uid = "0";
                }
                if (TextUtils.isEmpty(to_uid)) {
                    to_uid = "0";
                }
                long a = Long.parseLong(from_uid);
                long b = Long.parseLong(to_uid);
                // Computed in long arithmetic; sum * (sum + 1) stays in range only while sum is
                // below about 3.04 billion.
                long sum = a + b;
                mix_id = String.valueOf(sum * (sum + 1) / 2
                        + Math.min(a, b));
            }
        } else {
            // Group messages keep whatever mix_id was set, defaulting to "0" when it is empty.
            if (TextUtils.isEmpty(mix_id))
                mix_id = "0";
        }
        return mix_id;
    }

    public String getGid() {
        // Normalizes a null or empty gid to "0" and stores it, so later direct reads of gid also
        // see "0".
        if (TextUtils.isEmpty(gid))
            gid = "0";
        return gid;
    }

    @Override
    public boolean equals(Object obj) {
        // Messages with matching ids are equal, otherwise the check falls back to identity;
        // calling getMsgId on both sides gives an id to either message that lacked one.
        if (obj instanceof Message) {
            Message item = (Message) obj;
            if (item.getMsgId().equals(this.getMsgId()))
                return true;
            else
                return super.equals(obj);
        } else
            return super.equals(obj);

    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use getMsgId; it also assigns an id when none
        // exists.
        return getMsgId().hashCode();
    }

    public SimpleMessageType getType() {
        SimpleMessageType type;
        // Checks run in order: a real gid makes it a group message even if a user id is small;
        // otherwise a sender or receiver id below 10000, such as from_uid "123", makes it an
        // expense message; then a guest other than "0" makes it a guest message; anything else is
        // a plain chat. A non-numeric uid makes Long.parseLong throw.
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            type = SimpleMessageType.GROUPMESSAGE;
        } else if ((!TextUtils.isEmpty(from_uid) && Long.parseLong(from_uid) < 10000l)
                || (!TextUtils.isEmpty(to_uid) && Long.parseLong(to_uid) < 10000l)) {
            type = SimpleMessageType.EXPENSEMESSAGE;
        } else if (!TextUtils.isEmpty(guest) && !guest.equals("0")) {
            type = SimpleMessageType.GUESTMESSAGE;
        } else {
            type = SimpleMessageType.CHATMESSAGE;
        }
        return type;
    }

    public String getKey() {
        // The prefix keeps group and one-to-one keys apart: gid "42" gives "G42", while users 3
        // and 5 give "U39" through getMix_id.
        return (!TextUtils.isEmpty(gid) && !gid.equals("0") ? "G" + gid : "U" + getMix_id());
    }
}
