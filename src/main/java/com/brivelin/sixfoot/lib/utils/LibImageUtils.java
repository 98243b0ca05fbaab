/*
 * Image helpers that write bytes or a bitmap to a file, decode a downsampled bitmap turned upright
 * from its EXIF orientation, and read a capture time. saveBitmapToFile lowers JPEG quality in
 * steps until the output fits a size limit, then writes it and recycles the bitmap. decodeFile
 * reads the bounds first, then decodes with a sample size and passes the result through rotate.
 * getExifTime reads the EXIF date and sub-second tags through getDateTime and falls back to the
 * file's modification time.
 */
package com.brivelin.sixfoot.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LibImageUtils {


    /**
     * this will write byte array to file
     *
     * @param bytes    bytes of image
     * @param pathName pathName of bitmap's path
     */
    public static void saveByteToFile(final byte[] bytes, String pathName) {
        // Declared outside the try so finally can close it; I/O errors are only printed, so the
        // caller gets no sign that the write failed.
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(new File(pathName));
            os.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.flush();
                os.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 压缩图片成指定kb
     *
     * @param bitmap        源图片
     * @param maxSizeInByte 图像kb
     * @param pathName      保存的路径
     */
    public static void saveBitmapToFile(Bitmap bitmap, String pathName, int maxSizeInByte) {
        if (bitmap == null) {
            return;
        }
        if (TextUtils.isEmpty(pathName)) {
            return;
        }
        // The whole JPEG is held in memory so its size can be checked before anything reaches
        // disk.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int quality = 100;
        // The limit is in kilobytes with integer division: 250,000 bytes counts as 244, so a limit
        // of 200 keeps looping, while 204,800 bytes counts as exactly 200 and stops. Quality runs
        // 100, 95, down to 5, then 0 before the break, and the data is written even if it is still
        // over the limit.
        while (baos.toByteArray().length / 1024 > maxSizeInByte) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality < 5) {
                break;
            }
            quality -= 5;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(pathName));
            baos.writeTo(fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.flush();
                fos.close();
                // The bitmap is recycled whether the write succeeded or not, so the caller must
                // not use it after this call; the early returns above leave it untouched.
                bitmap.recycle();
            } catch (Throwable ignored) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * Decodes a bounds-only pass first to choose inSampleSize. For a 4000x3000 file with width
     * 1000, sampleSize is 4000 / 1000 = 4. Square images take the width branch. width and height
     * must be positive whenever the image is larger than them.
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, so nothing large is allocated yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        if (options.outWidth >= options.outHeight && options.outWidth > width) {
            sampleSize = options.outWidth / width;
        } else if (options.outWidth < options.outHeight && options.outHeight > height) {
            sampleSize = options.outHeight / height;
        }
        // Catches a negative width or height, which would give a negative quotient; an image no
        // larger than the limits keeps sampleSize 1.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            // EXIF orientation 6 needs a 90 degree clockwise turn, 8 a 270 degree turn and 3 a
            // half turn; a missing tag, 1 and the mirrored values leave the bitmap as decoded.
            if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = rotate(bitmap, 90);
            } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = rotate(bitmap, 270);
            } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = rotate(bitmap, 180);
            }
        }
        return bitmap;
    }

    /**
     * 旋转图片
     *
     * @param b       be rotate Bitmap
     * @param degrees rotate degrees
     * @return Bitmap
     */
    private static Bitmap rotate(Bitmap b, int degrees) {
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // For 90 and 270 degrees the result has width and height swapped, so 400x300 becomes
        // 300x400.
        b = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
        return b;
    }


    /**
     * get image capture datetime from EXIF or by lastModified
     *
     * @param pathName pathName of image
     * @return time
     */
    public static long getExifTime(String pathName) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(pathName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface != null) {
            // getDateTime gives -1 or 0 when the tag is missing or unparsable, so only a positive
            // time is used.
            long dateTime = getDateTime(exifInterface);
            if (dateTime > 0)
                return DateTimeUtils.getGMT(dateTime);
        }
        // File.lastModified returns 0 when the file does not exist.
        return new File(pathName).lastModified();
    }

    /**
     * Returns -1 for a missing tag or a pattern error, 0 for a parse failure, and otherwise the
     * time in milliseconds.
     */
    private static long getDateTime(ExifInterface exif) {

        String dateTimeString = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (dateTimeString == null) return -1;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            // EXIF stores the time without a zone; parsing as UTC gives an instant whose UTC
            // fields match the written ones.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date datetime = sdf.parse(dateTimeString);

            if (datetime == null) return -1;
            long msec = datetime.getTime();

            String subSecString = exif.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
            if (subSecString == null) return msec;
            try {
                long sub = Long.parseLong((subSecString.trim() + "000").substring(0, 3));
                // The digits are a fraction of a second, read as three digits of milliseconds. For
                // example, "12345" gives 123 ms and a single digit such as "5" adds 500 ms.
                msec += sub;
            } catch (NumberFormatException e) {
                return msec;
            }
            return msec;
        } catch (IllegalArgumentException e) {
            return -1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
