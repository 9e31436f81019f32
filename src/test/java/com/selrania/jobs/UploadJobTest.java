package com.selrania.jobs;

import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.service.AndroidIntentService;
import com.selrania.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dvirserver.DvirStandInServer;

/** Uploads: a pending report is sent by the upload service and then listed by the server. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    private DvirStandInServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.startServer();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    @Test
    public void pendingReportIsUploadedRemovedAndListedByTheServer() throws Exception {
        String name = "report_normal_2026-12-15_10_00_00_7.pdf";
        // Both files are written before the row is inserted, so the service finds the files that
        // the row names.
        AppTestSupport.albumFile(name, "%PDF-1.4 normal");
        AppTestSupport.albumFile("report_big_2026-12-15_10_00_00_7.pdf", "%PDF-1.4 big");
        ReportDAO.insert(AppTestSupport.report(name, "report_big_2026-12-15_10_00_00_7.pdf", 1));

        // handleIntent runs the service's work on the test thread, so the assertions below see its
        // finished state without waiting.
        Robolectric.buildIntentService(AndroidIntentService.class,
                new Intent(RuntimeEnvironment.getApplication(), AndroidIntentService.class)).handleIntent();

        assertEquals(0, ReportDAO.getItems().size());
        assertFalse(Core.SERVICE_RUNNING);

        // The main screen's history now lists it.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Core.getReportList stays null until the main screen's fetch completes, and only then is
        // the count read.
        waitFor("the report list", () -> Core.getReportList() != null);
        assertEquals(1, Core.getAllReports().size());
        assertEquals(name, Core.getAllReports().get(0).getFileName());
    }
}
