package com.belvivex.circlelib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving a view's picture to external storage (the circle's invitation card).
 */
public class CircleImageUtils {

    /**
     * The view drawn as it is now into a bitmap of its size.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when the folder exists or was made.
     */
    public static boolean checkFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Writes the bitmap to filePath in the given format and quality; false when writing fails.
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String filePath, int quality, Bitmap.CompressFormat format, String fileName) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
