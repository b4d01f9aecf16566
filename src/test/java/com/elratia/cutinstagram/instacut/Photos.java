package com.elratia.cutinstagram.instacut;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import mediastore.MediaStoreStandIn;

/** Test helper: the media store stand-in on "media", and photos made for it. */
public class Photos {

    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** A width x height JPEG at external storage's folder/name. */
    public static File jpeg(String folder, String name, int width, int height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, width, height);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** How many of the media store's images match the selection with its one argument. */
    public static int rows(String selection, String argument) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection,
                new String[]{argument}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** A photo entered into the media store with its path, as the camera or a download does. */
    public static Uri add(String folder, String name, long dateTaken) throws IOException {
        File file = jpeg(folder, name, 120, 90);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
