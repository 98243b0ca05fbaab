/*
 * Gathers image helpers. They map an activity string to a drawable icon by its position in a
 * string-array resource. They turn a bitmap to match the EXIF orientation of its source file and
 * check an image's size without decoding its pixels. They also resolve storage directories:
 * getStoragePath tries the app directory under Android/data on external storage first and falls
 * back to the internal cache or files directory, and facesImageDir is built from that result.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;

import java.io.File;
import java.io.IOException;

public class ImageUtil {
	
	
	
	/**
	 * Each branch fetches the resource array again and compares it with activity, so activity must
	 * be non-null. Position 12 is never tested, so its value, like any unmatched string, ends in
	 * the final else. Reaching position 15 needs an array of at least 16 entries.
	 */
	public static int getActivityIcon(String activity) {
	    	
	    	int res;
	    	if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[0] )){
	    		res = R.drawable.six_choiceness_type_leisure;
	    	}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[1] )){
	    		res = R.drawable.six_choiceness_type_photo;
	    	}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[2] )){
	   			res = R.drawable.six_choiceness_type_foot;
	   		}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[3] )){
	   			res = R.drawable.six_choiceness_type_mountaineering;
		   	}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[4] )){
		   		res = R.drawable.six_choiceness_type_car;
		   	}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[5] )){
		   		res = R.drawable.six_choiceness_type_moto;
			}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[6] )){
		   		res = R.drawable.six_choiceness_type_cycling_hilly;
			}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[7] )){
			   	res = R.drawable.six_choiceness_type_cycling_road;
			}else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[8] )){
				res = R.drawable.six_choiceness_type_running;
			 }else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[9] )){
			  	res = R.drawable.six_choiceness_type_shiing;
			 }else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[10] )){
			   	res = R.drawable.six_choiceness_type_navigation;
			 }else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[11] )){
			   	res = R.drawable.six_choiceness_type_paraglider;
			/** 12是滑板**/
		     } else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[13] )){
		     	res = R.drawable.six_choiceness_type_treasure;
			 }else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[14] )){
			    res = R.drawable.six_shoicentess_type_gps;
			 }else if(activity.equals( SixfootApp.getInstance().getResources().getStringArray(R.array.items_track_activity_values)[15] )){
			    res = R.drawable.six_choiceness_type_other;
			 }else{
	   			res = R.drawable.six_choiceness_type_skateboard;
	   		}
	    	
	    	return res;
	    }
	
	
	
	
	
	/**
	 * getExifRotation opens the file's EXIF data twice here. width and height must lie within the
	 * bitmap's bounds for createBitmap. For 90 or 270 degrees the result has swapped width and
	 * height. With no rotation, the same bitmap object comes back.
	 */
	public static Bitmap rotateBitmap(String path, Bitmap bitmap, int width, int height) {
		if(getExifRotation(path) != 0){
			Matrix matrix = new Matrix();
	        matrix.postRotate(getExifRotation(path));
	        bitmap = Bitmap.createBitmap(bitmap, 0,0,width,height, matrix, true);
		}
        return bitmap;
    }
	
	/**
	 * This is computed once at class initialization. It needs SixfootApp.getInstance() to be ready then, and
	 * it keeps whatever storage state existed at that moment.
	 */
	public static final String facesImageDir = getFilesPath(SixfootApp.getInstance()) + "/faces_image/";
	
	// 获取文件存储路径
	public static String getFilesPath(Context context) {

		// Type "file" makes the internal fallback getFilesDir.
		return getStoragePath(context, "file");

	}
	
	// 获取文件存储路径
		private static String getStoragePath(Context context, String type) {
			// External storage is tried only when mounted. The internal fallback exists only for
			// the types "cache" and "file", so any other type with no external directory leaves f
			// null, and getAbsolutePath then throws NullPointerException.
			File f = null;

			if (isExternalStorageMounted()) {
				f = getExternalDir(context, type);
			}

			if (f == null) {
				if (type.equals("cache")) {
					f = context.getCacheDir();
				} else if (type.equals("file")) {

					f = context.getFilesDir();
				}
			}

			return f.getAbsolutePath();
		}
		
		// 检测外置存储路径是否存在
		public static boolean isExternalStorageMounted() {

			// Only the exact MEDIA_MOUNTED state counts. Read-only or removed storage returns
			// false.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {

				return true;

			} else {
				return false;
			}
		}
		
		// 检测是否有足够大的图片
		public static boolean isImageLargerThan(String path, int width, int height) {				
        		// An inSampleSize of 1 or less is treated as 1. inJustDecodeBounds makes
        		// decodeFile fill only outWidth and outHeight and allocate no pixels. A file that
        		// cannot be decoded leaves them at -1, so the result is false.
        		BitmapFactory.Options opts = new BitmapFactory.Options();
        		opts.inSampleSize = 0; 
        		opts.inJustDecodeBounds = true; 
        		BitmapFactory.decodeFile(path,opts);
        		// Both sides must meet the limits: an 800x600 image checked against 640x640 gives
        		// false.
        		return ((opts.outWidth >= width) && (opts.outHeight >= height));
		}
		
		// 获取图片的旋转角度
		private static int getExifRotation(String path) {
	        // Only the three pure rotation tags map to degrees. Flipped or transposed
	        // orientations, a missing tag, or a file ExifInterface cannot open all give 0.
	        int rotation = 0;
	        ExifInterface ei = null;

	        try {
	                ei = new ExifInterface(path);
	        } catch (IOException e1) {
	                e1.printStackTrace();
	        }

	        if (ei != null) {
	                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	                                ExifInterface.ORIENTATION_UNDEFINED);
	                switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                        rotation = 270;
	                        break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                        rotation = 180;
	                        break;
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                        rotation = 90;
	                        break;
	                case ExifInterface.ORIENTATION_UNDEFINED:
	                default:
	                        rotation = 0; // UNDEFINED
	                        break;
	                }
	        }
	        return rotation;
		}
		
	// Returns the app's directory of the given type on external storage, or null if it cannot be created
	private static File getExternalDir(Context context, String type) {
		// Builds <external root>/Android/data/<package name>/<type>.
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		dir = new File(new File(dir, context.getPackageName()), type);
		
		if (!dir.exists()) {
		    // mkdirs also creates missing parents. A null result lets getStoragePath fall back to
		    // internal storage.
		    if (!dir.mkdirs()) {
		        dir = null;
		    } else {
		      try {
				// Hide the directory from the media scanner
			    new File(dir, ".nomedia").createNewFile();
			  } catch (IOException e) {
			    e.printStackTrace();
			  } 
		    }
		}
		return dir;
	}
		

}
