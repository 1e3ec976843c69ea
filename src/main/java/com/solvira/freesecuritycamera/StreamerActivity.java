/*
 * Turns the phone into a camera that streams over RTMP, with a control overlay built in code on
 * top of the camera preview. onCreate builds the screen and loads settings. onStart then starts
 * the stream and a timer that calls syncServer on a background thread every si milliseconds. Each
 * sync posts the device's identity to sync.php. An answer without ac 1 sends control back to
 * startStreaming, and the cmd field goes to HandleMessage. Viewer commands stamp lastvconntime,
 * which decides whether the local flash and switch controls show and whether AutoBlck blacks out
 * the screen. The flags stopping, startingstream, syncing and handlerautoblckact are shared
 * between the main thread, the timer and the sync threads, and keep stale or overlapping work from
 * running.
 */
package com.solvira.freesecuritycamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pedro.encoder.input.audio.MicrophoneMode;
import com.pedro.encoder.input.video.CameraHelper;
import com.pedro.rtmp.utils.ConnectCheckerRtmp;
import com.pedro.rtplibrary.rtmp.RtmpCamera1;
import com.pedro.rtplibrary.util.BitrateAdapter;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as both the RTMP connection listener and the preview surface's callback, so the streaming
 * library and the SurfaceView both report back into this one object.
 */
public class StreamerActivity extends AppCompatActivity implements ConnectCheckerRtmp, SurfaceHolder.Callback {
    /**
     * Ekran holds the camera surface and the full-screen overlays; the area containers come from
     * the layout and are raised above the surface in onCreate.
     */
    RelativeLayout Ekran,frontflash,frontblack,progresslayout;
    LinearLayout functionButtons;
    RelativeLayout batteryAreaRel,infoAreaRel,functionAreaRel,blackAreaRel,logoAreaRel;
    ImageView infoTxtQR;
    TextView infoTxt,batteryTxt,switchTxt,flashTxt,detailsTxt;
    ImageView batteryImg,sslImg,flashBtn,switchBtn,detailsBtn;

    /**
     * Created in onCreate; syncServer and AddCommandToAllViewers call GamePath on it to build
     * their request URLs.
     */
    GlobalFunctions BF;
    SharedPreferences prefs;
    /**
     * fbetoken is read once from the fbetoken preference in onCreate.
     */
    int baglanmayacalisiyor=0; String fbetoken="";
    /**
     * Screen size in pixels, taken in onCreate; btnwidth is the size unit for the icons, the QR
     * code and the bottom bar.
     */
    int ekrangenisligi,ekranyuksekligi,btnwidth;
    /**
     * Created in onCreate over the SurfaceView added there; the lifecycle, button, surface and
     * connection methods all go through it.
     */
    private RtmpCamera1 rtmpCamera1;

    Button makeBlackButton;

    /**
     * Read and cleared only by onResume, to tell the first resume from later ones.
     */
    int firstopening=1;

    /**
     * The pending auto-blackout task and its Handler are kept so that onStop can remove the task.
     */
    Runnable runnableautoblck; Handler handlerautoblck;
    /**
     * onStop sets this to 1 and onStart sets it back to 0; the delayed and background tasks check
     * it before touching the stream or the screen.
     */
    int stopping=0;
    /**
     * 1 from the moment startStreaming begins until the start is skipped, prepare fails or a
     * connection callback arrives.
     */
    int startingstream=0;

