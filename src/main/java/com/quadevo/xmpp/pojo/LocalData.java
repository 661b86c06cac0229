/*
 * Carries the payload of one XMPP event as a mutable bean. The event type is set at construction
 * or by setType. The other fields are filled only as that event needs them, such as credentials, a
 * response code, old and new connection states, an error text, a message, a group or an IQ.
 */
package com.quadevo.xmpp.pojo;

import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;
import com.quadevo.xmpp.xmpp.data.XmppEvent;

import java.security.acl.Group;

public class LocalData {
	private XmppEvent type;
	/**
	 * Stays false, like responsCode stays 0, until set, so a reader can't tell an unset value from
	 * a real false or zero.
	 */
	private boolean result = false;
	private int responsCode = 0;
	private String jid = null;
	private String pwd = null;
	private XmppConnectionState newConnectionState;
	private XmppConnectionState lastConnectionState;
	/**
	 * Starts empty and can't become null, because setErrorMessage skips null, so getErrorMessage
	 * never returns null.
	 */
	private String errorMessage = "";
	private Message msg;
	private Group group;
	private IQ iq;
	public LocalData(XmppEvent type) {
		this.type = type;
	}

	public void setType(XmppEvent type) {
		this.type = type;
	}

	public XmppEvent getType() {
		return type;
	}

	public void setBoolean(boolean result) {
		this.result = result;
	}

	public boolean getBoolean() {
		return result;
	}

	public void setResponseCode(int code) {
		this.responsCode = code;
	}

	public int getResponseCode() {
		return responsCode;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getJid() {
		return jid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setNewConnectionState(XmppConnectionState state) {
		this.newConnectionState = state;
	}

	public XmppConnectionState getNewConnectionState() {
		return newConnectionState;
	}

	public void setLastConnectionState(XmppConnectionState state) {
		this.lastConnectionState = state;
	}

	public XmppConnectionState getLastConnectionState() {
		return lastConnectionState;
	}

	public void setErrorMessage(String errorMessage) {
		// A null argument keeps the previous text; for example, an earlier error stays in place.
		if (errorMessage != null) {
			this.errorMessage = errorMessage;
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setMessage(Message msg) {
		this.msg = msg;
	}

	public Message getMessage() {
		return msg;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public IQ getIq() {
		return iq;
	}

	public void setIq(IQ iq) {
		this.iq = iq;
	}
}
