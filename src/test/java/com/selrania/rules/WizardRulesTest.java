/*
 * Drives NewInspectionActivity, the inspection wizard, with Next and Back clicks, reading the
 * current step's name from its subtitle view. The wizard keeps its report in the static mReport,
 * so tests check the report there, and a recreated activity is expected to find the same object.
 * Geocoder is shadowed for the whole class to answer with the static address, which setUp clears.
 * The remarks step's location therefore comes from what a test sets and never from a network.
 */
package com.selrania.rules;

import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrania.AppTestSupport;
import com.selrania.R;
import com.selrania.model.InspectionElement;
import com.selrania.model.InspectionPoint;
import com.selrania.model.Report;
import com.selrania.ui.NewInspectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The wizard's steps under the US and Canadian rules, the check-all button, and the remarks step. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WizardRulesTest.ShadowGeocoderOneAddress.class)
public class WizardRulesTest {

    /** The geocoder's answer for any place (null: none). */
    static Address address;

    /** Geocoding without a network: answers {@link #address}. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderOneAddress {
        /**
         * Replaces Geocoder.getFromLocation for every test in this class. The coordinates and
         * maxResults are ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> list = new ArrayList<>();
            // With no address set the answer is an empty list, not null, so the wizard sees a
            // lookup that found nothing.
            if (address != null) {
                list.add(address);
            }
            return list;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        AppTestSupport.vehicle("T-100", "TR-200");
        // A static field would carry the last test's address over, so it is cleared before each
        // test.
        address = null;
    }

    private static String subtitle(NewInspectionActivity wizard) {
        return ((TextView) wizard.findViewById(R.id.inspection_subtitle)).getText().toString();
    }

    private static NewInspectionActivity toRemarks() throws InterruptedException {
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        // Clicks Next until the subtitle reads Remarks, so the helper works for any rule set
        // whatever its number of steps.
        while (!subtitle(wizard).equals("Remarks")) {
            wizard.findViewById(R.id.button_next).performClick();
        }
        // The location field is awaited as well, since the remarks views may come after the
        // subtitle changes.
        waitFor("the remarks step", () -> wizard.findViewById(R.id.edit_location) != null);
        return wizard;
    }

    @Test
    public void canadianRulesSkipTheTrailerStep() throws Exception {
        AppTestSupport.logIn("8|ontario|pw|Jean|Roy|Maple Haul|0|0|5");
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        // Under rule set 5, the first vehicle element is C-TPAT 17, already on the report once
        // setup() returns.
        assertEquals("C-TPAT 17", NewInspectionActivity.mReport.getVehicleInspectionDataElements().get(0).getName());

        // One Next goes from the vehicle step straight to remarks, and no trailer data is made.
        wizard.findViewById(R.id.button_next).performClick();
        waitFor("the remarks step", () -> wizard.findViewById(R.id.edit_remarks) != null);
        assertEquals("Remarks", subtitle(wizard));
        assertNull(NewInspectionActivity.mReport.getTrailerInspectionData());

        // Back from remarks also skips the trailer and returns to the vehicle step.
        wizard.findViewById(R.id.button_back).performClick();
        waitFor("the vehicle step", () -> wizard.findViewById(R.id.edit_odometer) != null);
        assertEquals("Vehicle Information", subtitle(wizard));
    }

    @Test
    public void checkAllTicksEveryPointOfTheStepAndTogglesBack() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        FloatingActionButton fab = wizard.findViewById(R.id.fab);
        // One pixel of the button's icon stands for which icon is shown; it must differ after the
        // first click.
        int checkAllIcon = ((BitmapDrawable) fab.getDrawable()).getBitmap().getPixel(12, 12);
        fab.performClick();
        assertNotEquals(checkAllIcon, ((BitmapDrawable) fab.getDrawable()).getBitmap().getPixel(12, 12));
        // A single click selects every minor and major point of every vehicle element.
        for (InspectionElement element : NewInspectionActivity.mReport.getVehicleInspectionDataElements()) {
            for (InspectionPoint point : element.getMinorDefects()) {
                assertTrue(point.getText(), point.isSelected());
            }
            for (InspectionPoint point : element.getMajorDefects()) {
                assertTrue(point.getText(), point.isSelected());
            }
        }
        // A second click clears the points again. The first minor point of the first element is
        // checked for all.
        wizard.findViewById(R.id.fab).performClick();
        assertFalse(NewInspectionActivity.mReport.getVehicleInspectionDataElements().get(0).getMinorDefects().get(0).isSelected());
    }

    @Test
    public void aRotatedWizardKeepsItsStepAndReport() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        ActivityController<NewInspectionActivity> controller =
                Robolectric.buildActivity(NewInspectionActivity.class).setup();
        // One Next puts the wizard on the trailer step. recreate() then destroys and creates the
        // activity, as a rotation does.
        controller.get().findViewById(R.id.button_next).performClick();
        Report report = NewInspectionActivity.mReport;

        NewInspectionActivity wizard = controller.recreate().get();
        assertEquals("Trailer Information", subtitle(wizard));
        // assertSame requires the very Report object from before recreation, not an equal copy.
        assertSame(report, NewInspectionActivity.mReport);
        wizard.findViewById(R.id.button_back).performClick();
        // Back after recreation must still lead to the vehicle step, so the step history survives
        // too.
        waitFor("the vehicle step", () -> wizard.findViewById(R.id.edit_odometer) != null);
        assertEquals("Vehicle Information", subtitle(wizard));
    }

    @Test
    public void aRecycledDefectRowKeepsTheDefectItShowedBefore() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        NewInspectionActivity wizard = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        RecyclerView elements = wizard.findViewById(R.id.recycler_view);
        // The first element row holds its own points list. Its adapter is driven directly to bind
        // one holder to positions 0 and then 1, as recycling does.
        RecyclerView points = elements.getChildAt(0).findViewById(R.id.recycler_view);
        List<InspectionPoint> minor = NewInspectionActivity.mReport.getVehicleInspectionDataElements().get(0).getMinorDefects();
        // Only point 0 is selected. Rebinding the holder to position 1 must not tick point 1 or
        // clear point 0.
        minor.get(0).setSelected(true);
        RecyclerView.Adapter adapter = points.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(points, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertTrue(minor.get(0).isSelected());
        assertFalse(minor.get(1).isSelected());
    }

    @Test
    public void uploadNeedsALocationAndASignature() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        NewInspectionActivity wizard = toRemarks();
        EditText location = wizard.findViewById(R.id.edit_location);

        // Upload with an empty location is refused with an error on the location field.
        wizard.findViewById(R.id.button_upload).performClick();
        assertEquals("Location is empty", location.getError().toString());

        location.setText("Columbus, Ohio");
        // A location but no driver signature is still refused. The wizard stays enabled, mLocation
        // stays null and no alert appears.
        wizard.findViewById(R.id.button_upload).performClick();
        assertTrue(NewInspectionActivity.WIZARD_ENABLED);
        assertNull(NewInspectionActivity.mLocation);
        assertNull(AppTestSupport.shownAlert());
    }

    @Test
    public void locationLeavesOutTheMissingPartOfThePlace() throws Exception {
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a last known GPS fix make the remarks step ask the shadowed geocoder
        // about that point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.65);
        fix.setLongitude(-79.38);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The address has only an admin area, so the field must show that part alone, with nothing
        // for the missing ones.
        address = new Address(Locale.CANADA);
        address.setAdminArea("Ontario");

        NewInspectionActivity wizard = toRemarks();
        assertEquals("Ontario", ((EditText) wizard.findViewById(R.id.edit_location)).getText().toString());
    }
}
