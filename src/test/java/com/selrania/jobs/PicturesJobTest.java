/*
 * Walks one inspection from the remarks step through the pictures screen and a simulated camera
 * app, then through signing and upload. It checks that the picture lands in the report and shows
 * as a thumbnail. Results are handed back by hand: the camera activity's result is fed into the
 * pictures screen, because Robolectric does not route them between built activities. The normal
 * and large PDFs are then compared: only the large one has the extra pictures page with an image
 * on it.
 */
package com.selrania.jobs;

import static com.selrania.AppTestSupport.nextStarted;
import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.selrania.AppTestSupport;
import com.selrania.PdfContent;
import com.selrania.R;
import com.selrania.model.ReportItem;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.ui.CameraActivity;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.PicturesActivity;
import com.selrania.ui.SignatureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Pictures: a picture taken through the camera app is added to the report, and the report
 * is then also made as the large PDF with the pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesJobTest {

    /**
     * Each test starts with a logged-in driver and stored tractor and trailer numbers, and the
     * device declares a camera feature.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        AppTestSupport.vehicle("T-100", "TR-200");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void pictureFromTheCameraGoesIntoTheLargePdf() throws Exception {
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        // Two presses of Next move the wizard to the remarks step. The camera button is looked up
        // only after the wait, because it is absent before that step is shown.
        wizard.findViewById(R.id.button_next).performClick();
        wizard.findViewById(R.id.button_next).performClick();
        waitFor("the remarks step", () -> wizard.findViewById(R.id.button_camera) != null);

        wizard.findViewById(R.id.button_camera).performClick();
        // The pictures screen is built from the intent the wizard started, so it gets whatever
        // extras the wizard put there.
        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class, nextStarted(wizard)).setup().get();
        pictures.findViewById(R.id.fab).performClick();
        // toCamera is kept because the same request intent must be passed back to the pictures
        // screen when the result is delivered.
        Intent toCamera = nextStarted(pictures);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();

        // The camera app writes the picture where it was asked to, and answers OK.
        Intent capture = nextStarted(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent carries the output Uri. Its last path segment names the album file
        // the picture is expected to become.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = AppTestSupport.albumPicture(output.getLastPathSegment());
        // The camera app's OK is delivered first, so CameraActivity has finished and set its own
        // result before that result is forwarded below.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        // Forwards the camera activity's result code and data to the pictures screen, as the
        // system would on return.
        shadowOf(pictures).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        assertEquals(photo, NewInspectionActivity.mReport.getPictures().get(0));
        GridView grid = pictures.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // Runs the pending main-looper work so the grid lays out its child before the thumbnail
        // height is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The thumbnail is 120 density-independent pixels tall in device pixels. At density 1.0
        // that is 120 pixels, and at density 1.5 it is Math.round(180.0), which is 180.
        assertEquals(Math.round(120 * pictures.getResources().getDisplayMetrics().density),
                grid.getChildAt(0).findViewById(R.id.image_thumbnail).getHeight());

        ((EditText) wizard.findViewById(R.id.edit_location)).setText("Columbus, Ohio");
        // Signing happens on its own pad activity before upload, so the report has a driver
        // signature when the upload button is pressed.
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        AppTestSupport.drawStroke(signature);
        signature.findViewById(R.id.fab_save_and_finish).performClick();
        wizard.findViewById(R.id.button_upload).performClick();
        AppTestSupport.waitForAlert();
        // Confirms the alert raised by the upload button. The report is then saved, and the test
        // waits until exactly one row exists.
        AppTestSupport.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the saved report", () -> ReportDAO.getItems().size() == 1);

        File normal = NewInspectionActivity.mReport.getReportFile();
        File large = NewInspectionActivity.mReport.getReportLargeFile();
        ReportItem saved = ReportDAO.getItems().get(0);
        assertEquals(large.getName(), saved.getPDFFileNameFull());
        // Status 1 is the same value the drawer's upload item gives a report that was at 0, and
        // the large file is what the saved row names.
        assertEquals(1, saved.getPDFFileFullStatus());
        assertTrue(large.getName().startsWith("report_big_"));
        // The wizard opens the large PDF through the FileProvider content Uri, not through a file
        // path.
        assertEquals("content://dvirFileProvider/dvir_folder/" + large.getName(),
                nextStarted(wizard).getData().toString());

        PdfContent big = new PdfContent(large);
        PdfContent small = new PdfContent(normal);
        assertTrue(big.text.contains("PICTURES"));
        assertFalse(small.text.contains("PICTURES"));
        // The large PDF has exactly one more page than the normal one. For example, a two-page
        // normal report gives a three-page large one.
        assertEquals(small.pages + 1, big.pages);
        // Takes the text from the last PICTURES heading to the end, so the image marker must
        // appear on that final section and not elsewhere.
        String lastPage = big.text.substring(big.text.lastIndexOf("PICTURES"));
        assertTrue(lastPage, lastPage.contains("[image "));
    }
}
