/*
 * Drives SignatureActivity, the signature pad, through its signers: each turn draws a stroke and
 * clicks one of its save buttons. Each test then checks what the pad stored on
 * NewInspectionActivity.mReport, which setUp replaces with a fresh Report. The defects test sets
 * the report's condition before the pad is built, since the buttons it shows are checked right
 * after. The last test also makes the PDF and reads back the name typed on the pad.
 */
package com.selrania.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selrania.AppTestSupport;
import com.selrania.PdfContent;
import com.selrania.R;
import com.selrania.model.Report;
import com.selrania.model.VehicleCondition;
import com.selrania.model.VehicleInspectionData;
import com.selrania.model.TrailerInspectionData;
import com.selrania.tasks.generic.ResponseType;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.SignatureActivity;
import com.selrania.util.PDFHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Who signs, in which order, and under which name: driver, then carrier for a satisfactory
 * vehicle; driver, mechanic, carrier otherwise. The names end up in the PDF.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.vehicle("T-100", "TR-200");
        // The pad stores signatures and names on this static report. A fresh one per test keeps
        // one test from seeing another's signatures.
        NewInspectionActivity.mReport = new Report();
    }

    private static SignatureActivity pad() {
        // setup() takes the pad through create, start and resume, so its views and title are in
        // place for the checks.
        return Robolectric.buildActivity(SignatureActivity.class).setup().get();
    }

    private static void sign(SignatureActivity pad, String name, int button) {
        // A null name leaves the name field untouched, for turns where it is hidden. An empty
        // string still types into a visible field, but with nothing in it.
        if (name != null) {
            ((EditText) pad.findViewById(R.id.edit_name)).setText(name);
        }
        // A stroke is always drawn before the click. A refusal seen in a test therefore comes from
        // the name, not from an empty pad.
        AppTestSupport.drawStroke(pad);
        // The button chosen decides whether the pad moves on to the next signer or finishes.
        pad.findViewById(button).performClick();
    }

    @Test
    public void satisfactoryVehicleIsSignedByDriverThenCarrierWithAName() {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        SignatureActivity pad = pad();
        assertEquals(View.GONE, pad.findViewById(R.id.edit_name).getVisibility());
        sign(pad, null, R.id.fab_save_and_continue);

        // For a satisfactory vehicle the pad goes from the driver straight to the carrier, and
        // only the finish button is left.
        assertEquals("Carrier's e-Signature", pad.getTitle().toString());
        assertEquals(View.GONE, pad.findViewById(R.id.fab_save_and_continue).getVisibility());
        // An empty carrier name is refused: no carrier signature is stored and the pad stays open.
        sign(pad, "", R.id.fab_save_and_finish);
        assertNull(NewInspectionActivity.mReport.getCarrierSignature());
        assertFalse(pad.isFinishing());

        sign(pad, "Ann Carrier", R.id.fab_save_and_finish);
        assertTrue(pad.isFinishing());
        assertNotNull(NewInspectionActivity.mReport.getDriverSignature());
        // This path never reaches a mechanic, so no mechanic signature exists.
        assertNull(NewInspectionActivity.mReport.getMechanicSignature());
        assertEquals("Ann Carrier", NewInspectionActivity.mReport.getCarrierName());
    }

    @Test
    public void defectsAreSignedByDriverMechanicAndCarrier() {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        // A defects-not-corrected condition puts a mechanic between driver and carrier. It is set
        // before pad() because the pad's first buttons are checked at once.
        NewInspectionActivity.mReport.setCondition(VehicleCondition.DEFECTS_NOT_CORRECTED);
        SignatureActivity pad = pad();
        assertEquals(View.GONE, pad.findViewById(R.id.fab_save_and_finish).getVisibility());
        // Continue starts disabled. The stroke that sign() draws before clicking is what lets the
        // click go through.
        assertFalse(pad.findViewById(R.id.fab_save_and_continue).isEnabled());
        sign(pad, null, R.id.fab_save_and_continue);
        assertEquals("Mechanic's e-Signature", pad.getTitle().toString());
        sign(pad, "Mo Mechanic", R.id.fab_save_and_continue);
        assertEquals("Carrier's e-Signature", pad.getTitle().toString());
        assertEquals(View.GONE, pad.findViewById(R.id.fab_save_and_continue).getVisibility());
        sign(pad, "Ann Carrier", R.id.fab_save_and_finish);

        Report report = NewInspectionActivity.mReport;
        // Three signatures in the order driver, mechanic, carrier, so index 1 of the list is the
        // mechanic's, as the last assertion checks.
        assertEquals(3, report.getSignatures());
        assertEquals("Mo Mechanic", report.getMechanicName());
        assertEquals("Ann Carrier", report.getCarrierName());
        assertEquals(report.getSignatureList().get(1), report.getMechanicSignature());
    }

    @Test
    public void nameTheDriverTypesIsTheOneInThePdf() throws Exception {
        // This login line leaves the last name empty, and here the name field is shown on the
        // driver's turn.
        AppTestSupport.logIn("9|solo|pw|Kim||Example Freight|0|0|1");
        SignatureActivity pad = pad();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.edit_name).getVisibility());
        // The name typed here, not the login line's first name, is what the PDF must print.
        sign(pad, "Kim Lee", R.id.fab_save_and_finish);

        Report report = NewInspectionActivity.mReport;
        // CreatePDF reads mReport, so the US vehicle and trailer data are filled in on the same
        // report the pad signed.
        VehicleInspectionData vehicle = new VehicleInspectionData();
        vehicle.fillForUSA();
        report.setVehicleInspectionData(vehicle);
        TrailerInspectionData trailer = new TrailerInspectionData();
        trailer.fillForUSA();
        report.setTrailerInspectionData(trailer);
        assertEquals(ResponseType.OK,
                PDFHandler.CreatePDF(RuntimeEnvironment.getApplication(), false, "Columbus, Ohio").getResponseType());
        String text = new PdfContent(report.getReportFile()).text;
        // The expected sentence joins the typed name to a fixed label. A login name or a missing
        // typed name would fail it.
        assertTrue(text, text.contains("Inspection Conducted by Kim Lee"));
    }
}
