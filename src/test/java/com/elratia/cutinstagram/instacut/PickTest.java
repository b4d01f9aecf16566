/*
 * Walks the picking path under Robolectric: the launcher's start screen, HomeTab's Photos and
 * Albums tabs, the album screen and the camera, each leading to the crop screen, with checks on
 * the intents each tap starts. The static helpers idle and open, also used by other test classes,
 * run the main looper so that posted work completes before assertions. next idles and then takes
 * the next started intent. The picked photo is read back from Utils statics (path, is_gallery,
 * image). BitmapController's sampling and EXIF turning are also checked directly on files.
 */
package com.elratia.cutinstagram.instacut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elratia.fragments.Utils;
import com.norsano.DisplayAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** The start screen, the Photos and Albums tabs, the camera. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Photos.mediaStore();
        // myUri is static and outlives a test, so it is emptied before each one.
        Utils.myUri.clear();
    }

    static void idle() {
        // Runs what is queued on the main looper so that handlers and posted callbacks have acted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        idle();
        // Takes the intent out of the queue; gives null when nothing was started, which the tests
        // use to assert that a tap opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // for the clicks that follow.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private Start_Activity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher really is Start_Activity before using the intent.
        assertEquals(Start_Activity.class.getName(), launcher.getComponent().getClassName());
        return open(Start_Activity.class, launcher);
    }

    /** The photos entry opens HomeTab; the Photos tab shows the thumbnails. */
    private GridView photosTab() {
        // Each call builds a new start screen and HomeTab, which the second-pick test relies on.
        start().findViewById(R.id.start_photos).performClick();
        Intent intent = next();
        assertEquals(HomeTab.class.getName(), intent.getComponent().getClassName());
        HomeTab home = open(HomeTab.class, intent);
        return home.findViewById(R.id.gridView1);
    }

    private static String tapThumbnail(ViewGroup cell) {
        cell.findViewById(R.id.ivThumbImg).performClick();
        // Utils.path is read straight after the click, so the click handler must set it
        // synchronously.
        return Utils.path;
    }

    @Test
    public void startScreenEntriesOpenTheirScreens() {
        Start_Activity start = start();
        start.findViewById(R.id.start_photos).performClick();
        assertEquals(HomeTab.class.getName(), next().getComponent().getClassName());
        start.findViewById(R.id.start_camera).performClick();
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        start.findViewById(R.id.start_works).performClick();
        assertEquals(Gallery_GridActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void photosTabListsNewestFirstAndTapOpensCrop() throws Exception {
        File older = new File(path(Photos.add("DCIM", "older.jpg", 1000L)));
        File newer = new File(path(Photos.add("DCIM", "newer.jpg", 2000L)));
        GridView grid = photosTab();
        assertEquals(2, grid.getAdapter().getCount());
        // Dates 1000 and 2000 put newer.jpg in the first cell; paths come from each row's _data.
        assertEquals(newer.getPath(), tapThumbnail((ViewGroup) grid.getChildAt(0)));
        Intent crop = next();
        assertEquals(Crop2Activity.class.getName(), crop.getComponent().getClassName());
        assertEquals(true, Utils.is_gallery);
        assertNotNull(cropBitmap(open(Crop2Activity.class, crop)));
    }

    @Test
    public void secondPickAfterStartScreenStillOpensCrop() throws Exception {
        Photos.add("DCIM", "one.jpg", 1000L);
        tapThumbnail((ViewGroup) photosTab().getChildAt(0));
        assertEquals(Crop2Activity.class.getName(), next().getComponent().getClassName());
        // A second round through a fresh start screen must still reach the crop screen, whatever
        // the first pick left behind.
        tapThumbnail((ViewGroup) photosTab().getChildAt(0));
        assertEquals(Crop2Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void albumsTabListsAlbumsAndItsImagesOpenCrop() throws Exception {
        Photos.add("DCIM", "camera.jpg", 1000L);
        String download = path(Photos.add("Download", "saved.jpg", 2000L));
        HomeTab home = open(HomeTab.class, new Intent(app, HomeTab.class));
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        idle();
        ListView albums = home.findViewById(R.id.album_list);
        assertEquals(2, albums.getAdapter().getCount());
        // Two folders give two albums; Download, whose photo is the newer, is item 0.
        assertEquals("Download", albums.getAdapter().getItem(0));
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent intent = next();
        assertEquals(DisplayAlbumActivity.class.getName(), intent.getComponent().getClassName());
        DisplayAlbumActivity album = open(DisplayAlbumActivity.class, intent);
        RecyclerView grid = album.findViewById(R.id.album_grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.ivThumbImg);
        // Album thumbnails are a third of Utils.width high.
        assertEquals(Utils.width / 3, thumb.getLayoutParams().height);
        thumb.performClick();
        assertEquals(Crop2Activity.class.getName(), next().getComponent().getClassName());
        assertEquals(download, Utils.path);

        // Its media store row is gone: a tap opens nothing.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{download});
        thumb.performClick();
        assertNull(next());
    }

    @Test
    public void photosTabClosesItsCursorWhenItsViewGoes() throws Exception {
        // Built with no intent; the Photos fragment is the first one in the fragment manager.
        ActivityController<HomeTab> home = Robolectric.buildActivity(HomeTab.class).setup();
        idle();
        Fragment photos = home.get().getSupportFragmentManager().getFragments().get(0);
        Cursor cursor = (Cursor) EditTest.field(photos, "cursor");
        // recreate tears the activity down and builds it again, destroying the fragment's view
        // and, as asserted, closing the cursor read before.
        home.recreate();
        assertTrue(cursor.isClosed());
    }

    /** The camera writes a photo turned by EXIF to the output Uri; the crop screen shows it upright. */
    @Test
    public void cameraPhotoOpensCropUpright() throws Exception {
        Start_Activity start = start();
        start.findViewById(R.id.start_camera).performClick();
        Intent camera = next();
        // The output Uri is a media store row. Inserted without _data, the provider gave it a new
        // file, and openOutputStream below writes into that file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = Photos.jpeg("tmp", "shot.jpg", 120, 90);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Files.copy(photo.toPath(), out);
        }
        // Replays the camera's answer to the same request intent with RESULT_OK.
        shadowOf(start).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next();
        assertEquals(Crop2Activity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output, Utils.image);
        Bitmap shown = cropBitmap(open(Crop2Activity.class, crop));
        // A 120 x 90 photo tagged ROTATE_90 is shown 90 wide and 120 high.
        assertEquals(90, shown.getWidth());
        assertEquals(120, shown.getHeight());
    }

    @Test
    public void cancelledCameraOpensNothing() {
        Start_Activity start = start();
        start.findViewById(R.id.start_camera).performClick();
        shadowOf(start).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertNull(next());
    }

    @Test
    public void decodeFileSamplesByPowersOfTwoAndTurnsByExif() throws Exception {
        File photo = Photos.jpeg("tmp", "big.jpg", 800, 600);
        // With bounds 150 and 200, the 800 px photo comes back at a quarter, 800/4 = 200. Raising
        // the first bound to 160 gives a half, 800/2 = 400. Bounds above the photo's size leave it
        // at 800.
        assertEquals(200, BitmapController.decodeFile(photo, 150, 200).getWidth());
        assertEquals(400, BitmapController.decodeFile(photo, 160, 200).getWidth());
        assertEquals(800, BitmapController.decodeFile(photo, 1000, 1000).getWidth());
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // The orientation is read from the file's EXIF, not from the bitmap passed in, so
        // ROTATE_90 swaps 800 x 600 to 600 x 800.
        Bitmap turned = BitmapController.adjustImageOrientation(photo,
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        assertEquals(600, turned.getWidth());
        assertEquals(800, turned.getHeight());
    }

    static String path(Uri uri) {
        Context context = RuntimeEnvironment.getApplication();
        android.database.Cursor c = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Expects exactly one row; the result of moveToFirst is not checked.
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    static Bitmap cropBitmap(Crop2Activity crop) {
        // The bitmap that the cropper's image view is showing.
        View image = crop.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }
}
