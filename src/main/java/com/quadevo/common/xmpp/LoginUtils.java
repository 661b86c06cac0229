/*
 * Starts an XMPP login for a user when the Smack manager reports no logged-in session. The data
 * sent is built from the configured IM address and a device record carrying the network type. The
 * notify manager is initialised for the uid before the login is handed to the Smack manager, and
 * afterwards every notification the app has posted is cleared. getInstance hands out one shared
 * object.
 */
package com.quadevo.common.xmpp;

import android.app.NotificationManager;
import android.content.Context;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.xmpp.xmpp.data.DeviceInfo;
import com.quadevo.xmpp.xmpp.data.XmppData;
import com.quadevo.xmpp.xmpp.util.Mylog;

public class LoginUtils {
	private static LoginUtils loginUtils = null;
	private Context context;
	private final String TAG= LoginUtils.class.getSimpleName();
	
	private LoginUtils(Context context){
		this.context = context;
	}


	/**
	 * Lazily creates the shared instance without synchronisation, and every call replaces its
	 * stored context, so loginXmppV2 uses the context of the most recent caller.
	 */
	public static LoginUtils getInstance(Context context){
		if(null == loginUtils){
			loginUtils = new LoginUtils(context);
		}
		loginUtils.context = context;
		return loginUtils;
	}

	public void loginXmppV2(String uid,String token){
        Mylog.i("SMACK loginXmppV2 ");
        // When a session is already logged in the whole method does nothing, so repeated calls are
        // harmless.
        if (!XmppSmackManager.getInstence().isLogined()) {
            XmppData data = new XmppData(HttpUrls.BaseImUrl, HttpUrls.IM_APART, "ai", 50);
            data.setUsername(uid);
            data.setToken(token);

            DeviceInfo deviceId = new DeviceInfo();
            // NetUtils state 1 is recorded as "WIFI" and 2 as "gprs"; any other value leaves the
            // network type unset on the DeviceInfo.
            int type = NetUtils.getNetworkState(context.getApplicationContext());
            if (type == 1) {
                deviceId.setNetworkType("WIFI");
            } else if (type == 2) {
                deviceId.setNetworkType("gprs");
            }
            Mylog.i(" deviceId ==== " + deviceId);
            data.setDevInfo(deviceId);
            XmppNotifyManager.getInstance().init(uid);
            XmppSmackManager.getInstence().xmppLogin(context, data);
            // NotificationManager.cancelAll removes every notification this app has posted.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }
	
	
	
}
