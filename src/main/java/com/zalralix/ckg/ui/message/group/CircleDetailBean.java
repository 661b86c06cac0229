/*
 * Serializable holder for a circle's details: string fields plus the member list. It is filled
 * either field by field or through the all-arguments constructor, and toString prints every field.
 */
package com.zalralix.ckg.ui.message.group;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleDetailBean implements Serializable{

	public String id;
	public String name;
	public String introduce;
	public String avatar;
	public String is_private;
	public String creater;
	public String created;
	public String is_creator;
	public String cat_id;
	public String cat_name;
	public String is_contact;
	public String is_member;
	public String is_administrator;
	/**
	 * All scalar fields are strings, including member_count, so it must be parsed before it is
	 * used as a number.
	 */
	public String member_count;
	public String is_official;
	/**
	 * Null after the no-argument constructor. The other constructor stores the given list itself
	 * rather than a copy.
	 */
	public ArrayList<CircleMemberListBean> circle_member_list;
	public String enable_join;
	public CircleDetailBean() {
		super();
	}
	/**
	 * Arguments map one to one onto the fields in declaration order, with enable_join last.
	 */
	public CircleDetailBean(String id, String name, String introduce,
			String avatar, String is_private, String creater, String created,
			String is_creator, String cat_id, String cat_name,
			String is_contact, String is_member, String is_administrator,
			String member_count, String is_official,
			ArrayList<CircleMemberListBean> circle_member_list,String enable_join) {
		super();
		this.id = id;
		this.name = name;
		this.introduce = introduce;
		this.avatar = avatar;
		this.is_private = is_private;
		this.creater = creater;
		this.created = created;
		this.is_creator = is_creator;
		this.cat_id = cat_id;
		this.cat_name = cat_name;
		this.is_contact = is_contact;
		this.is_member = is_member;
		this.is_administrator = is_administrator;
		this.member_count = member_count;
		this.is_official = is_official;
		this.circle_member_list = circle_member_list;
		this.enable_join= enable_join;
	}
	
	@Override
	public String toString() {
		// The member list prints through ArrayList.toString. CircleMemberListBean has no toString
		// of its own, so each member appears as a class name and hash.
		return "CircleDetailBean [id=" + id + ", name=" + name
				+ ", introduce=" + introduce + ", avatar=" + avatar
				+ ", is_private=" + is_private + ", creater=" + creater
				+ ", created=" + created + ", is_creator=" + is_creator
				+ ", cat_id=" + cat_id + ", cat_name=" + cat_name
				+ ", is_contact=" + is_contact + ", is_member=" + is_member
				+ ", is_administrator=" + is_administrator + ", member_count="
				+ member_count + ", is_official=" + is_official
				+ ", circle_member_list=" + circle_member_list
				+ ", enable_join=" + enable_join + "]";
	}
	
	
}
