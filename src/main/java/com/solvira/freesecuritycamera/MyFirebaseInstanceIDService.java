/*
 * Stores each new Firebase Cloud Messaging registration token under the fcmtoken key in the app's
 * private shared preferences, ignoring any failure.
 */
package com.solvira.freesecuritycamera;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        try {
            SharedPreferences prefs = getSharedPreferences("react-native", MODE_PRIVATE);
            prefs.edit().putString("fcmtoken", s).apply();
        } catch (Exception e) {
        }
    }
}
