/*
 * Serializable member record whose getShowName picks a display name from mark, name or
 * defaultMark.
 */
package com.zalralix.ckg.ui.message.group;

import android.text.TextUtils;

import java.io.Serializable;

public class CircleMemberBean implements Serializable{

	public String uid;
	public String mark;
	public String skill;
	public String interest;
	public String service;
	public String name;
	public String userName;
	public String defaultMark;

	/**
	 * Returns a non-empty mark first, then a non-empty name, and otherwise defaultMark as it is,
	 * even if null. With mark "" and name "Sam" it returns "Sam".
	 */
	public String getShowName(){
		if(!TextUtils.isEmpty(mark)){
			return mark;
		}
		if(!TextUtils.isEmpty(name)){
			return name;
		}
		return defaultMark;
	}

	@Override
	public String toString() {
		// Prints only uid, mark, skill, interest and service.
		return "CircleMemberBean [uid=" + uid + ", mark=" + mark + ", skill="
				+ skill + ", interest=" + interest + ", service=" + service
				+ "]";
	}
	
	
}