    FirebaseAnalytics mFirebaseAnalytics;
    AdView adView;
    /**
     * Null until the load in onCreate succeeds; onBackPressed shows it at most once per instance,
     * tracked by interstitialShowed.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Builds the whole screen in code inside the layout's Ekran container, loads identity and
     * settings, and sends the user to Splash when no username is stored. The stream itself starts
     * later, from onStart.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is kept on, full screen and locked to portrait for as long as this window
        // shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_streamer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(StreamerActivity.this,R.color.black));
        }
        ((MainApplication)getApplication()).activityStarted(StreamerActivity.this);

        BF=new GlobalFunctions(this);

        // The callback only logs; the interstitial load below does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                Log.v("Sonuc","admob onInitializationComplete");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        String intertialAdId="YOUR_INTERSTITIAL_AD_UNIT_ID";
        // The loaded ad is stored in mInterstitialAd asynchronously, and a failed load leaves it
        // null; onBackPressed checks for null before showing.
        InterstitialAd.load(StreamerActivity.this,intertialAdId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The token is saved under fcmtoken in the same preferences and copied into firebasetoken,
        // which syncServer sends as g. The listener fires after onCreate has read the stored
        // token, so a fresh token replaces the old one. A failed task or any exception keeps the
        // stored value.
        try{
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    try {
                        String tok=task.getResult();
                        getSharedPreferences("react-native", Context.MODE_PRIVATE).edit().putString("fcmtoken", tok).apply();
                        firebasetoken=tok;
                    }catch (Exception e){
                    }
                }
            });
        }catch(Exception e){}

        // The name is the Bluetooth name followed by maker and model in parentheses. The cam
        // string takes the Bluetooth name's place when that setting is null or empty, and each
        // part passes through SplitTxt. Maker ABC, model X1 and no Bluetooth name give cam (ABC
        // X1). Any exception falls back to the bare cam string.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try{
            device_name=Settings.Secure.getString(getContentResolver(), "bluetooth_name");
            if(device_name==null)device_name=getString(R.string.cam)+" (" +SplitTxt(Build.MANUFACTURER) +" "+SplitTxt(Build.MODEL)+")";
            else if(device_name.length()==0)device_name=getString(R.string.cam)+" ("+SplitTxt(Build.MANUFACTURER) +" "+SplitTxt(Build.MODEL)+")";
            else device_name=SplitTxt(device_name)+" ("+SplitTxt(Build.MANUFACTURER) +" "+SplitTxt(Build.MODEL)+")";
        }catch(Exception be){
            device_name=getString(R.string.cam);
        }
        Log.v("Sonuc","device_name:"+device_name);

        // All settings are stored as strings and parsed with Integer.parseInt, so a stored value
        // that is not a whole number throws here. A default applies only when its key is absent.
        prefs = getSharedPreferences("react-native", Context.MODE_PRIVATE);
        kullaniciadi=prefs.getString("username","");
        fbetoken=prefs.getString("fbetoken","");
        firebasetoken=prefs.getString("fcmtoken","");
        bea=Integer.parseInt(prefs.getString("bea","3"));
        den=Integer.parseInt(prefs.getString("den","1"));
        drt=Integer.parseInt(prefs.getString("drt","1"));
        sb=Integer.parseInt(prefs.getString("sb","0"));
        rp=Integer.parseInt(prefs.getString("rp","0"));
        // si becomes the sync timer period in milliseconds in CheckConnectionStart, and vbit
        // becomes the bitrate ceiling in onConnectionSuccessRtmp.
        si=Integer.parseInt(prefs.getString("si","2000"));
        asam=Integer.parseInt(prefs.getString("asam","44100"));
        abit=Integer.parseInt(prefs.getString("abit","16000"));
        vbit=Integer.parseInt(prefs.getString("vbit","256000"));
        vfps=Integer.parseInt(prefs.getString("vfps","15"));

        // The username is the stream path suffix, the QR content and the shown code, so without
        // one control passes to Splash and the rest of setup is skipped.
        if (kullaniciadi.equals("")){
            Intent i = new Intent(StreamerActivity.this,Splash.class);
            startActivity(i);
            finish();
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ekranyuksekligi= metrics.heightPixels;
        ekrangenisligi= metrics.widthPixels;
        // One sixteenth of the screen height: a 1920 px tall screen gives a btnwidth of 120 px.
        btnwidth=ekranyuksekligi/16;
        // 10 dp at density 3.0 gives 30 px.
        int margin=getPixelValue(this,10);

        Ekran=findViewById(R.id.Ekran);
        functionButtons=findViewById(R.id.functionbuttons);
        LinearLayout infoarea=findViewById(R.id.infoarea);
        LinearLayout batteryarea=findViewById(R.id.batteryarea);
        LinearLayout logoarea=findViewById(R.id.logoarea);

        batteryAreaRel=findViewById(R.id.batteryareaRel);
        blackAreaRel=findViewById(R.id.blackarearel);
        functionAreaRel=findViewById(R.id.functionarearel);
        logoAreaRel=findViewById(R.id.logoareaRel);
        infoAreaRel=findViewById(R.id.infoareaRel);
        infoAreaRel.setAlpha(0.8f);

        // The preview surface is added to Ekran first, so the overlays added later draw over it;
        // surfaceChanged starts the preview once the surface has a size.
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Ekran.addView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        rtmpCamera1=new RtmpCamera1(surfaceView, this);
        rtmpCamera1.setLogs(false);

        // Each call moves its view to the top of its parent, so views raised later in this order
        // draw above those raised earlier.
        batteryAreaRel.bringToFront();
        blackAreaRel.bringToFront();
        functionAreaRel.bringToFront();
        logoAreaRel.bringToFront();
        infoAreaRel.bringToFront();

        ImageView logo=new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(btnwidth, btnwidth);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutparams.setMargins(0, 0, 0, 0);
        logo.setLayoutParams(layoutparams);
        logoarea.addView(logo);

        TextView appname=new TextView(this);
        appname.setText(getString(R.string.app_name));
        appname.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        appname.setTextColor(Color.WHITE);
        appname.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams layoutparamsTT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsTT.setMargins(0, 0, 0, margin);
        appname.setLayoutParams(layoutparamsTT);
        logoarea.addView(appname);

        sslImg=new ImageView(this);
        sslImg.setImageResource(R.drawable.ssl);
        LinearLayout.LayoutParams layoutparamsssl = new LinearLayout.LayoutParams(btnwidth, btnwidth);
        layoutparamsssl.setMargins(0, 0, 0, margin);
        sslImg.setLayoutParams(layoutparamsssl);
        batteryarea.addView(sslImg);

        //INFO AREA
        RelativeLayout.LayoutParams layoutparamsinfo = new RelativeLayout.LayoutParams(2*ekrangenisligi/3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Two thirds of the width, anchored bottom-left, with a bottom margin that clears the
        // black bar. With a width of 1080, a btnwidth of 120 and a margin of 30, this is 720 px
        // wide with a bottom margin of 60+180=240.
        layoutparamsinfo.setMargins(margin, margin, margin, 2*margin+btnwidth*3/2);
        layoutparamsinfo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutparamsinfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        infoAreaRel.setLayoutParams(layoutparamsinfo);

        // Right-anchored column for the control buttons. With the same numbers it is
        // 1080-720-90=270 px wide, and it sits 210 px above the bottom.
        RelativeLayout.LayoutParams layoutparamsfunc = new RelativeLayout.LayoutParams(ekrangenisligi-2*ekrangenisligi/3-3*margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsfunc.setMargins(margin, margin, margin, btnwidth*3/2+margin);
        layoutparamsfunc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutparamsfunc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        functionAreaRel.setLayoutParams(layoutparamsfunc);

        batteryImg=new ImageView(this);
        batteryImg.setImageResource(R.drawable.battery1);
        LinearLayout.LayoutParams layoutparamsBat = new LinearLayout.LayoutParams(btnwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsBat.setMargins(0, 0, 0, 0);
        batteryImg.setLayoutParams(layoutparamsBat);
        batteryarea.addView(batteryImg);

        batteryTxt=new TextView(this);
        batteryTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        batteryTxt.setTextColor(Color.WHITE);
        batteryTxt.setGravity(Gravity.CENTER);
        batteryTxt.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams layoutparamsBatTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsBatTxt.setMargins(0, 0, 0, margin);
        batteryTxt.setLayoutParams(layoutparamsBatTxt);
        batteryarea.addView(batteryTxt);

        // batteryImg and batteryTxt must exist before this registration, because the receiver
        // writes to both. The sticky battery broadcast can reach the receiver right after it
        // registers, so the level shows without waiting for a change.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The flash and switch controls start hidden; syncServer shows them once no viewer command
        // has arrived for 15 seconds.
        flashBtn=new ImageView(this);
        flashBtn.setVisibility(View.GONE);
        flashBtn.setImageResource(R.drawable.flashimg);
        LinearLayout.LayoutParams layoutparamsFlash = new LinearLayout.LayoutParams(btnwidth, btnwidth);
        layoutparamsFlash.setMargins(0, 0, 0, 0);
        flashBtn.setLayoutParams(layoutparamsFlash);
        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(StreamerActivity.this, R.anim.btnanim));
                openFlash();
            }
        });
        functionButtons.addView(flashBtn);

        flashTxt=new TextView(this);
        flashTxt.setVisibility(View.GONE);
        flashTxt.setText(getString(R.string.flasttxt));
        flashTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        flashTxt.setGravity(Gravity.CENTER);
        flashTxt.setTextColor(Color.WHITE);
        flashTxt.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams layoutparamsFlashTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsFlashTxt.setMargins(0, 0, 0, margin);
        flashTxt.setLayoutParams(layoutparamsFlashTxt);
        functionButtons.addView(flashTxt);

        switchBtn=new ImageView(this);
        switchBtn.setVisibility(View.GONE);
        switchBtn.setImageResource(R.drawable.switchimg);
        LinearLayout.LayoutParams layoutparamsSwitch = new LinearLayout.LayoutParams(btnwidth, btnwidth);
        layoutparamsSwitch.setMargins(0, 0, 0, 0);
        switchBtn.setLayoutParams(layoutparamsSwitch);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(StreamerActivity.this, R.anim.btnanim));
                switchCamera();
            }
        });
        functionButtons.addView(switchBtn);

        switchTxt=new TextView(this);
        switchTxt.setVisibility(View.GONE);
        switchTxt.setText(getString(R.string.switchtxt));
        switchTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        switchTxt.setGravity(Gravity.CENTER);
        switchTxt.setTextColor(Color.WHITE);
        switchTxt.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams layoutparamsSwitchTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsSwitchTxt.setMargins(0, 0, 0, margin);
        switchTxt.setLayoutParams(layoutparamsSwitchTxt);
        functionButtons.addView(switchTxt);

        detailsBtn=new ImageView(this);
        detailsBtn.setImageResource(R.drawable.details);
        LinearLayout.LayoutParams layoutparamsDetails = new LinearLayout.LayoutParams(btnwidth, btnwidth);
        layoutparamsDetails.setMargins(0, 0, 0, 0);
        detailsBtn.setLayoutParams(layoutparamsDetails);
        // Shows or hides the whole info area, including the QR code and the code text.
        detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(StreamerActivity.this, R.anim.btnanim));
                if(infoAreaRel.getVisibility()==View.VISIBLE)infoAreaRel.setVisibility(View.GONE);
                else infoAreaRel.setVisibility(View.VISIBLE);
            }
        });
        functionButtons.addView(detailsBtn);

        detailsTxt=new TextView(this);
        detailsTxt.setText(getString(R.string.details));
        detailsTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        detailsTxt.setGravity(Gravity.CENTER);
        detailsTxt.setTextColor(Color.WHITE);
        detailsTxt.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams layoutparamsDetailsTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsDetailsTxt.setMargins(0, 0, 0, margin);
        detailsTxt.setLayoutParams(layoutparamsDetailsTxt);
        functionButtons.addView(detailsTxt);

        TextView password=new TextView(this);
        password.setText(getString(R.string.pass));
        password.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        password.setTextColor(Color.BLACK);
        password.setBackgroundColor(Color.WHITE);
        password.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutparamspassword = new LinearLayout.LayoutParams(btnwidth*4, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamspassword.setMargins(0, 0, 0, 0);
        password.setLayoutParams(layoutparamspassword);
        infoarea.addView(password);

        // Must exist before geraQR runs, since geraQR sets its bitmap and visibility.
        infoTxtQR=new ImageView(this);
        LinearLayout.LayoutParams layoutparamsQR = new LinearLayout.LayoutParams(4*btnwidth, 4*btnwidth);
        layoutparamsQR.setMargins(0, 0, 0, 0);
        infoTxtQR.setLayoutParams(layoutparamsQR);
        infoTxtQR.setAdjustViewBounds(true);
        infoTxtQR.setVisibility(View.GONE);
        infoarea.addView(infoTxtQR);
        // Runs after btnwidth is set, because the QR size is derived from it.
        geraQR(kullaniciadi);

        TextView psw=new TextView(this);
        psw.setTypeface(null, Typeface.BOLD);
        psw.setText(kullaniciadi);
        psw.setBackgroundColor(Color.WHITE);
        psw.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        psw.setTextColor(Color.parseColor("#ea002c"));
        LinearLayout.LayoutParams layoutparamspsw = new LinearLayout.LayoutParams(btnwidth*4, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamspsw.setMargins(0, 0, 0, margin);
        psw.setLayoutParams(layoutparamspsw);
        psw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP|Gravity.CENTER);
        infoarea.addView(psw);

        infoTxt=new TextView(this);
        infoTxt.setText(getString(R.string.streamerinfo));
        infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        infoTxt.setTextColor(Color.WHITE);
        infoTxt.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams layoutparamsinfoTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparamsinfoTxt.setMargins(0, 0, 0, margin);
        infoTxt.setLayoutParams(layoutparamsinfoTxt);
        infoarea.addView(infoTxt);

        // The bar spans the full width at the bottom and is 1.5 btnwidth tall, which matches the
        // space the info and control areas leave beneath them.
        RelativeLayout.LayoutParams layoutparamsmB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, btnwidth*3/2);
        layoutparamsmB.setMargins(margin, margin, margin, margin);
        layoutparamsmB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        blackAreaRel.setLayoutParams(layoutparamsmB);

        // Toggles the black overlay. Turning it off removes any banner that AutoBlck added and
        // restores the logo and the bar. Turning it on lifts the logo and the bar above the
        // overlay, dims the logo to 0.2 and hides the bar. After that, only a tap on the overlay
        // or Back brings the screen back.
        makeBlackButton = new Button(new ContextThemeWrapper(StreamerActivity.this, R.style.BlueButton));
        makeBlackButton.setText(getString(R.string.makeblack));
        makeBlackButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        makeBlackButton.setTextColor(Color.WHITE);
        makeBlackButton.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        // The night icon is scaled to a btnwidth square before it is set as the button's left
        // drawable.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.night);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, btnwidth, btnwidth, true);
        Drawable draw3 = new BitmapDrawable(getResources(), scaledBitmap);
        makeBlackButton.setCompoundDrawablesWithIntrinsicBounds(draw3, null, null, null);
        makeBlackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(frontblack.getVisibility()==View.VISIBLE){
                    if(adView!=null) {
                        try {
                            Ekran.removeView(adView);
                        }catch (Exception e){}
                    }
                    frontblack.setVisibility(View.GONE);
                    logoAreaRel.setAlpha(1.0f);
                    blackAreaRel.setVisibility(View.VISIBLE);
                }
                else{
                    frontblack.setVisibility(View.VISIBLE);
                    frontblack.bringToFront();
                    logoAreaRel.bringToFront();
                    blackAreaRel.bringToFront();
                    logoAreaRel.setAlpha(0.2f);
                    blackAreaRel.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout.LayoutParams layoutparamsmakeB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparamsmakeB.setMargins(0,  0, 0, 0);
        makeBlackButton.setLayoutParams(layoutparamsmakeB);
        blackAreaRel.addView(makeBlackButton);

        // A full-screen overlay that openFlash shows as a front-camera flash; a tap hides it.
        frontflash=new RelativeLayout(this);
        frontflash.setBackgroundColor(Color.WHITE);
        frontflash.setBackgroundResource(R.drawable.flashfrnt);
        RelativeLayout.LayoutParams layoutparamsfrontflash = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frontflash.setLayoutParams(layoutparamsfrontflash);
        frontflash.setVisibility(View.GONE);
        frontflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontflash.setVisibility(View.GONE);
            }
        });
        Ekran.addView(frontflash);

        // A full-screen black overlay; a tap removes any banner and restores the logo alpha and
        // the bar, just as turning it off with the button does.
        frontblack=new RelativeLayout(this);
        frontblack.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutparamsfrontblack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frontblack.setLayoutParams(layoutparamsfrontblack);
        frontblack.setVisibility(View.GONE);
        frontblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adView!=null) {
                    try {
                        Ekran.removeView(adView);
                    }catch (Exception e){}
                }
                frontblack.setVisibility(View.GONE);
                logoAreaRel.setAlpha(1.0f);
                blackAreaRel.setVisibility(View.VISIBLE);
            }
        });
        Ekran.addView(frontblack);

        // progresslayout starts visible and covers the preview until onConnectionSuccessRtmp or a
        // sync that reports ac 1 hides it.
        ProgressBar spinner = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
        RelativeLayout progreslayout =new RelativeLayout(this);
        RelativeLayout.LayoutParams paramsprog=new RelativeLayout.LayoutParams(2*btnwidth,2*btnwidth);
        paramsprog.addRule(RelativeLayout.CENTER_IN_PARENT);
        progreslayout.setLayoutParams(paramsprog);
        progreslayout.addView(spinner);

        progresslayout=new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutpPog = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutpPog.addRule(RelativeLayout.CENTER_IN_PARENT);
        progresslayout.setLayoutParams(layoutpPog);
        progresslayout.addView(progreslayout);
        Ekran.addView(progresslayout);
    }

    /**
     * Stops any lantern and running stream, then two seconds later prepares audio and video and
     * connects. startingstream makes overlapping calls return at once until that attempt resolves.
     */
    public void startStreaming(){
        if(startingstream==1){
            Log.v("Sonuc","rtmpcamera1 already trying to connect please wait");
            return;
        }
        startingstream=1;
        Log.v("Sonuc","rtmpcamera1 started to connect");
        // runOnUiThread runs the action immediately when called on the main thread, which is where
        // onStart and syncServer's posted runnable call from, so the stop happens before the
        // delayed start is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progresslayout.getVisibility()==View.GONE)progresslayout.setVisibility(View.VISIBLE);
                try{
                    if(rtmpCamera1.isLanternEnabled())rtmpCamera1.disableLantern();
                }catch(Exception fe){}
                try{
                    if(rtmpCamera1.isStreaming())rtmpCamera1.stopStream();
                }catch(Exception exx){}
            }
        });
        // new Handler() binds to the calling thread's looper, so this method must be called from a
        // looper thread; the posted runnable still goes through runOnUiThread.
        handlerstartStream=new Handler();
        runnablestartStream=new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onStop sets stopping, so a start still pending when the activity leaves
                        // the screen does nothing. No connection callback follows a start that
                        // does not happen, so startingstream is cleared here for the next one.
                        if(stopping==1){
                            startingstream=0;
                            return;
                        }
                        if(!rtmpCamera1.isStreaming()){
                            try{rtmpCamera1.setMicrophoneMode(MicrophoneMode.SYNC);}catch(Exception x){}
                            // Because of &&, prepareVideo is skipped when prepareAudio fails. Both
                            // must succeed before startStream; otherwise the flag is cleared so
                            // that a later sync can try again.
                            if (rtmpCamera1.prepareAudio()&& rtmpCamera1.prepareVideo()) {
                                Log.v("Sonuc","Start Stream");
                                // A RTMPSERVER value S and username abc give S/live2/abc; if
                                // RTMPSERVER is absent, the path is just /live2/abc.
                                rtmpCamera1.startStream(prefs.getString("RTMPSERVER","")+"/live2/"+kullaniciadi);
                            }
                            else startingstream=0;
                        }
                    }
                });
            }
        };
        // The start runs two seconds after the stop posted above.
        handlerstartStream.postDelayed(runnablestartStream,2000);
    }

    /**
     * With the front camera, the white overlay is toggled instead of the lantern, and the logo is
     * kept above it. With the back camera, the lantern is toggled. If its state cannot be read,
     * the error is logged and nothing changes.
     */
    public void openFlash() {
        if(rtmpCamera1.getCameraFacing()== CameraHelper.Facing.FRONT){
            if(frontflash.getVisibility()==View.VISIBLE)frontflash.setVisibility(View.GONE);
            else{
                frontflash.setVisibility(View.VISIBLE);
                frontflash.bringToFront();
                logoAreaRel.bringToFront();
            }
        }
        else{
            boolean islantern=false;
            try{islantern=rtmpCamera1.isLanternEnabled();}
            catch(Exception le){
                Log.v("Sonuc lantern",le.getMessage());
                return;
            }
            try{
                if(islantern)rtmpCamera1.disableLantern();
                else rtmpCamera1.enableLantern();
            }catch(Exception fe){}
        }
    }

    /**
     * A failed switch is reported to Crashlytics and otherwise ignored, so the stream keeps its
     * current camera.
     */
    public void switchCamera() {
        try{rtmpCamera1.switchCamera();}catch(Exception w){
            FirebaseCrashlytics.getInstance().recordException(w);
        }
    }

    /**
     * Clears stopping first so the start and sync tasks may run, starts the stream unless one is
     * live, and restarts the sync timer.
     */
    @Override
    protected void onStart() {
        super.onStart();
        stopping=0;
        ((MainApplication)getApplication()).activityStarted(StreamerActivity.this);
        if(!rtmpCamera1.isStreaming())startStreaming();
        CheckConnectionStart();
    }

    /**
     * Sets stopping first so that tasks already queued return early. It then stops the stream and
     * the sync timer and removes the pending auto-blackout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopping=1;
        try{rtmpCamera1.stopStream();}catch(Exception e){}
        CheckConnectionStop();
        if(handlerautoblck!=null)handlerautoblck.removeCallbacks(runnableautoblck);
        // The removed timer never clears its flag, so the next AutoBlck may arm a new one.
        handlerautoblckact=0;
    }
    /**
     * dp is converted to pixels with the current display density.
     */
    public static int getPixelValue(Context context, int dp) {
        // For example, 10 dp on a screen of density 2.0 gives 20 px, and the cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Both are replaced on each startStreaming call. onStop does not remove the pending start; the
     * stopping check inside it makes it return instead.
     */
    Runnable runnablestartStream; Handler handlerstartStream;

    /**
     * The defaults match the preference fallbacks in onCreate, which overwrites all ten.
     */
    int bea=3,den=1,drt=1,rp=0,sb=0,si=2000,asam=44100,abit=16000,vbit=256000,vfps=15;
    /**
     * 1 while a sync thread runs; syncServer returns without a request while it is set, so timer
     * ticks that overlap a request in flight are skipped.
     */
    int syncing=0;
    /**
     * Epoch seconds of the last viewer command handled by HandleMessage; 0 until the first, so the
     * first sync shows the local controls.
     */
    int lastvconntime=0;
    /**
     * Sends one request to sync.php on a new thread and reads back JSON with ac and cmd. An ac of
     * 1 hides the spinner and pushes the battery level to viewers. Any other outcome triggers
     * startStreaming, including no response, an empty body or JSON that fails before ac. Last, the
     * local controls are shown or hidden according to viewer activity.
     */
    public void syncServer(String typ){
        if(syncing==1)return;
        syncing=1;
        Runnable runnableMyCam = new Runnable() {
            @Override
            public void run() {
                if(stopping==1){
                    syncing=0;
                    return;
                }
                // HashMap keeps no fixed key order, so the parameters may come in any order. Each
                // value is URL-encoded as UTF-8, and the keys are written as they are.
                Map<String,String> map = new HashMap<String, String>();
                map.put("u", kullaniciadi);
                map.put("d",android_id);
                map.put("dn",device_name);
                map.put("g",firebasetoken);
                map.put("typ",typ);
                map.put("lang", Locale.getDefault().getLanguage());
                // The Calendar time is used only when the clock reads exactly 0.
                long systime=System.currentTimeMillis();
                if(systime==0){
                    Calendar cal = Calendar.getInstance();
                    Date date = cal.getTime();
                    systime=date.getTime();
                }
                map.put("systime", String.valueOf(systime));
                StringBuilder result = new StringBuilder();
                int is = 0;
                for (String key : map.keySet()) {
                    try {
                        if(is==0)is=1;
                        else {
                            result.append("&");
                        }
                        result.append(key);
                        result.append("=");
                        result.append(URLEncoder.encode(map.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                // A null stream counts as no answer and leads to the restart branch below.
                InputStream inputStream = GlobalFunctions.getInputStreamFromUrl(BF.GamePath()+"sync.php", result.toString());
                int mycamactive=0;
                if (inputStream != null) {
                    String getResponse = GlobalFunctions.convertStreamToString(inputStream);
                    // Line breaks are removed before the empty check, so a body made only of
                    // newlines counts as empty.
                    getResponse = getResponse.replace("\n","");
                    getResponse = getResponse.replace("\r", "");

                    if(!getResponse.equals("")){
                        try{
                            JSONObject jsonObj = new JSONObject(getResponse);
                            // getString also accepts a JSON number, which parseInt then reads. A
                            // value that is not numeric throws, is caught and leaves mycamactive
                            // at 0.
                            int ac= Integer.parseInt(jsonObj.getString("ac"));
                            if(ac==1){
                                mycamactive=1;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The posted runnable runs later, so stopping is checked
                                        // again at that point.
                                        if(stopping==1){
                                            return;
                                        }
                                        if(progresslayout.getVisibility()==View.VISIBLE)progresslayout.setVisibility(View.GONE);
                                        // Sends the last battery percent to viewers, e.g. bat:57.
                                        AddCommandToAllViewers("bat:"+lastbat);
                                    }
                                });
                            }
                            // A missing cmd key throws after ac has been handled, which skips
                            // HandleMessage but keeps mycamactive at 1.
                            String cmd=jsonObj.getString("cmd");
                            HandleMessage(cmd);
                        }catch(Exception x){}
                    }
                }

                // Asks for a new stream start; startStreaming ignores the call while an earlier
                // start is still pending.
                if(mycamactive==0){
                    Log.v("Sonuc","Tekrar Stream etmeye calisiyor: mycamactive:"+mycamactive+" isStreaming:"+rtmpCamera1.isStreaming()+" url:"+prefs.getString("RTMPSERVER","")+"/live2/"+kullaniciadi);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(stopping==1){
                                return;
                            }
                            if(progresslayout.getVisibility()==View.GONE)progresslayout.setVisibility(View.VISIBLE);
                            Log.v("Sonuc","stream not reach to server");
                            startStreaming();
                        }
                    });
                }

                // Viewer controls are shown only when no viewer has been active in the last 15 seconds
                int nowtime=(int) (System.currentTimeMillis()/1000);
                // Example: a last viewer command at 1000 s gives 1015. A sync at 1016 shows the
                // controls, and a sync at 1010 hides them and arms AutoBlck.
                int vconntime=lastvconntime+15;
                if(nowtime>vconntime){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flashBtn.setVisibility(View.VISIBLE);
                            flashTxt.setVisibility(View.VISIBLE);
                            switchBtn.setVisibility(View.VISIBLE);
                            switchTxt.setVisibility(View.VISIBLE);
                            infoTxt.setText(getString(R.string.streamerinfo));
                        }
                    });
                }
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flashBtn.setVisibility(View.GONE);
                            flashTxt.setVisibility(View.GONE);
                            switchBtn.setVisibility(View.GONE);
                            switchTxt.setVisibility(View.GONE);
                            infoTxt.setText(getString(R.string.streamerinfo2));
                            // Called on every sync while a viewer is active; AutoBlck's own flag
                            // keeps at most one timer pending.
                            AutoBlck();
                        }
                    });
                }
                // Cleared once the UI updates are posted, not after they run.
                syncing=0;
            }
        };
        Thread t2 = new Thread(runnableMyCam);
        t2.setPriority(Thread.MAX_PRIORITY);
        t2.start();
    }

    /**
     * Matches the whole command exactly. flash:, scam: and palive: each record the current second
     * in lastvconntime on the main thread, so the next sync hides the local controls. Other text
     * is ignored.
     */
    public void HandleMessage(String cmd){
        if(cmd.length()==0)return;
        if(cmd.equals("flash:")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openFlash();
                    long nowtime=System.currentTimeMillis()/1000;
                    lastvconntime=(int)nowtime;
                }
            });
        }
        if(cmd.equals("palive:")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long nowtime=System.currentTimeMillis()/1000;
                    lastvconntime=(int)nowtime;
                }
            });
        }
        if(cmd.equals("scam:")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchCamera();
                    long nowtime=System.currentTimeMillis()/1000;
                    lastvconntime=(int)nowtime;
                }
            });
        }
    }

    /**
     * Back first closes an open white or black overlay. Otherwise, when sb is 1 and an
     * interstitial is loaded, it shows the ad once and consumes the press. After that, while
     * infoTxt holds streamerinfo2, which syncServer sets when a viewer command came within 15
     * seconds, it asks for confirmation before leaving; in all other cases it exits normally.
     */
    @Override
    public void onBackPressed() {
        if(frontflash.getVisibility()==View.VISIBLE)frontflash.performClick();
        else if(frontblack.getVisibility()==View.VISIBLE) frontblack.performClick();
        else {
            if(interstitialShowed==false && sb==1){
                if(mInterstitialAd != null){
                    mInterstitialAd.show(StreamerActivity.this);
                    interstitialShowed=true;
                    return;
                }
            }
            if(infoTxt.getText().equals(getString(R.string.streamerinfo2))){
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(getString(R.string.app_name));
                alertDialog.setMessage(getString(R.string.cikis));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.iptal),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  getString(R.string.cks),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming starts MainActivity and finishes this one; onStop
                                // then stops the stream and the timers.
                                Intent i = new Intent(StreamerActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }});
                alertDialog.show();
            }
            else super.onBackPressed();
        }

    }
    /**
     * The QR text is the package name, a dot, and the camera code, drawn as a 4*btnwidth square. On
     * WriterException the image is hidden.
     */
    private void geraQR(String code){
        // Code abc yields the text com.solvira.freesecuritycamera.abc.
        String aid="com.solvira.freesecuritycamera";
        String qr=aid+"."+code;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            int width=4*btnwidth;int height=4*btnwidth;
            BitMatrix bitMatrix = writer.encode(qr, BarcodeFormat.QR_CODE, width, height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // encode already scales the matrix to width by height, so each cell maps to one pixel;
            // with a btnwidth of 120, this fills a 480 px square pixel by pixel.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    if(bitMatrix.get(i,j))bmp.setPixel(i, j, Color.BLACK);
                    else bmp.setPixel(i, j, Color.WHITE);
                }
            }
            infoTxtQR.setImageBitmap(bmp);
            infoTxtQR.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            infoTxtQR.setVisibility(View.GONE);
            Log.v("Sonuc QR ERROR",e.toString());
        }
    }

    /**
     * The sync timer and its task; a cancelled Timer cannot be reused, so CheckConnectionStart
     * builds a new one each time.
     */
    Timer handlerAlive;
    TimerTask runnableAlive;
    /**
     * Cancels any earlier timer first, so repeated calls leave a single schedule. The first sync
     * runs 3 s after the call and then every si ms on the Timer's own thread; with an si of 2000,
     * the syncs start at about 3, 5 and 7 s.
     */
    public void CheckConnectionStart(){
        CheckConnectionStop();
        handlerAlive=new Timer();
        runnableAlive=new TimerTask() {
            @Override
            public void run() {
                if(stopping==1){
                    return;
                }
                try{
                    syncServer("s");
                }catch(Exception acex){
                }
            }
        };
        // Timer.schedule throws IllegalArgumentException when si is 0 or less.
        handlerAlive.schedule(runnableAlive, 3000, si);
    }

    /**
     * handlerAlive still refers to the cancelled Timer afterwards, which is harmless because the
     * next start replaces it.
     */
    public void CheckConnectionStop(){
        if(handlerAlive!=null){
            handlerAlive.cancel();
            handlerAlive.purge();
        }
    }

    /**
     * Last battery percent from the receiver; syncServer sends it to viewers as bat: plus this
     * value.
     */
    int lastbat=0;
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // The level is scaled to a percent: level 45 on scale 50 gives 90.0, shown as 90% with
            // icon battery5.
            float f = ((float)(level * 100))/ scale;
            lastbat=(int) f;
            batteryTxt.setText(((int) f)+"%");
            batteryImg.setImageResource(BatteryIcon(lastbat));
        }
    };

    /**
     * The thresholds are strict: 81 and above gives battery5, 61 to 80 battery4, 41 to 60
     * battery3, and 21 to 40 battery2. Anything 20 or below, including negative values, gives
     * battery1.
     */
    static int BatteryIcon(int bat){
        if(bat>80)return R.drawable.battery5;
        else if(bat>60)return R.drawable.battery4;
        else if(bat>40)return R.drawable.battery3;
        else if(bat>20)return R.drawable.battery2;
        else return R.drawable.battery1;
    }

    /**
     * Loaded from the username preference; it forms the stream path, the QR text and the shown
     * code, and is sent as u in both server requests.
     */
    String kullaniciadi="";
    boolean interstitialShowed=false;
    /**
     * Posts typ s, the username, the command and the time to addcmd.php on a new thread. No flag
     * guards it, so each call makes its own request, and the answer changes nothing in this class.
     */
    public void AddCommandToAllViewers(final String cmd){
        Runnable cmdMyCam = new Runnable() {
            @Override
            public void run() {
                Map<String,String> map = new HashMap<String, String>();
                map.put("typ", "s");
                map.put("u", kullaniciadi);
                map.put("cmd", cmd);
                long systime=System.currentTimeMillis();
                if(systime==0){
                    Calendar cal = Calendar.getInstance();
                    Date date = cal.getTime();
                    systime=date.getTime();
                }
                map.put("systime", String.valueOf(systime));
                StringBuilder result = new StringBuilder();
                int is = 0;
                // Same encoding as syncServer: the keys come in HashMap order, joined by & and
                // with UTF-8 encoded values.
                for (String key : map.keySet()) {
                    try {
                        if(is==0)is=1;
                        else {
                            result.append("&");
                        }
                        result.append(key);
                        result.append("=");
                        result.append(URLEncoder.encode(map.get(key), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                InputStream inputStream = GlobalFunctions.getInputStreamFromUrl(BF.GamePath()+"addcmd.php", result.toString());
                if (inputStream != null) {
                    String getResponse = GlobalFunctions.convertStreamToString(inputStream);
                    getResponse = getResponse.replace("\n","");
                    getResponse = getResponse.replace("\r", "");

                    if(!getResponse.equals("")){
                        try {
                            JSONObject jsonObj = new JSONObject(getResponse);
                            String sonuc = jsonObj.getString("sonuc");
                        }
                        catch (Exception e) {

                        }
                    }
                }
            }
        };
        Thread t2 = new Thread(cmdMyCam);
        t2.setPriority(Thread.MAX_PRIORITY);
        t2.start();
    }

    /**
     * 1 while an auto-blackout timer is pending; cleared when the timer runs or by onStop.
     */
    int handlerautoblckact=0;
    // Blacks out the screen after a minute while a viewer is connected
    public void AutoBlck(){
        // Returns at once when a timer is already pending or the screen is already black, so
        // repeated syncs arm at most one.
        if(handlerautoblckact==1)return;
        if(frontblack.getVisibility()==View.VISIBLE)return;
        handlerautoblckact=1;
        // Called from a runnable on the main thread, so the Handler posts to the main looper.
        handlerautoblck=new Handler();
        runnableautoblck=new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(stopping==1){
                            handlerautoblckact=0;
                            return;
                        }
                        // If the screen was blacked by hand in the meantime, nothing changes, but
                        // the flag is still cleared.
                        if(frontblack.getVisibility()==View.GONE){
                            frontblack.setVisibility(View.VISIBLE);
                            // A banner is added only when sb is 1, and a tap on the overlay or the
                            // button removes it again.
                            if(sb==1)InitializeAdView();
                            frontblack.bringToFront();
                            logoAreaRel.bringToFront();
                            blackAreaRel.bringToFront();
                            logoAreaRel.setAlpha(0.2f);
                            blackAreaRel.setVisibility(View.GONE);
                            Toast.makeText(StreamerActivity.this,getString(R.string.makeblack),Toast.LENGTH_LONG).show();
                        }
                        Log.v("Sonuc","AutoBlack Run");
                        handlerautoblckact=0;
                    }
                });
            }
        };
        handlerautoblck.postDelayed(runnableautoblck,60000);
    }
    /**
     * Each call creates a new banner and adds it to Ekran; adView holds the newest one, and that
     * is the one the overlay tap removes.
     */
    public void InitializeAdView(){
        adView=new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Ekran.addView(adView);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may have finished before it registered the receiver.
        try{unregisterReceiver(mBatInfoReceiver);}catch(Exception e){}
    }
    /**
     * Text over ten characters is cut to ten plus "...", so ABCDEFGHIJKL gives ABCDEFGHIJ.... A
     * null argument throws, which onCreate's catch turns into the plain cam name.
     */
    public String SplitTxt(String txt){
        String sonuc=txt;
        if(sonuc.length()>10)sonuc=sonuc.substring(0,10)+"...";
        return sonuc;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On API 21 and below the activity is restarted on every resume after the first
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
        {
            // The first resume only clears firstopening; each later one starts a new instance,
            // finishes this one and ends the process with System.exit(1).
            if(firstopening==0){
                Intent intent = new Intent(StreamerActivity.this, StreamerActivity.class);
                startActivity(intent);
                finish();
                System.exit(1);
            }
            firstopening=0;
        }
    }

    /**
     * android_id is sent as d and device_name as dn in every sync, and firebasetoken is sent as g.
     */
    String android_id="";
    String device_name="";
    String firebasetoken="";

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
    }

    /**
     * The preview starts on every surface change, including the first one after surfaceCreated.
     */
    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        rtmpCamera1.startPreview();
    }

    /**
     * Recording, the stream and the preview are stopped in that order when the surface goes away.
     * Unless the activity is stopping, the next sync without ac 1 calls startStreaming.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        if (rtmpCamera1.isRecording()) {
            rtmpCamera1.stopRecord();
        }
        if(rtmpCamera1.isStreaming()){
            rtmpCamera1.stopStream();
        }
        rtmpCamera1.stopPreview();
    }

    @Override
    public void onConnectionStartedRtmp(String rtmpUrl) {
        Log.v("Sonuc","RTMPCAMERA1 onConnectionStartedRtmp");
    }

    /**
     * Created again on each successful connection with vbit as its ceiling, and null until the
     * first one; onNewBitrateRtmp checks for null.
     */
    private BitrateAdapter bitrateAdapter;
    @Override
    public void onConnectionSuccessRtmp() {
        Log.v("Sonuc","RTMPCAMERA1 onConnectionSuccessRtmp");
        // The three connection callbacks, or a delayed start that does not happen, clear
        // startingstream. Until then startStreaming ignores every further call.
        startingstream=0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progresslayout.getVisibility()==View.VISIBLE)progresslayout.setVisibility(View.GONE);
            }
        });

        // Each measured bitrate from onNewBitrateRtmp goes to adaptBitrate, and the value the
        // adapter settles on is applied live with setVideoBitrateOnFly.
        bitrateAdapter = new BitrateAdapter(new BitrateAdapter.Listener() {
            @Override
            public void onBitrateAdapted(int bitrate) {
                rtmpCamera1.setVideoBitrateOnFly(bitrate);
                Log.v("Sonuc","onBitrateAdapted:"+bitrate);
            }
        });
        // With the default vbit of 256000, the adapter never raises the bitrate above that.
        bitrateAdapter.setMaxBitrate(vbit);
        Log.v("Sonuc","setMaxBitrate:"+vbit);
    }

    @Override
    public void onConnectionFailedRtmp(final String reason) {
        Log.v("Sonuc","RTMPCAMERA1 onConnectionFailedRtmp "+reason);
        startingstream=0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rtmpCamera1.stopStream();
                if (rtmpCamera1.isRecording()) {
                    rtmpCamera1.stopRecord();
                }
            }
        });
    }

    @Override
    public void onNewBitrateRtmp(long bitrate) {
        if(bitrateAdapter!=null)bitrateAdapter.adaptBitrate(bitrate);
    }

    @Override
    public void onDisconnectRtmp() {
        Log.v("Sonuc","RTMPCAMERA1 onDisconnectRtmp");
        startingstream=0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rtmpCamera1.isRecording()) {
                    rtmpCamera1.stopRecord();
                }
            }
        });
    }

    @Override
    public void onAuthErrorRtmp() {

    }

    @Override
    public void onAuthSuccessRtmp() {

    }

    /**
     * Scans every value of every supported range and keeps the smallest. Ranges {7000,30000} and
     * {15000,15000} give 7000, and an empty list gives -1.
     */
    public int getMinFps() {
        List<int[]> fps = rtmpCamera1.getSupportedFps();
        int minFps = -1;
        for (int i = 0; i < fps.size(); i++) {
            int[] list = fps.get(i);
            for (int j = 0; j < list.length; j++) {
                int mfps=list[j];
                if(mfps<minFps||minFps==-1)minFps=mfps;
            }
        }
        Log.v("Sonuc ","min fps:"+minFps);
        return minFps;
    }

    /**
     * For the current facing, returns 320x240 as soon as the list contains it. Otherwise it
     * returns the size with the smallest area, where the first one wins ties. Sizes 640x480 and
     * 352x288 give {352,288}, and an empty list gives {-1,-1}.
     */
    public int[] getCameraSizes(){
        int minwidth=-1;
        int minheight=-1;
        if(rtmpCamera1.getCameraFacing()== CameraHelper.Facing.FRONT){
            List<Camera.Size> resolutionsFront= rtmpCamera1.getResolutionsFront();
            int minarea=-1;
            for (int i = 0; i < resolutionsFront.size(); i++) {
                Camera.Size size = resolutionsFront.get(i);
                if(size.width==320&&size.height==240){
                    Log.v("Sonuc","front 320x240 exits min w:"+minwidth+" min h:"+minheight);
                    return new int[]{320,240};
                }
                // minarea is -1 only before the first size, so the first entry always seeds the
                // minimum.
                if(minarea>(size.width*size.height)||minarea==-1){
                    minwidth=size.width;
                    minheight=size.height;
                    minarea=minwidth*minheight;
                }
            }
            Log.v("Sonuc","front min w:"+minwidth+" min h:"+minheight);
            return new int[]{minwidth,minheight};
        }
        else{
            List<Camera.Size> resolutionsBack = rtmpCamera1.getResolutionsBack();
            int minarea=-1;
            for (int i = 0; i < resolutionsBack.size(); i++) {
                Camera.Size size = resolutionsBack.get(i);
                if(size.width==320&&size.height==240){
                    Log.v("Sonuc","front 320x240 exits min w:"+minwidth+" min h:"+minheight);
                    return new int[]{320,240};
                }
                if(minarea>(size.width*size.height)||minarea==-1){
                    minwidth=size.width;
                    minheight=size.height;
                    minarea=minwidth*minheight;
                }
            }
            Log.v("Sonuc","back min w:"+minwidth+" min h:"+minheight);
            return new int[]{minwidth,minheight};
        }
    }
}
