/*
 * Holds one conversation theme row of tb_message_theme and carries it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order (id,
 * subject, uid, gid, toUid, created, messageDate, number), because Parcel reads are positional.
 * isDelete is not written, so a copy rebuilt from a Parcel has isDelete at its default 0. equals
 * matches on id and also accepts a plain id String.
 */
package com.quadevo.xmpp.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

/**
 * 当消息类型是带有主题的类型时，从extendType 里实体化此对象保存到数据中&该bean用来保存数据库中的主题数据及一些逻辑判断
 */
@DbTable("tb_message_theme")
public class MessageThemeDataBean implements Parcelable {
    public MessageThemeDataBean() {
    }

    /**
     * 主题id
     */
    @DbFiled("theme_id")
    public String id;
    @DbFiled("subject")
    public String subject;
    @DbFiled("user_id")
    public String uid;
    @DbFiled("gid")
    public String gid;
    @DbFiled("to_uid")
    public String toUid;
    @DbFiled("is_delete")
    public Integer isDelete = 0;
    @DbFiled("created")
    public String created;
    @DbFiled("message_date")
    public Long messageDate = 0L;
    //主题消息数量 用来辅助查找,构造数据，此参数只在内存中用来查询一些数据汇总
    @DbFiled("number")
    public Integer number = 0;

    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageThemeDataBean) {
            MessageThemeDataBean item = (MessageThemeDataBean) o;
            // The argument's id must be non-null here, or item.id.equals throws
            // NullPointerException; a String argument is compared against this.id instead.
            return item.id.equals(this.id);
        } else if (o instanceof String) {
            String id = (String) o;
            return id.equals(this.id);
        } else {
            return super.equals(o);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.subject);
        dest.writeString(this.uid);
        dest.writeString(this.gid);
        dest.writeString(this.toUid);
        dest.writeString(this.created);
        // writeLong and writeInt unbox messageDate and number, so both must be non-null when
        // parceling; their defaults 0L and 0 keep them non-null unless set to null.
        dest.writeLong(this.messageDate);
        dest.writeInt(this.number);
    }

    protected MessageThemeDataBean(Parcel in) {
        this.id = in.readString();
        this.subject = in.readString();
        this.uid = in.readString();
        this.gid = in.readString();
        this.toUid = in.readString();
        this.created = in.readString();
        this.messageDate = in.readLong();
        this.number = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays; createFromParcel
     * delegates to the Parcel constructor above.
     */
    public static final Creator<MessageThemeDataBean> CREATOR = new Creator<MessageThemeDataBean>() {
        @Override
        public MessageThemeDataBean createFromParcel(Parcel source) {
            return new MessageThemeDataBean(source);
        }

        @Override
        public MessageThemeDataBean[] newArray(int size) {
            return new MessageThemeDataBean[size];
        }
    };
}
