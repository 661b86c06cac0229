/*
 * Holds a quick group draft as a user id, a group id and the draft text. The only constructor
 * takes all three, and the public fields stay writable afterwards.
 */
package com.quadevo.common.bean.cach;

import java.io.Serializable;

//快速草稿类，用于群组快捷草稿的类
public class DraftGroupChatBean implements Serializable{
	/**
	 * group_id:群组id；
	 * 
	 * uid：用户id；
	 * 
	 * msg：快捷草稿内容；
	 * 
	 * */
	public String uid;
	public String group_id;
	public String msg;


	public DraftGroupChatBean(String uid, String group_id, String msg) {
		this.uid = uid;
		this.group_id = group_id;
		this.msg = msg;
	}
	
	
}
