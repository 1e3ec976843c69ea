/*
 * Lets a viewer choose a camera code by typing it, reusing the last one, or scanning it through
 * BarcodeReader, then plays that camera's stream and polls the server on a timer while the
 * activity is started. Connect records the code and plays at once only if onStart has already run;
 * otherwise onStart does it. Play starts both the player and the sync timer, and onStop stops
 * both. Each sync reports whether the camera is active, updates the status and alarm when that
 * changes, shows battery levels from "bat:" commands, and sends "palive:" to the camera at most
 * once per five seconds. All server calls go through Post on background threads.
 */
package com.solvira.freesecuritycamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rtmpplayer.RtmpPlayer;

/**
 * Watches a camera by its 10-character code: plays its stream through MainApplication's local
 * relay, syncs with the app server (typ "v"), shows the camera's battery and sends it the lamp,
 * switch-camera and "viewer alive" commands. The alarm sounds when the camera is lost.
 */
public class ViewerActivity extends AppCompatActivity {
    RelativeLayout Ekran;
    LinearLayout alertarea, functionButtons;
    RelativeLayout alertAreaRel, functionAreaRel;
    EditText passEdit;
    TextView infoTxt, batteryTxt;
    ImageView batteryImg;
    RtmpPlayer player;

    GlobalFunctions BF;
    SharedPreferences prefs;
    /**
     * Base size for icons and buttons: a sixteenth of the screen height, so 1920 px gives 120 px;
     * the alert-area controls are five of these wide, 600 px.
     */
    int btnwidth;
    /**
     * Both are read from preferences as digit strings; sb 1 adds the banner, and si is the sync
     * period in milliseconds.
     */
    int sb = 0, si = 2000;
    /**
     * kamera is empty until Connect accepts a code, and onStart plays only once it is set.
     */
    String kamera = "", android_id = "", firebasetoken = "";
    // stopping is 1 outside onStart..onStop, so Connect from onCreate leaves playing to onStart.
    int stopping = 1, camactive = -1;
    /**
     * Time of the last "palive:" send; starting at 0 lets the first active sync send one at once.
     */
    long lastpalive = 0;
    /**
     * Sync timer, created by CheckConnectionStart on each Play and cancelled in onStop.
     */
    Timer handlerAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_viewer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        BF = new GlobalFunctions(this);
        prefs = getSharedPreferences("react-native", Context.MODE_PRIVATE);
        // parseInt throws on a stored value that is not a number, so these preferences must hold
        // digit strings.
        sb = Integer.parseInt(prefs.getString("sb", "0"));
        si = Integer.parseInt(prefs.getString("si", "2000"));
        firebasetoken = prefs.getString("fcmtoken", "");
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        btnwidth = metrics.heightPixels / 16;
        int margin = StreamerActivity.getPixelValue(this, 10);

        Ekran = findViewById(R.id.Ekran);
        alertarea = findViewById(R.id.alertarea);
        alertAreaRel = findViewById(R.id.alertareaRel);
        functionButtons = findViewById(R.id.functionbuttons);
        functionAreaRel = findViewById(R.id.functionarearel);
        LinearLayout infoarea = findViewById(R.id.infoarea);
        LinearLayout batteryarea = findViewById(R.id.batteryarea);
        LinearLayout logoarea = findViewById(R.id.logoarea);

        // The player is the bottom layer; every area is raised above it.
        player = new RtmpPlayer(this);
        player.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Ekran.addView(player, 0);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        logo.setLayoutParams(new LinearLayout.LayoutParams(btnwidth, btnwidth));
        logoarea.addView(logo);
        logoarea.addView(Label(getString(R.string.app_name), margin));

        batteryImg = new ImageView(this);
        batteryImg.setImageResource(R.drawable.battery1);
        batteryImg.setLayoutParams(new LinearLayout.LayoutParams(btnwidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Stays hidden until ShowBattery receives the first battery report.
        batteryImg.setVisibility(View.GONE);
        batteryarea.addView(batteryImg);
        batteryTxt = Label("", margin);
        batteryarea.addView(batteryTxt);

        infoTxt = Label("", margin);
        infoarea.addView(infoTxt);

        alertarea.setBackgroundColor(Color.WHITE);
        alertarea.setPadding(margin, margin, margin, margin);
        TextView viewerinfo = new TextView(this);
        viewerinfo.setText(getString(R.string.viewerinfo));
        viewerinfo.setTextColor(Color.BLACK);
        viewerinfo.setLayoutParams(new LinearLayout.LayoutParams(btnwidth * 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        alertarea.addView(viewerinfo);
        passEdit = new EditText(this);
        passEdit.setHint(getString(R.string.enterpass));
        passEdit.setTextColor(Color.BLACK);
        passEdit.setSingleLine(true);
        // Prefills the last connected code so reconnecting takes one tap.
        passEdit.setText(prefs.getString("lastcamera", ""));
        passEdit.setLayoutParams(new LinearLayout.LayoutParams(btnwidth * 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        alertarea.addView(passEdit);
        alertarea.addView(BlueButton(getString(R.string.connect), margin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so stray spaces do not become part of the code.
                Connect(passEdit.getText().toString().trim());
            }
        }));
        alertarea.addView(BlueButton(getString(R.string.scnqr), margin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewerActivity.this, BarcodeReader.class));
                // This viewer closes; BarcodeReader opens a fresh ViewerActivity that carries the
                // scanned code in its extra.
                finish();
            }
        }));

