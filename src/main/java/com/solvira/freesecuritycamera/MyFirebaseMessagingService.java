/*
 * Shows a system notification for each received Firebase message, titled with the app name and
 * carrying the message body, that opens MainActivity when tapped. Because it extends the token
 * service, it also stores refreshed tokens.
 */
package com.solvira.freesecuritycamera;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService  extends MyFirebaseInstanceIDService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it,
        // instead of stacking another copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Newer Android releases require a mutability flag on pending intents, and FLAG_IMMUTABLE
        // exists only from API 23, so older releases get FLAG_ONE_SHOT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder;
        notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.notifyicon)
                .setContentTitle(getString(R.string.app_name))
                // A message with data alone has no notification part and so no text.
                .setContentText(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification without a channel is not shown.
            notificationManager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId("push");
        }
        // The fixed id 0 means a new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build() );
    }
}
