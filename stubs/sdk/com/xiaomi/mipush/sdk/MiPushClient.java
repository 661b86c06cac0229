// Stand-in for the Xiaomi push SDK's MiPushClient (not served by Maven Central). There is no Xiaomi
// push service here, so registration never yields a token.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
