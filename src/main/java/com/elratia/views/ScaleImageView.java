/*
 * Shows a photo through its own matrix with pan, pinch and double-tap zoom, under a three-column
 * grid of one to three rows with some cells tinted. gridMatrix is read as nine per-cell flags, not
 * as a transform: onMeasure derives the row count and view height from them, and onDraw the tinted
 * cells and lines. setFrame fits the image's shorter side to the view width and sets the zoom
 * limits; gestures end in cutting, which clamps the pan. getGridsBitmaps snapshots this state,
 * crops the visible area from the photo on a worker thread and cuts it into cell tiles for a
 * listener, Utils and ExportActivity.
 */
package com.elratia.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elratia.adapters.OnCompleteListener;
import com.elratia.cutinstagram.instacut.EditActivity;
import com.elratia.cutinstagram.instacut.ExportActivity;
import com.elratia.fragments.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScaleImageView extends ImageView implements View.OnTouchListener {
    String TAG = "ScaleImageView";
    private int mWidth;
    private int mHeight;
    private Matrix mMatrix;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private GestureDetector mDetector;
    private float mMinScale;
    private float mScale;
    private Context mContext;
    /**
     * Replaced in setFrame by 5 plus the fit scale, so this starting value only holds before the
     * first layout.
     */
    private float MAX_SCALE = 5.0f;

    private float mPrevDistance;  // ピンチの直前の指の距離
    private int mPrevMoveY;       // 直前のY座標
    private int mPrevMoveX;       // 直前のX座標
    private boolean isScaling;    // ピンチ中
    /**
     * Scratch buffer for getValue.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Last frame passed to setFrame; null forces the next setFrame to rebuild the fit matrix.
     */
    private RectF screenFrame;
    private Paint linePaint;
    private float width;
    private float height;
    private float cellSize;
    /**
     * Last grid row, 0 to 3, that onMeasure found in use; onDraw and getGridsBitmaps both read it.
     */
    private int lines;
    private Matrix gridMatrix;
    private int gridColor = Color.WHITE;
    private int squareColor = Color.WHITE;
    private Paint colorPaint;
    private Paint clearPaint;
    private Context viewContext;
    EditActivity editActivity;
    /**
     * Only setImageBitmap sets this, and getGridsBitmaps crops from it, so setImageResource alone
     * leaves it unchanged.
     */
    private Bitmap photo;

    public ScaleImageView(Context context) {
        super(context);
        viewContext = context;
        editActivity = new EditActivity();
        mContext = context;
        initialize();
    }

    public ScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
        viewContext = context;
        editActivity = new EditActivity();
        mContext = context;
        initialize();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        photo = bm;
        super.setImageBitmap(bm);
        // Runs again after a drawable change so the intrinsic sizes follow the new image. It also
        // replaces mMatrix, which the next layout fits, and rebuilds the paints from the current
        // squareColor.
        initialize();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initialize();
    }

    /**
     * Also runs from the constructors. Each setImageBitmap or setImageResource call therefore
     * resets the grid flags to one row and the line color to black, and rebuilds the tint from the
     * last squareColor.
     */
    private void initialize() {
        initLinePaint();
        initClearPaint();
        initColorPaint();

        // With the MATRIX scale type the image is drawn through setImageMatrix, which all the zoom
        // and pan code relies on.
        this.setScaleType(ScaleType.MATRIX);
        mMatrix = new Matrix();
        screenFrame = null;
        requestLayout();
        Drawable d = this.getDrawable();
        // Without a drawable, the intrinsic sizes keep their previous values and no touch listener
        // is registered here.
        if (d != null) {
            mIntrinsicWidth = d.getIntrinsicWidth();
            mIntrinsicHeight = d.getIntrinsicHeight();
            setOnTouchListener(this);
        }
        mDetector = new GestureDetector(mContext, new DoubleTapListener());
        gridMatrix = new Matrix();
        // Default flags: the first row's cells are 1 and the rest 0, which onMeasure reads as one
        // row.
        gridMatrix.setValues(new float[]{1f, 1f, 1f, 0, 0, 0, 0, 0, 0});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (gridMatrix != null) {
            float[] matrix = new float[9];
            gridMatrix.getValues(matrix);
            lines = 0;

            // A row counts when its first cell is 1, its middle cell is 1 after a 2, its last cell
            // is 1 after a 2, or its last cell is 2. So {1,0,0} and {2,2,2} count, but {0,0,1} and
            // {0,2,0} do not. Later checks overwrite lines, so it holds the last counting row, not
            // a count: if only the third row counts, lines is 3.
            if ((matrix[0] == 1f) || (matrix[0] == 2f && matrix[1] == 1f) || (matrix[1] == 2f && matrix[2] == 1f) || (matrix[2] == 2f)) {
                lines = 1;
            }

            if (matrix[3] == 1f || (matrix[3] == 2f && matrix[4] == 1f) || (matrix[4] == 2f && matrix[5] == 1f) || (matrix[5] == 2f)) {
                lines = 2;
            }

            if (matrix[6] == 1f || (matrix[6] == 2f && matrix[7] == 1f) || (matrix[7] == 2f && matrix[8] == 1f) || (matrix[8] == 2f)) {
                lines = 3;
            }

            height = 0;
            // If no row counts, height stays 0 and the view is measured with zero height.
            width = MeasureSpec.getSize(widthMeasureSpec);
            // cellSize is one cell side. A width of 900 gives 300, and heights of 300, 600 or 900
            // for one, two or three rows.
            cellSize = width * 0.33333334f;
            switch (lines) {
                case 1:
                    height = cellSize;
                    break;
                case 2:
                    height = width * 0.6666667f;
                    break;
                case 3:
                    height = width;
                    break;
            }
            setMeasuredDimension((int) width, (int) height);
            if (getLayoutParams() != null) {
                // Kept in the layout params too, so later passes measure the view at this size.
                getLayoutParams().height = (int) height;
                getLayoutParams().width = (int) width;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // The tint goes on after the image and before the lines, so the lines stay visible
            // over tinted cells.
            overlaySquare(canvas);

            // Two vertical lines split three columns for any row count; for width 900 they sit at
            // 300 and 600. One horizontal boundary is added for each row after the first.
            if (lines > 0) {
                canvas.drawLine(cellSize, 0, cellSize, height, linePaint);
                canvas.drawLine(cellSize * 2f, 0, cellSize * 2f, height, linePaint);
            }

            if (lines > 1) {

                canvas.drawLine(0, cellSize, width, cellSize, linePaint);
            }
            if (lines > 2) {
                canvas.drawLine(0, cellSize * 2f, width, cellSize * 2f, linePaint);
            }


        } catch (Throwable ex) {

        }

    }

    private void overlaySquare(Canvas canvas) {
        try {
            float[] matrix = new float[9];
            gridMatrix.getValues(matrix);

            // A flag of 2 tints its cell; index i is row i / 3 and column i % 3.
            for (int i = 0; i < matrix.length; i++) {
                if (matrix[i] == 2f) {
                    canvas.drawRect(getRect(i), colorPaint);
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for numbers outside 0 to 8. Example: with cellSize 300, cell 5 is (600, 300,
     * 900, 600).
     */
    private RectF getRect(int number) {
        RectF rect = null;
        switch (number) {
            case 0:
                rect = new RectF(0, 0, cellSize, cellSize);
                break;
            case 1:
                rect = new RectF(cellSize, 0, cellSize * 2f, cellSize);
                break;
            case 2:
                rect = new RectF(cellSize * 2f, 0, cellSize * 3f, cellSize);
                break;
            case 3:
                rect = new RectF(0, cellSize, cellSize, cellSize * 2f);
                break;
            case 4:
                rect = new RectF(cellSize, cellSize, cellSize * 2f, cellSize * 2f);
                break;
            case 5:
                rect = new RectF(cellSize * 2f, cellSize, cellSize * 3f, cellSize * 2f);
                break;
            case 6:
                rect = new RectF(0, cellSize * 2f, cellSize, cellSize * 3f);
                break;
            case 7:
                rect = new RectF(cellSize, cellSize * 2f, cellSize * 2f, cellSize * 3f);
                break;
            case 8:
                rect = new RectF(cellSize * 2f, cellSize * 2f, cellSize * 3f, cellSize * 3f);
                break;
        }

        return rect;
    }

    private void initClearPaint() {
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void initColorPaint() {
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(squareColor);
        // setColor also replaces the alpha, so the alpha of 204 (80 percent opacity) has to be set
        // after it.
        colorPaint.setAlpha(204);
        colorPaint.setStyle(Paint.Style.FILL);
    }

    private void initLinePaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.dpToPx(1, mContext));
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        // The matrix is rebuilt only when the frame actually changes or a new image came, so
        // relayouts at the same size keep the user's zoom and pan.
        if (screenFrame == null || screenFrame.left != l || screenFrame.top != t || screenFrame.right != r || screenFrame.bottom != b) {
            screenFrame = new RectF(l, t, r, b);
            // 幅と高さを求めておく
            mWidth = r - l;
            mHeight = b - t;
            mMatrix.reset();

            // 初期の大きさを決定
            mScale = mWidth / (float) Math.min(mIntrinsicWidth, mIntrinsicHeight);
            // Example: a 3000 by 2000 image in a 1080-wide frame gives 1080 / 2000 = 0.54, which
            // scales it to 1620 by 1080.
            mMatrix.postScale(mScale, mScale);
            mMatrix.postTranslate(0, 0);
            setImageMatrix(mMatrix);

            // 縮小率の算出
            mMinScale = mScale;
            // The upper bound is taken relative to the fit scale: 5 above it.
            MAX_SCALE = 5.0f + mMinScale;
            // Clamps the fresh matrix into the frame before it is shown.
            cutting();

        }

        // Called on every path, so the frame itself is always updated even when the matrix is
        // kept.
        return super.setFrame(l, t, r, b);
    }

    /**
     * @param matrix     Matrixから情報を取り出す
     * @param whichValue MatrixのValueの種類（例えば、Matrix.MSCALE_X）
     * @return 倍率や座標など
     */
    protected float getValue(Matrix matrix, int whichValue) {
        // Each call overwrites mMatrixValues, so a value must be used before the next getValue
        // call.
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * @return スケーリングの値
     */
    protected float getScale() {
        // This class only ever scales with equal X and Y factors, so the X scale stands for both.
        return getValue(mMatrix, Matrix.MSCALE_X);
    }

    /**
     * @return X座標
     */
    public float getTranslateX() {
        return getValue(mMatrix, Matrix.MTRANS_X);
    }

    /**
     * @return Y座標
     */
    protected float getTranslateY() {
        return getValue(mMatrix, Matrix.MTRANS_Y);
    }

    /**
     * mMinScaleで描画されているものが最小で、MAX_SCALEで描画されているものが最大。
     * 状況に応じて拡大と縮小を切り替える。
     *
     * @param x ズームするX座標
     * @param y ズームするY座標
     */
    @SuppressWarnings("SuspiciousNameCombination")
    protected void maxZoomTo(int x, int y) {

        // Acts as a toggle: within 0.1 of the fit scale it zooms to MAX_SCALE, otherwise it
        // returns to the fit scale. The factors are relative to the current scale: at 0.6 with
        // limits 0.54 and 5.54, the factor is 5.54 / 0.6.
        if (mMinScale == getScale() || getScale() - mMinScale <= 0.1f) {
            zoomTo(MAX_SCALE / getScale(), x, y);
        } else {
            zoomTo(mMinScale / getScale(), x, y);
        }
    }


    public void zoomTo(float scale, int x, int y) {
        // The factor multiplies the current scale. A result below the fit scale is ignored, and so
        // is a growing factor that would pass MAX_SCALE, so the whole step is dropped rather than
        // clipped.
        if (getScale() * scale < mMinScale) {
            return;
        }

        if (scale >= 1 && getScale() * scale > MAX_SCALE) {
            return;
        }

        // Scaling is about the view origin, and the translations below move the tapped point to
        // the centre. Example: width 1080, factor 2, x 270: the point goes to 540, the first shift
        // moves it by -540 and the second by +540, leaving it at 540, the centre.
        mMatrix.postScale(scale, scale);

        // 画面中心でズームするように、画像の座標系を調整
        mMatrix.postTranslate(-(mWidth * scale - mWidth) / 2, -(mHeight * scale - mHeight) / 2);

        // 画像座標の中心にタップした座標を移動
        mMatrix.postTranslate(-(x - mWidth / 2) * scale, 0);
        mMatrix.postTranslate(0, -(y - mHeight / 2) * scale);

        // No clamping here; callers run cutting afterwards.
        setImageMatrix(mMatrix);

    }

    /**
     * 画像が表示範囲からはみ出さないよう位置を補正する
     */
    public void cutting() {

        // 画像の幅
        int width = (int) (mIntrinsicWidth * getScale());
        int height = (int) (mIntrinsicHeight * getScale());

        // 上下左右の余白を算出
        int diffLeft = 0;
        // A positive diff means the scaled image overhangs the frame, and the translation must
        // stay between -diffRight and 0. Example: a 1620-wide image in a 1080 frame keeps
        // translateX within -540 to 0.
        int diffRight = (width - mWidth);
        int diffTop = 0;
        int diffBottom = (height - mHeight);

        // 左右にはみ出す場合。
        if (getTranslateX() < -diffRight) {
            // Each shift moves the translation exactly onto the bound, and getTranslateX is read
            // again for the next check.
            mMatrix.postTranslate(-(getTranslateX() + diffRight), 0);
        }
        if (getTranslateX() > -diffLeft) {
            mMatrix.postTranslate(-(getTranslateX() + diffLeft), 0);
        }

        // 上下にはみ出す場合。
        if (getTranslateY() < -diffBottom) {
            mMatrix.postTranslate(0, -(getTranslateY() + diffBottom));
        }

        if (getTranslateY() > -diffTop) {
            mMatrix.postTranslate(0, -(getTranslateY() + diffTop));
        }


        // When the image is narrower than the frame, the two clamps above always leave translateX
        // at 0, and this shift centres it: an 800-wide image in a 1080 frame ends at 140.
        if (width < mWidth) {
            mMatrix.postTranslate((mWidth - width) / 2, 0);
        }
        if (height < mHeight) {
            mMatrix.postTranslate(0, (mHeight - height) / 2);
        }

        setImageMatrix(mMatrix);

    }

    /**
     * ピンチした二点の指の現在位置の距離を求める。
     *
     * @return 距離
     */
    private float distance(float x0, float x1, float y0, float y1) {
        // Callers pass both x coordinates first, then both y coordinates.
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 画面の対角線の長さ
     *
     * @return 画面の対角線の長さ
     */
    private float dispDistance() {
        return (float) Math.sqrt(mWidth * mWidth + mHeight * mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events the detector does not report as handled reach the pinch and pan code.
        boolean result = mDetector.onTouchEvent(event);
        if (!result) {

            int touchCount = event.getPointerCount(); // タッチしている指の本数

            // The action is not masked, so pointer events match only for pointer index 0 or 1,
            // which is how ACTION_POINTER_DOWN and ACTION_POINTER_2_DOWN encode them.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN: // 二本目の指が画面に触れたとき
                case MotionEvent.ACTION_POINTER_DOWN:
                    // One finger anchors a pan; two or more record the spread between pointers 0
                    // and 1 and start a pinch.
                    if (touchCount < 2) {
                        mPrevMoveX = (int) event.getX();
                        mPrevMoveY = (int) event.getY();
                    } else {
                        mPrevDistance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                        isScaling = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP: // 二本目の指が離れた時
                    // The lifted finger still counts here. The pan goes on from the finger that
                    // stays.
                    if (event.getPointerCount() <= 2) {
                        isScaling = false;
                        // Picks the remaining finger: with two pointers, lifting index 1 gives
                        // index 0 and lifting index 0 gives 1. For a single-finger ACTION_UP the
                        // index is 0.
                        mPrevMoveX = (int) event.getX(touchCount - 1 - event.getActionIndex());
                        mPrevMoveY = (int) event.getY(touchCount - 1 - event.getActionIndex());
                    }
                    break;
            }

            if (touchCount >= 2 && isScaling) {
                // 画面の大きさに対するピンチの大きさで拡大率を決定

                float distance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                // Takes the change in spread relative to the view diagonal, adds 1 and squares the
                // result. Example: a diagonal of 1000 and a spread that grew by 50 give 1.05
                // squared, 1.1025. The zoom is always about the view centre.
                float scale = (distance - mPrevDistance) / dispDistance();
                // Stored on every move, so each event applies only the change since the previous
                // one.
                mPrevDistance = distance;

                scale += 1;
                scale *= scale;
                zoomTo(scale, mWidth / 2, mHeight / 2);

                // 表示範囲からはみ出したら、戻す
                cutting();
            } else if (!isScaling && touchCount < 2) {
                // 直前からの移動距離。
                int distanceX = mPrevMoveX - (int) event.getX();
                int distanceY = mPrevMoveY - (int) event.getY();

                // The anchor moves on every event, so ACTION_DOWN itself pans by zero.
                mPrevMoveX = (int) event.getX();
                mPrevMoveY = (int) event.getY();

                // Negated so the image follows the finger: a move 20 to the right gives distanceX
                // -20 and a shift of +20.
                mMatrix.postTranslate(-distanceX, -distanceY);
                cutting();
            }

        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs the ImageView handler, not the override above. If it returns true, View dispatch
        // stops there and the pinch and pan code never sees that event.
        return super.onTouchEvent(event);
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        // The color lives only in linePaint, and initialize resets it to black with the next
        // image.
        linePaint.setColor(gridColor);
        invalidate();
    }

    public void setGridMatrix(Matrix gridMatrix) {
        // Keeps the caller's Matrix object, so later changes to it show at the next measure or
        // draw. The layout request lets the height follow the new row count.
        this.gridMatrix = gridMatrix;
        Log.d("setGridMatrixxxxxxxxx", "gridddddddd");
        invalidate();
        requestLayout();
    }

    public void setSquareColor(@ColorInt int squareColor) {
        // Kept in the field so the paint rebuilt by initialize gets the same color.
        this.squareColor = squareColor;
        colorPaint.setColor(squareColor);
        colorPaint.setAlpha(204);
        invalidate();
    }

    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            maxZoomTo((int) e.getX(), (int) e.getY());
            // cutting clamps the pan after the zoom.
            cutting();
            return super.onDoubleTap(e);
        }

    }

    public void getGridsBitmaps(final OnCompleteListener<List<Bitmap>> completeListener) {
        // Runs on the thread pool, so two calls may overlap; each one works from its own snapshot.
        new AsyncTask<List<Bitmap>, List<Bitmap>, List<Bitmap>>() {
            private float scale;
            private Matrix frame;
            private float[] cells = new float[9];
            private int rows;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The scale, frame and grid are captured on the UI thread before the background
                // work starts, so a pan or a new grid meanwhile does not change this cut.
                scale = getScale();
                frame = new Matrix(mMatrix);
                gridMatrix.getValues(cells);
                rows = lines;
            }

            @Override
            protected List<Bitmap> doInBackground(List<Bitmap>... list) {

                try {
                    int s = Math.min(photo.getWidth(), photo.getHeight());
                    // q works out to mMinScale / scale, and p is the photo's shorter side over the
                    // view width, so p * q turns view offsets into photo pixels. Example: a
                    // 2000-pixel shorter side, width 1000, fit scale 0.5 and scale 1 give q 0.5
                    // and p 2, so p * q is 1 and the crop side ss is 1000.
                    float q = (s / (s * scale)) * mMinScale;
                    float p = s / width;

                    RectF re = new RectF();
                    // Mapping an empty rect at the origin yields the image origin in view
                    // coordinates. So left and top are the pan translations, which are zero or
                    // negative after cutting, and abs turns them into offsets into the photo.
                    frame.mapRect(re);

                    RectF rectF = new RectF(
                            Math.abs(re.left * p * q),
                            Math.abs(re.top * p * q),
                            Math.abs(re.left * p * q),
                            Math.abs(re.bottom * p * q)
                    );
                    float ss = q * s;


                    // One cell is a third of the crop side, so the height covers rows cells: with
                    // ss 1000 and one row, the crop is 999 by 332.
                    Bitmap b = Bitmap.createBitmap(photo, (int) rectF.left, (int) rectF.top,
                            (int) ss - 1, (int) (ss * (1f / 3f) * rows) - 1, null, true);

                    List<Bitmap> bitmaps = splitBitmap(b, 3, rows);

                    b.recycle();
                    for (int i = 0; i < cells.length; i++) {
                        if (cells[i] == 2f) {
                            // The tile list runs backwards, so cell i sits at size - 1 - i: with
                            // nine tiles, cell 0 is the last entry and cell 8 the first.
                            overlayBitmap(bitmaps.get(bitmaps.size() - 1 - i));
                        }
                    }
                    return bitmaps;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            private void overlayBitmap(Bitmap bitmap) {
                Canvas canvas = new Canvas(bitmap);
                // Uses the view's colorPaint, so the tiles get the same tint as the on-screen
                // overlay.
                canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), colorPaint);
            }

            public List<Bitmap> splitBitmap(Bitmap bitmap, int xCount, int yCount) {
                // Allocate a two dimensional array to hold the individual images.
                List<Bitmap> bitmapList = new ArrayList<Bitmap>();
                Bitmap[][] bitmaps = new Bitmap[xCount][yCount];
                int width, height;
                // Divide the original bitmap width by the desired vertical column count
                width = bitmap.getWidth() / xCount;
                // Divide the original bitmap height by the desired horizontal row count
                height = bitmap.getHeight() / yCount;
                // Loop the array and create bitmaps for each coordinate
                for (int y = 0; y < yCount; y++) {
                    for (int x = 0; x < xCount; x++) {
                        // Create the sliced bitmap
                        bitmaps[x][y] = Bitmap.createBitmap(bitmap, x * width, y * height, width, height);
                        // Inserting at the front reverses the order: for three columns and one row
                        // the list ends as cells 2, 1, 0. Integer division drops leftover pixels,
                        // so a 1000-wide bitmap gives 333-wide tiles and one column is left out.
                        bitmapList.add(0,bitmaps[x][y]);
                    }
                }
                return bitmapList;
            }

            @Override
            protected void onPostExecute(List<Bitmap> bitmaps) {
                super.onPostExecute(bitmaps);
                // This runs on the UI thread. A failed cut reports nothing. Otherwise the listener
                // is told first, then the tiles are published to Utils and ExportActivity is
                // started.
                if (bitmaps == null) {
                    return;
                }
                completeListener.success(bitmaps);
                Utils.bit_list = bitmaps;
                Utils.is_save = true;
                Intent i = new Intent(viewContext,ExportActivity.class);
                viewContext.startActivity(i);
                Log.d("onpostttttttt",String.valueOf(Utils.bit_list.size()));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
