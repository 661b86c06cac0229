// Stand-in for the iFlytek speech SDK's SpeechRecognizer (not served by Maven Central). The cloud
// recognition service cannot be reached here: the recognizer initialises, takes parameters and
// audio, and then reports a network error to the listener on the main thread, as the SDK does
// without a network. cancel() drops a pending report.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** 无有效的网络连接 */
    private static final int ERROR_NO_NETWORK = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable pendingError;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /**
     * "params" 为 null 时清空所有参数
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        pendingError = new Runnable() {
            @Override
            public void run() {
                pendingError = null;
                listener.onError(new SpeechError(ERROR_NO_NETWORK, "无有效的网络连接"));
            }
        };
        handler.post(pendingError);
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        if (pendingError != null) {
            handler.removeCallbacks(pendingError);
            pendingError = null;
        }
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
