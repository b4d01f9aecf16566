/*
 * Robolectric tests that drive the crop screen and EditActivity through real views, touch events
 * and the main looper. setUp puts a 600x300 bitmap in Utils.bits and resets Utils.colorPosition
 * before opening the editor, so each test starts from the same shared state, with picture as the
 * editor's ScaleImageView. Helpers build one- and two-finger events, read private fields by
 * reflection, tap items of the layout strip and fetch the next started activity. Each helper
 * drains the looper with PickTest.idle so posted work finishes before the asserts.
 */
package com.elratia.cutinstagram.instacut;

import static com.elratia.cutinstagram.instacut.PickTest.idle;
import static com.elratia.cutinstagram.instacut.PickTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elratia.adapters.GridsAdapter;
import com.elratia.adapters.GridsModel;
import com.elratia.fragments.Utils;
import com.elratia.views.ColorPickerIcon;
import com.elratia.views.ScaleImageView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Crop, then the editor's grids, pan and zoom, palette and custom colour. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private EditActivity edit;
    private ScaleImageView picture;

    @Before
    public void setUp() {
        // The 600-pixel width is what the pan limits in the drag tests are computed from.
        Utils.bits = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Utils.colorPosition = 0;
        edit = open(EditActivity.class, new Intent(app, EditActivity.class));
        picture = edit.findViewById(R.id.grid_view);
    }

    /**
     * Drains the looper first, so clicks that start activities through posted work are recorded
     * before the shadow is asked.
     */
    private Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A one-pointer event at x, y sent through the view's normal dispatch path; the trailing 0 is
     * the meta state.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /** A two-finger event at x0 and x1 on the line y = 50. */
    private void touch(int action, float x0, float x1) {
        // Pointer ids 0 and 1 let the view tell the two fingers apart across events.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            at[i].x = i == 0 ? x0 : x1;
            at[i].y = 50;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, button state 0, precision 1 in x
        // and y, device 0, edge flags 0, source 0 and flags 0.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void tapLayout(int position) {
        RecyclerView strip = edit.findViewById(R.id.grids_list);
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so only
        // positions on screen can be tapped.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void cropSaveOpensEditorAndBackReturnsToStart() throws Exception {
        // A 120x90 JPEG that the crop screen receives both as a path and as a Uri, flagged as a
        // gallery pick.
        File photo = Photos.jpeg("DCIM", "pick.jpg", 120, 90);
        Utils.path = photo.getPath();
        Utils.image = android.net.Uri.parse(photo.getPath());
        Utils.is_gallery = true;
        Utils.is_camera = false;
        // Cleared so the following assert proves that saving produced a new bitmap.
        Utils.bits = null;
        Crop2Activity crop = open(Crop2Activity.class, new Intent(app, Crop2Activity.class));
        crop.findViewById(R.id.save).performClick();
        assertNotNull(Utils.bits);
        assertEquals(EditActivity.class.getName(), next().getComponent().getClassName());

        // A leftover entry in myUri shows that going back clears the shared picks.
        Utils.myUri.add(photo.getPath());
        crop = open(Crop2Activity.class, new Intent(app, Crop2Activity.class));
        crop.findViewById(R.id.btnback).performClick();
        assertEquals(Start_Activity.class.getName(), next().getComponent().getClassName());
        assertTrue(Utils.myUri.isEmpty());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void layoutFromTheStripSizesThePictureToItsRows() {
        tapLayout(0);
        // Layout 0 gives one row, so the height is a third of the width; layout 2 gives three rows
        // and a square.
        assertEquals(picture.getWidth() / 3, picture.getHeight(), 1);
        tapLayout(2);
        assertEquals(picture.getWidth(), picture.getHeight(), 1);
        assertFalse(Utils.gridmodels.get(0).isSelected());
        assertTrue(Utils.gridmodels.get(2).isSelected());
    }

    @Test
    public void stripAdapterPutsEachChangeWhereItLands() throws Exception {
        // Seeding two models makes the single add land at 2 and the bulk add at 3, which the
        // observer records.
        List<GridsModel> more = GridsModel.populate();
        GridsAdapter adapter = new GridsAdapter(new ArrayList<GridsModel>(more.subList(0, 2)),
                R.layout.custome_griditem, app);
        final List<Integer> inserted = new ArrayList<Integer>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        adapter.add(more.get(2));
        adapter.addAll(more.subList(3, 5));
        assertEquals(Arrays.asList(2, 3), inserted);
        adapter.setHeader(new View(app));
        // getItem(4) still returns the fifth model after a header is set, so the header does not
        // shift item positions.
        assertEquals(more.get(4), adapter.getItem(4));
        adapter.getFilter();
        adapter.add(more.get(5), 0);
        // Polled rather than checked once, so the test allows the insert at index 0 to land later.
        ExportTest.waitFor(() -> adapter.getItem(0) == more.get(5));
    }

    @Test
    public void everyLayoutGivesItsRowCount() {
        List<Matrix> layouts = new ArrayList<Matrix>(Arrays.asList(EditActivity.matrixarray));
        Matrix tintedFirstRow = new Matrix();
        // A first row of 2s checks that any positive row sum counts, not only entries of 1.
        tintedFirstRow.setValues(new float[]{2, 2, 2, 0, 0, 0, 0, 0, 0});
        layouts.add(tintedFirstRow);
        for (Matrix layout : layouts) {
            float[] cells = new float[9];
            layout.getValues(cells);
            // rows is one more than the index of the last row with a positive sum. For example,
            // {1, 2, 1, 0, 0, 0, 0, 0, 0} gives 1.
            int rows = 0;
            for (int row = 0; row < 3; row++) {
                if (cells[row * 3] + cells[row * 3 + 1] + cells[row * 3 + 2] > 0) {
                    rows = row + 1;
                }
            }
            picture.setGridMatrix(layout);
            // Width is fixed at 300, so each row should be 100 pixels high: rows times a third of
            // the width.
            picture.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            // The expected height is read from the layout params, not from the measured size.
            assertEquals(rows * 100, picture.getLayoutParams().height, 1);
        }
    }

    @Test
    public void stripCellsFollowTheLayout() {
        // Layout 3 is {1, 2, 1, 0, 0, 0, 0, 0, 0}.
        View item = ((RecyclerView) edit.findViewById(R.id.grids_list))
                .findViewHolderForAdapterPosition(3).itemView;
        int[] ids = {R.id.grid_0, R.id.grid_1, R.id.grid_2, R.id.grid_3, R.id.grid_4,
                R.id.grid_5, R.id.grid_6, R.id.grid_7, R.id.grid_8};
        // The entries of 1 in layout 3 expect btn_border and its entry of 2 expects btn_border2.
        int[] backgrounds = {R.drawable.btn_border, R.drawable.btn_border2, R.drawable.btn_border};
        for (int i = 0; i < 9; i++) {
            View cell = item.findViewById(ids[i]);
            // Cells whose entry is zero must be INVISIBLE, not GONE, so they still take up their
            // space.
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, cell.getVisibility());
            if (i < 3) {
                assertEquals(backgrounds[i], shadowOf(cell.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void dragPastTheEdgeStopsAtTheEdge() {
        touch(picture, MotionEvent.ACTION_DOWN, 100, 50);
        // A 5000-pixel drag to the left overshoots any pan, so the offset must settle on the left
        // limit.
        touch(picture, MotionEvent.ACTION_MOVE, 100 - 5000, 50);
        touch(picture, MotionEvent.ACTION_UP, 100 - 5000, 50);
        // For example, with the picture 900 wide the scale is 3, the bitmap draws 1800 wide and
        // the left limit is 900 - 1800 = -900.
        float scale = picture.getWidth() / 300f;
        assertEquals(picture.getWidth() - 600 * scale, picture.getTranslateX(), 1);
        touch(picture, MotionEvent.ACTION_DOWN, 100, 50);
        touch(picture, MotionEvent.ACTION_MOVE, 100 + 5000, 50);
        // Dragging right past the start stops at 0, where the bitmap's left edge meets the
        // frame's.
        assertEquals(0, picture.getTranslateX(), 0);
        // A new picture of the same size is fitted to the frame again.
        picture.setImageBitmap(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        idle();
        touch(picture, MotionEvent.ACTION_DOWN, 100, 50);
        touch(picture, MotionEvent.ACTION_MOVE, 100 - 5000, 50);
        assertEquals(picture.getWidth() - 600 * scale, picture.getTranslateX(), 1);
    }

    @Test
    public void liftingOneFingerOfAPinchPansWithTheOther() {
        touch(picture, MotionEvent.ACTION_DOWN, 100, 50);
        // The pointer index shifted into the action makes this the down event of the second
        // finger, at x 200.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200);
        // Only the second finger moves, widening the pinch from 100 to 150 apart.
        touch(MotionEvent.ACTION_MOVE, 100, 250);
        // With no index in the action this lifts pointer 0, leaving the finger at 250 down.
        touch(MotionEvent.ACTION_POINTER_UP, 100, 250);
        float x = picture.getTranslateX();
        // The remaining finger moves from 250 to 230, so the pan must be exactly -20, measured
        // from that finger rather than the lifted one.
        touch(picture, MotionEvent.ACTION_MOVE, 230, 50);
        assertEquals(x - 20, picture.getTranslateX(), 0);
        touch(picture, MotionEvent.ACTION_UP, 230, 50);
        // Lifting the last finger where it stands must not move the picture further.
        assertEquals(x - 20, picture.getTranslateX(), 0);
    }

    @Test
    public void paletteSwatchTintsTheCells() throws Exception {
        ViewGroup palette = edit.findViewById(R.id.color_list);
        View third = palette.getChildAt(2);
        // The swatch's centre in the palette's coordinates, pressed and released as a real tap.
        float x = (third.getLeft() + third.getRight()) / 2f;
        float y = (third.getTop() + third.getBottom()) / 2f;
        touch(palette, MotionEvent.ACTION_DOWN, x, y);
        touch(palette, MotionEvent.ACTION_UP, x, y);
        // The third swatch is index 2, which the editor records in Utils.colorPosition.
        assertEquals(2, Utils.colorPosition);
        assertEquals(app.getResources().getColor(R.color.c3), field(picture, "squareColor"));
        // Child 1 of a palette item is its selection mark, shown on the tapped item and hidden on
        // the first.
        assertEquals(View.VISIBLE, ((ViewGroup) palette.getChildAt(2)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) palette.getChildAt(0)).getChildAt(1).getVisibility());
        for (int i = 0; i < palette.getChildCount(); i++) {
            View swatch = ((ViewGroup) palette.getChildAt(i)).getChildAt(0);
            // Each swatch's GradientDrawable must carry the matching entry of paletteColors.
            assertEquals(edit.paletteColors[i], ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
        }
    }

    @Test
    public void customColourAppliesOrCancels() throws Exception {
        View panel = edit.findViewById(R.id.picker_view);
        ColorPickerIcon icon = edit.findViewById(R.id.color_picker);
        ColorPicker picker = edit.findViewById(R.id.picker);
        assertEquals(View.GONE, panel.getVisibility());

        icon.performClick();
        // Idles one second of clock time so the panel's delayed show or hide has finished.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Cancel must discard this colour: the cells stay white and the icon is not marked.
        picker.setColor(Color.BLUE);
        edit.findViewById(R.id.picker_cancel).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Color.WHITE, field(picture, "squareColor"));
        assertFalse(icon.isPickerSelected());

        icon.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Apply here with no new colour chosen, so whatever the picker holds must reach both the
        // cells and the icon.
        edit.findViewById(R.id.picker_apply).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(picker.getColor(), field(picture, "squareColor"));
        assertTrue(icon.isPickerSelected());
        assertEquals(picker.getColor(), field(icon, "selectedColor"));
    }
}
