/*
 * Builds and posts a system notification from NotificationData, aimed at the activity class saved
 * under cp_main_activity_name. data.id is both the notification id and the PendingIntent request
 * code. A new message with the same id therefore replaces the old notification and its intent.
 */
package com.melretec.vjpsdk.agent.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melretec.vjpsdk.agent.model.NotificationData;
import com.rekoo.senkistrike.android.R;

/**
 * Shows a push message as a notification, with its picture when it has one; tapping it opens the
 * game's main activity (saved on init).
 */
public class NotificationHelper {

    public static void showNotification(Context context, NotificationData data) {
        Intent intent = new Intent().setClassName(context, PreferenceUtil.getString("cp_main_activity_name"));
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.title)
                .setContentText(data.body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, data.id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (data.image != null) {
            // Without an image, the plain title-and-text layout is used.
            builder.setLargeIcon(data.image).setStyle(new Notification.BigPictureStyle().bigPicture(data.image));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(data.id, builder.build());
    }
}
