package com.solvira.freesecuritycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest extends AppTest {
    /** Opens the reader and hands its processor one detection, as the vision module does; the extra handed on. */
    Intent scan(String qr) throws Exception {
        BarcodeReader reader = Robolectric.buildActivity(BarcodeReader.class).setup().get();
        Field detector = BarcodeReader.class.getDeclaredField("barcodeDetector");
        detector.setAccessible(true);
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                Barcode barcode = new Barcode();
                barcode.displayValue = qr;
                SparseArray<Barcode> items = new SparseArray<>();
                items.put(0, barcode);
                ((Detector.Processor<Barcode>) f.get(detector.get(reader))).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
            }
        }
        assertTrue(reader.isFinishing());
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), next.getComponent().getClassName());
        return next;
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
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) texts.add(((TextView) group.getChildAt(i)).getText().toString());
            else if (group.getChildAt(i) instanceof ViewGroup) collectTexts((ViewGroup) group.getChildAt(i), texts);
        }
    }

    @Test
    public void cameraCodeGoesToTheViewerAndOtherCodesGiveErr() throws Exception {
        assertEquals("ABCDEFGHIJ", scan("com.solvira.freesecuritycamera.ABCDEFGHIJ").getStringExtra("readedbarcode"));
        assertEquals("err", scan("https://example.org/").getStringExtra("readedbarcode"));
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
