/*
 * Maps a pinned conversation row of tb_message_top: the conversation type, the chat partner id
 * stored as top_id, and the pin time, all as strings. It has plain accessors and a toString that
 * lists all three.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;

@DbTable(value="tb_message_top")
public class GetTopListBean implements Serializable {
	// 会话的类型，0单聊，1群聊,2:应用,3:系统号,4:第三方应用,5:全员聊天,6:专家
	@DbFiled("type") public String type;
	//聊天对象
	@DbFiled("top_id") public String id;
	//置顶会话的时间
	@DbFiled("set_top_time") public String setTopTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSetTopTime() {
		return setTopTime;
	}

	public void setSetTopTime(String setTopTime) {
		this.setTopTime = setTopTime;
	}

	@Override
	public String toString() {
		return "GetTopListBean [type=" + type + ", id=" + id + ", setTopTime=" + setTopTime + "]";
	}

	public GetTopListBean() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GetTopListBean) {
			GetTopListBean r = (GetTopListBean) o;
			if (r.id.equals(this.id) && r.type.equals(this.type)) {
				return true;
			}
		}
		return super.equals(o);
	}

}
