/*
 * One row of the conversation list. It pairs a SimpleMessageType with either a Group or a UserBean
 * peer, the last ChatMessage and its time, the unread backlog, and display values such as theme,
 * receipt, send result and pin state. Private fields are reached through getter/setter pairs,
 * while the later display fields are public and set directly.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表专用消息
 */

public class SimpleMessage implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = -5806168972002231814L;
	private Group group;
	private SimpleMessageType type;// 判断是是单聊还是群聊
	private List<String> list;// 如果多于一条消息，可以把所有消息都放这里
	private int notReadNumble;// 未读消息积压数量
	private String id;// id
	private UserBean userTo;

	/**
	 * 最后一条消息的发送者id
	 */
	private String fromuser;
	private int at;// 消息好友已读未读数量，1 单人未读，2 多人未读
	private ChatMessage lastMessage;
	private ExtendTypeBean extendTypeBean;
	private long modifytime;// 最后一条消息的时间长整型
	public boolean isVoiceRead;//如果是语音的话看这个内容
	public String html;
	public int isSendSuccess;
	public String themeId;
	public String themeName;
	public String receipt;
	public boolean isTopMessage;

	public int getAt() {
		return at;
	}

	public void setAt(int at) {
		this.at = at;
	}

	public ExtendTypeBean getExtendTypeBean() {
		return extendTypeBean;
	}

	public void setExtendTypeBean(ExtendTypeBean extendTypeBean) {
		this.extendTypeBean = extendTypeBean;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it or through the list
	 * passed to setList show up in this row.
	 */
	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SimpleMessageType getType() {
		return type;
	}

	public void setType(SimpleMessageType type) {
		this.type = type;
	}

	public UserBean getUserTo() {
		return userTo;
	}

	public void setUserTo(UserBean userTo) {
		this.userTo = userTo;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public ChatMessage getLastMessage() {
		return lastMessage;
	}

	public String getFromuser() {
		return fromuser;
	}

	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}

	public void setLastMessage(ChatMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getModifytime() {
		return modifytime;
	}

	public void setModifytime(long modifytime) {
		this.modifytime = modifytime;
	}

	public int getNotReadNumble() {
		return notReadNumble;
	}

	public void setNotReadNumble(int notReadNumble) {
		this.notReadNumble = notReadNumble;
	}
}
