package com.selrania.jobs;

import static com.selrania.AppTestSupport.nextStarted;
import static com.selrania.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrania.AppTestSupport;
import com.selrania.Core;
import com.selrania.R;
import com.selrania.WebServiceControl;
import com.selrania.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dvirserver.DvirStandInServer;

/**
 * Main screen: the driver's report history from the stand-in service, and a report's PDF
 * downloaded from its row and opened through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHistoryJobTest {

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
    public void historyListsTheReportAndItsPdfIsDownloadedAndOpened() throws Exception {
        // A report this driver sent from another device: the server has it, this one does not.
        byte[] pdf = "%PDF-1.4 from another device".getBytes(StandardCharsets.US_ASCII);
        String name = "report_normal_2026-12-15_09_30_00_7.pdf";
        // Uploading directly, without ReportDAO, mirrors a report sent from another device. An
        // external id above zero is how the test tells that the server accepted it.
        assertTrue(WebServiceControl.UploadFile(pdf, AppTestSupport.report(name, "", 2))
                .getDVIRReportExternalId() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor("the report list", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at 480 by 800 before getChildAt(0) is read. Without this the row would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Driver: driver", ((TextView) row.findViewById(R.id.txt_user)).getText().toString());
        assertEquals(name, Core.getAllReports().get(0).getFileName());

        row.findViewById(R.id.image_download).performClick();
        // The download is expected under the album directory with the report's own file name. The
        // test waits for that file to exist.
        File saved = new File(Core.getAlbumStorageDir(), name);
        waitFor("the download", saved::exists);
        // The icon being visible again is what the test waits for before it reads the viewer
        // intent.
        waitFor("the viewer", () -> row.findViewById(R.id.image_download).getVisibility() == View.VISIBLE);

        Intent viewer = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content://dvirFileProvider/dvir_folder/" + name, viewer.getData().toString());
        // The saved bytes must equal the uploaded bytes exactly.
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));

        // The saved copy is where the row looks: a second tap opens it without the service.
        AppTestSupport.stopServer(server);
        // Setting the field to null means tearDown passes null to stopServer instead of stopping
        // the same server twice.
        server = null;
        row.findViewById(R.id.image_download).performClick();
        // The second tap must open the same content Uri even though the service is gone, so it is
        // served from the album copy.
        assertEquals(viewer.getData(), nextStarted(main).getData());
    }
}
