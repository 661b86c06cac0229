/*
 * Callbacks reporting that a data connection came up, with its ALConnectionType, or was lost.
 */
package com.quadevo.xmpp.xmpp.util.android.net;

public interface ALNetworkChangedListener {
	public void onDataConnectionEstablished(
			ALConnectionManager.ALConnectionType connectionType);

	public void onDataConnectionLost();

}
