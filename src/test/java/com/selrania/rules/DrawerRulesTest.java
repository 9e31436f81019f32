/*
 * Exercises each item of the main screen's navigation drawer against a logged-in driver, with the
 * main screen built and its report list loaded before every test. Items are triggered through the
 * menu, and the outcome is read from the started activity or service, ReportDAO, UserDAO or the
 * shown alert. The drawer branches on stored vehicle details, pending reports, the user's
 * settings, and whether the companion app resolves.
 */
package com.selrania.rules;

import static com.selrania.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.R;
import com.selrania.model.User;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.model.persistence.UserDAO;
import com.selrania.service.AndroidIntentService;
import com.selrania.ui.LoginActivity;
import com.selrania.ui.MainActivity;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.TractorInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import dvirserver.DvirStandInServer;

/** The main screen's drawer: each item's branches. */
@RunWith(RobolectricTestRunner.class)
public class DrawerRulesTest {

    private DvirStandInServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.startServer();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the report list first keeps the list's own server fetch from overlapping the
        // drawer actions.
        AppTestSupport.waitFor("the report list", () -> Core.getReportList() != null);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * performIdentifierAction runs the item's menu action as if it were tapped, without opening
     * the drawer.
     */
    private void tap(int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Reads the class of the next started activity. It throws if nothing was started, so it is
     * used only where a start is expected.
     */
    private String started() {
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void headerShowsTheDriverAndVersion() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("driver", ((TextView) nav.getHeaderView(0).findViewById(R.id.txt_username)).getText().toString());
        assertEquals("App Version: 215",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.txt_app_version)).getText().toString());
    }

    @Test
    public void inspectionAsksForVehicleDetailsFirst() {
        // Without stored vehicle details the inspection item opens the vehicle form. After details
        // are stored it opens the inspection wizard, and the information item always opens the
        // form.
        tap(R.id.nav_inspection);
        assertEquals(TractorInformationActivity.class.getName(), started());
        AppTestSupport.vehicle("T-100", "TR-200");
        tap(R.id.nav_inspection);
        assertEquals(NewInspectionActivity.class.getName(), started());
        tap(R.id.nav_information);
        assertEquals(TractorInformationActivity.class.getName(), started());
    }

    @Test
    public void uploadPendingReleasesWaitingLargePdfsAndStartsTheUploads() {
        // A report whose large-file status is 0 becomes 1 when the upload item is used, and the
        // upload service is started.
        ReportDAO.insert(AppTestSupport.report("report_normal_x_7.pdf", "report_big_x_7.pdf", 0));
        tap(R.id.nav_upload_pending_reports);
        assertEquals(1, ReportDAO.getItems().get(0).getPDFFileFullStatus());
        assertEquals(AndroidIntentService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void uploadPendingWaitsForWifiWhenTheDriverAsksForIt() {
        // A user built with these constructor values replaces the logged-in driver. With it, the
        // same tap leaves the status at 0 and starts no service.
        Core.USER = new User(7, "driver", 0, 1, "John", "Doe", "Example Freight", 1);
        ReportDAO.insert(AppTestSupport.report("report_normal_x_7.pdf", "report_big_x_7.pdf", 0));
        tap(R.id.nav_upload_pending_reports);
        assertEquals(0, ReportDAO.getItems().get(0).getPDFFileFullStatus());
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void logoutWithNothingPendingClearsTheDriverAfterConfirming() throws Exception {
        tap(R.id.nav_security_logout);
        // The stored driver stays in UserDAO until the confirmation button is pressed.
        assertEquals("Do you want to log out?", AppTestSupport.waitForAlert());
        assertEquals(1, UserDAO.count());
        AppTestSupport.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("the logout", () -> UserDAO.count() == 0);
        assertEquals(LoginActivity.class.getName(), started());
        // After confirming, the user row is gone, the login screen is started and the process is
        // killed, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void logoutWithAPendingReportWarnsAndUploads() throws Exception {
        // A status-2 report with no large file still counts as pending. Logout then shows the
        // warning and starts the upload service, while the driver stays stored and no screen is
        // started.
        ReportDAO.insert(AppTestSupport.report("report_normal_x_7.pdf", "", 2));
        tap(R.id.nav_security_logout);
        assertTrue(AppTestSupport.waitForAlert().startsWith("There are reports to upload."));
        assertEquals(AndroidIntentService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(1, UserDAO.count());
        assertNull(nextStarted(main));
    }

    @Test
    public void hosOpensTheCompanionAppWithTheDriverOrItsStorePage() {
        tap(R.id.nav_hos);
        // With nothing resolving the companion app's launcher intent, the item opens its store
        // page with ACTION_VIEW.
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=selr.HoursOfService", store.getDataString());

        // Once the companion app is installed, it is opened with the driver.
        ResolveInfo hos = new ResolveInfo();
        hos.activityInfo = new ActivityInfo();
        hos.activityInfo.packageName = "selr.HoursOfService";
        hos.activityInfo.name = "selr.HoursOfService.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("selr.HoursOfService"), hos);
        tap(R.id.nav_hos);
        // With the app present, the item sends the driver's user name and id 7 as extras on an
        // ACTION_SEND intent.
        Intent send = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("driver", send.getStringExtra("HOSUserName"));
        assertEquals(7, send.getIntExtra("HOSDriverId", 0));
    }
}
