/*
 * Drives the editor's submit and the export screen under Robolectric. A picture is put in
 * Utils.bits and a grid is chosen in the editor's strip. Submit cuts the picture off the main
 * thread into Utils.bit_list, and the export screen is then opened from the next started intent.
 * Tests share static state (Utils.bits, bit_list, exportmodels and TintRecorder.tinted), so each
 * test resets what it later reads before acting. Background results are awaited by waitFor, which
 * polls and runs the main looper between polls so that posted callbacks land.
 */
package com.elratia.cutinstagram.instacut;

import static com.elratia.cutinstagram.instacut.PickTest.idle;
import static com.elratia.cutinstagram.instacut.PickTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.elratia.fragments.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Cut into tiles, save them, post one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExportTest.TintRecorder.class)
public class ExportTest {

    /** Records the bitmaps that a filled rectangle is drawn on: the tinted tiles. */
    @Implements(Canvas.class)
    public static class TintRecorder extends ShadowLegacyCanvas {
        /**
         * Shared by every test in the class and cleared only by the tint test. Each drawRect adds
         * its canvas's bitmap again, so a tile can appear more than once, and the tests only ask
         * whether it is there.
         */
        static final List<Bitmap> tinted = new ArrayList<Bitmap>();
        /**
         * Set only by the bitmap constructor; a canvas made without a bitmap keeps null here, and
         * its drawRect calls add null to the list.
         */
        private Bitmap target;

        @Override
        protected void __constructor__(Bitmap bitmap) {
            // The base shadow runs first so its own bookkeeping for this canvas is kept; this
            // shadow only adds the bitmap.
            super.__constructor__(bitmap);
            target = bitmap;
        }

        @Override
        @Implementation
        protected void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // The rectangle is drawn first and recorded after, so drawing behaves as it does
            // without this shadow.
            super.drawRect(left, top, right, bottom, paint);
            tinted.add(target);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers the media store provider on "media" so that inserts from the save path and the
        // rows queries reach it.
        Photos.mediaStore();
        // A 2:1 picture: the editor's frame covers only part of its width, which leaves room for
        // the sideways drag in the first test.
        Utils.bits = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Utils.bits.eraseColor(Color.RED);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 seconds. The condition is checked before each sleep,
        // so a condition that is already true returns at once without idling.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs the main looper so that results posted back from the background thread get
            // applied.
            idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** Lays grid n over the picture in the editor and cuts it. */
    private List<Bitmap> cut(int layout) throws Exception {
        // Cleared first, or waitFor would return at once on the list left by an earlier cut.
        Utils.bit_list = null;
        EditActivity edit = open(EditActivity.class, new Intent(app, EditActivity.class));
        RecyclerView strip = edit.findViewById(R.id.grids_list);
        // Scrolled and laid out first, because findViewHolderForAdapterPosition gives null for a
        // position that has no bound view.
        strip.scrollToPosition(layout);
        idle();
        strip.findViewHolderForAdapterPosition(layout).itemView.performClick();
        idle();
        edit.findViewById(R.id.nav_edit_submit).performClick();
        waitFor(() -> Utils.bit_list != null);
        return Utils.bit_list;
    }

    private static String cell(Bitmap tile) {
        String description = shadowOf(tile).getDescription();
        // The +1 drops the space before "at (", so a description ending "... at (198,0) with width
        // 99 and height 99" gives "at (198,0) with width 99 and height 99".
        return description.substring(description.lastIndexOf(" at (") + 1);
    }

    private ExportActivity exportScreen() {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next one
        // started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), intent.getComponent().getClassName());
        return open(ExportActivity.class, intent);
    }

