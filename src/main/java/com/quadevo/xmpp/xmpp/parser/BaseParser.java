/*
 * Holds the raw stanza text, XML reader and event listener that parser subclasses share.
 */
package com.quadevo.xmpp.xmpp.parser;

import com.quadevo.xmpp.xmpp.XmlReader;
import com.quadevo.xmpp.xmpp.XmppListener;

/**
 * 解析器基类
 * 
 * 
 */
public class BaseParser {
protected String stream;
	
	protected XmlReader mReader;
	
	protected XmppListener mListener;

}
