/*
 * Exercises GlobalFunctions against the real app server and the platform. A POST returns the
 * trimmed answer, or null for a missing page or an unreachable network. CustomTlsSocketFactory
 * sockets may enable only TLS 1.1 and 1.2, and must include 1.2. Alarm picks its sound from the
 * status, uses a new MediaPlayer on each call, and vibrates.
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.ProxySelector;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
public class GlobalFunctionsTest extends AppTest {
    @Test
    public void httpsPostAnswersOrGivesNull() throws Exception {
        // A fresh random code is unknown to the server, so it answers with ac "0"; a page that
        // does not exist gives null.
        assertTrue(server("sync.php", "typ=v&u=" + newCode()).contains("\"ac\":\"0\""));
        assertNull(server("missing.php", "typ=v"));
        ProxySelector network = ProxySelector.getDefault();
        // Sends every https connection to a closed local port; finally restores the old selector
        // so later tests keep their network.
        ProxySelector.setDefault(new Unreachable("https", null));
        try {
            assertNull(server("sync.php", "typ=v"));
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    @Test
    public void tlsSocketsAllowOnlyTls11And12() throws Exception {
        CustomTlsSocketFactory factory = new CustomTlsSocketFactory(SSLContext.getDefault().getSocketFactory());
        try (SSLSocket socket = (SSLSocket) factory.createSocket("relay.example", 19350)) {
            // TLS 1.1 stays enabled only where the platform still has it.
            assertTrue(Arrays.asList("TLSv1.1", "TLSv1.2").containsAll(Arrays.asList(socket.getEnabledProtocols())));
            assertTrue(Arrays.asList(socket.getEnabledProtocols()).contains("TLSv1.2"));
        }
    }

    @Test
    public void alarmPlaysTheSoundOfItsStatusAndVibrates() {
        // Gives every media source a 500 ms duration so the shadow player can prepare and report
        // that it is playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        GlobalFunctions BF = new GlobalFunctions(app);
        // An unknown status such as "other" falls back to the bip sound.
        String[][] cases = {{"baglantiyok", "" + R.raw.baglanti}, {"bip", "" + R.raw.bip}, {"angry", "" + R.raw.angry}, {"other", "" + R.raw.bip}};
        MediaPlayer previous = null;
        for (String[] c : cases) {
            BF.Alarm(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), shadowOf(BF.mp).getSourceResId());
            assertTrue(BF.mp.isPlaying());
            // Each Alarm call must replace BF.mp with a new player, not reuse the old one.
            if (previous != null) assertFalse(previous == BF.mp);
            previous = BF.mp;
        }
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The vibrator must still be running after the last call, with a 100 ms duration.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }
}
