/*
 * Lists the four IQ stanza types; parsers switch on these to pick handlers.
 */
package com.quadevo.xmpp.xmpp.packect;

/**
 * IQ类型
 * 
 * 
 */
public enum IQType {
	SET, GET, RESULT, ERROR;
}
