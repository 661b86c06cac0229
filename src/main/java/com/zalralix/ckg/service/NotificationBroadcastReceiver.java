/*
 * Stops the invite sound through the InviteSoundManager singleton on any broadcast it receives,
 * ignoring the intent's contents.
 */
package com.zalralix.ckg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalralix.ckg.ui.videocall.InviteSoundManager;

/**
 * 会议邀请通知被滑动清除：停止邀请铃声
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        InviteSoundManager.getInstance().cancelCall();
    }
}
