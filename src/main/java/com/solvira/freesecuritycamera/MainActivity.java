/*
 * Shows the portrait launcher screen with two buttons, one opening StreamerActivity and one
 * opening ViewerActivity, and lets the user move on only when every permission in PERMISSIONS has
 * been granted. onCreate reads saved values from the "react-native" preferences, scales both
 * button icons to one twelfth of the screen height, and stores the Firebase messaging token
 * asynchronously. It then shows the buttons and requests any missing permissions. If a button is
 * tapped while a permission is still missing, the screen requests the permissions again and shows
 * a dialog that leads to the app's settings page. On API 21 and lower, opening another screen ends
 * the process, and so does any resume after the first.
 */
package com.solvira.freesecuritycamera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity {
    FirebaseAnalytics mFirebaseAnalytics;
    GlobalFunctions BF;
    LinearLayout Ekran,progresslayout;
    int ekranyuksekligi,ekrangenisligi,btnwidth;
    AlertDialog alertDialog;
    Button streamerbutton,viewerbutton;
    int isold=0;
    boolean tryingsilent=true;
    int dg=0;
    /**
     * Stays 1 until the first onResume on API 21 or lower, and from then on any later resume
     * relaunches the activity.
     */
    int firstopening=1;
    /**
     * On API 33 and higher onCreate replaces this array with one that also holds
     * POST_NOTIFICATIONS, so the checks there need that permission too.
     */
    private String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA};

    String kullaniciadi="",fbetoken="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        }

        BF = new GlobalFunctions(this);
        // The token listener below writes to this same preference file.
        SharedPreferences mysettings = getSharedPreferences("react-native", Context.MODE_PRIVATE);
        kullaniciadi=mysettings.getString("username", "");
        fbetoken=mysettings.getString("fbetoken", "");
        // The stored strings must be decimal integers, because parseInt throws
        // NumberFormatException for anything else.
        isold=Integer.parseInt( mysettings.getString("isold", "0") );
        dg=Integer.parseInt( mysettings.getString("dg", "0") );
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ekranyuksekligi=metrics.heightPixels;
        ekrangenisligi=metrics.widthPixels;
        // Example: a screen 1920 pixels tall gives 160, so both icons become 160 by 160 pixel
        // squares.
        btnwidth=ekranyuksekligi/12;
        Ekran = findViewById(R.id.Ekran);
        progresslayout = findViewById(R.id.progresslayout);
        viewerbutton=findViewById(R.id.viewerbutton);
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.monitorbtn);
        // The bitmap is scaled to a square of btnwidth pixels with filtering, whatever the
        // drawable's aspect ratio.
        BitmapDrawable b = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(myBitmap, btnwidth, btnwidth, true));
        viewerbutton.setCompoundDrawablesWithIntrinsicBounds(b, null, null, null);
        streamerbutton=findViewById(R.id.streamerbutton);
        Bitmap myBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.camerabtn);
        BitmapDrawable b2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(myBitmap2, btnwidth, btnwidth, true));
        streamerbutton.setCompoundDrawablesWithIntrinsicBounds(b2, null, null, null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        try{
            // The token arrives asynchronously after onCreate returns, and a failed task leaves
            // the stored value unchanged.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) { return; }
                            try {
                                String token = task.getResult();
                                SharedPreferences prefs =  getSharedPreferences("react-native", Context.MODE_PRIVATE);
                                prefs.edit().putString("fcmtoken",token).apply();
                            } catch (Exception e){ }
                        }
                    });
        }catch (Exception e){  }
        ProgressBar progressBar;
        // The spinner goes into progresslayout, but ShowButtons hides that layout straight after
        // in this same method.
        progressBar = new ProgressBar(this,null, android.R.attr.progressBarStyleLarge);
        progresslayout.setBackgroundColor(Color.parseColor("#3579D1"));
        progresslayout.addView(progressBar);
        ShowButtons();
        //permisions
        if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
            // The request code 1111 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1111);
        }
    }

    private void showPermissionsErrorAndRequest() {
        // The system prompt is raised and the explanatory dialog is shown over it in the same
        // call.
        ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 1);
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getString(R.string.perm));
        // Since the dialog cannot be cancelled, only its button or onStop closes it.
        alertDialog.setCancelable(false);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE,getString(R.string.tmm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's app details page in system settings, where the user
                        // can grant permissions by hand.
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(i);
                        alertDialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "PermissionActions");
                        bundle.putString("label", "Settings");
                        bundle.putLong("value", 1);
                        mFirebaseAnalytics.logEvent("MainActivityEvents", bundle);
                    }
                });
        alertDialog.show();
        // Logs that the permission alert was shown, while the button handler logs a separate
        // "Settings" event when the user follows it.
        Bundle bundle = new Bundle();
        bundle.putString("action", "PermissionActions");
        bundle.putString("label", "Alert");
        bundle.putLong("value", 1);
        mFirebaseAnalytics.logEvent("MainActivityEvents", bundle);
    }

    private boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so the method returns true, as it
        // also does for a null context or array. Otherwise it returns false at the first
        // permission that is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog belongs to this activity's window, so it is dismissed when the activity
        // leaves the screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void openstreamer(View view){
        if (hasPermissions(MainActivity.this, PERMISSIONS)) {
            Intent i = new Intent(MainActivity.this, StreamerActivity.class);
            startActivity(i);
            // Finishing removes this screen from the back stack, so Back from the streamer does
            // not return here.
            this.finish();
            if(android.os.Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){ System.exit(1); }//exit the process if SDK<22
        } else {//ask permission
            showPermissionsErrorAndRequest();
        }

    }
    public void openviewer(View view){
        if (hasPermissions(MainActivity.this, PERMISSIONS)) {
            Intent i = new Intent(MainActivity.this, ViewerActivity.class);
            startActivity(i);
            this.finish();
            // The same process exit as in openstreamer applies on API 21 and lower.
            if(android.os.Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){ System.exit(1); }
        } else {//ask permission
            showPermissionsErrorAndRequest();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            // Example: the first onResume only sets the flag to 0, and a return from the settings
            // page calls onResume again, which starts a new MainActivity and exits the process.
            if(firstopening==0){
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                System.exit(1);
            }
            firstopening=0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
            }
        }
    }

    public void ShowButtons(){
        // Hides the loading layout only when it is visible, then shows both mode buttons.
        if(progresslayout.getVisibility()==View.VISIBLE){progresslayout.setVisibility(View.GONE);}
        streamerbutton.setVisibility(View.VISIBLE);
        viewerbutton.setVisibility(View.VISIBLE);
    }
}
