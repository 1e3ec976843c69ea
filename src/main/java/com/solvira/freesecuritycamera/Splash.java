/*
 * Fetches a camera code from the app server on a worker thread, sending the device's Android ID as
 * the "d" form field. On the main thread, a code of exactly ten characters is saved as the
 * "username" preference and StreamerActivity opens. Any other result shows the error and the
 * try-again button. GetCode runs once on creation and again on each tap of that button, hiding the
 * button while a request is out.
 */
package com.solvira.freesecuritycamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Asks the app server for a new 10-character camera code, stores it as "username" and goes on to
 * StreamerActivity. Without an answer the error and the try-again button are shown.
 */
public class Splash extends AppCompatActivity {
    /**
     * Built in onCreate before the first GetCode call; GetCode needs it for the server base path.
     */
    GlobalFunctions BF;
    TextView status;
    Button tryagainbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        BF = new GlobalFunctions(this);
        status = findViewById(R.id.status);
        tryagainbtn = findViewById(R.id.tryagainbtn);
        tryagainbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCode();
            }
        });
        GetCode();
    }

    public void GetCode() {
        status.setText(getString(R.string.yukleniyor));
        tryagainbtn.setVisibility(View.GONE);
        // Read on the main thread and captured as final for the worker; String.valueOf turns a
        // null ID into the text "null" instead of failing.
        final String android_id = String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty when the stream is null, the JSON has no "u", or anything throws, so
                // every failure reaches the UI as the same length check.
                String kod = "";
                try {
                    InputStream inputStream = GlobalFunctions.getInputStreamFromUrl(BF.GamePath() + "newcode.php", "d=" + URLEncoder.encode(android_id, "UTF-8"));
                    if (inputStream != null) {
                        kod = new JSONObject(GlobalFunctions.convertStreamToString(inputStream)).getString("u");
                    }
                } catch (Exception e) { }
                final String username = kod;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a length of exactly ten counts as a code; the empty string from a
                        // failure, or a nine- or eleven-character answer, shows the error.
                        if (username.length() == 10) {
                            SharedPreferences prefs = getSharedPreferences("react-native", Context.MODE_PRIVATE);
                            prefs.edit().putString("username", username).apply();
                            startActivity(new Intent(Splash.this, StreamerActivity.class));
                            // Finishing the splash keeps back in StreamerActivity from returning
                            // here and asking for a new code.
                            finish();
                        } else {
                            status.setText(getString(R.string.connerror));
                            tryagainbtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        t.start();
    }
}
