// Stand-in for the Agora RTM 1.x SDK's ResultCallback (not served by Maven Central).
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
