/*
 * Boots Firebase's init provider, finds the launcher activity through the package manager, sets it
 * up and renders its window into a PNG.
 */
package com.solvira.freesecuritycamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the manifest's launcher activity in Robolectric,
 * as Android starts the app, and saves a picture of its screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Registered before any activity is built, as Android creates content providers before
        // activities start.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.solvira.freesecuritycamera.firebaseinitprovider");
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent, so whatever the manifest marks as
        // launcher is the one started.
        Class<? extends android.app.Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        View root = Robolectric.buildActivity(cls, launcher).setup().get().getWindow().getDecorView();
        // The decor view has its size after setup(); NATIVE graphics mode makes draw() produce
        // real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Relative to the working directory; FileOutputStream fails if target/ does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + cls.getName() + "; its screen is in target/screen.png");
    }
}
