package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the tests share: the host's part of a start, and waiting while the main looper runs. */
abstract class AppTest {
    Application app;

    @Before
    public void startAsAndroidDoes() {
        app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's content providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.solvira.freesecuritycamera.firebaseinitprovider");
        // Every device has an id; Robolectric's has none until it is given one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    void grantPermissionsAndCameras() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The camera role as the app starts it from MainActivity, with a code, a battery level and its preview surface. */
    ActivityController<StreamerActivity> startStreamer(String code, int battery) {
        grantPermissionsAndCameras();
        prefs().edit().putString("username", code).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, battery).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.streamerbutton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StreamerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<StreamerActivity> streamer = Robolectric.buildActivity(StreamerActivity.class, next).setup();
        for (int i = 0; i < streamer.get().Ekran.getChildCount(); i++) {
            if (streamer.get().Ekran.getChildAt(i) instanceof SurfaceView) {
                // The system creates the preview surface.
                shadowOf((SurfaceView) streamer.get().Ekran.getChildAt(i)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
            }
        }
        return streamer;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("react-native", Context.MODE_PRIVATE);
    }

    static String newCode() {
        StringBuilder code = new StringBuilder("T");
        Random random = new Random();
        while (code.length() < 10) code.append((char) ('A' + random.nextInt(26)));
        return code.toString();
    }

    /** Lets the main looper run, with its clock going as fast as the real one, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Posts to the app server as the other side of a camera would. */
    String server(String page, String body) {
        InputStream in = GlobalFunctions.getInputStreamFromUrl(new GlobalFunctions(app).GamePath() + page, body);
        return in == null ? null : GlobalFunctions.convertStreamToString(in).trim();
    }

    /** The network as it is when a server cannot be reached: connections by that scheme, or to that host, go to a closed port. */
    static class Unreachable extends ProxySelector {
        final String scheme, host;

        Unreachable(String scheme, String host) {
            this.scheme = scheme;
            this.host = host;
        }

        @Override
        public List<Proxy> select(URI uri) {
            boolean cut = (scheme == null || scheme.equals(uri.getScheme())) && (host == null || host.equals(uri.getHost()));
            return Collections.singletonList(cut ? new Proxy("https".equals(uri.getScheme()) ? Proxy.Type.HTTP : Proxy.Type.SOCKS,
                    new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }
}
