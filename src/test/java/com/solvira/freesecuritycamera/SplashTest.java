/*
 * Tests the first-run path. A StreamerActivity with no stored code finishes and starts Splash,
 * which gets a 10-character code from the app server and stores it as username. Splash then starts
 * StreamerActivity again, which shows the code both as text and as a QR image. When the server
 * cannot be reached, Splash shows an error and a Try again button that retries once the network is
 * back.
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ProxySelector;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {
    @Test
    public void streamerWithoutCodeGetsOneFromTheServerAndShowsItWithItsQr() throws Exception {
        grantPermissionsAndCameras();
        // finish() in onCreate: Android goes on to onDestroy, without onStart.
        StreamerActivity first = Robolectric.buildActivity(StreamerActivity.class).create().get();
        assertTrue(first.isFinishing());
        // Robolectric records started intents but does not launch them, so each next activity is
        // built by hand from the recorded intent.
        Intent splashIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splashIntent.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, splashIntent).setup().get();
        // Polls until Splash finishes, which is when the code has arrived and been stored.
        waitFor("the code from the server", splash::isFinishing);
        String code = prefs().getString("username", "");
        assertEquals(10, code.length());

        StreamerActivity streamer = Robolectric.buildActivity(StreamerActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        boolean shown = false;
        // Only the parent of the QR view is fixed, so each sibling is checked for a TextView whose
        // text equals the code.
        for (int i = 0; i < ((android.view.ViewGroup) streamer.infoTxtQR.getParent()).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) streamer.infoTxtQR.getParent()).getChildAt(i);
            shown |= child instanceof TextView && ((TextView) child).getText().toString().equals(code);
        }
        assertTrue(shown);
        Bitmap qr = ((BitmapDrawable) streamer.infoTxtQR.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the ARGB pixels and decodes them with ZXing; for a code ABCDEFGHIJ the payload
        // should be "com.solvira.freesecuritycamera.ABCDEFGHIJ".
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("com.solvira.freesecuritycamera." + code, text);
    }

    @Test
    public void unreachableServerShowsErrorAndTryAgainGetsTheCode() throws Exception {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new Unreachable("https", null));
        Splash splash;
        try {
            splash = Robolectric.buildActivity(Splash.class).setup().get();
            waitFor("the error", () -> splash.tryagainbtn.getVisibility() == View.VISIBLE);
            assertEquals(splash.getString(R.string.connerror), splash.status.getText().toString());
        } finally {
            // Restored before the click, so Try again reaches the server.
            ProxySelector.setDefault(network);
        }
        splash.tryagainbtn.performClick();
        // A new code is expected to be stored and StreamerActivity to be started next.
        waitFor("the code once the server is back", splash::isFinishing);
        assertEquals(10, prefs().getString("username", "").length());
        assertEquals(StreamerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
