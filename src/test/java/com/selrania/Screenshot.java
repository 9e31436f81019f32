package com.selrania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dvirserver.DriverAccount;
import dvirserver.DvirStandInServer;

/**
 * Starts the app outside the tests: Robolectric creates the manifest's application, builds the
 * manifest's launcher activity, and the window is drawn into a PNG (default target/screen.png,
 * or the path in the system property "screen"). Surefire skips this class: its name does not end
 * in Test. Run it as README.md says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Screenshot {

    /**
     * Also starts the stand-in web service on a free local port and points the app at it
     * (system property dvir.url). Arguments: users files and {@code --user "LINE"} options, as
     * {@link DvirStandInServer#main(String[])} takes them; none: stubs/dvirserver/users-example.txt.
     */
    public static void main(String[] args) throws IOException {
        DvirStandInServer server = new DvirStandInServer(0);
        // With no arguments, the example users file is loaded; any arguments replace it entirely.
        if (args.length == 0) {
            server.addDrivers(new File("stubs/dvirserver/users-example.txt"));
        }
        for (int i = 0; i < args.length; i++) {
            // --user takes the following argument as one account line and skips past it. A final
            // --user with no value falls through to the else branch and is read as a file path.
            if ("--user".equals(args[i]) && i + 1 < args.length) {
                server.addDriver(DriverAccount.parse(args[++i]));
            } else {
                server.addDrivers(new File(args[i]));
            }
        }
        server.start();
        System.setProperty("dvir.url", server.getUrl());
        System.out.println("Stand-in web service: " + server.getUrl());
        // Runs the test in this JVM, so it sees the dvir.url property set above. The server is
        // stopped only after the run ends.
        Result result = JUnitCore.runClasses(Screenshot.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void drawLauncherActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the manifest's launcher intent, then loads its component
        // class by name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the decor view
        // has been laid out and has a size.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; at xhdpi (2×), the 360×640dp qualifiers give a
        // 720×1280 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        // The screen system property overrides the default output path.
        File file = new File(System.getProperty("screen", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath() + " (" + launcher.getName() + ", "
                + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
