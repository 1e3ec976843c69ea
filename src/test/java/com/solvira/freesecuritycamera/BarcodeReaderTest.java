/*
 * Robolectric tests that drive BarcodeReader the way the system and the vision library would.
 * Detections are handed straight to the detector's registered processor by reflection, and
 * preview-surface creation and destruction are fired through the fake surface holder. The tests
 * cover the camera permission flow and a leave-and-return cycle, the title and hint texts, and the
 * routing of scanned codes. A code with the app's package prefix reaches ViewerActivity as the
 * "readedbarcode" extra, any other code gives "err", and back opens the viewer with no extra.
 */
package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest extends AppTest {
    /** Hands the reader's processor one detection, as the vision module does. */
    static void detect(BarcodeReader reader, String qr) throws Exception {
        // barcodeDetector is private to the reader, so it is read by reflection.
        Field detector = BarcodeReader.class.getDeclaredField("barcodeDetector");
        detector.setAccessible(true);
        // The processor is found by field type, not by name, and every such field on Detector is
        // handed the detection.
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                // One barcode whose displayValue holds the scanned text, wrapped as a single-item
                // detection batch.
                Barcode barcode = new Barcode();
                barcode.displayValue = qr;
                SparseArray<Barcode> items = new SparseArray<>();
                items.put(0, barcode);
                ((Detector.Processor<Barcode>) f.get(detector.get(reader))).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
            }
        }
    }

    /** Opens the reader and shows it a code for two frames; the one activity started, with the extra handed on. */
    Intent scan(String qr) throws Exception {
        BarcodeReader reader = Robolectric.buildActivity(BarcodeReader.class).setup().get();
        // The same code is fed twice in a row; the reader must still start only one viewer.
        detect(reader, qr);
        detect(reader, qr);
        assertTrue(reader.isFinishing());
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), next.getComponent().getClassName());
        // No second started activity shows that the repeated detection was ignored.
        assertNull(shadowOf(reader).getNextStartedActivity());
        return next;
    }

    /** The system creating or destroying the preview surface. */
    static void surface(BarcodeReader reader, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(reader.surfaceView).getFakeSurfaceHolder();
        // Calls every registered callback directly, as the system would when the surface appears
        // or goes away.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) callback.surfaceCreated(holder);
            else callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void cameraStartsWhenAllowedAndScansAgainAfterTheUserComesBack() throws Exception {
        ActivityController<BarcodeReader> controller = Robolectric.buildActivity(BarcodeReader.class).setup();
        BarcodeReader reader = controller.get();
        surface(reader, true);
        // Creating the surface without permission makes the reader ask for CAMERA instead of
        // opening the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);
        grantPermissionsAndCameras();
        // Permission and cameras are granted first, then the system's answer is replayed; a
        // non-null preview size shows the camera source started.
        reader.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Field source = BarcodeReader.class.getDeclaredField("cameraSource");
        source.setAccessible(true);
        assertNotNull(((CameraSource) source.get(reader)).getPreviewSize());

        // The surface is destroyed on leaving and recreated on return, and a detection afterwards
        // must still reach the viewer.
        controller.pause().stop();
        surface(reader, false);
        controller.restart().resume();
        surface(reader, true);
        detect(reader, "com.solvira.freesecuritycamera.ABCDEFGHIJ");
        assertEquals("ABCDEFGHIJ", shadowOf(reader).getNextStartedActivity().getStringExtra("readedbarcode"));
    }

    @Test
    public void opensWithTitleAndHint() {
        BarcodeReader reader = Robolectric.buildActivity(BarcodeReader.class).setup().get();
        List<String> texts = new ArrayList<>();
        collectTexts((ViewGroup) reader.findViewById(R.id.Ekran), texts);
        assertTrue(texts.contains(reader.getString(R.string.app_name)));
        assertTrue(texts.contains(reader.getString(R.string.barcodeinfo)));
    }

    private static void collectTexts(ViewGroup group, List<String> texts) {
        // Walks the view tree depth-first, keeping the text of every TextView found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) texts.add(((TextView) group.getChildAt(i)).getText().toString());
            else if (group.getChildAt(i) instanceof ViewGroup) collectTexts((ViewGroup) group.getChildAt(i), texts);
        }
    }

    @Test
    public void cameraCodeGoesToTheViewerAndOtherCodesGiveErr() throws Exception {
        assertEquals("ABCDEFGHIJ", scan("com.solvira.freesecuritycamera.ABCDEFGHIJ").getStringExtra("readedbarcode"));
        assertEquals("err", scan("https://example.org/").getStringExtra("readedbarcode"));
        // One letter too many also gives "err", as does a code without the prefix.
        assertEquals("err", scan("com.solvira.freesecuritycamera.ABCDEFGHIJK").getStringExtra("readedbarcode"));
    }

    @Test
    public void backGivesNoExtra() {
        BarcodeReader reader = Robolectric.buildActivity(BarcodeReader.class).setup().get();
        reader.onBackPressed();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("readedbarcode"));
    }
}
