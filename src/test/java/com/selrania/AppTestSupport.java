package com.selrania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selrania.model.ReportItem;
import com.selrania.model.User;
import com.selrania.model.persistence.UserDAO;
import com.selrania.ui.NewInspectionActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import dvirserver.DriverAccount;
import dvirserver.DvirStandInServer;

/**
 * Shared set-up for the Robolectric tests: the app's statics outlive a test in the same JVM
 * (Core keeps its first application context, Core.USER, the Tractor/Trailer singletons, the
 * wizard's report), so every test starts from {@link #resetApp()}. Not a test itself.
 */
public final class AppTestSupport {

    /** The driver the job tests log in as (US rules, uploads on any network). */
    public static final String DRIVER = "7|driver|driver123|John|Doe|Example Freight|0|0|1";

    private AppTestSupport() {
    }

    /** Points the app's statics at this test's application and clears what earlier tests left. */
    public static void resetApp() throws Exception {
        setStatic(Core.class, "mApplicationContext", null);
        Core.setApplicationContext(RuntimeEnvironment.getApplication());
        Core.USER = null;
        Core.SERVICE_RUNNING = false;
        Core.getAllReports().clear();
        Core.setReportList(null);
        setStatic(Class.forName("com.selrania.model.Tractor"), "instance", null);
        setStatic(Class.forName("com.selrania.model.Trailer"), "instance", null);
        setStatic(Class.forName("com.selrania.tasks.generic.ViewStateHandler"), "progressDialog", null);
        NewInspectionActivity.mReport = null;
        NewInspectionActivity.mLocation = null;
        NewInspectionActivity.WIZARD_ENABLED = true;
    }

    /** A stand-in web service on a free local port with {@link #DRIVER}; the app is pointed at it. */
    public static DvirStandInServer startServer() throws Exception {
        DvirStandInServer server = new DvirStandInServer(0);
        server.addDriver(DriverAccount.parse(DRIVER));
        server.start();
        System.setProperty("dvir.url", server.getUrl());
        return server;
    }

    public static void stopServer(DvirStandInServer server) {
        System.clearProperty("dvir.url");
        if (server != null) {
            server.stop();
        }
    }

    /** Stores {@code line} (the stand-in's user format) as the logged-in driver, as a login does. */
    public static User logIn(String line) {
        DriverAccount d = DriverAccount.parse(line);
        User user = new User(d.hosDriverId, d.userName, d.timeZone, d.wifi, d.firstName, d.lastName,
                d.carrierName, d.ruleSet);
        UserDAO.insert(user);
        Core.USER = user;
        return user;
    }

    /**
     * A report as the wizard saves it (ReportDAO.insert): its PDF is pending (status 1), a PDF with
     * pictures is named in {@code fullName} ("" for none) with {@code fullStatus}.
     */
    public static ReportItem report(String name, String fullName, int fullStatus) {
        ReportItem item = new ReportItem();
        item.setPDFFileName(name);
        item.setPDFFileStatus(1);
        item.setPDFFileNameFull(fullName);
        item.setPDFFileFullStatus(fullStatus);
        item.setHOSDriverId(Core.USER.getHosDriverId());
        item.setTimestamp(1765800000L);
        item.setTractorNumber("T-100");
        item.setTrailerNumber("TR-200");
        item.setSatisfactory(1);
        item.setRemarks("");
        return item;
    }

    /** Writes a small file named {@code name} into the app's album directory. */
    public static File albumFile(String name, String content) throws IOException {
        File file = new File(Core.getAlbumStorageDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /**
     * Runs the main looper until {@code condition} holds: tasks (AsyncTask) and the stand-in work
     * on other threads and post their results to it. Fails after 20 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The app's message dialog on screen now (DialogHandler), or null. */
    public static AlertDialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Waits for the app's message dialog and returns its message. */
    public static String waitForAlert() throws InterruptedException {
        waitFor("a message dialog", () -> shownAlert() != null);
        return ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /** The next activity {@code from} started, or null. */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
