// Stand-in for the Huawei HMS push SDK's HmsMessageService (not served by Maven Central): the service
// the app subclasses to receive its push token. No HMS core is present here to send one.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
