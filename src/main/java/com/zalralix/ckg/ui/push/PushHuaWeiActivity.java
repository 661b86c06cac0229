package com.zalralix.ckg.ui.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.login.LoginActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.util.HashMap;
import java.util.Map;

public class PushHuaWeiActivity extends Activity {
    private static final String TAG = "PushHuaWeiActivity";
    private String upwd;

    /**
     * Routing: no saved password, or a null map, opens login; a meeting parameter opens the host
     * screen; otherwise chat opens. Always finishes afterwards.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!TextUtil.isEmpty(upwd)) {
                MyApplication.getInstance().xmppLoginV2();
                Map<String, String> map = (Map<String, String>) msg.obj;
                // getIntentData always sends a map, so this is non-null on that path; an intent
                // without extras gives an empty map.
                if (map != null) {
                    if (TextUtils.isEmpty(map.get("mettingParam"))) {
                        Intent intent = new Intent(PushHuaWeiActivity.this, ChatActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Uses the shared PushUtils routing rules.
                        PushUtils.addMessageToIntent(intent, map);
                        startActivity(intent);
                    } else {
                        CommonVar.getInstance().startActHost(PushHuaWeiActivity.this, true, 0, 0);
                    }
                } else {
                    startLoginActivity();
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
        Intent intent = new Intent(PushHuaWeiActivity.this, LoginActivity.class);
        startActivity(intent);
    }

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
            if (to_uid.length() < 5) {
                intent.putExtra("CHAT_TYPE", 2);
            } else if ("1".equals(map.get("is_enterprise"))) {
                intent.putExtra("CHAT_TYPE", 4);
            }
            intent.putExtra("gid", "0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        initScreen();
        // Read before getIntentData, because the handler checks it when routing.
        upwd = PreferenceUtils.getInstance(this, "LoginPref_v3").getString("Login_upwd", "");
        // Unlike PushActivity, the intent is handled right away with no delay.
        getIntentData(getIntent());
    }

    private void getIntentData(Intent intent) {
        if (intent != null) {
            Map<String, String> map = new HashMap<>();
            Bundle bundle = intent.getExtras();
            // 获取intent参数内容
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Bundle.getString returns null for values that are not strings, so such keys
                    // map to null.
                    String value = bundle.getString(key);
                    map.put(key, value);
                    Log.i(TAG, "receive data from push, key = " + key + ", content = " + value);
                }
            }
            Message message = handler.obtainMessage();
            message.obj = map;
            handler.sendMessage(message);
        } else {
            // A null intent finishes without sending a message, so neither login nor chat opens.
            Log.i(TAG, "intent is null");
            finish();
        }
    }

    private void initScreen() {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int AppHeight = metric.heightPixels;     // 屏幕高度（像素）
        int AppWidth = metric.widthPixels;
        MyApplication.getInstance().setScreenWidthAndHeight(AppWidth, AppHeight);
    }

}
