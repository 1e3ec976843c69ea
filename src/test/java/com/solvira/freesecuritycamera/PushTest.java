package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    /** The one service that the Firebase library hands messages and tokens to. */
    private FirebaseMessagingService messagingService() throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        return (FirebaseMessagingService) Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() throws Exception {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Motion at the door");
        // Google's servers and Play services are not here: the test delivers the message as they would.
        messagingService().onMessageReceived(new RemoteMessage(message));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion at the door", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // From Android 8 a notification shows only in a channel of the app's.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));

        // A message with data alone still gives a notification.
        Bundle data = new Bundle();
        data.putString("camera", "door");
        messagingService().onMessageReceived(new RemoteMessage(data));
        notification = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsStoredAndSentOnSync() throws Exception {
        messagingService().onNewToken("token-42");
        assertEquals("token-42", prefs().getString("fcmtoken", ""));
        grantPermissionsAndCameras();
        prefs().edit().putString("username", newCode()).commit();
        // getToken fails here, as without Play services: the stored token stays the one sync sends as "g".
        StreamerActivity streamer = Robolectric.buildActivity(StreamerActivity.class).setup().get();
        assertEquals("token-42", streamer.firebasetoken);
    }
}
