// Stand-in for the OPPO (HeyTap) push SDK's DataMessage (not served by Maven Central): a pass-through
// push message.
package com.heytap.msp.push.mode;

public class DataMessage {

    private String content;

    public String getContent() {
        return content;
    }
}