    private static void installInstagram() {
        ComponentName main = new ComponentName("com.instagram.android", "com.instagram.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = main.getPackageName();
        instagram.applicationInfo = new ApplicationInfo();
        instagram.applicationInfo.packageName = main.getPackageName();
        // The package is installed and given an activity with a MAIN/LAUNCHER filter, so the
        // package manager knows it both as installed and as launchable.
        pm.installPackage(instagram);
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void submitCutsTheFramedPictureIntoNumberedTilesLastCellFirst() throws Exception {
        Utils.bit_list = null;
        EditActivity edit = open(EditActivity.class, new Intent(app, EditActivity.class));
        View picture = edit.findViewById(R.id.grid_view);
        EditTest.touch(picture, MotionEvent.ACTION_DOWN, 200, 50);
        EditTest.touch(picture, MotionEvent.ACTION_MOVE, 100, 50);
        edit.findViewById(R.id.nav_edit_submit).performClick();
        waitFor(() -> Utils.bit_list != null);
        // 100 view pixels to the right is 93.75 photo pixels on a 320 px wide view of a 300 px high photo.
        assertTrue(shadowOf(Utils.bit_list.get(0)).getDescription().contains("at (93,0) with width 299 and height 99"));
        // Tiles are stored last cell first: i=0 is the right cell at x 198, and i=2 is the left
        // cell at x 0.
        assertEquals(3, Utils.bit_list.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("at (" + (2 - i) * 99 + ",0) with width 99 and height 99", cell(Utils.bit_list.get(i)));
        }
        ExportActivity export = exportScreen();
        RecyclerView list = export.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Numbers are 1-based, so the third row shows "3".
        assertEquals("3", ((TextView) list.getChildAt(2).findViewById(R.id.export_number)).getText());

        List<Bitmap> tiles = cut(2);
        assertEquals(9, tiles.size());
        for (int i = 0; i < 9; i++) {
            // For i=0, cell 8 is column 8%3=2 and row 8/3=2, at (198,198); i=8 gives cell 0, at
            // (0,0).
            int cell = 8 - i;
            assertEquals("at (" + cell % 3 * 99 + "," + cell / 3 * 99 + ") with width 99 and height 99", cell(tiles.get(i)));
        }
    }

    @Test
    public void pictureTooSmallToCutStaysInTheEditor() throws Exception {
        // A 4 x 4 picture, which the test expects to give no tiles and no new screen.
        Utils.bits = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Utils.bit_list = null;
        EditActivity edit = open(EditActivity.class, new Intent(app, EditActivity.class));
        edit.findViewById(R.id.nav_edit_submit).performClick();
        // There is no result to poll for, so the test waits until the shared executor has finished
        // every task it was given, then idles so that any posted completion runs before the
        // checks.
        ThreadPoolExecutor cutting = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> cutting.getCompletedTaskCount() == cutting.getTaskCount());
        idle();
        assertNull(Utils.bit_list);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void typeTwoCellTintsItsOwnTile() throws Exception {
        // Cleared because the static list still holds what earlier tests recorded.
        TintRecorder.tinted.clear();
        // Layout 6 is {2, 1, 1}: the left cell is tinted, and the left cell's tile is the last.
        List<Bitmap> tiles = cut(6);
        // Only the last tile, the left cell's, is among the bitmaps that a filled rectangle was
        // drawn on.
        assertTrue(TintRecorder.tinted.contains(tiles.get(2)));
        assertFalse(TintRecorder.tinted.contains(tiles.get(0)));
        assertFalse(TintRecorder.tinted.contains(tiles.get(1)));
    }

    @Test
    public void saveWritesEveryTileAndEntersItIntoTheMediaStore() throws Exception {
        cut(0);
        ExportActivity export = exportScreen();
        export.findViewById(R.id.export_save).performClick();
        // The toast is checked at once; the files and rows are waited for afterwards.
        assertEquals(" Saved to ElraTia", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "ElraTia");
        // The LIKE argument is the folder path plus "/%", so it counts the rows for every file in
        // that folder.
        waitFor(() -> Photos.rows(MediaStore.Images.Media.DATA + " LIKE ?", folder + "/%") == 3);
        assertEquals(3, folder.list().length);
        for (File file : folder.listFiles()) {
            assertTrue(file.getName().endsWith(".jpg") && file.length() > 0);
        }
        // Back empties the tile list and finishes the screen.
        export.onBackPressed();
        assertTrue(Utils.bit_list.isEmpty());
        assertTrue(export.isFinishing());
    }

    @Test
    public void backWithNoTilesClosesTheExportScreen() {
        Utils.bit_list = null;
        ExportActivity export = open(ExportActivity.class, new Intent(app, ExportActivity.class));
        export.onBackPressed();
        assertTrue(export.isFinishing());
    }

    private static boolean markedPosted(RecyclerView list, int position) {
        View number = list.getChildAt(position).findViewById(R.id.export_number);
        // A posted tile's number has background colour 0, fully transparent. The cast expects a
        // ColorDrawable background.
        return ((ColorDrawable) number.getBackground()).getColor() == 0;
    }

    @Test
    public void eachTileShowsItsOwnPostedMark() throws Exception {
        cut(0);
        ExportActivity export = exportScreen();
        RecyclerView list = export.findViewById(R.id.list);
        Utils.exportmodels.get(0).setIsExported(true);
        export.adapter.notifyDataSetChanged();
        idle();
        assertTrue(markedPosted(list, 0));
        assertFalse(markedPosted(list, 2));
        // Reversing the models moves the flagged one to position 2, and the mark follows it, which
        // shows that each row takes its mark from its own model.
        Collections.reverse(Utils.exportmodels);
        export.adapter.notifyDataSetChanged();
        idle();
        assertFalse(markedPosted(list, 0));
        assertTrue(markedPosted(list, 2));
    }

    @Test
    public void tapPostsTheTileToInstagram() throws Exception {
        // Without this, the tap shows the install request instead, as the next test checks.
        installInstagram();
        cut(0);
        ExportActivity export = exportScreen();
        RecyclerView list = export.findViewById(R.id.list);
        list.getChildAt(0).performClick();
        assertTrue(Utils.exportmodels.get(0).isExported());
        // peek leaves the intent in the queue for the get that follows.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapWithoutInstagramAsksToInstallIt() throws Exception {
        cut(0);
        ExportActivity export = exportScreen();
        ((RecyclerView) export.findViewById(R.id.list)).getChildAt(0).performClick();
        idle();
        assertEquals("Please, install Instagram", ShadowToast.getTextOfLatestToast());
        // Sleeps and idles again so that a start posted late would still be caught by the null
        // check.
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void postedImageIsCroppedToItsOpaquePixels() throws Exception {
        installInstagram();
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The rest of the bitmap stays fully transparent. The half-alpha pixel still counts, so
        // the crop spans x 3 to 7 and y 5 to 9: 7-3+1 = 5 by 9-5+1 = 5.
        bitmap.setPixel(3, 5, Color.BLACK);
        bitmap.setPixel(7, 9, 0x80FF0000);
        Utils.bit_list = new ArrayList<Bitmap>();
        open(ExportActivity.class, new Intent(app, ExportActivity.class)).adapter.shareToInstagram(bitmap);
        // Read without waiting, so the send intent must be started before shareToInstagram
        // returns; its Uri is a media store row whose _data path leads to the written JPEG.
        Uri posted = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // Opaque pixels at (3,5) and (7,9) only: a 5 x 5 crop is posted.
        java.awt.image.BufferedImage jpeg = ImageIO.read(new File(PickTest.path(posted)));
        assertEquals(5, jpeg.getWidth());
        assertEquals(5, jpeg.getHeight());
    }
}
