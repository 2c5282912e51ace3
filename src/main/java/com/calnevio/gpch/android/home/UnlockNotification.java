/*
 * Builds a quiet notification for the "unlock" channel, using the app colour and icon and showing
 * the unlock title. On Android 8.0 and later, create registers the channel before building,
 * because notifications there must belong to an existing channel.
 */
package com.calnevio.gpch.android.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calnevio.gpch.android.R;

import java.util.Objects;

public final class UnlockNotification {

    public static Notification create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }
        NotificationCompat.Builder builder = notificationBuilder(
                context, "unlock");
        builder.setContentTitle(context.getString(R.string.unlock_notification_title));
        NotificationCompat.BigTextStyle style =
                new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(context.getString(R.string.unlock_notification_title));
        builder.setStyle(style);
        // When the same notification is posted again, only the first post alerts.
        builder.setOnlyAlertOnce(true);
        // Hidden entirely on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        return builder.build();
    }

    public static void createNotificationChannel(Context context) {
        // Low importance makes the notification show without sound. Registering a channel that
        // already exists does not change its importance.
        NotificationChannel channel = new NotificationChannel(
                "unlock",
                context.getString(R.string.notification_channel_name_informative),
                NotificationManager.IMPORTANCE_LOW
        );
        // Throws NullPointerException if the system returns no NotificationManager.
        Objects.requireNonNull(context.getSystemService(NotificationManager.class))
                .createNotificationChannel(channel);
    }

    public static NotificationCompat.Builder notificationBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setSmallIcon(R.drawable.assa_seoslogo_white);
        return builder;
    }

}
