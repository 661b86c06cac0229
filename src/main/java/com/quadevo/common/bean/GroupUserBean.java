/*
 * Maps a row of tb_group_user, with the same fields as GroupMemberBean, and can be written to an
 * Android Parcel. CREATOR rebuilds a bean through the Parcel constructor.
 */
package com.quadevo.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable(value="tb_group_user")
public class GroupUserBean implements Parcelable{

	// 用户id
	@DbFiled("uid") 		public String uid;
	// 群组ID
	@DbFiled("gid") 		public String gid;
	@DbFiled("name") 		public String name;
	// 用户名称
	@DbFiled("user_name") 	public String user_name;
	// 等级: 1 普通成员，2 管理员， 3 创建者
	@DbFiled("member_type") public Integer member_type;

	@DbFiled("group_name") public String group_name;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(gid);
		dest.writeString(name);
		dest.writeString(user_name);
	}

	public static final Creator<GroupUserBean> CREATOR = new Creator<GroupUserBean>() {
		@Override
		public GroupUserBean createFromParcel(Parcel source) {
			return new GroupUserBean(source);
		}

		@Override
		public GroupUserBean[] newArray(int size) {
			return new GroupUserBean[size];
		}
	};

	public GroupUserBean() {
	}

	/**
	 * A bean read this way has member_type and group_name null, since the parcel holds only four
	 * strings.
	 */
	protected GroupUserBean(Parcel in) {
		uid = in.readString();
		gid = in.readString();
		name = in.readString();
		user_name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}


}
