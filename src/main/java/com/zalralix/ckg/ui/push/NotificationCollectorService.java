package com.zalralix.ckg.ui.push;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.quadevo.xmpp.xmpp.util.Mylog;

/**
 * @描述 注册监听
 */
public class NotificationCollectorService extends NotificationListenerService {

    /**
     * Logs every posted notification from any package; nothing is filtered out.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Mylog.i("注册成功open-----" + sbn.getPackageName());
        // A missing ticker, title or text prints as "null" through string concatenation.
        Mylog.i("注册成功open------" + sbn.getNotification().tickerText);
        Mylog.i("注册成功open-----" + sbn.getNotification().extras.get(Notification.EXTRA_TITLE));
        Mylog.i("注册成功open-----" + sbn.getNotification().extras.get(Notification.EXTRA_TEXT));

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Mylog.i("注册成功remove-----" + sbn.getPackageName());
    }

}
