package com.brivelin.sixfoot.services.push;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.brivelin.sixfoot.utils.LogUtils;

/**
 * Listens to every status bar notification posted or removed on the device, once notification
 * access is granted, and only logs them.
 */
public class NotificationCollectorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
         LogUtils.log("---open-----"+sbn.getPackageName());
         LogUtils.log("---open------"+sbn.getNotification().tickerText);
         // Notification.extras exists from API 19 on, so title and text are read only there.
         if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
             LogUtils.log("---open-----"+sbn.getNotification().extras.get("android.title"));
             LogUtils.log("---open-----"+sbn.getNotification().extras.get("android.text"));
         }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        LogUtils.log("---remove-----"+sbn.getPackageName());
    }
}
