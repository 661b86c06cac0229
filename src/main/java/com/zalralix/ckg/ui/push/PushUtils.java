package com.zalralix.ckg.ui.push;

import android.content.Intent;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;

import java.util.Map;

public class PushUtils {
    /**
     * Fills ChatActivity extras: a gid other than empty or "0" means group chat (type 1, to_uid
     * "0"); otherwise a peer id is chosen and gid set to "0".
     */
    public static void addMessageToIntent(Intent intent, Map<String, String> map) {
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
            // Example: "1234" gives type 2; "123456" gives type 4 only if is_enterprise is "1".
            if (to_uid.length() < 5) {
                intent.putExtra("CHAT_TYPE", 2);
            } else if ("1".equals(map.get("is_enterprise"))) {
                intent.putExtra("CHAT_TYPE", 4);
            }
            intent.putExtra("gid", "0");
        }
    }
}
