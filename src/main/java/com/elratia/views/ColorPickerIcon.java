/*
 * Draws a square icon with a picker drawable in the middle half of the view. While the selected
 * flag is on, it also draws a backing disc in the white color resource and a small dot in the
 * selected color on a colorPrimaryDark disc at the lower right. The flag and color come from XML
 * attributes at construction and later from setIsPickerSelected, which also redraws. onMeasure
 * stores the square side in target, and onDraw takes all its geometry from it, so a measure pass
 * has to run first.
 */
package com.elratia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elratia.cutinstagram.instacut.R;

public class ColorPickerIcon extends View {

    /**
     * Attribute set handed to obtainStyledAttributes; the R.styleable.ColorPickerIcon_* indexes
     * used below are positions in this array.
     */
    public static final int[] ColorPickerIcon = R.styleable.ColorPickerIcon;

    private Drawable picker;
    private int backgroundColor;
    /**
     * Side length in pixels from onMeasure; it stays 0 until the first measure.
     */
    private float target;
    private Paint backPaint;
    private Paint colorPaint;
    private Paint clearPaint;
    private boolean isPickerSelected = false;
    /**
     * -1 is 0xFFFFFFFF, opaque white, the same value as the Color.WHITE attribute default, so
     * views built in code also start with white.
     */
    private int selectedColor = -1;

    public ColorPickerIcon(Context context) {
        super(context);
        initialize(context, null);
    }

    public ColorPickerIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ColorPickerIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    /**
     * set initial values
     */

    public void initialize(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null, so the flag and color keep their field
        // defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ColorPickerIcon);
            if (typedArray != null) {
                isPickerSelected = typedArray.getBoolean(
                        R.styleable.ColorPickerIcon_isPickerSelected, false);
                selectedColor = typedArray.getColor(
                        R.styleable.ColorPickerIcon_selectedColor, Color.WHITE);
                typedArray.recycle();
            }
        }

        picker = getResources().getDrawable(R.drawable.color_picker_unpresed);
        backgroundColor = getResources().getColor(R.color.white);

        // The paints read backgroundColor and selectedColor once, so they must be built after both
        // are set.
        initBackPaint();
        initColorPaint();
        initClearPaint();
    }

    /**
     * measure user view to be square
     *
     * @param widthMeasureSpec  width of view
     * @param heightMeasureSpec height of view
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 200 by 120 size gives a 120 by 120 view.
        target = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension((int) target, (int) target);
    }

    public void setIsPickerSelected(boolean pickerSelected, int selectedColor) {
        isPickerSelected = pickerSelected;
        this.selectedColor = selectedColor;
        // colorPaint keeps its own color value, so it has to be updated here as well as the field.
        colorPaint.setColor(selectedColor);
        invalidate();
    }

    public boolean isPickerSelected() {
        return isPickerSelected;
    }

    /**
     * draw the background circle and the selected color marker
     * on canvas if picker is selected, then draw the picker icon
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (isPickerSelected) {
            // For target 100, the backing disc has centre 50 and radius 48, and the darker disc
            // has centre 87.5 and radius 23. The color dot shares that centre with radius 10.5 and
            // is drawn last, so it sits on the darker disc.
            canvas.drawCircle(0.5f * target, 0.5f * target,
                    0.5f * target - 2, backPaint);
            canvas.drawCircle(0.875f * target, 0.875f * target,
                    0.25f * target - 2, clearPaint);
            canvas.drawCircle(0.875f * target, 0.875f * target,
                    0.125f * target - 2, colorPaint);

        }

        // The icon fills the middle half whatever its intrinsic size; for target 100 the bounds
        // run from 25 to 75 on both axes.
        picker.setBounds(
                (int) (0.25f * target),
                (int) (0.25f * target),
                (int) (0.75f * target),
                (int) (0.75f * target));
        picker.draw(canvas);
    }

    /**
     * initialize Paint objects
     */

    private void initBackPaint() {
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setColor(backgroundColor);
    }

    private void initColorPaint() {
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(selectedColor);
    }

    private void initClearPaint() {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(getResources().getColor(R.color.colorPrimaryDark));
    }
}
