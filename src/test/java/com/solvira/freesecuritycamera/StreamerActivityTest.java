package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamerActivityTest extends AppTest {
    StreamerActivity startStreamer(String code, int battery) {
        grantPermissionsAndCameras();
        prefs().edit().putString("username", code).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, battery).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.streamerbutton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamerActivity.class.getName(), next.getComponent().getClassName());
        StreamerActivity streamer = Robolectric.buildActivity(StreamerActivity.class, next).setup().get();
        for (int i = 0; i < streamer.Ekran.getChildCount(); i++) {
            if (streamer.Ekran.getChildAt(i) instanceof SurfaceView) {
                // The system creates the preview surface.
                shadowOf((SurfaceView) streamer.Ekran.getChildAt(i)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
            }
        }
        return streamer;
    }

    @Test
    public void streamsToTheRelayAndObeysItsViewers() throws Exception {
        String code = newCode();
        StreamerActivity streamer = startStreamer(code, 57);
        waitFor("the stream published through the local relay", () -> "1".equals(prefs().getString("FreeSecurityCameraSERVERREADYS", "")));
        waitFor("ac 1 from sync.php hiding the spinner", () -> streamer.progresslayout.getVisibility() == View.GONE
                && server("sync.php", "typ=s&u=" + code).contains("\"ac\":\"1\""));
        waitFor("bat: queued for the viewers", () -> server("sync.php", "typ=v&u=" + code).contains("bat:57"));
        server("addcmd.php", "typ=v&u=" + code + "&cmd=scam:");
        server("addcmd.php", "typ=v&u=" + code + "&cmd=flash:");
        waitFor("the front camera's white layer", () -> streamer.frontflash.getVisibility() == View.VISIBLE);
        waitFor("the viewer's controls hidden", () -> streamer.flashBtn.getVisibility() == View.GONE
                && streamer.infoTxt.getText().toString().equals(streamer.getString(R.string.streamerinfo2)));
    }
}
