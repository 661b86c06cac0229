// Stand-in for the Xiaomi push SDK's MiPushMessage (not served by Maven Central): a push message
// handed to the app in an intent extra; getExtra() holds its custom key/value pairs.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
