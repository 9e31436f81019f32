/*
 * Fills mReport with placeholder album files and opens the pictures screen on them. One test
 * checks that with nine pictures the add button starts nothing. The other checks that the delete
 * alert removes a picture only when its positive button is pressed, and that the grid then shows
 * what is left.
 */
package com.selrania.rules;

import static com.selrania.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.selrania.AppTestSupport;
import com.selrania.R;
import com.selrania.model.Report;
import com.selrania.ui.NewInspectionActivity;
import com.selrania.ui.PicturesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The pictures screen: at most nine pictures, and deleting one only after confirming. */
@RunWith(RobolectricTestRunner.class)
public class PicturesRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        NewInspectionActivity.mReport = new Report();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /**
     * Adds files named IMG_1.jpg up to IMG_count.jpg. A count of 0 adds nothing, and each file is
     * created in the album before being added.
     */
    private static void pictures(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            NewInspectionActivity.mReport.getPictures().add(AppTestSupport.albumFile("IMG_" + i + ".jpg", "jpeg"));
        }
    }

    @Test
    public void ninthPictureIsTheLast() throws Exception {
        pictures(9);
        PicturesActivity screen = Robolectric.buildActivity(PicturesActivity.class).setup().get();
        screen.findViewById(R.id.fab).performClick();
        // Nine pictures already is the limit, so the add button starts no camera intent.
        assertNull(nextStarted(screen));
    }

    @Test
    public void pictureIsDeletedOnlyAfterConfirming() throws Exception {
        pictures(2);
        PicturesActivity screen = Robolectric.buildActivity(PicturesActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        File second = NewInspectionActivity.mReport.getPictures().get(1);

        // getView(0, null, grid) makes a new row view for the first picture, so the delete button
        // can be clicked without a laid-out grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_button).performClick();
        AppTestSupport.waitForAlert();
        AppTestSupport.shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog must be gone before the count is read, so the negative answer is known to
        // have been handled.
        AppTestSupport.waitFor("the dialog to close", () -> AppTestSupport.shownAlert() == null);
        assertEquals(2, NewInspectionActivity.mReport.getPictures().size());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_button).performClick();
        AppTestSupport.waitForAlert();
        AppTestSupport.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("the deletion", () -> NewInspectionActivity.mReport.getPictures().size() == 1);
        // Deleting the first picture moves the second from index 1 to index 0, and the grid's
        // count falls from 2 to 1.
        assertEquals(second, NewInspectionActivity.mReport.getPictures().get(0));
        assertEquals(1, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
