/*
 * Small static helpers: dp and pixel conversion by screen density, a case-insensitive regex
 * search, and two launchers that open UserProtocolActivity with a page address and a title.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.register.UserProtocolActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    //dp设置转像素值
    public static int dpTopx(Context context, float f) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (f * scale + 0.5f);
    }
    //像素值转dp
    public static int pxTodp(Context context,float f) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 46 px at density 3.0 gives 15.33 + 0.5 = 15.83,
        // truncated to 15.
        return (int) (f / scale + 0.5f);
    }

    public static boolean containsRegexIgnoreCase(String input, String regex) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        if (TextUtils.isEmpty(regex)) {
            return false;
        }
        // An empty or null input or regex has already returned false; find() matches anywhere in
        // the input, so regex "world" is found in "Hello World", and an invalid regex makes
        // compile throw PatternSyntaxException.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        boolean found = matcher.find();

        if (found) {
            return true;
        }
        return false;
    }

    /**
     * 启动用户协议页
     */
    public static void startProtocol(Activity context) {
        // An Activity context is required so startActivity works without FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/protocol.html");
        intent.putExtra("title", context.getString(R.string.ckg_user_protocol_nou));
        context.startActivity(intent);
    }

    /**
     * 启动隐私协议页
     */
    public static void startPrivacy(Activity context) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/privacy.html");
        intent.putExtra("title", context.getString(R.string.fyj_privacy_nou));
        context.startActivity(intent);
    }
}
