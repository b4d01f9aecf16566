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
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import java.time.Duration;

/** Jobs 5 to 9: crop, then the editor's grids, pan and zoom, palette and custom colour. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private EditActivity edit;
    private ScaleImageView picture;

    @Before
    public void setUp() {
        Utils.bits = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        Utils.colopo = 0;
        edit = open(EditActivity.class, new Intent(app, EditActivity.class));
        picture = (ScaleImageView) edit.findViewById(R.id.grid_view);
    }

    private Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void tapLayout(int position) {
        RecyclerView strip = (RecyclerView) edit.findViewById(R.id.grids_list);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void cropSaveOpensEditorAndBackReturnsToStart() throws Exception {
        File photo = Photos.jpeg("DCIM", "pick.jpg", 120, 90);
        Utils.path = photo.getPath();
        Utils.image = android.net.Uri.parse(photo.getPath());
        Utils.is_gallery = true;
        Utils.is_camera = false;
        Utils.bits = null;
        Crop2Activity crop = open(Crop2Activity.class, new Intent(app, Crop2Activity.class));
        crop.findViewById(R.id.save).performClick();
        assertNotNull(Utils.bits);
        assertEquals(EditActivity.class.getName(), next().getComponent().getClassName());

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
        assertEquals(picture.getWidth() / 3, picture.getHeight(), 1);
        tapLayout(2);
        assertEquals(picture.getWidth(), picture.getHeight(), 1);
    }

    @Test
    public void everyLayoutGivesItsRowCount() {
        for (android.graphics.Matrix layout : EditActivity.matrixarray) {
            float[] cells = new float[9];
            layout.getValues(cells);
            int rows = 0;
            for (int row = 0; row < 3; row++) {
                if (cells[row * 3] + cells[row * 3 + 1] + cells[row * 3 + 2] > 0) {
                    rows = row + 1;
                }
            }
            picture.setGridMatrix(layout);
            picture.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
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
        int[] backgrounds = {R.drawable.btn_border, R.drawable.btn_border2, R.drawable.btn_border};
        for (int i = 0; i < 9; i++) {
            View cell = item.findViewById(ids[i]);
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, cell.getVisibility());
            if (i < 3) {
                assertEquals(backgrounds[i], shadowOf(cell.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void dragPastTheEdgeStopsAtTheEdge() {
        touch(picture, MotionEvent.ACTION_DOWN, 100, 50);
        touch(picture, MotionEvent.ACTION_MOVE, 100 - 5000, 50);
        touch(picture, MotionEvent.ACTION_UP, 100 - 5000, 50);
        float scale = picture.getWidth() / 300f;
        assertEquals(picture.getWidth() - 600 * scale, picture.getTranslateX(), 1);
        touch(picture, MotionEvent.ACTION_DOWN, 100, 50);
        touch(picture, MotionEvent.ACTION_MOVE, 100 + 5000, 50);
        assertEquals(0, picture.getTranslateX(), 0);
    }

    @Test
    public void paletteSwatchTintsTheCells() throws Exception {
        ViewGroup palette = (ViewGroup) edit.findViewById(R.id.color_list);
        View third = palette.getChildAt(2);
        float x = (third.getLeft() + third.getRight()) / 2f;
        float y = (third.getTop() + third.getBottom()) / 2f;
        touch(palette, MotionEvent.ACTION_DOWN, x, y);
        touch(palette, MotionEvent.ACTION_UP, x, y);
        assertEquals(2, Utils.colopo);
        assertEquals(app.getResources().getColor(R.color.c3), field(picture, "squareColor"));
        assertEquals(View.VISIBLE, ((ViewGroup) palette.getChildAt(2)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) palette.getChildAt(0)).getChildAt(1).getVisibility());
    }

    @Test
    public void customColourAppliesOrCancels() throws Exception {
        View panel = edit.findViewById(R.id.picker_view);
        ColorPickerIcon icon = (ColorPickerIcon) edit.findViewById(R.id.color_picker);
        ColorPicker picker = (ColorPicker) edit.findViewById(R.id.picker);
        assertEquals(View.GONE, panel.getVisibility());

        icon.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        picker.setColor(Color.BLUE);
        edit.findViewById(R.id.picker_cancel).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Color.WHITE, field(picture, "squareColor"));
        assertFalse(icon.isPickerSelected());

        icon.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        edit.findViewById(R.id.picker_apply).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(picker.getColor(), field(picture, "squareColor"));
        assertTrue(icon.isPickerSelected());
        assertEquals(picker.getColor(), field(icon, "selectedColor"));
    }
}
