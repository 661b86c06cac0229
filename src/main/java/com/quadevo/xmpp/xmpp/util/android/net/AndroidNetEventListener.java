/*
 * Callback pair reporting whether a connection attempt failed, with an error message, or
 * succeeded.
 */
package com.quadevo.xmpp.xmpp.util.android.net;

public interface AndroidNetEventListener {

	public void onConnectFail(final String errorMsg);

	public void onConnectSuccess();

}
