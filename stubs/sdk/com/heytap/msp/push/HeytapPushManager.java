// Stand-in for the OPPO (HeyTap) push SDK's HeytapPushManager (not served by Maven Central). This
// device has no HeyTap push service: isSupportPush is false, and a registration reports a failed
// onRegister on the main thread; getRegister() asks again and reports the same.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** 推送服务不可用 */
    private static final int CODE_SERVICE_UNAVAILABLE = -1;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
        getRegister();
    }

    public static void getRegister() {
        final ICallBackResultService service = callback;
        if (service == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.onRegister(CODE_SERVICE_UNAVAILABLE, null, null, null);
            }
        });
    }
}
