// Stand-in for the OPPO (HeyTap) push SDK's CompatibleDataMessageCallbackService (not served by Maven
// Central): the older-protocol service for pass-through messages. No OPPO push service sends any here.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
