/*
 * Squares the ImageView's measured size by a mode read from attributes: the width, the height,
 * their average or the smaller of the two. With no mode, the measured size is kept. The
 * one-argument constructor reads no attributes, so orientation stays 0, the width mode.
 * setImageBitmap skips recycled bitmaps and onDraw drops any drawing error.
 */
package com.elratia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    /**
     * Attribute ids passed to obtainStyledAttributes; index 1 of this array is the one read as the
     * mode.
     */
    public static final int[] SquareImageView = {0, 1, 2, 3};
    private final int BY_AVERAGE = 2;
    private final int BY_HEIGHT = 1;
    private final int BY_MIN_VALUE = 3;
    private final int BY_WIDTH = 0;
    private final int NONE = -1;
    private int height;
    private int width;
    private int orientation = 0;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, SquareImageView);
        // Without the attribute the mode is NONE, and onMeasure keeps the ImageView's own size.
        orientation = a.getInt(1, NONE);
        a.recycle();
        setDrawingCacheEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        if(orientation != NONE) {
            switch (orientation) {
                case BY_WIDTH: {
                    setMeasuredDimension(width, width);
                    break;
                }
                case BY_HEIGHT: {
                    setMeasuredDimension(height, height);
                    break;
                }
                case BY_AVERAGE: {
                    // Example: 300 by 200 becomes 250 by 250.
                    setMeasuredDimension((int) ((height + width) * 0.5f), (int) ((height + width) * 0.5f));
                    break;
                }
                case BY_MIN_VALUE:
                    setMeasuredDimension(Math.min(width, height), Math.min(width, height));
                    break;
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Null still passes and clears the image; a recycled bitmap is ignored and the previous
        // image stays.
        if (bm == null || !bm.isRecycled()) {
            super.setImageBitmap(bm);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable ex) {

        }
    }
}
