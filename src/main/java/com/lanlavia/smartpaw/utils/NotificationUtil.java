/*
 * Posts a notification on the "message" channel, creating the channel on Android O and later, with
 * a PendingIntent that opens the given intent and dismisses the notification when tapped. The id
 * keys both the PendingIntent and the notification, so posting the same id again replaces the
 * earlier one; string ids become ints through hashCode.
 */
package com.lanlavia.smartpaw.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Message notifications: one per id, opening the given intent when tapped.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "message";

    public static void showNotification(Context context, int id, String title, Intent intent, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When the channel already exists this call updates its name, so the channel carries
            // the latest title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id as request code keeps PendingIntents of different ids apart; FLAG_UPDATE_CURRENT
        // puts the newest intent's extras into an existing one with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to a system chat icon when the app info has no icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public static void showNotification(Context context, String id, String title, Intent intent, String content) {
        // Two strings with the same hashCode share an id and replace each other's notification.
        showNotification(context, id.hashCode(), title, intent, content);
    }

    /**
     * Cancels the notification posted under this int id; a string id has to be passed as its
     * hashCode.
     */
    public static void removeNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
