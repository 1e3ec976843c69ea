/*
 * Checks the local RTMP relay that MainApplication runs while an activity is started, using the
 * RtmpConnection client. The relay's address and ready flags live in shared preferences. The test
 * expects a command naming the user's own code to count as a publish and one naming the watched
 * code to count as a play. On stop, or when the relay's upstream cannot be reached, every flag is
 * expected to go back to "0".
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pedro.rtmp.rtmp.RtmpConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest extends AppTest {
    @Test
    public void relayTellsPublishFromPlayAndResetsWhenStopped() throws Exception {
        MainApplication application = (MainApplication) app;
        // Two different fresh codes, stored as username and lastcamera, so the relay can tell by
        // stream name which side a client is.
        String camera = newCode(), watched = newCode();
        prefs().edit().putString("username", camera).putString("lastcamera", watched).commit();
        application.activityStarted(null);
        String local = prefs().getString("RTMPSERVER", "");
        assertTrue(local.startsWith("rtmp://127.0.0.1:"));
        assertEquals("1", prefs().getString("RTMPSERVERREADY", ""));

        RtmpConnection publisher = new RtmpConnection(local + "/live2/" + camera);
        publisher.connect(10000);
        // Sent without waiting for a reply, so waitFor polls until the relay has written the flag.
        publisher.command(0, "releaseStream", null, camera);
        waitFor("the publish seen", () -> "1".equals(prefs().getString("FreeSecurityCameraSERVERREADYS", "")));
        assertEquals("0", prefs().getString("FreeSecurityCameraSERVERREADYV", ""));

        RtmpConnection player = new RtmpConnection(local + "/live2/" + watched);
        player.connect(10000);
        player.command(0, "getStreamLength", null, watched);
        // play goes out on message stream 1 right after getStreamLength, and no createStream
        // result is awaited first.
        player.command(1, "play", null, watched);
        waitFor("the play seen", () -> "1".equals(prefs().getString("FreeSecurityCameraSERVERREADYV", "")));

        application.activityStopped(null);
        // The default "x" shows that the key is kept with an empty value rather than removed.
        assertEquals("", prefs().getString("RTMPSERVER", "x"));
        for (String key : new String[]{"RTMPSERVERREADY", "FreeSecurityCameraSERVERREADYS", "FreeSecurityCameraSERVERREADYV"}) {
            assertEquals(key, "0", prefs().getString(key, ""));
        }
        publisher.close();
        player.close();
    }

    @Test
    public void unreachableRelayLeavesTheReadyPrefsAtZero() throws Exception {
        MainApplication application = (MainApplication) app;
        application.activityStarted(null);
        URI local = URI.create(prefs().getString("RTMPSERVER", ""));
        // Both flags start at "1", so the wait below passes only if the relay actually writes "0".
        prefs().edit().putString("FreeSecurityCameraSERVERREADYS", "1").putString("FreeSecurityCameraSERVERREADYV", "1").commit();
        ProxySelector network = ProxySelector.getDefault();
        // The relay's host cannot be reached; this machine's own addresses still can.
        ProxySelector.setDefault(new Unreachable(null, "relay.example"));
        // A raw TCP client that sends no RTMP bytes; the test expects this connection alone to
        // make the relay try its upstream link.
        try (Socket client = new Socket(local.getHost(), local.getPort())) {
            waitFor("the failed relay link", () -> "0".equals(prefs().getString("FreeSecurityCameraSERVERREADYS", ""))
                    && "0".equals(prefs().getString("FreeSecurityCameraSERVERREADYV", "")));
            // The app's connection is closed, not left waiting.
            client.setSoTimeout(10000);
            // The timeout turns a hang into a SocketTimeoutException, and -1 means the relay
            // closed the socket.
            assertEquals(-1, client.getInputStream().read());
        } finally {
            ProxySelector.setDefault(network);
            application.activityStopped(null);
        }
    }
}
