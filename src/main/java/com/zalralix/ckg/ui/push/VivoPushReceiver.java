package com.zalralix.ckg.ui.push;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * Adds no overrides; every callback keeps the base receiver's behavior.
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {
}
