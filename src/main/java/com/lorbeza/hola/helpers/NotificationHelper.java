/*
 * Builds and posts a notification whose tap brings MainActivity forward. The same request code and
 * notification id are used on every call, so a new notification replaces the one already shown
 * instead of stacking beside it.
 */
package com.lorbeza.hola.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorbeza.hola.R;
import com.lorbeza.hola.activities.MainActivity;

public class NotificationHelper {
    public static void showNotification(String title, String message, Context context) {
        Intent notifyIntent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity that is already on top of the task rather than opening
        // a second copy.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // refresh its contents.
        PendingIntent pendingIntent = PendingIntent.getActivities(
                context,
                0,
                new Intent[]{notifyIntent},
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }
}
