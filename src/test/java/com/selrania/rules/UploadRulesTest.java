/*
 * Runs AndroidIntentService synchronously through Robolectric against a local DvirStandInServer.
 * Report rows are inserted straight into ReportDAO, their PDFs are written as album files, and the
 * rows are read back to see how the service changed or removed them. Network state is set on the
 * ConnectivityManager shadow and fed to NetworkChangeReceiver by a direct call. The application
 * shadow's started-service queue then shows whether the receiver asked for another run.
 */
package com.selrania.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.logs.ConsoleAppender;
import com.selrania.logs.Log;
import com.selrania.model.ReportItem;
import com.selrania.model.persistence.ReportDAO;
import com.selrania.service.AndroidIntentService;
import com.selrania.service.NetworkChangeReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import dvirserver.DvirStandInServer;

/**
 * The upload service's statuses (a large PDF waits for Wi-Fi or the driver), its running flag, and
 * the network receiver that releases waiting large PDFs.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    /**
     * The same two names go to the album files and to the inserted row, so the service finds the
     * files the row names.
     */
    private static final String NORMAL = "report_normal_2026-12-15_11_00_00_7.pdf";
    private static final String BIG = "report_big_2026-12-15_11_00_00_7.pdf";

    /**
     * Started before each test and stopped after it, so no server outlives its test.
     */
    private DvirStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        server = AppTestSupport.startServer();
        AppTestSupport.logIn(AppTestSupport.DRIVER);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    private void runService() {
        // handleIntent runs onHandleIntent on the test thread, so the row changes can be read as
        // soon as it returns.
        Robolectric.buildIntentService(AndroidIntentService.class,
                new Intent(app, AndroidIntentService.class)).handleIntent();
    }

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi or mobile network as the active one. No broadcast is sent, so the
        // receiver is called by hand after each change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void waitingLargePdfStaysUntilWifiReleasesIt() throws Exception {
        AppTestSupport.albumFile(NORMAL, "%PDF-1.4 normal");
        AppTestSupport.albumFile(BIG, "%PDF-1.4 big");
        ReportDAO.insert(AppTestSupport.report(NORMAL, BIG, 0));

        runService();
        ReportItem row = ReportDAO.getItems().get(0);
        // The normal PDF is sent and marked 2 with an id from the server. The large PDF stays at
        // 0, waiting.
        assertEquals(2, row.getPDFFileStatus());
        assertTrue(row.getDVIRReportExternalId() > 0);
        assertEquals(0, row.getPDFFileFullStatus());

        // No Wi-Fi: the receiver leaves it waiting and starts nothing.
        wifi(false);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // getNextStartedService takes the next entry off the shadow's queue, so null means this
        // receiver call started nothing.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, ReportDAO.getItems().get(0).getPDFFileFullStatus());

        wifi(true);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // On Wi-Fi the receiver moves the large PDF to 1 and starts the service, which the test
        // then runs itself.
        assertEquals(1, ReportDAO.getItems().get(0).getPDFFileFullStatus());
        assertEquals(AndroidIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        runService();
        // Once both PDFs are sent the row is deleted, so an empty table marks a finished report.
        assertEquals(0, ReportDAO.getItems().size());
    }

    @Test
    public void rowWhosePdfIsGoneIsDropped() throws Exception {
        // The normal PDF's file is never written and the large-file name is empty. The service
        // deletes the row though nothing was sent.
        ReportDAO.insert(AppTestSupport.report(NORMAL, "", 2));
        runService();
        assertEquals(0, ReportDAO.getItems().size());
    }

    @Test
    public void runningFlagIsSetWhileTheUploadsRun() throws Exception {
        AppTestSupport.albumFile(NORMAL, "%PDF-1.4 normal");
        ReportDAO.insert(AppTestSupport.report(NORMAL, "", 2));
        List<Boolean> seen = new ArrayList<>();
        // Catches the service's "Run service" log line to read Core.SERVICE_RUNNING at that
        // moment, while the uploads are under way.
        ConsoleAppender probe = new ConsoleAppender() {
            @Override
            public synchronized void writeLogMessage(int level, Exception ex, String msg, Object... args) {
                if ("Run service".equals(msg)) {
                    seen.add(Core.SERVICE_RUNNING);
                }
            }
        };
        Log.init(15);
        Log.addAppender(probe);
        try {
            runService();
        } finally {
            Log.removeAppender(probe);
            Log.addAppender(new ConsoleAppender());
        }
        // Exactly one such message was seen, with the flag true at that moment. After the run the
        // flag is false again.
        assertEquals(List.of(true), seen);
        assertFalse(Core.SERVICE_RUNNING);
        assertEquals(0, ReportDAO.getItems().size());
    }
}
