// Stand-in for the iFlytek speech SDK's SpeechUtility (not served by Maven Central): the SDK set-up
// with the app's "appid=..." parameters. The stand-in recognizer needs nothing from it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
