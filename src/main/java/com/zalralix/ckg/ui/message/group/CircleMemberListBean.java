/*
 * Serializable entry for one circle member, used as the element type of CircleDetailBean's member
 * list.
 */
package com.zalralix.ckg.ui.message.group;

import java.io.Serializable;

public class CircleMemberListBean implements Serializable{

	public String uid;
	public String mark;
	public String name;
	public String user_avatar;
	public String skill;
	public String interest;
	public String service;
	
	public CircleMemberListBean() {
		super();
	}

	public CircleMemberListBean(String uid, String mark, String user_name,
			String user_avatar, String skill, String interest, String service) {
		super();
		this.uid = uid;
		this.mark = mark;
		// The user_name argument is stored in the name field; the class has no user_name field.
		this.name = user_name;
		this.user_avatar = user_avatar;
		this.skill = skill;
		this.interest = interest;
		this.service = service;
	}
	
	
}
