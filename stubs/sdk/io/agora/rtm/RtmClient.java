// Stand-in for the Agora RTM 1.x SDK's RtmClient (not served by Maven Central). The RTM service
// cannot be reached here: login fails, so every later call that needs a session reports onFailure.
// Callbacks run on the main thread; a null callback is skipped.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtmClient {

    static final int ERROR_LOGIN_TIMEOUT = 6;
    static final int ERROR_NOT_LOGGED_IN = 102;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private RtmClient() {
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient();
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        fail(callback, ERROR_LOGIN_TIMEOUT, "login timeout: RTM service not reachable");
    }

    public void logout(ResultCallback<Void> callback) {
        fail(callback, ERROR_NOT_LOGGED_IN, "not logged in");
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        fail(callback, ERROR_NOT_LOGGED_IN, "not logged in");
    }

    public void release() {
    }

    void fail(final ResultCallback<Void> callback, final int code, final String description) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new ErrorInfo(code, description));
            }
        });
    }
}
