/*
 * Checks vehicle details on three paths: the tractor form, a database opened over tables of an
 * older schema, and the ApolloReceiver broadcast from the HOS app. Each test reads results back
 * through InformationDAO, UserDAO and the Tractor and Trailer singletons, which loadInformation
 * fills from the stored rows. resetApp is also called between steps, so later reads start over
 * from what the database holds.
 */
package com.selrania.rules;

import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.MasterApplication;
import com.selrania.R;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.persistence.InformationDAO;
import com.selrania.model.persistence.UserDAO;
import com.selrania.service.ApolloReceiver;
import com.selrania.ui.TractorInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Vehicle details: the licence plates of the Canadian rule sets, and details sent by the HOS app. */
@RunWith(RobolectricTestRunner.class)
public class VehicleRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    private static TractorInformationActivity form() throws InterruptedException {
        TractorInformationActivity form = Robolectric.buildActivity(TractorInformationActivity.class).setup().get();
        // The save button turns visible once the stored details have loaded. Tests wait for it so
        // their typing is not mixed with the load.
        waitFor("the stored details", () -> form.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void usRulesHideThePlates() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        TractorInformationActivity form = form();
        // With the usual test driver both plate inputs are gone from the form.
        assertEquals(View.GONE, form.findViewById(R.id.input_tractor_license_plate).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.input_trailer_license_plate).getVisibility());
    }

    @Test
    public void canadianPlateMustBeAtMostEightLettersOrDigits() throws Exception {
        // Rule set 5 shows the plate fields and renames the number hint, as the next assertion
        // shows.
        AppTestSupport.logIn("8|ontario|pw|Jean|Roy|Maple Haul|0|0|5");
        TractorInformationActivity form = form();
        assertEquals("Tractor Number / License Plate",
                ((TextInputLayout) form.findViewById(R.id.input_tractor_number)).getHint().toString());
        ((EditText) form.findViewById(R.id.edit_tractor_number)).setText("T-100");
        ((EditText) form.findViewById(R.id.edit_tractor_vin)).setText("1HGCM82633A004352");
        // Number and VIN are filled with values first, so the only error on save can come from the
        // plate.
        EditText plate = form.findViewById(R.id.edit_tractor_license_plate);
        assertEquals(View.VISIBLE, plate.getVisibility());

        // "ABC 123" holds a space and is refused. "ABC123", six letters and digits, passes the
        // limit of eight below.
        plate.setText("ABC 123");
        form.findViewById(R.id.fab).performClick();
        assertEquals("Up to 8 letters or digits, without spaces", plate.getError().toString());
        assertFalse(form.isFinishing());
        // A refused save writes nothing: the form stays open and no information row exists.
        assertEquals(0, InformationDAO.count());

        plate.setText("ABC123");
        form.findViewById(R.id.fab).performClick();
        assertNull(plate.getError());
        assertTrue(form.isFinishing());
        // The singleton is blanked before loading, so the plate read back must come from the
        // stored row and not from the form's earlier state.
        Tractor.getInstance().setLicensePlate("");
        InformationDAO.loadInformation();
        assertEquals("ABC123", Tractor.getInstance().getLicensePlate());
    }

    @Test
    public void anOlderDatabaseKeepsItsDriversAndGainsEachLaterColumn() throws Exception {
        // A database under the app's name is made by hand, with early tables lacking later
        // columns, before anything in the app opens it.
        SQLiteDatabase old = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(MasterApplication.DATABASE_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE _user(driver_id integer, username text, wifi integer)");
        old.execSQL("INSERT INTO _user VALUES (7, 'driver', 1)");
        old.execSQL("CREATE TABLE _information(_id INTEGER PRIMARY KEY AUTOINCREMENT, number text, vin text not null, type INTEGER not null)");
        // The file is marked version 1 and closed, so the app opens it afresh as an old database.
        old.setVersion(1);
        old.close();

        // The driver row written in the old table is still readable through UserDAO.
        assertEquals("driver", UserDAO.getUser(7).getHosUserName());
        // Registration and plate need columns the old _information table lacked, so this insert
        // and the read after it pass only if those columns were added.
        InformationDAO.insert("T-100", "1HGCM82633A004352", "REG-1", "ABC123", 1);
        InformationDAO.loadInformation();
        assertEquals("REG-1", Tractor.getInstance().getRegistration());
    }

    @Test
    public void hosAppSendsVehicleOdometerAndRuleSet() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        Application app = RuntimeEnvironment.getApplication();
        ApolloReceiver receiver = new ApolloReceiver();
        // onReceive is called directly with the extras the HOS app sends. The storing finishes
        // later, hence the waitFor below.
        receiver.onReceive(app, new Intent("ACTION_SET_INFORMATION").putExtra("tractorNumber", "T-100")
                .putExtra("tractorVIN", "1HGCM82633A004352").putExtra("trailerNumber", "TR-200")
                .putExtra("lastOdometer", 120500).putExtra("HOSDriverId", 7).putExtra("ruleSet", 6));
        // Polls the stored user until its rule set is 6, then expects the logged-in Core.USER to
        // carry the same.
        waitFor("the first details", () -> UserDAO.getUser(7).getRuleSetId() == 6);
        assertEquals(6, Core.USER.getRuleSetId());
        AppTestSupport.resetApp(); // the next push comes to a new process, with the rows stored
        receiver.onReceive(app, new Intent("ACTION_SET_INFORMATION").putExtra("tractorNumber", "T-101")
                .putExtra("tractorVIN", "1HGCM82633A004353").putExtra("trailerNumber", "TR-201")
                .putExtra("lastOdometer", 120900).putExtra("HOSDriverId", 7).putExtra("ruleSet", 6));
        // The second push is awaited through the lastOdometer preference, which holds the new
        // reading once the receiver's work is done.
        waitFor("the second details", () -> app.getSharedPreferences("lastOdometer", Context.MODE_PRIVATE)
                .getInt("lastOdometer", 0) == 120900);

        AppTestSupport.resetApp();
        InformationDAO.loadInformation();
        // Each push stored its own row, and loadInformation puts the second push's tractor and
        // trailer into the singletons.
        assertEquals(2, InformationDAO.count());
        assertEquals("T-101", Tractor.getInstance().getNumber());
        assertEquals("1HGCM82633A004353", Tractor.getInstance().getVIN());
        assertEquals("TR-201", Trailer.getInstance().getNumber());
    }
}
