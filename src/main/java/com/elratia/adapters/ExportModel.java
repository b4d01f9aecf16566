/*
 * Holds a bitmap queued for export, a file name derived from that bitmap's hash code, and a flag
 * recording whether it has been exported.
 */
package com.elratia.adapters;

import android.graphics.Bitmap;

public class ExportModel {

    /**
     * Starts false, and only setIsExported changes it.
     */
    private boolean isExported = false;

    private Bitmap image;

    private String name;

    public ExportModel(Bitmap bitmap) {
        image = bitmap;
        // The bitmap must be non-null. For example, a bitmap whose hashCode is 12345 is named
        // "Elratia-12345.jpg".
        name = "Elratia-" + bitmap.hashCode() + ".jpg";
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Replacing the image also renames it, so the name keeps tracking the current bitmap's hash
     * code; a null image throws on the hashCode call.
     */
    public void setImage(Bitmap image) {
        this.image = image;
        name = "Elratia-" + image.hashCode() + ".jpg";
    }

    public String getName() {
        return name;
    }

    public boolean isExported() {
        return isExported;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ExportModel{");
        sb.append("image=").append(image);
        sb.append(", name='").append(name).append('\'');
        sb.append(", isExported=").append(isExported);
        sb.append('}');
        return sb.toString();
    }

    public void setIsExported(boolean isExported) {
        this.isExported = isExported;
    }
}
