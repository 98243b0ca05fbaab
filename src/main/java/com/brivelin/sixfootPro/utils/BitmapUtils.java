/*
 * Converts views to bitmaps, scales and rotates bitmaps, decodes image files and writes bitmaps to
 * a file path as PNG. The saving methods open a FileOutputStream on the path, compress into it,
 * then flush, close and recycle the bitmap in finally, so a bitmap passed in must not be used
 * after the call. decodeFile downsamples while decoding and applies the EXIF orientation.
 * reSizeImageFile uses decodeFile to overwrite an image file with a smaller PNG at the same path.
 */
package com.brivelin.sixfootPro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {


    /**
     * Draws the view into a new bitmap of the given size and writes it to directory, which is a
     * full file path rather than a folder.
     */
    public static void captureView(View view, int bitmapWidth,int bitmapHeight,String directory) {
        final Bitmap bitmap = convertViewToBitmap(view, bitmapWidth, bitmapHeight);
        saveBitmapToFile(bitmap, directory);
    }
    /**
     * Returns without writing on a null bitmap or an empty path; otherwise the file holds a PNG
     * and the bitmap is recycled.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        if(bitmap == null) {
            return;
        }

        if (TextUtils.isEmpty(path)) return;

        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                out.flush();
                out.close();
                bitmap.recycle();
            } catch (Throwable e) {
                try {
                    bitmap.recycle();
                }catch (Exception e1){
                    e1.printStackTrace();
                    bitmap.recycle();
                }
            }
        }
    }


    /**
     * 保存为png类型图片
     * @param view
     * @param bitmapWidth 图片缩放的宽度
     * @param bitmapHeight 图片缩放的高度
     * @param directory 存储位置
     */
    public static void captureViewWithDrawingCache(View view,int bitmapWidth,int  bitmapHeight,String directory) {
        // Takes the view's drawing cache instead of drawing the view, and scales the cached bitmap
        // to the given size before saving.
        Bitmap bitmap = converViewToBitmapWithDrawingCache(view);

        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(new File(directory));
            bitmap = resizeImage(bitmap,bitmapWidth,bitmapHeight);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                out.flush();
                out.close();
                bitmap.recycle();
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    /**
     * 设置bitmap的质量
     * @param bitmap 待设置的bitmap
     * @param quality 设置的质量 0-100
     * @param directory 存储位置 为局部全路径
     */
    public static void reSetBitmapQuality(Bitmap bitmap, int quality, String directory) {

        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(new File(directory));
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                out.flush();
                out.close();
                bitmap.recycle();
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    /**
     * 调整图片大小
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap resizeImage(Bitmap bitmap,int newWidth,int newHeight){
        // 获得这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Width and height are scaled separately, so the aspect ratio changes when the target
        // ratio differs. Example: 1080x1920 to 540x480 gives 0.5 and 0.25.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return newbm;
    }

    /**
     * The view draws at its laid-out size from the bitmap's origin; anything beyond bitmapWidth x
     * bitmapHeight is clipped and any uncovered area stays transparent.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight){
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap converViewToBitmapWithDrawingCache(View view){
        return view.getDrawingCache();
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels
     * with a sample size taken from the longer side.
     */
    public static Bitmap decodeFile(String filePath, int reqWidth, int reqHeight) {
        //	   First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // Longer side divided by its requested length, truncated. Example: 3000x4000 with
        // reqHeight 1280 gives 3.125, so 3, which the decoder rounds down to 2; 1000x800 with
        // reqWidth 2000 gives 0, so 1.
        int scaleSize = (int) ((options.outHeight > options.outWidth ? (float) options.outHeight / reqHeight : (float) options.outWidth / reqWidth));
        // Decode bitmap with inSampleSize set
        options.inSampleSize = scaleSize <= 0 ? 1 : scaleSize;
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap myBitmap =  BitmapFactory.decodeFile(filePath, options);

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // EXIF orientations 6, 8 and 3 are turned upright by rotating 90, 270 and 180 degrees;
        // other values, or a file ExifInterface cannot read, leave the bitmap as decoded.
        if(ei!=null && ei.getAttribute(ExifInterface.TAG_ORIENTATION)!=null){
            Log.d("EXIF value", ei.getAttribute(ExifInterface.TAG_ORIENTATION));
            if(ei.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")){
                myBitmap= rotate(myBitmap, 90);
            }
            else if(ei.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")){
                myBitmap= rotate(myBitmap, 270);
            }
            else if(ei.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")){
                myBitmap= rotate(myBitmap, 180);
            }

        }


        return myBitmap;
    }

    /**
     * 重新设置图片大小并压缩
     * @param directory
     * @param newWidth
     * @param newHeight
     */
    public  static void reSizeImageFile(String directory,int newWidth,int newHeight) {
        // Decoding first means a file that cannot be decoded returns here before its path is
        // opened for writing.
        Bitmap bitmap = decodeFile(directory, newWidth, newHeight);

        if(bitmap == null) {
            return;
        }

        if (TextUtils.isEmpty(directory)) return;

        java.io.FileOutputStream out = null;
        try {
            // Writes back to the same path, replacing the source image with a PNG whatever its
            // original format.
            out = new java.io.FileOutputStream(new File(directory));
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                out.flush();
                out.close();
                bitmap.recycle();
            } catch (Throwable e) {
                try {
                    bitmap.recycle();
                }catch (Exception e1){
                    e1.printStackTrace();
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * createBitmap shifts the rotated image so all of it fits, so width and height swap for 90 and
     * 270 degrees.
     */
    private static Bitmap rotate(Bitmap bitmap,int degree){
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(degree);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
}
