/*
 * Maps a member row of tb_group_member and can be written to an Android Parcel. CREATOR rebuilds a
 * bean through the Parcel constructor.
 */
package com.quadevo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable(value="tb_group_member")
public class GroupMemberBean implements Parcelable{

	// 用户id
	@DbFiled("uid") public String uid;
	// 群组ID
	@DbFiled("gid") public String gid;
	@DbFiled("name") public String name;
	// 用户名称
	@DbFiled("user_name") public String user_name;
	// 等级: 1 普通成员，2 管理员， 3 创建者
	@DbFiled("member_type") public Integer member_type = 0;

	@DbFiled("group_name") public String group_name;

	public static final Creator<GroupMemberBean> CREATOR = new Creator<GroupMemberBean>() {
		@Override
		public GroupMemberBean createFromParcel(Parcel source) {
			return new GroupMemberBean(source);
		}

		@Override
		public GroupMemberBean[] newArray(int size) {
			return new GroupMemberBean[size];
		}
	};

	public GroupMemberBean() {
	}

	/**
	 * Reads uid, gid, name and member_type in the order writeToParcel writes them. user_name and
	 * group_name are not carried and come back null.
	 */
	protected GroupMemberBean(Parcel in) {
		uid = in.readString();
		gid = in.readString();
		name = in.readString();
		member_type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(gid);
		dest.writeString(name);
		dest.writeInt(member_type);
	}

}
