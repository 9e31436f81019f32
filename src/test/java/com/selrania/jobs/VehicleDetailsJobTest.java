/*
 * Saves the tractor and trailer form twice with different numbers and the same VINs and
 * registrations. It then resets the app and reloads from the database, as a fresh start would. The
 * row count and the singleton values show that the second save replaced the first instead of
 * adding to it.
 */
package com.selrania.jobs;

import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selrania.AppTestSupport;
import com.selrania.R;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.persistence.InformationDAO;
import com.selrania.ui.TractorInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Vehicle details: saved twice, and the second save is what the next start reads. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsJobTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
    }

    /**
     * Fills every field on a new form and presses the save button. The button becoming visible is
     * the sign that the form has finished loading what is stored, so the fields are set only after
     * that wait. A finishing form means the save was accepted.
     */
    private static void save(String tractorNumber, String trailerNumber) throws Exception {
        TractorInformationActivity form = Robolectric.buildActivity(TractorInformationActivity.class).setup().get();
        View fab = form.findViewById(R.id.fab);
        waitFor("the stored details", () -> fab.getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.edit_tractor_number)).setText(tractorNumber);
        ((EditText) form.findViewById(R.id.edit_tractor_vin)).setText("1HGCM82633A004352");
        ((EditText) form.findViewById(R.id.edit_tractor_registration)).setText("Ohio");
        ((EditText) form.findViewById(R.id.edit_trailer_number)).setText(trailerNumber);
        ((EditText) form.findViewById(R.id.edit_trailer_vin)).setText("1JJV532D8KL000001");
        ((EditText) form.findViewById(R.id.edit_trailer_registration)).setText("Texas");
        fab.performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void secondSaveChangesTheStoredRows() throws Exception {
        save("T-100", "TR-200");
        save("T-101", "TR-201");

        // The next start of the app: empty singletons, filled from the database.
        AppTestSupport.resetApp();
        // After the reset, Tractor and Trailer are filled only by this load, so the asserts below
        // read what the database holds.
        InformationDAO.loadInformation();

        // The count is still 2 after two saves, so the second save changed the rows instead of
        // appending to them.
        assertEquals(2, InformationDAO.count());
        assertEquals("T-101", Tractor.getInstance().getNumber());
        assertEquals("1HGCM82633A004352", Tractor.getInstance().getVIN());
        assertEquals("Ohio", Tractor.getInstance().getRegistration());
        assertEquals("TR-201", Trailer.getInstance().getNumber());
        assertEquals("Texas", Trailer.getInstance().getRegistration());
    }
}
