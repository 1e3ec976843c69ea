/*
 * Opens MainActivity the way the launcher does and checks the title, that both role buttons are
 * shown with the progress area hidden, and the permission request made at start. It then checks
 * that choosing a role without permissions asks again and shows a dialog, and that the dialog's
 * positive button opens this app's page in the system settings.
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    /**
     * Takes the activity class from the manifest's launcher intent, so the test follows whichever
     * activity is declared; asSubclass fails unless that class is a MainActivity.
     */
    private MainActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends MainActivity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    @Test
    public void launcherShowsTitleAndBothRoleButtonsAndAsksForPermissions() throws Exception {
        MainActivity main = launch();
        assertEquals("Free Security Camera", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, main.streamerbutton.getVisibility());
        assertEquals(View.VISIBLE, main.viewerbutton.getVisibility());
        assertEquals(View.GONE, main.progresslayout.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The start-up request uses code 1111, while a role button uses 1, as the next test
        // checks.
        assertEquals(1111, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)));
    }

    @Test
    public void roleWithoutPermissionsShowsDialogThatOpensTheAppSettings() throws Exception {
        MainActivity main = launch();
        main.viewerbutton.performClick();
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clears activities started earlier so the next one read is the one the dialog opens.
        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the click's effects have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.solvira.freesecuritycamera", settings.getData().toString());
        assertTrue(!dialog.isShowing());
    }
}
