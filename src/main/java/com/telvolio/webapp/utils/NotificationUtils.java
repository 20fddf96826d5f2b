package com.telvolio.webapp.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the app may show notifications (switched on for it, and on Android 13+ the permission held).
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        // This checks the app-wide switch only, not single notification channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
