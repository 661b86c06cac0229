package com.zalralix.ckg.ui.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        // The base handler receives the application context rather than this service's own
        // context.
        super.processMessage(context.getApplicationContext(), message);
        message.getContent();
    }
}
