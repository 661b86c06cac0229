/*
 * Models one chat message as public fields that can be stored under table and column annotations
 * and passed between Android components in a Parcel. writeToParcel flattens the fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Nested beans travel as Serializable, except the theme data, which is Parcelable. The
 * message kind is kept as an int and converted to and from MessageType by the accessor methods.
 */
package com.quadevo.xmpp.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;
import com.quadevo.xmpp.xmpp.packect.MessageType;

@DbTable("tb_chat_message")
public class ChatMessage implements Parcelable {

    /**
     * Android finds this static field by the name CREATOR when it rebuilds messages.
     * createFromParcel passes the Parcel to the protected constructor, and newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
    /**
     * Only message_id and to_uid carry a DbFiled column name; the other fields have no annotation
     * here.
     */
    @DbFiled("message_id")
    public String message_id;
    @DbFiled("to_uid")
    public String to_uid;
    public String uid;
    public String from_uid;
    public String body;
    public String extend_type; // 对应ExtendType
    public String mediatype;// 对应MediaType
    public String filename;
    public String link;
    public long len;
    public int is_signfor;
    public int send_status;
    public long created;
    public int voice_is_read;
    public int is_read;
    public String local_path; // 文件本地路径
    /**
     * The message kind in raw int form. Read it through getMessageType and write it through either
     * setMessageType overload, so the int matches the MessageType mapping.
     */
    public int message_Type;
    public int is_SendMessage;
    public String html;
    public String pcforward;// 用于保存pc端转发的数据
    public int fileProgress;// 文件发送进度
    public String receipt;
    public String themeName;
    public String themeId;
    public String all_count; // 签到数
    public String sign_flag;
    public String signed_count;
    public String sign_tip;
    public String signedMessageId;// 已读回执id
    public String receiptType;
    public String json_data;
    public ExtendTypeBean extendTypeBean;
    public MatterMsgBean matterMsgBean;
    public RedEnvelopeMsgBean mRedEnvelopeMsgBean;
    public MsgForwardBean msgForwardBean;
    public MessageThemeDataBean messageThemedataBean;
    public String matterMsg_data;
    public String matter_json;// 用于保存备忘录消息的数据集合内容
    public String gid;// 当前消息发送或接收的群id

    /**
     * Maps the stored int through MessageType.getMessageType on every call; no result is cached.
     */
    public MessageType getMessageType() {
        return MessageType.getMessageType(message_Type);
    }

    /**
     * Stores the int as given, with no range check, while the overload below derives it from
     * MessageType.getTypeInt.
     */
    public void setMessageType(int type) {
        message_Type = type;
    }

    public void setMessageType(MessageType messageType) {
        message_Type = MessageType.getTypeInt(messageType);
    }

    public ChatMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format. The Parcel constructor must read the same types
        // in the same sequence, which differs from the declaration order (receipt after themeId,
        // sign_flag before all_count, uid last). A new field must go at the same position in both
        // methods, or every later read gets the wrong data. gid is not written, so a message
        // rebuilt from a Parcel has gid null.
        dest.writeString(this.message_id);
        dest.writeString(this.to_uid);
        dest.writeString(this.from_uid);
        dest.writeString(this.body);
        dest.writeString(this.extend_type);
        dest.writeString(this.mediatype);
        dest.writeString(this.filename);
        dest.writeString(this.link);
        dest.writeLong(this.len);
        dest.writeInt(this.is_signfor);
        dest.writeInt(this.send_status);
        dest.writeLong(this.created);
        dest.writeInt(this.voice_is_read);
        dest.writeInt(this.is_read);
        dest.writeString(this.local_path);
        dest.writeInt(this.message_Type);
        dest.writeInt(this.is_SendMessage);
        dest.writeString(this.html);
        dest.writeString(this.pcforward);
        dest.writeInt(this.fileProgress);
        dest.writeString(this.themeName);
        dest.writeString(this.themeId);
        dest.writeString(this.receipt);
        dest.writeString(this.sign_flag);
        dest.writeString(this.all_count);
        dest.writeString(this.signed_count);
        dest.writeString(this.sign_tip);
        dest.writeString(this.signedMessageId);
        dest.writeString(this.receiptType);
        dest.writeString(this.json_data);
        // writeSerializable needs each of these beans, and everything they hold, to be
        // Serializable; otherwise writing throws at run time.
        dest.writeSerializable(this.extendTypeBean);
        dest.writeSerializable(this.matterMsgBean);
        dest.writeSerializable(this.mRedEnvelopeMsgBean);
        dest.writeString(this.matterMsg_data);
        dest.writeString(this.matter_json);
        // writeParcelable records the class name of the theme data, so readParcelable can find the
        // matching creator.
        dest.writeParcelable(this.messageThemedataBean, flags);
        dest.writeSerializable(this.msgForwardBean);
        dest.writeString(this.uid);
    }

    protected ChatMessage(Parcel in) {
        this.message_id = in.readString();
        this.to_uid = in.readString();
        this.from_uid = in.readString();
        this.body = in.readString();
        this.extend_type = in.readString();
        this.mediatype = in.readString();
        this.filename = in.readString();
        this.link = in.readString();
        this.len = in.readLong();
        this.is_signfor = in.readInt();
        this.send_status = in.readInt();
        this.created = in.readLong();
        this.voice_is_read = in.readInt();
        this.is_read = in.readInt();
        this.local_path = in.readString();
        this.message_Type = in.readInt();
        this.is_SendMessage = in.readInt();
        this.html = in.readString();
        this.pcforward = in.readString();
        this.fileProgress = in.readInt();
        this.themeName = in.readString();
        this.themeId = in.readString();
        this.receipt = in.readString();
        this.sign_flag = in.readString();
        this.all_count = in.readString();
        this.signed_count = in.readString();
        this.sign_tip = in.readString();
        this.signedMessageId = in.readString();
        this.receiptType = in.readString();
        this.json_data = in.readString();
        // Each cast must match the type written at the same position; a null written by
        // writeSerializable reads back as null, and the cast still passes.
        this.extendTypeBean = (ExtendTypeBean) in.readSerializable();
        this.matterMsgBean = (MatterMsgBean) in.readSerializable();
        this.mRedEnvelopeMsgBean = (RedEnvelopeMsgBean) in.readSerializable();
        this.matterMsg_data = in.readString();
        this.matter_json = in.readString();
        // Uses the class loader of MessageThemeDataBean so the Parcelable class can be resolved
        // when the Parcel is read.
        this.messageThemedataBean = in.readParcelable(MessageThemeDataBean.class.getClassLoader());
        this.msgForwardBean = (MsgForwardBean) in.readSerializable();
        this.uid = in.readString();
    }

    private static final String TAG = "ChatMessage";
}
