// Stand-in for the OPPO (HeyTap) push SDK's DataMessageCallbackService (not served by Maven Central):
// the service the app subclasses to receive pass-through messages. No OPPO push service sends any here.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