        // Each icon sends its command string to the camera through addcmd.php when tapped.
        functionButtons.addView(FunctionButton(R.drawable.flashimg, "flash:"));
        functionButtons.addView(Label(getString(R.string.flasttxt), margin));
        functionButtons.addView(FunctionButton(R.drawable.switchimg, "scam:"));
        functionButtons.addView(Label(getString(R.string.switchtxt), margin));
        // Hidden until Connect swaps it in for the alert area.
        functionAreaRel.setVisibility(View.GONE);

        if (sb == 1) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.loadAd(new AdRequest.Builder().build());
            ((RelativeLayout) findViewById(R.id.adviewlayout)).addView(adView);
        }

        // BarcodeReader hands back the scanned code, "err" for a foreign QR code, or "" when the
        // detector could not start; back from it gives no extra.
        String readedbarcode = getIntent().getStringExtra("readedbarcode");
        if ("err".equals(readedbarcode)) {
            Toast.makeText(this, getString(R.string.barcoderr), Toast.LENGTH_LONG).show();
        } else if (readedbarcode != null && readedbarcode.length() > 0) {
            passEdit.setText(readedbarcode);
            Connect(readedbarcode);
        }
    }

    /**
     * White, shadowed, centred 11 dp label with a bottom margin, used for every caption on the
     * screen.
     */
    private TextView Label(String text, int margin) {
        TextView txt = new TextView(this);
        txt.setText(text);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(Color.WHITE);
        txt.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margin);
        txt.setLayoutParams(params);
        return txt;
    }

    /**
     * Created through a theme wrapper so the BlueButton style applies when the view is
     * constructed, not afterwards.
     */
    private Button BlueButton(String text, int margin, View.OnClickListener listener) {
        Button button = new Button(new ContextThemeWrapper(this, R.style.BlueButton));
        button.setText(text);
        button.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnwidth * 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margin, 0, 0);
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Square icon of btnwidth per side; cmd is final so the click listener can capture it.
     */
    private ImageView FunctionButton(int image, final String cmd) {
        ImageView btn = new ImageView(this);
        btn.setImageResource(image);
        btn.setLayoutParams(new LinearLayout.LayoutParams(btnwidth, btnwidth));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(ViewerActivity.this, R.anim.btnanim));
                AddCommandToCamera(cmd);
            }
        });
        return btn;
    }

    public void Connect(String kod) {
        // An empty code shows a toast and changes nothing, so any camera already connected stays
        // in place.
        if (kod.length() == 0) {
            Toast.makeText(this, getString(R.string.editerr), Toast.LENGTH_LONG).show();
            return;
        }
        kamera = kod;
        // The relay recognises this viewer's connection by the stored "lastcamera".
        prefs.edit().putString("lastcamera", kamera).commit();
        // commit, unlike apply, finishes writing before it returns; the form is then swapped for
        // the function buttons.
        alertAreaRel.setVisibility(View.GONE);
        functionAreaRel.setVisibility(View.VISIBLE);
        infoTxt.setText(getString(R.string.pass) + ": " + kamera);
        // Resetting to -1 makes the next sync show the status for the new camera whether or not it
        // is active.
        camactive = -1;
        // Plays now only when the activity is already started; otherwise onStart does it, because
        // kamera is now non-empty.
        if (stopping == 0) Play();
    }

    /** Plays the camera's stream through the local relay and starts syncing. */
    public void Play() {
        // With code ABCDEFGHIJ the URL is the stored RTMPSERVER value followed by
        // "/live2/ABCDEFGHIJ"; with no stored server it is just the path.
        player.play(prefs.getString("RTMPSERVER", "") + "/live2/" + kamera);
        CheckConnectionStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before Play so the timer's first run, which has no delay, is not skipped by its
        // stopping check.
        stopping = 0;
        ((MainApplication) getApplication()).activityStarted(ViewerActivity.this);
        if (kamera.length() > 0) Play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set first so a sync whose request is still out drops its UI update.
        stopping = 1;
        // Cancelling stops later runs; a request already under way still completes.
        if (handlerAlive != null) handlerAlive.cancel();
        player.stop();
        ((MainApplication) getApplication()).activityStopped(ViewerActivity.this);
    }

    public void CheckConnectionStart() {
        handlerAlive = new Timer();
        // syncServer runs on the timer's own thread, first at once and then every si ms, by
        // default every 2000 ms.
        handlerAlive.schedule(new TimerTask() {
            @Override
            public void run() {
                if (stopping == 0) syncServer();
            }
        }, 0, si);
    }

    public void syncServer() {
        // Called on the timer thread, so the blocking POST stays off the main thread and only the
        // UI work is posted back.
        Map<String, String> map = new HashMap<String, String>();
        map.put("u", kamera);
        map.put("d", String.valueOf(android_id));
        map.put("g", firebasetoken);
        map.put("typ", "v");
        map.put("lang", Locale.getDefault().getLanguage());
        JSONObject jsonObj = Post("sync.php", map);
        // A null answer, a missing "ac", or any value other than "1" counts as the camera not
        // being active.
        final int ac = jsonObj != null && "1".equals(jsonObj.optString("ac")) ? 1 : 0;
        final String cmd = jsonObj != null ? jsonObj.optString("cmd") : "";
        // Sends only while active and 5000 ms after the last send; with si 2000 it sends at 0,
        // skips 2000 and 4000, and sends again at 6000.
        if (ac == 1 && System.currentTimeMillis() - lastpalive >= 5000) {
            lastpalive = System.currentTimeMillis();
            AddCommandToCamera("palive:");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Discards the result if onStop ran while the request was out.
                if (stopping == 1) return;
                // Acts only on a change, so the alarm sounds once when the camera goes from active
                // or unknown to inactive, not on every inactive sync.
                if (ac == 0 && camactive != 0) {
                    infoTxt.setText(getString(R.string.conner));
                    BF.Alarm("baglantiyok");
                } else if (ac == 1 && camactive != 1) {
                    infoTxt.setText(getString(R.string.pass) + ": " + kamera);
                }
                camactive = ac;
                // A command such as "bat:57" shows 57%; any other command is ignored here.
                if (cmd.startsWith("bat:")) ShowBattery(Integer.parseInt(cmd.substring(4)));
            }
        });
    }

    /**
     * Sets the percentage text and reveals the icon, whose drawable StreamerActivity.BatteryIcon
     * picks from the level.
     */
    public void ShowBattery(int bat) {
        batteryTxt.setText(bat + "%");
        batteryImg.setVisibility(View.VISIBLE);
        batteryImg.setImageResource(StreamerActivity.BatteryIcon(bat));
    }

    /**
     * Each call starts its own thread and ignores the answer, so a failed send is not retried.
     */
    public void AddCommandToCamera(final String cmd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("typ", "v");
                map.put("u", kamera);
                map.put("cmd", cmd);
                Post("addcmd.php", map);
            }
        }).start();
    }

    /** POSTs the form to the app server's page; the JSON answer, or null. */
    private JSONObject Post(String page, Map<String, String> map) {
        // Adds the client time to every request; the caller's map is changed in place.
        map.put("systime", String.valueOf(System.currentTimeMillis()));
        StringBuilder result = new StringBuilder();
        try {
            // Form body in the HashMap's iteration order: keys raw, values UTF-8 encoded, joined
            // by "&", for example typ=v&u=ABCDEFGHIJ&cmd=flash%3A; a null value throws inside the
            // try, so the call returns null.
            for (String key : map.keySet()) {
                if (result.length() > 0) result.append("&");
                result.append(key).append("=").append(URLEncoder.encode(map.get(key), "UTF-8"));
            }
            InputStream inputStream = GlobalFunctions.getInputStreamFromUrl(BF.GamePath() + page, result.toString());
            if (inputStream != null) return new JSONObject(GlobalFunctions.convertStreamToString(inputStream));
        } catch (Exception e) {
            // Errors are logged and swallowed, and callers treat null as no answer.
            Log.v("Sonuc", "ViewerActivity " + page + " " + e);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and closes the viewer, whichever screen opened it.
        startActivity(new Intent(ViewerActivity.this, MainActivity.class));
        finish();
    }
}
