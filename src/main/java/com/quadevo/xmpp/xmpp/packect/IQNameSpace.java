package com.quadevo.xmpp.xmpp.packect;

/**
 * IQ ns 一些常量值
 * 
 * 
 */
public class IQNameSpace {
	/**
	 * jabber:iq:suggest
	 */
	public static final String NS_SUGGEST = "jabber:iq:suggest";
	/**
	 * urn:xmpp:ping
	 */
	public static final String NS_URN_XMPP_PING = "urn:xmpp:ping";
}
