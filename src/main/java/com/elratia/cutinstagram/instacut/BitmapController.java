/*
 * Loads a photo into a Bitmap small enough to display and turns it to match its EXIF orientation
 * tag. Both decode paths first read only the image bounds, pick a power-of-two inSampleSize from
 * them, then decode again with that sample. The File path stops halving at a minimum size, while
 * the Uri path halves until the longer side fits a maximum. adjustImageOrientation and the Uri
 * path both finish in rotate, which maps the three rotation tags to degrees.
 */
package com.elratia.cutinstagram.instacut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picked photo at a size that fits the screen and turns it upright.
 */
public class BitmapController {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least height by
     * width; null when the file is not an image.
     */
    public static Bitmap decodeFile(File file, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated and only outWidth and outHeight are filled, so
        // the sample can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A file the decoder cannot read as an image leaves the bounds at zero or below, which
        // gives the null result.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while one more halving still meets both targets. For example, 3000
        // wide and 4000 high with width 700 and height 1000: 2000/1500 passes, 1000/750 passes,
        // 500 fails, so the sample is 4.
        while (options.outHeight / (sample * 2) >= height
                && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        // Fresh Options clear the bounds-only flag, so this decode returns pixels reduced by the
        // chosen sample.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Turns the bitmap as the file's EXIF orientation says.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            return rotate(bitmap, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            // Unreadable EXIF keeps the bitmap as passed rather than failing the load.
            return bitmap;
        }
    }

    /**
     * Reads the image through the ContentResolver, its longer side at most maxSide, turned
     * upright.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // open throws instead of returning null, so every stream used below is non-null.
        InputStream in = open(context, uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Halves until the longer side is at most maxSide. For example, 4000x3000 with maxSide
        // 1024 tries 4000, 2000, 1000, so the sample is 4 and the result is about 1000x750.
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > maxSide) {
            sample *= 2;
        }
        // The first stream was consumed by the bounds pass, so pixels and then EXIF are each read
        // from a newly opened stream.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open(context, uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        in = open(context, uri);
        // EXIF is read through the InputStream constructor of ExifInterface, because a content Uri
        // has no file path.
        int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        in.close();
        return rotate(bitmap, orientation);
    }

    /**
     * Turns the resolver's null result into an IOException, so callers never handle a null stream.
     */
    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        return in;
    }

    /**
     * Only the three rotation tags produce degrees; any other value returns the same bitmap
     * object.
     */
    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A turn of 90 or 270 swaps width and height; the filter flag smooths the resampled
        // pixels, and the source bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
