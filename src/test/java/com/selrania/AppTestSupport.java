package com.selrania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selrania.model.ReportItem;
import com.selrania.model.Tractor;
import com.selrania.model.Trailer;
import com.selrania.model.User;
import com.selrania.model.persistence.UserDAO;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.SignatureActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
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

    /**
     * Only static helpers, so no instances are made.
     */
    private AppTestSupport() {
    }

    /** Points the app's statics at this test's application and clears what earlier tests left. */
    public static void resetApp() throws Exception {
        // Core keeps the first context it is given, so the field is nulled by reflection before
        // the set; without this, the new context would be ignored.
        setStatic(Core.class, "mApplicationContext", null);
        Core.setApplicationContext(RuntimeEnvironment.getApplication());
        Core.USER = null;
        Core.SERVICE_RUNNING = false;
        // Empties the existing report collection before dropping the list reference, so that
        // nothing still holding that collection keeps old reports.
        Core.getAllReports().clear();
        Core.setReportList(null);
        // The singleton fields are private, so they are cleared by reflection.
        setStatic(Class.forName("com.selrania.model.Tractor"), "instance", null);
        setStatic(Class.forName("com.selrania.model.Trailer"), "instance", null);
        // Clears the static progress dialog, so that one created under an earlier test's activity
        // is no longer referenced.
        setStatic(Class.forName("com.selrania.tasks.generic.ViewStateHandler"), "progressDialog", null);
        // FileProvider keeps the external storage path it saw first; each test has its own.
        getStatic(FileProvider.class, "sCache", Map.class).clear();
        // The wizard's statics go back to no report, no location and the wizard enabled, which is
        // what a test expects on a new start.
        NewInspectionActivity.mReport = null;
        NewInspectionActivity.mLocation = null;
        NewInspectionActivity.WIZARD_ENABLED = true;
    }

    /** A stand-in web service on a free local port with {@link #DRIVER}; the app is pointed at it. */
    public static DvirStandInServer startServer() throws Exception {
        // Port 0 lets the system pick a free port; getUrl reports the port that was actually
        // bound.
        DvirStandInServer server = new DvirStandInServer(0);
        server.addDriver(DriverAccount.parse(DRIVER));
        server.start();
        // The property is set after start, so the app only sees a URL that is already listening.
        System.setProperty("dvir.url", server.getUrl());
        return server;
    }

    public static void stopServer(DvirStandInServer server) {
        // The property is cleared even when server is null, which happens when start failed, so
        // that later tests are not pointed at a dead URL.
        System.clearProperty("dvir.url");
        if (server != null) {
            server.stop();
        }
    }

    /** Vehicle details as the details screen stores them in memory (US rules: no plates). */
    public static void vehicle(String tractorNumber, String trailerNumber) {
        Tractor.getInstance().setNumber(tractorNumber);
        Tractor.getInstance().setVIN("1HGCM82633A004352");
        Tractor.getInstance().setRegistration("Ohio");
        Tractor.getInstance().setLicensePlate("");
        Trailer.getInstance().setNumber(trailerNumber);
        Trailer.getInstance().setVIN("1JJV532D8KL000001");
        Trailer.getInstance().setRegistration("Texas");
        Trailer.getInstance().setLicensePlate("");
    }

    /** Stores {@code line} (the stand-in's user format) as the logged-in driver, as a login does. */
    public static User logIn(String line) {
        // The parsed fields are passed to the User constructor in its parameter order. The user is
        // inserted into the database and also set as Core.USER, because a login does both.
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
        // Status 1 marks the main PDF as pending.
        item.setPDFFileStatus(1);
        item.setPDFFileNameFull(fullName);
        item.setPDFFileFullStatus(fullStatus);
        // Needs Core.USER to be set, so logIn must come first or this line throws a
        // NullPointerException.
        item.setHOSDriverId(Core.USER.getHosDriverId());
        // The fixed timestamp and vehicle numbers keep the reports the same from run to run.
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
        // Writes the content as US-ASCII bytes, so one character becomes one byte and the file
        // size equals the content length.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** Writes a small picture (JPEG) named {@code name} into the album directory, as a camera app does. */
    public static File albumPicture(String name) throws IOException {
        File file = new File(Core.getAlbumStorageDir(), name);
        // A 64×48 solid red bitmap, saved as JPEG at quality 90, is enough to look like a real
        // picture file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Runs the main looper until {@code condition} holds: tasks (AsyncTask) and the stand-in work
     * on other threads and post their results to it. Fails after 20 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each pass first runs everything posted to the main looper, then checks the condition,
        // then fails once 20 s have passed. The 20 ms sleep gives background threads time to post,
        // so there are at most about 1000 passes.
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
        // A dismissed dialog or one that is not an AlertDialog both give null, so waitForAlert
        // keeps waiting.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Waits for the app's message dialog and returns its message. */
    public static String waitForAlert() throws InterruptedException {
        waitFor("a message dialog", () -> shownAlert() != null);
        // android.R.id.message is the view that holds an AlertDialog's message text.
        return ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Signs on the signature screen: one stroke across the pad, as a finger draws it (the screen
     * must be visible, so that the pad has a size).
     */
    public static void drawStroke(SignatureActivity screen) {
        View pad = screen.findViewById(R.id.signature_pad);
        // All events share the down time t, and the moves are spaced 20 ms apart. x goes from 0.1w
        // to 0.9w in steps of 0.1, and y zigzags between 0.7h and 0.3h. The up event at t+200
        // comes after the last move at t+160. A pad with zero size would put every point at 0,
        // which is why the screen must be visible.
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth();
        float h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        for (int i = 1; i <= 8; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    w * (0.1f + i * 0.1f), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }

    /** The next activity {@code from} started, or null. */
    public static Intent nextStarted(Activity from) {
        // Robolectric removes the intent from its queue when it returns it, so a second call gives
        // the intent that was started after this one.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * setAccessible lets private statics be read, and the null receiver works because the field is
     * static. The cast throws ClassCastException if the field holds another type.
     */
    private static <T> T getStatic(Class<?> type, String name, Class<T> as) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return as.cast(field.get(null));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Writes a private static field, which is how resetApp clears singletons that have no
        // public setter.
        field.set(null, value);
    }
}
