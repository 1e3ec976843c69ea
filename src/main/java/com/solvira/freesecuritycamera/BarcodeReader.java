/*
 * Shows a full-screen portrait QR scanner, with a logo, the app title and an instruction text laid
 * over the camera preview, and hands the result to ViewerActivity. onCreate builds the overlay and
 * then calls initialiseDetectorsAndSources, which wires a QR-only detector to a camera source; the
 * camera starts once the preview surface exists and the camera permission is held. The first frame
 * that contains a code ends the scan: StopCam stops the camera on the main thread, and
 * ViewerActivity receives the "readedbarcode" extra. That extra holds the 10-character remainder,
 * "err" for any other code, or an empty string if setup throws. cameraSource is shared by the
 * surface callbacks, the permission result, StopCam and onDestroy.
 */
package com.solvira.freesecuritycamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class BarcodeReader extends AppCompatActivity
{
    /**
     * Preview target from the layout; its holder callback starts and stops the camera.
     */
    SurfaceView surfaceView;

    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    /**
     * Written on the detector's thread: it first holds the raw displayValue and then the value
     * with the prefix removed.
     */
    private String barcodeData;
    /**
     * Stays 1 until the first onResume on API 21 or lower, then becomes 0, so any later resume
     * counts as a return to the screen.
     */
    int firstopening=1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //no lock on
        Window window = BarcodeReader.this.getWindow();
        // Keeps the screen on while scanning and lets the scanner show without the user first
        // dismissing a non-secure lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Fixed portrait, so the height read below is the long side of the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_barcodereader);

        // setNavigationBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // change the navigation bar color
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }

        surfaceView = findViewById(R.id.surface_view);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        BarcodeReader.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int tmpheight = displayMetrics.heightPixels;

        // The logo is a square one sixteenth of the screen height; for example, a height of 1920
        // px gives a 120 px logo.
        int logosize = tmpheight/16;
        // One margin value, 10 dp in pixels, is reused for the overlay's top offset and for the
        // instruction text's bottom padding and margin.
        int linearLayoutMargin = getPixelValue(BarcodeReader.this, 10);

        //----------------------------------------------------------------------------------------------------------------------------Screen
        ConstraintLayout Ekran = findViewById(R.id.Ekran);
        LinearLayout linearlayout = new LinearLayout(BarcodeReader.this);
        linearlayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams lpEkran = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpEkran.addRule(RelativeLayout.CENTER_HORIZONTAL );
        lpEkran.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpEkran.setMargins(0, linearLayoutMargin, 0, 0);
        linearlayout.setLayoutParams(lpEkran);
        linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        Ekran.addView(linearlayout);

        ImageView iconimageview = new ImageView(this);
        iconimageview.setImageResource(R.drawable.logo);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(logosize, logosize);
        params2.setMargins(0, 0, 0, 0);
        iconimageview.setLayoutParams(params2);
        linearlayout.addView(iconimageview);

        TextView kutuTitle = new TextView(this);
        kutuTitle.setText(getString(R.string.app_name));
        kutuTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        kutuTitle.setTextColor(Color.WHITE);
        kutuTitle.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams paramsKutuTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsKutuTitle.setMargins(0, 0, 0,0);
        kutuTitle.setLayoutParams(paramsKutuTitle);
        linearlayout.addView(kutuTitle);


        TextView kutuText = new TextView(this);
        kutuText.setText(getString(R.string.barcodeinfo));
        kutuText.setPadding(0,0, 0,linearLayoutMargin);
        kutuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        kutuText.setTextColor(Color.WHITE);
        // Bottom gravity puts the instruction lines at the bottom of the text view's own area; the
        // view is added to Ekran directly, not to the logo column.
        kutuText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        kutuText.setTextAppearance(getApplicationContext(), R.style.BlackShadow);
        LinearLayout.LayoutParams paramsKutuText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsKutuText.setMargins(0, 0, 0,linearLayoutMargin);
        kutuText.setLayoutParams(paramsKutuText);
        Ekran.addView(kutuText);
        //----------------------------------------------------------------------------------------------------------------------------Screen

        try {
            // If any step of detector or camera setup throws, the catch below stops whatever
            // exists and opens ViewerActivity with an empty code instead of leaving a dead
            // preview.
            initialiseDetectorsAndSources();
        }
        catch (Exception e){
            StopCam();
            Intent myIntent = new Intent(BarcodeReader.this, ViewerActivity.class);
            myIntent.putExtra("readedbarcode", "");
            BarcodeReader.this.startActivity(myIntent);
            BarcodeReader.this.finish();
        }
    }

    /**
     * Converts a dp count to whole pixels, truncating. For example, 10 dp at
     * density 2.625 gives 26.25, which becomes 26.
     */
    public static int getPixelValue(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    private void initialiseDetectorsAndSources() {

        // Restricted to QR codes, so other symbologies never reach receiveDetections.
        barcodeDetector =
                new BarcodeDetector.Builder(this)
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        // The camera's running state follows the preview surface. It starts when the surface is
        // created and stops when the surface is destroyed, which also happens when the activity
        // leaves the screen.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Without the permission the camera is not started here;
                    // onRequestPermissionsResult starts it after the user allows access.
                    if (ActivityCompat.checkSelfPermission(BarcodeReader.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(BarcodeReader.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }

                } catch (IOException e) {
                    // A failed start is only logged, and the screen stays without a preview.
                    e.printStackTrace();
                }
            }

            // Size or format changes need no action, because the running source keeps drawing to
            // the same holder.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                try {
                    // Exceptions are ignored because the source may never have been created.
                    cameraSource.stop();
                } catch (Exception e) {

                }
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                // Empty frames are skipped. isFinishing blocks a second launch of ViewerActivity
                // once finish() has been called.
                if (barcodes.size() != 0 && !isFinishing()) {
                    // Only the first detected item is used, and any others in the same frame are
                    // ignored. Frames that still arrive once a code has finished the scan are
                    // ignored too.
                    barcodeData = barcodes.valueAt(0).displayValue;

                    // A code is accepted only if it contains the package-name prefix and is
                    // exactly 41 characters long. The prefix is 31 characters, so 10 characters
                    // remain once it is removed. Any other QR code, including the prefix with a
                    // different length, sends "err".
                    if(barcodeData.contains("com.solvira.freesecuritycamera.") && barcodeData.length()==41)
                    {
                        // replace removes every occurrence, but a 41-character string can hold the
                        // 31-character prefix only once, because two copies would need 62
                        // characters, so exactly 10 characters remain.
                        barcodeData = barcodeData.replace("com.solvira.freesecuritycamera.", "");
                        StopCam();

                        Intent myIntent = new Intent(BarcodeReader.this, ViewerActivity.class);
                        myIntent.putExtra("readedbarcode", barcodeData);
                        BarcodeReader.this.startActivity(myIntent);
                        // Finishing here keeps Back in ViewerActivity from returning to a stopped
                        // scanner.
                        BarcodeReader.this.finish();
                    }
                    else{
                        StopCam();

                        Intent myIntent = new Intent(BarcodeReader.this, ViewerActivity.class);
                        myIntent.putExtra("readedbarcode", "err");
                        BarcodeReader.this.startActivity(myIntent);
                        BarcodeReader.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Any exception is swallowed, including a null cameraSource, so this can be called when the
     * camera never started or has already stopped.
     */
    public void StopCam(){
        // The detector calls this on the camera's frame thread, which stop() waits for, so the
        // stop runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    cameraSource.stop();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try {
            // Frees the camera and the detector for good; leaving for a while only loses the
            // surface, which stops the camera. If initialisation failed, cameraSource is null and
            // the resulting exception is swallowed.
            cameraSource.release();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0 is read.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The surface already exists when the user allows the camera, so the camera starts here.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves with no "readedbarcode" extra at all, unlike the scan and setup-failure
        // paths, which always set it.
        StopCam();
        BarcodeReader.this.startActivity(new Intent(BarcodeReader.this, ViewerActivity.class));
        BarcodeReader.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies only on API 21 and lower. On the first resume the flag is still 1, so this part
        // only clears it; on any later resume it stops the camera, asks for a new BarcodeReader,
        // finishes this one and ends the process with status 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            if (firstopening == 0)
            {
                StopCam();
                BarcodeReader.this.startActivity(new Intent(BarcodeReader.this, BarcodeReader.class));
                BarcodeReader.this.finish();
                System.exit(1);
            }
            firstopening=0;
        }
    }
}
