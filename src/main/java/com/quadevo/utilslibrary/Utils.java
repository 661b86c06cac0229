/*
 * Opens the dialer or the SMS app with prefilled data, and builds the invitation text sent by SMS.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话、发短信
 */
public class Utils {

    /**
     * 打开拨号界面
     */
    public static void call(Context context, String phone) {
        // ACTION_DIAL only fills in the number and the user still presses call, so no CALL_PHONE
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK allows starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开短信界面
     *
     * @param phone 收件号码
     * @param body  短信内容
     */
    public static void sendMSG(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // sms_body is the extra that SMS apps read for the prefilled text.
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 邀请短信的内容
     */
    public static String sendMSGBody(String nickname) {
        // nickname is inserted as it is; null gives the literal text null.
        return "我是" + nickname + "，邀请你和我一起使用协同办公，沟通更方便。";
    }
}
