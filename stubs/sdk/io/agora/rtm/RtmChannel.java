// Stand-in for the Agora RTM 1.x SDK's RtmChannel (not served by Maven Central). The RTM service
// cannot be reached here, so joining, leaving and sending report onFailure.
package io.agora.rtm;

public class RtmChannel {

    private final RtmClient client;

    RtmChannel(RtmClient client) {
        this.client = client;
    }

    public void join(ResultCallback<Void> callback) {
        client.fail(callback, RtmClient.ERROR_NOT_LOGGED_IN, "not logged in");
    }

    public void leave(ResultCallback<Void> callback) {
        client.fail(callback, RtmClient.ERROR_NOT_LOGGED_IN, "not logged in");
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        client.fail(callback, RtmClient.ERROR_NOT_LOGGED_IN, "not logged in");
    }

    public void release() {
    }
}
