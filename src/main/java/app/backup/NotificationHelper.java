/*
 * Creates two notification channels and posts one ongoing progress notification. showNotification
 * builds and posts the notification with an indeterminate bar and returns the builder.
 * updateProgress reuses that builder and the same id 2, so each call replaces the notification
 * instead of adding a new one. On Android 8.0 and later, createChannels must run first, because
 * the builder posts to a channel id that it registers.
 */
package app.backup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import it.obrivan.moviestowatch.R;

public class NotificationHelper {
    public static final long[] VIBRATION_PATTERN = {0, 0, 0};

    /**
     * Channels exist only from API 26; on older versions this does nothing, and NotificationCompat
     * ignores the builder's channel id.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            NotificationChannel statusChannel = new NotificationChannel("Cinemaniac__CH_id", context.getString(R.string.fcm_fallback_notification_channel_label), NotificationManager.IMPORTANCE_DEFAULT);
            statusChannel.setDescription("Sync status");
            statusChannel.enableLights(true);
            statusChannel.setLightColor(Color.RED);
            // IMPORTANCE_MIN with lights and vibration off keeps background sync quiet;
            // showNotification does not post to this channel.
            NotificationChannel syncChannel = new NotificationChannel("CinemaniacSync_CH_id", context.getString(R.string.pref_sync_label), NotificationManager.IMPORTANCE_MIN);
            syncChannel.setDescription("Sync in background");
            syncChannel.enableLights(false);
            syncChannel.enableVibration(false);
            syncChannel.setVibrationPattern(VIBRATION_PATTERN);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(statusChannel);
                notificationManager.createNotificationChannel(syncChannel);
            }
        }
    }

    public static void updateProgress(Context context, NotificationManagerCompat notificationManager, NotificationCompat.Builder builder, int progress, int max, boolean finished) {
        // When finished, the text changes to data_up_to_date and setProgress(0, 0, false) removes
        // the bar. Otherwise, for example, progress 3 of max 10 draws a bar 30% full.
        if (finished) {
            builder.setContentText(context.getString(R.string.data_up_to_date));
            builder.setProgress(0, 0, false);
        } else {
            builder.setProgress(max, progress, false);
        }
        notificationManager.notify(2, builder.build());
    }

    public static NotificationCompat.Builder showNotification(Context context, NotificationManagerCompat notificationManager, String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Cinemaniac__CH_id");
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.ic_movie_white_24dp);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        // Ongoing, so the user cannot swipe it away while the work runs.
        builder.setOngoing(true);
        builder.setProgress(0, 0, true);
        notificationManager.notify(2, builder.build());
        return builder;
    }
}
