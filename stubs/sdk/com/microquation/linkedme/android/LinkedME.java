// Stand-in for the LinkedME deep-link SDK's LinkedME (not served by Maven Central): the SDK set-up.
// No LinkedME service is reachable here, so no deep link is ever delivered to the app.
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {

    private static LinkedME instance;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance(Context context) {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }
}
