/*
 * Identifies a meeting participant by user id and role; equality and hashing both rest on user_id
 * alone.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class MeetingCheckBean implements Serializable {
	public String user_id;
	public String role;//角色类型1、普通成员 2、主持人

	@Override
	public boolean equals(Object o) {
		if (o instanceof MeetingCheckBean) {
			return ((MeetingCheckBean) o).user_id.equals(user_id);
		}
		if (o instanceof String){
			return o.toString().equals(user_id);
		}
		return false;
	}

	/**
	 * Hashes user_id only, returning 0 for a null id.
	 */
	@Override
	public int hashCode() {
		return user_id == null ? 0 : user_id.hashCode();
	}
}
