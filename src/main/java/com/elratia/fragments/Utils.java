package com.elratia.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.elratia.adapters.ExportModel;
import com.elratia.adapters.GridsModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static fields through which the screens hand data on, and the helpers they share.
 */
public class Utils {

    /** The folder on external storage where saved tiles go and where My works looks. */
    public static final String FOLDER = "ElraTia";

    public static ArrayList<String> myUri = new ArrayList<String>();
    public static ArrayList<String> selectedImagesUri = new ArrayList<String>();
    public static ArrayList<String> createImageList = new ArrayList<String>();
    /** One entry per album of the media store. */
    public static ArrayList<Album> imageUri = new ArrayList<Album>();
    public static Uri image;
    public static String path;
    public static boolean is_gallery, is_camera, is_save;
    public static Bitmap bits;
    public static List<GridsModel> gridmodels;
    public static int colorPosition;
    public static List<Bitmap> bit_list;
    public static List<ExportModel> exportmodels;
    public static int pos, position, width;

    /** An album: its name and its images. */
    public static class Album {
        public String name;
        public ArrayList<Image> imgUri = new ArrayList<Image>();
    }

    /** One image of an album, by its content Uri. */
    public static class Image {
        public Uri imgUri;
    }

    public static File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER);
    }

    /**
     * Writes the bitmap as a JPEG named name into the app's folder, enters it into the media store
     * with its path and returns its content Uri.
     */
    public static Uri saveJPG(Bitmap bitmap, String name, Context context) throws IOException {
        File folder = getFolder();
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
