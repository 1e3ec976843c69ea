/*
 * Tests StreamerActivity through the AppTest helpers. The tests cover streaming through the local
 * relay while obeying commands that a viewer queues on the app server, battery text and icons, the
 * refusal of unknown commands, the one-minute blackout, the order in which back closes things, and
 * recovery of the stream. The network tests talk to the server and poll with waitFor. The other
 * tests drive Robolectric's main looper and clock by hand, so no real time passes.
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ProxySelector;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StreamerActivityTest extends AppTest {
    @Test
    public void streamsToTheRelayAndObeysItsViewers() throws Exception {
        String code = newCode();
        // The 57 given here comes back to viewers as "bat:57".
        StreamerActivity streamer = startStreamer(code, 57).get();
        waitFor("the stream published through the local relay", () -> "1".equals(prefs().getString("FreeSecurityCameraSERVERREADYS", "")));
        // The spinner must be gone and sync.php must report ac 1 for the streamer side (typ=s).
        waitFor("ac 1 from sync.php hiding the spinner", () -> streamer.progresslayout.getVisibility() == View.GONE
                && server("sync.php", "typ=s&u=" + code).contains("\"ac\":\"1\""));
        waitFor("bat: queued for the viewers", () -> server("sync.php", "typ=v&u=" + code).contains("bat:57"));
        // Queued as a viewer (typ=v): scam: comes before flash:, and the test expects the flash to
        // appear as the front camera's white layer.
        server("addcmd.php", "typ=v&u=" + code + "&cmd=scam:");
        server("addcmd.php", "typ=v&u=" + code + "&cmd=flash:");
        waitFor("the front camera's white layer", () -> streamer.frontflash.getVisibility() == View.VISIBLE);
        waitFor("the viewer's controls hidden", () -> streamer.flashBtn.getVisibility() == View.GONE
                && streamer.infoTxt.getText().toString().equals(streamer.getString(R.string.streamerinfo2)));
    }

    @Test
    public void batteryPercentAndIconBounds() {
        StreamerActivity streamer = startStreamer(newCode(), 50).get();
        // Each row is {level, scale, expected percent, expected icon}. For example, 3 of 4 gives
        // 75%, and 80 versus 81 and 20 versus 21 mark where the icon changes. A reading of -1/-1
        // is expected to show 100% with the full icon.
        int[][] cases = {{3, 4, 75, R.drawable.battery4}, {80, 100, 80, R.drawable.battery4}, {81, 100, 81, R.drawable.battery5},
                {21, 100, 21, R.drawable.battery2}, {20, 100, 20, R.drawable.battery1}, {-1, -1, 100, R.drawable.battery5}};
        for (int[] c : cases) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, c[0]).putExtra(BatteryManager.EXTRA_SCALE, c[1]));
            // Runs the broadcast receiver before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2] + "%", streamer.batteryTxt.getText().toString());
            assertEquals(c[2] + "%", c[3], shadowOf(streamer.batteryImg.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void onlyKnownViewerCommandsAreObeyed() {
        StreamerActivity streamer = startStreamer(newCode(), 50).get();
        // Each string differs from a known command, whether by a missing colon, by case, or by
        // being a viewer message, so none of them may touch lastvconntime or the flash layer.
        for (String cmd : new String[]{"", "flash", "bat:50", "FLASH:"}) streamer.HandleMessage(cmd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, streamer.lastvconntime);
        assertEquals(View.GONE, streamer.frontflash.getVisibility());
        // palive: is expected to set lastvconntime.
        streamer.HandleMessage("palive:");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(streamer.lastvconntime > 0);
    }

    @Test
    public void blacksOutAfterAMinuteAndBackClosesLayersBeforeLeaving() {
        prefs().edit().putString("sb", "1").commit();
        ActivityController<StreamerActivity> controller = startStreamer(newCode(), 50);
        StreamerActivity streamer = controller.get();
        // AutoBlck runs once before leaving and once after returning; by 61 s of clock time the
        // blackout must be showing.
        streamer.AutoBlck();
        // The camera leaves the screen before the minute is up and comes back.
        controller.pause().stop().restart().resume();
        streamer.AutoBlck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, streamer.frontblack.getVisibility());
        // Blackout hides blackAreaRel and moves adView into Ekran.
        assertEquals(View.GONE, streamer.blackAreaRel.getVisibility());
        assertTrue(streamer.adView.getParent() == streamer.Ekran);

        // Back first closes the blackout and detaches adView, then closes the flash layer, then
        // shows the interstitial.
        streamer.onBackPressed();
        assertEquals(View.GONE, streamer.frontblack.getVisibility());
        assertTrue(streamer.adView.getParent() == null);
        streamer.frontflash.setVisibility(View.VISIBLE);
        streamer.onBackPressed();
        assertEquals(View.GONE, streamer.frontflash.getVisibility());
        // sb 1: the first plain back shows the interstitial once.
        streamer.onBackPressed();
        // The ad stub shows its interstitial as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(streamer.isFinishing());
        // A viewer is active: back asks before leaving.
        streamer.infoTxt.setText(streamer.getString(R.string.streamerinfo2));
        streamer.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(streamer.isFinishing());
        // Only the positive answer is expected to finish the activity.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(streamer.isFinishing());
    }

    @Test
    public void leavingDuringTheStartDelayStillStreamsOnReturn() throws Exception {
        ActivityController<StreamerActivity> controller = startStreamer(newCode(), 50);
        // The activity is stopped right after start, and idleFor then runs the 3-second start
        // delay while it is stopped.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.restart().resume();
        // After restart and resume the test still expects a publish.
        waitFor("the stream published after the return", () -> "1".equals(prefs().getString("FreeSecurityCameraSERVERREADYS", "")));
    }

    @Test
    public void syncWithoutAnswerShowsTheSpinnerAndStartsTheStreamAgain() throws Exception {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new Unreachable("https", null));
        try {
            StreamerActivity streamer = startStreamer(newCode(), 50).get();
            // Only the app server's https calls are blocked, so the stream through the local relay
            // can still connect.
            waitFor("the stream connected", () -> streamer.progresslayout.getVisibility() == View.GONE);
            waitFor("the spinner after a sync without answer", () -> streamer.progresslayout.getVisibility() == View.VISIBLE);
            // Only a new connection hides the spinner while the app server cannot answer.
            waitFor("the stream started again", () -> streamer.progresslayout.getVisibility() == View.GONE);
        } finally {
            ProxySelector.setDefault(network);
        }
    }
}
