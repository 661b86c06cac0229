/*
 * Android BroadcastReceiver; the system calls onReceive on the main thread with the context and
 * intent of each matching broadcast.
 */
package com.quadevo.xmpp.xmpp.util.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ALNetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
