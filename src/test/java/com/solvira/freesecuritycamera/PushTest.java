package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Motion at the door");
        // Google's servers and Play services are not here: the test delivers the message as they would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Motion at the door", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndSentOnSync() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-42");
        assertEquals("token-42", prefs().getString("fcmtoken", ""));
        grantPermissionsAndCameras();
        prefs().edit().putString("username", newCode()).commit();
        // getToken fails here, as without Play services: the stored token stays the one sync sends as "g".
        StreamerActivity streamer = Robolectric.buildActivity(StreamerActivity.class).setup().get();
        assertEquals("token-42", streamer.firebasetoken);
    }
}
