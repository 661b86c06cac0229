/*
 * Serializable summary of one event in a list, with public string fields for time, place, cost,
 * contact, category and status. It is filled either field by field or through the all-field
 * constructor, and toString prints each field.
 */
package com.quadevo.common.bean.events;

import java.io.Serializable;

public class ActionListbean  implements Serializable{

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after the class
	 * changes, as long as the changes stay compatible.
	 */
	private static final long serialVersionUID = 43253l;

	public String id;

	public String user_id;

	public String title;

	public String brief;

	public String cover;
	public String images;

	public String start_time;
	public String end_time;
	public String city_id;
	public String city_name;
	public String department_id;
	public String address;
	public String amount;
	public String created;
	public String link_man;
	public String mobile;
	public String cat_id;
	public String cat_name;
	public String apply_cnt;
	public String user_avatar;
	public String department_name;
	public String status;

	/**
	 * Leaves every field null so that values can be assigned one by one later.
	 */
	public ActionListbean() {
	}

	/**
	 * Takes all twenty-two fields in declaration order; since every parameter is a String,
	 * swapping two arguments still compiles but stores the values in the wrong fields.
	 */
	public ActionListbean(String id, String user_id, String title,
			String brief, String cover, String images, String start_time,
			String end_time, String city_id, String city_name,
			String department_id, String address, String amount,
			String created, String link_man, String mobile, String cat_id,
			String cat_name, String apply_cnt, String user_avatar,
			String department_name, String status) {
		// Explicit call to the Object constructor, which Java would insert anyway.
		super();
		this.id = id;
		this.user_id = user_id;
		this.title = title;
		this.brief = brief;
		this.cover = cover;
		this.images = images;
		this.start_time = start_time;
		this.end_time = end_time;
		this.city_id = city_id;
		this.city_name = city_name;
		this.department_id = department_id;
		this.address = address;
		this.amount = amount;
		this.created = created;
		this.link_man = link_man;
		this.mobile = mobile;
		this.cat_id = cat_id;
		this.cat_name = cat_name;
		this.apply_cnt = apply_cnt;
		this.user_avatar = user_avatar;
		this.department_name = department_name;
		this.status = status;
	}

	@Override
	public String toString() {
		return "ActionListbean [id=" + id + ", user_id=" + user_id + ", title="
				+ title + ", brief=" + brief + ", cover=" + cover + ", images="
				+ images + ", start_time=" + start_time + ", end_time="
				+ end_time + ", city_id=" + city_id + ", city_name="
				+ city_name + ", department_id=" + department_id + ", address="
				+ address + ", amount=" + amount + ", created=" + created
				+ ", link_man=" + link_man + ", mobile=" + mobile + ", cat_id="
				+ cat_id + ", cat_name=" + cat_name + ", apply_cnt="
				+ apply_cnt + ", user_avatar=" + user_avatar
				+ ", department_name=" + department_name + ", status=" + status
				+ "]";
	}

	
}
