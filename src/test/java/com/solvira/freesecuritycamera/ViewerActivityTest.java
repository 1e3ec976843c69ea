/*
 * Runs a camera and a viewer in one process. The viewer enters the camera's code, plays its stream
 * through the relay, shows its battery, turns on its lamp, and sounds the alarm when the camera
 * leaves. A second test covers an empty code, an unreadable scan, a scanned code and the scan
 * button.
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Button;

import com.pedro.rtplibrary.rtmp.RtmpCamera1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest extends AppTest {
    @Test
    public void watchesACameraByItsCodeAndSoundsTheAlarmWhenItIsGone() throws Exception {
        // The host plays sounds: each lasts half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        String code = newCode();
        // Battery 33 should reach the viewer as "33%" with the battery2 icon.
        ActivityController<StreamerActivity> camera = startStreamer(code, 33);
        waitFor("the camera streaming", () -> camera.get().progresslayout.getVisibility() == android.view.View.GONE && server("sync.php", "typ=v&u=" + code).contains("\"ac\":\"1\""));

        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class).setup().get();
        viewer.passEdit.setText(code);
        ((Button) viewer.alertarea.getChildAt(2)).performClick();
        // The entered code is stored as the last camera.
        assertEquals(code, prefs().getString("lastcamera", ""));
        waitFor("the stream played through the relay", () -> "1".equals(prefs().getString("FreeSecurityCameraSERVERREADYV", "")));
        waitFor("the camera's battery", () -> viewer.batteryTxt.getText().toString().equals("33%"));
        assertEquals(R.drawable.battery2, shadowOf(viewer.batteryImg.getDrawable()).getCreatedFromResId());

        // The viewer's first function button is expected to switch on the camera's lamp.
        viewer.functionButtons.getChildAt(0).performClick();
        // The camera object is a private field of StreamerActivity, so it is read by reflection.
        Field lamp = StreamerActivity.class.getDeclaredField("rtmpCamera1");
        lamp.setAccessible(true);
        RtmpCamera1 rtmpCamera1 = (RtmpCamera1) lamp.get(camera.get());
        waitFor("the camera's lamp on", rtmpCamera1::isLanternEnabled);

        // Stopping the camera activity ends its stream.
        camera.pause().stop();
        // The mp field is checked for null because the player may not exist yet.
        waitFor("the alarm", () -> viewer.BF.mp != null && shadowOf(viewer.BF.mp).getSourceResId() == R.raw.baglanti);
        assertEquals(viewer.getString(R.string.conner), viewer.infoTxt.getText().toString());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void emptyCodeIsRefusedAndScannedCodesAreHandled() throws Exception {
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class).setup().get();
        viewer.passEdit.setText("");
        ((Button) viewer.alertarea.getChildAt(2)).performClick();
        // An empty code gives the editerr toast and leaves lastcamera empty.
        assertEquals(viewer.getString(R.string.editerr), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("lastcamera", ""));

        // An intent extra of "err" stands for an unreadable scan and gives the barcoderr toast.
        Robolectric.buildActivity(ViewerActivity.class, new Intent().putExtra("readedbarcode", "err")).setup();
        assertEquals(viewer.getString(R.string.barcoderr), ShadowToast.getTextOfLatestToast());

        // A scanned code is stored directly and the code entry area is hidden.
        ViewerActivity scanned = Robolectric.buildActivity(ViewerActivity.class, new Intent().putExtra("readedbarcode", "ABCDEFGHIJ")).setup().get();
        assertEquals("ABCDEFGHIJ", prefs().getString("lastcamera", ""));
        assertEquals(android.view.View.GONE, scanned.alertAreaRel.getVisibility());

        ((Button) viewer.alertarea.getChildAt(3)).performClick();
        // The viewer's fourth button opens BarcodeReader.
        assertEquals(BarcodeReader.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
