/*
 * Entry point each IQ parser implements to parse one stanza and report to a listener.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.IQ;

public interface IQPackageCallback {
	public void parseIQPackage(IQ packact, String stream, XmppListener listener) throws Exception;
}
