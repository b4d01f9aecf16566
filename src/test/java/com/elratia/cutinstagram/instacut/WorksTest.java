/*
 * Checks the My works grid (Gallery_GridActivity): tiles saved with Utils.saveJPG are listed, one
 * opens in DisplayImage's pager, and it can be deleted or shared. Gallery_GridActivity.listFile is
 * a static array that the tests read to know which file a position shows. setUp registers the
 * media store provider so that the rows written by saving and removed by deleting land in it.
 */
package com.elratia.cutinstagram.instacut;

import static com.elratia.cutinstagram.instacut.PickTest.idle;
import static com.elratia.cutinstagram.instacut.PickTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.elratia.fragments.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My works, delete and share a saved tile. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Photos.mediaStore();
    }

    private Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void saveTiles(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Names differ per index, so count separate 10 x 10 files are saved.
            Utils.saveJPG(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "tile" + i + ".jpg", app);
        }
    }

    /** From the start screen's my works entry. */
    private GridView myWorks() {
        open(Start_Activity.class, new Intent(app, Start_Activity.class))
                .findViewById(R.id.start_works).performClick();
        Intent intent = next();
        assertEquals(Gallery_GridActivity.class.getName(), intent.getComponent().getClassName());
        return (GridView) open(Gallery_GridActivity.class, intent).findViewById(R.id.gallery_grid);
    }

    /** Taps the second tile of My works: DisplayImage opens on it. */
    private DisplayImage openSecond() throws Exception {
        saveTiles(3);
        GridView grid = myWorks();
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 in the grid must open the pager on item 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = next();
        assertEquals(DisplayImage.class.getName(), intent.getComponent().getClassName());
        DisplayImage display = open(DisplayImage.class, intent);
        assertEquals(1, ((ViewPager) display.findViewById(R.id.displayimage)).getCurrentItem());
        return display;
    }

    @Test
    public void myWorksShowsSavedTilesAndTapOpensThatOne() throws Exception {
        openSecond();
    }

    @Test
    public void bigSavedImageOpensScaledToTheScreen() throws Exception {
        // Written straight to disk with no media store row, yet the grid still lists it at
        // position 0.
        Photos.jpeg(Utils.FOLDER, "big.jpg", 2000, 2000);
        GridView grid = myWorks();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DisplayImage display = open(DisplayImage.class, next());
        Bitmap shown = ((BitmapDrawable) display.images.get(0).getDrawable()).getBitmap();
        assertEquals(500, shown.getWidth());
    }

    @Test
    public void myWorksIsEmptyWhenNothingWasSaved() {
        assertEquals(0, myWorks().getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheFileAndItsRowAndReopensTheGrid() throws Exception {
        DisplayImage display = openSecond();
        // Taken before the delete, since it is the file that page 1 shows.
        File shown = Gallery_GridActivity.listFile[1];
        assertEquals(1, Photos.rows(MediaStore.Images.Media.DATA + "=?", shown.getPath()));
        display.findViewById(R.id.delete_icon).performClick();
        assertFalse(shown.exists());
        // Both the file and its row are gone, and the grid reopens with 3 - 1 = 2 tiles.
        assertEquals(0, Photos.rows(MediaStore.Images.Media.DATA + "=?", shown.getPath()));
        Intent intent = next();
        assertEquals(Gallery_GridActivity.class.getName(), intent.getComponent().getClassName());
        GridView grid = (GridView) open(Gallery_GridActivity.class, intent).findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void deletingAFileAlreadyGoneSaysSo() throws Exception {
        DisplayImage display = openSecond();
        // The file is removed behind the screen's back, so the delete takes its failure path and
        // shows the toast.
        Gallery_GridActivity.listFile[1].delete();
        display.findViewById(R.id.delete_icon).performClick();
        assertEquals("file not Deleted ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersThePagesImage() throws Exception {
        DisplayImage display = openSecond();
        display.findViewById(R.id.share_icon).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its stream is the file Uri of the
        // page's image at index 1.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(Gallery_GridActivity.listFile[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
