/*
 * Opens the signature pad from the signatures list and draws one stroke. It checks that the save
 * button is enabled only after the drawing and that saving returns a JPEG file in the album. The
 * pad's result is forwarded to the list by hand. The test then decodes the file to prove the
 * stroke is really in the pixels, and that the list shows one entry and hides its empty message.
 */
package com.selrania.jobs;

import static com.selrania.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.R;
import com.selrania.model.Report;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.SignatureActivity;
import com.selrania.ui.SignaturesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Signatures: the driver signs on the pad and the signature is kept as an image file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureJobTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        // A fresh Report is put in the static mReport, which is where the saved signature file is
        // later read from.
        NewInspectionActivity.mReport = new Report();
    }

    @Test
    public void driverSignatureIsSavedAsAnImageFileInTheAlbum() throws Exception {
        SignaturesActivity signatures = Robolectric.buildActivity(SignaturesActivity.class).setup().get();
        signatures.findViewById(R.id.fab).performClick();
        Intent toPad = nextStarted(signatures);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, toPad).setup().get();
        // The title confirms that the pad was opened for the driver's signature by the intent from
        // the list.
        assertEquals("Driver's e-Signature", pad.getTitle().toString());

        // Both save and clear start disabled on an empty pad. The stroke is what enables saving.
        assertFalse(pad.findViewById(R.id.fab_save_and_finish).isEnabled());
        assertFalse(pad.findViewById(R.id.fab_clear).isEnabled());
        AppTestSupport.drawStroke(pad);
        assertTrue(pad.findViewById(R.id.fab_save_and_finish).isEnabled());
        pad.findViewById(R.id.fab_save_and_finish).performClick();
        assertTrue(pad.isFinishing());
        // Feeds the pad's result code and data into the list screen, as the system would when the
        // pad finishes.
        shadowOf(signatures).receiveResult(toPad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        File file = NewInspectionActivity.mReport.getDriverSignature();
        assertEquals(Core.getAlbumStorageDir(), file.getParentFile());
        // The name must be SIGN_ followed by digits and .jpg. For example, SIGN_1700000000.jpg
        // matches, but SIGN_.jpg and SIGN_12.png do not.
        assertTrue(file.getName(), file.getName().matches("SIGN_\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        int dark = 0;
        // Samples every second pixel in both directions, so a 100 by 100 image gives 50 times 50,
        // that is 2500, checks. A pixel counts as dark when its red channel is below 128, and
        // white (255) never counts.
        for (int x = 0; x < image.getWidth(); x += 2) {
            for (int y = 0; y < image.getHeight(); y += 2) {
                if (Color.red(image.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        assertNotEquals("the stroke is in the image", 0, dark);
        // One signature in the grid and a hidden empty message show that the list took the result.
        assertEquals(1, ((GridView) signatures.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.GONE, signatures.findViewById(R.id.txt_empty_pictures).getVisibility());
    }
}
