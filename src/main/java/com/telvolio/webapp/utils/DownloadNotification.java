package com.telvolio.webapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telvolio.kioygsf.R;

/**
 * The progress notification of a file download, on its own quiet channel.
 */
public class DownloadNotification {

    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;
    private int id;

    public DownloadNotification(Context context, int id) {
        this.context = context.getApplicationContext();
        this.id = id;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.utils_download_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.utils_download_channel_description));
            manager.createNotificationChannel(channel);
        }
    }

    /** Shows the notification as id; sound, vibrate and lights switch on those alerts. */
    public void show(PendingIntent intent, int icon, String ticker, String title, String text,
                     boolean sound, boolean vibrate, boolean lights, int id) {
        this.id = id;
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                | (lights ? Notification.DEFAULT_LIGHTS : 0);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(intent)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(defaults)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public void setProgress(int max, int progress, boolean indeterminate) {
        if (builder != null) {
            builder.setProgress(max, progress, indeterminate);
            manager.notify(id, builder.build());
        }
    }

    /** Ends the progress and shows text; the notification can then be swiped away. */
    public void finish(String text) {
        if (builder != null) {
            builder.setProgress(0, 0, false).setContentText(text).setOngoing(false);
            manager.notify(id, builder.build());
        }
    }
}
