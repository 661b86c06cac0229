/*
 * Stages of setting up an XMPP connection, from idle through socket connection, stream opening and
 * the login protocol check to an established connection, listed in that order.
 */
package com.quadevo.xmpp.xmpp.data;

public enum XmppConnectionState {
	XMPP_STATE_IDLE,
	XMPP_STATE_CONNECTING_SOCKET,
	XMPP_STATE_SOCKET_CONNECTED,
	XMPP_STATE_OPENNING_STREAM,
	XMPP_STATE_CHECKING_LOGIN_PROTOCOL,
	XMPP_STATE_CONNECTION_ESTABLISHED;
}
