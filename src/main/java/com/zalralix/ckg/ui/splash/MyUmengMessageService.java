/*
 * Receives Umeng push messages, parses the intent's "body" extra into a UMessage and passes the
 * raw body, its extra map, ticker, title and text to the shared InviteSoundManager, with this
 * service as the context.
 */
package com.zalralix.ckg.ui.splash;

import android.content.Context;
import android.content.Intent;

import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.videocall.InviteSoundManager;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUmengMessageService extends UmengMessageService {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	@Override
	public void onMessage(Context context, Intent intent) {
		String body = intent.getStringExtra("body");
		Mylog.i("注册成功--通知--onDestroy--" + this.hashCode());

		Mylog.i("注册成功:" + body);

		// Stays null when the body is not valid JSON, so such a message is logged and dropped by
		// the check below.
		UMessage msg = null;
		try {
			JSONObject message = new JSONObject(body);
			msg = new UMessage(message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (msg == null) {
			return;
		}
		Map<String, String> custom = msg.extra;

		InviteSoundManager.getInstance().onMessage(body, custom, msg.ticker,
				msg.title, msg.text, this);

	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
