/*
 * Checks the inspection report through the app's own code. One test fills a Canadian report by
 * hand, makes its PDF and reads the text back out of it. The other drives the new-inspection
 * wizard to its upload button, declines in the alert and inspects the row saved for later upload.
 * Both tests share static state through NewInspectionActivity.mReport and the Tractor and Trailer
 * singletons, so each one starts from resetApp with a tractor and trailer stored.
 */
package com.selrania.rules;

import static com.selrania.AppTestSupport.nextStarted;
import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selrania.AppTestSupport;
import com.selrania.PdfContent;
import com.selrania.R;
import com.selrania.model.Report;
import com.selrania.model.ReportItem;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.VehicleInspectionData;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.tasks.generic.ResponseType;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.util.PDFHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The report: the Canadian form's PDF, and the large PDF left waiting when the driver declines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.vehicle("T-100", "TR-200");
    }

    @Test
    public void canadianReportHasPlatesSealAndTheOntarioDeclaration() throws Exception {
        // The last field of the login line is the rule set. Here it is 5, which gives the Canadian
        // form whose PDF is checked below.
        AppTestSupport.logIn("8|ontario|pw|Jean|Roy|Maple Haul|0|0|5");
        Tractor.getInstance().setLicensePlate("ON1234");
        Trailer.getInstance().setLicensePlate("TRL987");
        Report report = new Report();
        // CreatePDF takes no report argument. The report must therefore sit in the wizard's static
        // mReport before the call, or the PDF would be made from some other report.
        NewInspectionActivity.mReport = report;
        VehicleInspectionData vehicle = new VehicleInspectionData();
        // The C-TPAT 17 text checked below is expected to come from the Canadian vehicle data
        // filled in here.
        vehicle.fillForCanada();
        report.setVehicleInspectionData(vehicle);
        report.setSealNumber("SEAL-9");
        report.setDriverSignature(AppTestSupport.albumPicture("SIGN_1.jpg"));

        // Only an OK response passes. The file is then read back through the same report's
        // getReportFile.
        assertEquals(ResponseType.OK,
                PDFHandler.CreatePDF(RuntimeEnvironment.getApplication(), false, "Toronto, Ontario").getResponseType());
        // PdfContent holds the PDF's extracted text. Every check below is a substring search in
        // it, so the layout and order of the fields are not tested.
        String text = new PdfContent(report.getReportFile()).text;
        // Passing the text as the message prints the whole extracted text when the plate heading
        // is missing.
        assertTrue(text, text.contains("LIC. PLATE"));
        assertTrue(text.contains("ON1234"));
        assertTrue(text.contains("TRL987"));
        assertTrue(text.contains("SEAL-9"));
        assertTrue(text.contains("C-TPAT 17"));
        // The declaration names the driver by the first and last name of the login line, joined
        // with one space.
        assertTrue(text.contains("I, Jean Roy, declare that the vehicle(s) listed has (have) been inspected"));
    }

    @Test
    public void declinedUploadLeavesTheLargePdfWaiting() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        // Two Next clicks lead to the remarks step under this driver's rules. The step's views
        // come later, hence the wait for the location field.
        wizard.findViewById(R.id.button_next).performClick();
        wizard.findViewById(R.id.button_next).performClick();
        waitFor("the remarks step", () -> wizard.findViewById(R.id.edit_location) != null);
        // A picture is added so the report has something for its large PDF, whose file name is
        // compared below.
        NewInspectionActivity.mReport.getPictures().add(AppTestSupport.albumPicture("IMG_1.jpg"));
        NewInspectionActivity.mReport.setDriverSignature(AppTestSupport.albumPicture("SIGN_1.jpg"));
        ((EditText) wizard.findViewById(R.id.edit_location)).setText("Columbus, Ohio");

        wizard.findViewById(R.id.button_upload).performClick();
        AppTestSupport.waitForAlert();
        // The negative button is the driver's decline. After it the report is saved in ReportDAO
        // instead of being sent, and the save is polled for.
        AppTestSupport.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the saved report", () -> ReportDAO.getItems().size() == 1);

        ReportItem saved = ReportDAO.getItems().get(0);
        // The normal PDF's status is 1 and the large PDF's is 0. UploadRulesTest shows that 0
        // keeps a large PDF waiting until Wi-Fi moves it to 1.
        assertEquals(1, saved.getPDFFileStatus());
        assertEquals(NewInspectionActivity.mReport.getReportLargeFile().getName(), saved.getPDFFileNameFull());
        assertEquals(0, saved.getPDFFileFullStatus());
        // Declining also starts an activity whose data URI ends with the large PDF's file name.
        assertTrue(nextStarted(wizard).getData().toString().endsWith(saved.getPDFFileNameFull()));
    }
}
