// Stand-in for the vivo push SDK's PushClient (not served by Maven Central). This device has no vivo
// push service: turning push on reports a non-zero state and the reg id query fails, on the main
// thread, as the SDK does on a system that does not support it.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class PushClient {

    /** 系统不支持推送 */
    private static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(STATE_NOT_SUPPORTED);
            }
        });
    }

    public void getRegId(final IPushQueryActionListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(STATE_NOT_SUPPORTED);
            }
        });
    }
}
