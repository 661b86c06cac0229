// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (not served by Maven Central): the
// receiver the app subclasses for vivo push broadcasts. No vivo push service sends any here.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
