package com.zalralix.ckg.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushActivity extends UmengNotifyClickActivity {


    private String upwd;

    /**
     * Routing: no saved password opens login; a null payload, a null extra map or a meeting
     * parameter opens the host screen; otherwise chat opens. Always finishes afterwards.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!TextUtil.isEmpty(upwd)) {
                if (msg.obj == null) {
                    CommonVar.getInstance().startActHost(PushActivity.this, true, 0, 0);
                    finish();
                    return;
                }
                // Chat login starts only when msg.obj holds a payload.
                MyApplication.getInstance().xmppLoginV2();
                Map<String, String> map = ((UMessage) msg.obj).extra;
                if (map != null) {
                    if (TextUtils.isEmpty(map.get("mettingParam"))) {
                        Intent intent = new Intent(PushActivity.this, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        addMessageToIntent(intent, map);
                        startActivity(intent);
                    } else {
                        CommonVar.getInstance().startActHost(PushActivity.this, true, 0, 0);
                    }
                } else {
                    CommonVar.getInstance().startActHost(PushActivity.this, true, 0, 0);
                }

            } else {
                startLoginActivity();
            }
            finish();
        }
    };

    /**
     * 开启登录界面
     */
    private void startLoginActivity() {
        Intent intent = new Intent(PushActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Group push when gid is set and not "0": CHAT_TYPE 1 with to_uid "0". Otherwise the peer is
     * from_uid unless it equals our own uid, in which case to_uid.
     */
    private void addMessageToIntent(Intent intent, Map<String, String> map) {
        intent.putExtra("theme_id", map.get("theme_id"));
        String gid = map.get("gid");
        if (!TextUtil.isEmpty(gid) && !"0".equals(gid)) {
            intent.putExtra("gid", gid);
            intent.putExtra("to_uid", "0");
            intent.putExtra("CHAT_TYPE", 1);
        } else {
            String to_uid;
            if (!CommonVar.getInstance().getPerferceMap().get("uid").equals(map.get("from_uid"))) {
                to_uid = map.get("from_uid");
            } else {
                to_uid = map.get("to_uid");
            }
            intent.putExtra("to_uid", to_uid);
            // Ids under 5 characters get type 2, e.g. "1234"; longer ids get type 4 only when
            // is_enterprise is "1", else no CHAT_TYPE extra is set.
            if (to_uid.length() < 5) {
                intent.putExtra("CHAT_TYPE", 2);
            } else if ("1".equals(map.get("is_enterprise"))) {
                intent.putExtra("CHAT_TYPE", 4);
            }
            intent.putExtra("gid", "0");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the delayed runnable and any queued message so neither touches this activity
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Mylog.i("OK===================PushActivity");
        initScreen();
        upwd = PreferenceUtils.getInstance(this, "LoginPref_v3").getString("Login_upwd", "");
        // The launch intent is handled 2000 ms after creation; upwd is read just before, since the
        // handler branches on it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onMessage(getIntent());
            }
        }, 2000);
    }

    private void initScreen() {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int AppHeight = metric.heightPixels;     // 屏幕高度（像素）
        int AppWidth = metric.widthPixels;
        MyApplication.getInstance().setScreenWidthAndHeight(AppWidth, AppHeight);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Mylog.i("OK === " + "onMessage");
        if (intent == null) {

            intent = getIntent();
        }
        // Sends a message with no payload, which the handler routes to the host screen, or to
        // login when no password is saved.
        if (intent == null) {

            Message msg = Message.obtain();
            handler.sendMessage(msg);
            return;
        }

        String body = intent.getStringExtra("body");
        // An empty body takes the same no-payload path.
        if (TextUtils.isEmpty(body)) {

            Message msg = Message.obtain();
            handler.sendMessage(msg);
            return;
        }
        //友盟push推送
        UMessage msg = new Gson().fromJson(body, UMessage.class);
        Message message = Message.obtain();
        message.obj = msg;
        handler.sendMessage(message);
    }
}
