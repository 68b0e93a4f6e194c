/*
 * Writes a bitmap into the app's cache folder as a PNG file that can then be shared.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Saves the bitmap as a PNG in the cache folder and returns its path, or null when it can't.
     */
    public static String saveToCache(Bitmap bitmap, Context context) {
        // Every call uses the same file name, so each save overwrites the previous image.
        File file = new File(context.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
