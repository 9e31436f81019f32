/*
 * Runs the inspection wizard end to end in Robolectric. It ticks a vehicle defect, moves through
 * the trailer and remarks steps, signs, and confirms the upload. Afterwards it checks the saved
 * database row, the viewer intent and the drawn PDF. Each step change is awaited on the main
 * looper before the next step's views are touched. The PDF is read with PdfContent, which tells
 * ticked boxes from empty ones by their image number.
 */
package com.selrania.jobs;

import static com.selrania.AppTestSupport.nextStarted;
import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selrania.AppTestSupport;
import com.selrania.PdfContent;
import com.selrania.R;
import com.selrania.model.ReportItem;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.SignatureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The wizard: a driver ticks a defect, fills the three steps, signs, and gets the PDF
 * report, saved for upload and opened. Native graphics: the PDF's boxes and the signature are
 * drawn pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class InspectionReportJobTest {

    /**
     * The order matters: the reset clears the statics, logIn then sets Core.USER, and vehicle
     * fills the singletons the wizard reads.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        AppTestSupport.vehicle("T-100", "TR-200");
    }

    @Test
    public void wizardRunEndsInASavedAndOpenedPdf() throws Exception {
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();

        // Step 0: tick the first vehicle point, read the odometer.
        RecyclerView elements = wizard.findViewById(R.id.recycler_view);
        // The first row of the outer list holds the inner list of inspection points.
        RecyclerView points = elements.getChildAt(0).findViewById(R.id.recycler_view);
        CheckBox defect = points.getChildAt(0).findViewById(R.id.checkbox_minor);
        defect.performClick();
        // The PDF prints labels in capitals, so the label is searched for in upper case.
        String defectText = defect.getText().toString().toUpperCase();
        ((EditText) wizard.findViewById(R.id.edit_odometer)).setText("123456");
        wizard.findViewById(R.id.button_next).performClick();
        // The step change happens on the main looper, so the test waits until a view that only
        // step 1 has appears.
        waitFor("the trailer step", () -> wizard.findViewById(R.id.edit_seal_number) != null);

        // Step 1: the trailer's seal number, and a trailer point whose id a vehicle point shares.
        ((EditText) wizard.findViewById(R.id.edit_seal_number)).setText("SEAL-9");
        RecyclerView trailerPoints = ((RecyclerView) wizard.findViewById(R.id.recycler_view)).getChildAt(0)
                .findViewById(R.id.recycler_view);
        // Takes the second trailer point's major box; the name check below guards against the list
        // order changing.
        CheckBox trailerDefect = trailerPoints.getChildAt(1).findViewById(R.id.checkbox_major);
        assertEquals("Front Wall", trailerDefect.getText().toString());
        trailerDefect.performClick();
        wizard.findViewById(R.id.button_next).performClick();
        waitFor("the remarks step", () -> wizard.findViewById(R.id.edit_remarks) != null);

        // Step 2: remarks, condition, location, and the driver's signature.
        ((EditText) wizard.findViewById(R.id.edit_remarks)).setText("Mirror bracket loose");
        RadioButton condition = wizard.findViewById(R.id.rb_condition_defects_not_corrected);
        condition.performClick();
        ((EditText) wizard.findViewById(R.id.edit_location)).setText("Columbus, Ohio");
        // The signature screen is built and made visible on its own, because drawStroke needs the
        // pad to have a size.
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        AppTestSupport.drawStroke(signature);
        signature.findViewById(R.id.fab_save_and_continue).performClick();

        wizard.findViewById(R.id.button_upload).performClick();
        // Upload first asks for confirmation; nothing is saved until the positive button is
        // pressed.
        assertEquals("Are you sure you want to upload the inspection report now?", AppTestSupport.waitForAlert());
        AppTestSupport.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save runs in the background, so the test waits for exactly one row.
        waitFor("the saved report", () -> ReportDAO.getItems().size() == 1);

        ReportItem saved = ReportDAO.getItems().get(0);
        File pdf = NewInspectionActivity.mReport.getReportFile();
        assertEquals(pdf.getName(), saved.getPDFFileName());
        assertEquals(1, saved.getPDFFileStatus());
        // No pictures were added, so there is no large file, and the full status is 2.
        assertEquals(2, saved.getPDFFileFullStatus());
        // Satisfactory is 0 because the chosen condition is defects not corrected.
        assertEquals(0, saved.getSatisfactory());
        assertEquals("T-100", saved.getTractorNumber());
        assertNull(NewInspectionActivity.mReport.getReportLargeFile());
        Intent viewer = nextStarted(wizard);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets a FileProvider content URI, built from the dvirFileProvider authority,
        // the dvir_folder path and the file name.
        assertEquals("content://dvirFileProvider/dvir_folder/" + pdf.getName(), viewer.getData().toString());

        PdfContent content = new PdfContent(pdf);
        assertTrue(content.text, content.text.contains("Inspection Conducted by John Doe"));
        assertTrue(content.text.contains("CARRIER NAME: Example Freight"));
        assertTrue(content.text.contains("LOCATION: Columbus, Ohio"));
        assertTrue(content.text.contains("T-100"));
        assertTrue(content.text.contains("123456"));
        assertTrue(content.text.contains("SEAL-9"));
        assertTrue(content.text.contains("Mirror bracket loose"));
        // The ticked point and the chosen condition have the ticked box, the rest the empty one.
        int ticked = content.boxBefore(defectText);
        int empty = content.boxBefore("CONDITION OF THE ABOVE VEHICLE IS SATISFACTORY");
        assertNotEquals(0, ticked);
        assertNotEquals(0, empty);
        assertNotEquals(ticked, empty);
        assertEquals(ticked, content.boxBefore(condition.getText().toString().toUpperCase()));
        assertEquals(empty, content.boxBefore("ABOVE DEFECTS CORRECTED"));
        assertEquals(ticked, content.boxBefore("FRONT WALL"));
        assertEquals(empty, content.boxBefore("DRIVE SHAFTS"));
        // Three ticked boxes: the vehicle defect, the trailer defect and the chosen condition.
        assertEquals(3, content.count(ticked));
        // Each box fits its 22pt column, whatever the screen density (xhdpi here).
        assertTrue(content.width(ticked) < 22 && content.width(empty) < 22);
    }
}
