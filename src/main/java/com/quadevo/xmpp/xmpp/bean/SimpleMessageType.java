/*
 * Categories for conversation-list entries, each with a fixed integer code. getType maps a code to
 * a constant and sends any unknown code to OTHER. getTypeInt maps back and returns 0 for OTHER or
 * null, so the two are inverses for codes 0 through 8.
 */
package com.quadevo.xmpp.xmpp.bean;

public enum SimpleMessageType {
	CHATMESSAGE(1), GROUPMESSAGE(2), DISCUSSMESSAGE(3), NOTICEMESSAGE(4), EXPENSEMESSAGE(
			5), GUESTMESSAGE(6), ENTERPRISE(7), MESSAGE_GROUP(8), OTHER(0);

	/**
	 * Every constant's constructor overwrites the -1 initializer, and the static mappers below do
	 * not read this field.
	 */
	private int type = -1;

	private SimpleMessageType(int type) {
		this.type = type;
	}

	public static SimpleMessageType getType(int type) {
		if (type == 1)
			return CHATMESSAGE;
		else if (type == 2)
			return GROUPMESSAGE;
		else if (type == 3)
			return DISCUSSMESSAGE;
		else if (type == 4)
			return NOTICEMESSAGE;
		else if (type == 5)
			return EXPENSEMESSAGE;
		else if (type == 6)
			return GUESTMESSAGE;
		else if (type == 7)
			return ENTERPRISE;
		else if (type == 8)
			return MESSAGE_GROUP;
		else
			return OTHER;
	}

	public static int getTypeInt(SimpleMessageType type) {
		if (type == CHATMESSAGE) {
			return 1;
		} else if (type == GROUPMESSAGE) {
			return 2;
		} else if (type == DISCUSSMESSAGE) {
			return 3;
		} else if (type == NOTICEMESSAGE) {
			return 4;
		} else if (type == EXPENSEMESSAGE) {
			return 5;
		} else if (type == GUESTMESSAGE) {
			return 6;
		} else if (type == ENTERPRISE) {
			return 7;
		} else if (type == MESSAGE_GROUP) {
			return 8;
		} else {
			return 0;
		}
	}
}
