/*
 * Static helpers held in one Activity subclass, covering image decoding, duration and size
 * formatting, map tile ranges, toasts and connectivity checks. decodeSampledBitmap passes its
 * result to rotateBitmapByExif, which asks getExifRotation how far to turn it. getFolderSize sums
 * bytes and hands whole kilobytes to formatFileSize. getTileList and countTiles derive the same
 * tile range from the visible map corners and rescale it for every zoom of a preset. showToast
 * keeps its toast in a static field that cancelToast reads, so only the latest toast can be
 * cancelled.
 */
package com.brivelin.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.tools.MaxMinRawTile;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.MapView;
import com.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.views.util.Util;

public class General extends Activity{
	/**
	 * Last toast built by showToast; null until the first call, and each call replaces it.
	 */
	private static Toast toast;
	private static final String logTag = Log.makeTag(General.class, false);
	/**
	 * Zoom presets for the tile helpers; only the first and last entries are read and every level
	 * between them is visited, so this one yields the five levels 8 to 12.
	 */
	static int cursoryZoomLevels[]={8,9,10,11,12};
	static int normalZoomLevels[]={8,9,10,11,12,13,14,15};
	static int subtlyZoomLevels[]={8,9,10,11,12,13,14,15,16,17};
	/**
	 * Math.random is in [0, 1), so a positive max gives 0 to max - 1 after truncation, and max 0
	 * always gives 0.
	 */
	public static int randomInt(int max){
		return (int)(Math.random() *max);
	}
	/**
	 * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270 for the three plain
	 * rotations, and 0 for an unreadable file, a missing tag or any other value such as a mirrored
	 * orientation.
	 */
	public static int getExifRotation(String imgPath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int rotation = 0;
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != -1) {
				Ut.logTagged("------456s-----", ori + "");
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				default:
					rotation = 0;
					break;
				}
				Ut.logTagged("------456sb-----", rotation + "");
			}
		}
		return rotation;
	}
	
	
	/**
	 * Returns the bitmap turned about its centre by its file's EXIF rotation; createBitmap sizes
	 * the result to the rotated bounds, so a 90 or 270 turn swaps width and height. A null path
	 * returns the input untouched and a null bitmap returns null.
	 */
	public static Bitmap rotateBitmapByExif(Bitmap origin, String imgPath) {  
	    if(imgPath == null) return origin;  
	    if(origin == null) return null;  
	    int rotation = getExifRotation(imgPath);  
	    Matrix m = new Matrix();  
	    int ow = origin.getWidth();  
	    int oh = origin.getHeight();  
	    m.postRotate(rotation,ow/2,oh/2);  
	    origin = Bitmap.createBitmap(origin, 0, 0, ow, oh, m, true);  
	    return origin;  
	}  

	
	/**
	 * Decodes in two passes, bounds first and pixels second, with a power-of-two sample size that
	 * keeps both sides at or above reqSize when the source is at least that big, then applies the
	 * EXIF rotation. Returns null when the file cannot be opened or read.
	 */
	public static Bitmap decodeSampledBitmap(File file, int reqSize) {
		Bitmap bitmap = null;
		try {
			int inSampleSize = 1;
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Bounds-only pass fills outWidth and outHeight without allocating pixels, which is
			// why the stream is reopened for the real decode.
			option.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(in, null,option);
			} finally {
				in.close();
			}
			// halve the sample size until the image would fall below the requested size
			while (option.outWidth / inSampleSize / 2 >= reqSize
					&& option.outHeight / inSampleSize / 2 >= reqSize) {
				// Example: 4000x3000 with reqSize 500 doubles to 2 (2000 and 1500 both at least
				// 500), then to 4 (1000 and 750), and stops there because 3000/4/2 = 375, giving
				// about 1000x750.
				inSampleSize *= 2;
			}
			BitmapFactory.Options optionsbm = new BitmapFactory.Options();
			optionsbm.inSampleSize = inSampleSize;
			optionsbm.outHeight = reqSize;
			// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
			optionsbm.inPreferredConfig = Bitmap.Config.RGB_565;
			optionsbm.inPurgeable = true;
			in = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(in, null,
						optionsbm);
			} finally {
				in.close();
			}
			
			// Rotation runs after decoding and reads the EXIF tag from the file path; a null
			// decode result stays null.
			bitmap = rotateBitmapByExif(bitmap,file.toString()); 

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}


	/**
	 * Formats seconds as H:MM:SS with minutes and seconds always two digits and hours padded to at
	 * least two; e.g. 3725 gives h 1, m 2, s 5 and "01:02:05". The cast to int is applied to
	 * duration before each division.
	 */
	public static String formatDuration(long duration) {
	      int h = (int)duration/3600;
		  int m = (int)duration%3600/60;
	      int s = (int)duration%3600%60;
	    String dur =  "";
	    // The nesting only decides which fields get a leading zero; when h is 0 the hours always
	    // print as "00".
	    if(s<=9){
	    	if(h == 0){
	    		if(m<=9){
	    			dur = "00:0"+m+":0"+s;
	    		}else{
	    			dur = "00:"+m+":0"+s;
	    		}
	    	}else{
	    		if(m<=9){
		    		dur = (h<=9?"0":"")+h+":0"+m+":0"+s;
		    	}else{
		    		dur = (h<=9?"0":"")+h+":"+m+":0"+s;
		    	}
	    	}
	    }else{
	    	if(h == 0){
	    		if(m<=9){
	    			dur = "00:0"+m+":"+s;
	    		}else{
	    			dur = "00:"+m+":"+s;
	    		}
	    	}else{
	    		if(m<=9){
		    		dur = (h<=9?"0":"")+h+":0"+m+":"+s;
		    	}else{
		    		dur = (h<=9?"0":"")+h+":"+m+":"+s;
		    	}
	    	}
	    } 
		return dur;
	}
	
	
	/**
	 * Walks the tree with an explicit stack rather than recursion, adding the length of every
	 * non-directory entry and skipping any directory whose listFiles returns null, then drops the
	 * remainder below 1024 bytes. A missing path yields "0 K", and so does a plain file passed
	 * directly, since its listFiles is null.
	 */
	public static String getFolderSize(File file) {

		long size = 0;
		int kb = 0;
		if (file.exists()) {
			Stack<File> dirs = new Stack<File>();

			dirs.clear();
			dirs.push(file);
			while (!dirs.isEmpty()) {
				File[] files = dirs.pop().listFiles();
				if (files == null) {
					continue;
				}
				for(int i = 0 ; i < files.length ; i++){
		            if(files[i].isDirectory()){
		                dirs.push(files[i]);
		            }
		            else{
		                size += files[i].length();
		            }
		        }
			}
			kb = (int) (size / 1024);
		}
		return General.formatFileSize(kb);
	}
	
	/**
	 * Builds one tile range per zoom level of the chosen preset, covering what the map view shows.
	 * The top-left and bottom-right corners become tile x/y at the current zoom, negative minimums
	 * are clamped to 0, and each range is rescaled by 2^|current - z|, divided for coarser levels
	 * and multiplied for finer ones. A switchzoom matching no case returns an empty stack.
	 */
	public static Stack<MaxMinRawTile> getTileList(MapView map,int switchzoom){
		Stack<MaxMinRawTile> tiles = new Stack<MaxMinRawTile>();
    	int zoomlevel = map.getZoomLevel();
    	String maptype = map.getTileSource().getId();
    	int top = 0;
    	int left = 0;
    	int right =map.getWidth();
    	int bottom = map.getHeight();
    	GeoPoint startGeopoint = map.toGeoPoint(left, top);
    	GeoPoint endGeopoint = map.toGeoPoint(right, bottom);
			int[] start_tile_coords = Util.getMapTileFromCoordinates(startGeopoint.getLatitudeE6(),
					startGeopoint.getLongitudeE6(), zoomlevel, null,1);
		int[] end_tile_coords = Util.getMapTileFromCoordinates(endGeopoint.getLatitudeE6(),
					endGeopoint.getLongitudeE6(), zoomlevel, null,1);
		int minYtileNum = start_tile_coords[1];
		int maxYtileNum = end_tile_coords[1];
		int minXtileNum = start_tile_coords[0];
		int maxXtileNum = end_tile_coords[0];
		if(minYtileNum<0){
			minYtileNum = 0;
		}
		if(minXtileNum<0){
			minXtileNum = 0;
		}
		int y;
		
		// The cases differ only in which preset bounds the loop. Example at current zoom 10 with x
		// 500..503: z 8 uses factor 4 for 125..125, z 10 keeps 500..503, z 12 uses factor 4 for
		// 2000..2012.
		switch(switchzoom){
			case R.id.radio_cursory:
		    for(int z = cursoryZoomLevels[0];z<=cursoryZoomLevels[cursoryZoomLevels.length-1];z++){
		    	if(zoomlevel>z){
		    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
					y = maxYtileNum/factor;
					// Arguments go in the order max y, min y, max x, min x, zoom level, tile
					// source id.
					tiles.add(new MaxMinRawTile(y, minYtileNum/factor,maxXtileNum/factor,minXtileNum/factor, z, maptype));
		    	}else if(zoomlevel ==z){
					y = maxYtileNum;
					tiles.add(new MaxMinRawTile(y, minYtileNum,maxXtileNum,minXtileNum, z, maptype));
		    	}else if(zoomlevel <z){
		    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
		    		y = maxYtileNum*factor;
					tiles.add(new MaxMinRawTile(y, minYtileNum*factor,maxXtileNum*factor,minXtileNum*factor, z, maptype));
		    	}
		    }
			break;
			case R.id.radio_normal:
				for(int z = normalZoomLevels[0];z<=normalZoomLevels[normalZoomLevels.length-1];z++){
			    	if(zoomlevel>z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
						y = maxYtileNum/factor;
						tiles.add(new MaxMinRawTile(y, minYtileNum/factor,maxXtileNum/factor,minXtileNum/factor, z, maptype));
			    	}else if(zoomlevel ==z){
						y = maxYtileNum;
						tiles.add(new MaxMinRawTile(y, minYtileNum,maxXtileNum,minXtileNum, z, maptype));
			    	}else if(zoomlevel <z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
			    		y = maxYtileNum*factor;
						tiles.add(new MaxMinRawTile(y, minYtileNum*factor,maxXtileNum*factor,minXtileNum*factor, z, maptype));
			    	}
			    }
				break;
			case R.id.radio_subtly:  
			    for(int z = subtlyZoomLevels[0];z<=subtlyZoomLevels[subtlyZoomLevels.length-1];z++){
			    	if(zoomlevel>z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
						y = maxYtileNum/factor;
						tiles.add(new MaxMinRawTile(y, minYtileNum/factor,maxXtileNum/factor,minXtileNum/factor, z, maptype));
			    	}else if(zoomlevel ==z){
						y = maxYtileNum;
						tiles.add(new MaxMinRawTile(y, minYtileNum,maxXtileNum,minXtileNum, z, maptype));
			    	}else if(zoomlevel <z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
			    		y = maxYtileNum*factor;
						tiles.add(new MaxMinRawTile(y, minYtileNum*factor,maxXtileNum*factor,minXtileNum*factor, z, maptype));
			    	}
			    }
		    break;
		}
    	return tiles;
	}
    /**
     * Cancels only the toast held in the static field; does nothing before showToast has run.
     */
    public static void cancelToast(){
    	if(toast!=null){
    	toast.cancel();
    	}
    }
	/**
	 * Stores nUpdate as the find-track id and sets the show-find-track flag to true, both through
	 * MySharedPreferences.
	 */
	public static void saveLastUpdate(Context context,long nUpdate) {

		MySharedPreferences.setShowFindTrackId(context, nUpdate);
		MySharedPreferences.setShowFindTrack(context,true);

	}
	/**
	 * Shows msg in white, centred, with 20/10 px padding over the six_toast_bg background inside a
	 * wrap-content RelativeLayout; no duration is set, and the new toast becomes the one
	 * cancelToast can cancel.
	 */
	public static void showToast(Context context, String msg) {
		
		
	    RelativeLayout invokeSix = new RelativeLayout(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		invokeSix.setBackgroundResource(R.drawable.six_toast_bg);
	    
	    SpannableString ss = new SpannableString(msg);
		ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		TextView tt = new TextView(context);
		tt.setText(ss);
		tt.setGravity(Gravity.CENTER);
		
		invokeSix.setGravity(Gravity.CENTER);
		invokeSix.addView(tt,param);
		
		tt.setPadding(20, 10, 20, 10);
		
		toast = new Toast(context);
		toast.setView(invokeSix);
		toast.show();
	}

	/**
	 * True as soon as any network from getAllNetworkInfo reports CONNECTED, logging each type name
	 * it checks; false when the service or the array is absent or nothing is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		} else {
			NetworkInfo[] netInfo = manager.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {					
					Ut.logMessage(netInfo[i].getTypeName());
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		}
		return false;
	}
	/**
	 * Counts the tiles spanned by the ranges getTileList builds, using the same corners, clamping
	 * and per-level scaling with both ends inclusive. Example at current zoom 10 with x 500..501
	 * and y 300..301: z 10 adds 4, z 9 adds 1 (250..250, 150..150), z 11 adds 9 (1000..1002,
	 * 600..602).
	 */
	public static int countTiles(MapView map,int switchzoom){
		int count = 0;
    	int zoomlevel = map.getZoomLevel();
    	int top = 0;
    	int left = 0;
    	int right =map.getWidth();
    	int bottom = map.getHeight();
    	GeoPoint startGeopoint = map.toGeoPoint(left, top);
    	GeoPoint endGeopoint = map.toGeoPoint(right, bottom);
			int[] start_tile_coords = Util.getMapTileFromCoordinates(startGeopoint.getLatitudeE6(),
					startGeopoint.getLongitudeE6(), zoomlevel, null,1);
		int[] end_tile_coords = Util.getMapTileFromCoordinates(endGeopoint.getLatitudeE6(),
					endGeopoint.getLongitudeE6(), zoomlevel, null,1);
		int minYtileNum = start_tile_coords[1];
		int maxYtileNum = end_tile_coords[1];
		int minXtileNum = start_tile_coords[0];
		int maxXtileNum = end_tile_coords[0];
		if(minYtileNum<0){
			minYtileNum = 0;
		}
		if(minXtileNum<0){
			minXtileNum = 0;
		}
		int x,y;
		switch(switchzoom){
			case R.id.radio_cursory:
		    for(int z = cursoryZoomLevels[0];z<=cursoryZoomLevels[cursoryZoomLevels.length-1];z++){
		    	if(zoomlevel>z){
		    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
					for(y=minYtileNum/factor;y<=maxYtileNum/factor;y++){
						for(x=minXtileNum/factor;x<=maxXtileNum/factor;x++){
							count++;
						}
					}
		    	}else if(zoomlevel ==z){
					for(y=minYtileNum;y<=maxYtileNum;y++){
						for(x=minXtileNum;x<=maxXtileNum;x++){
							count++;
						}
					}
		    	}else if(zoomlevel <z){
		    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
					for(y=minYtileNum*factor;y<=maxYtileNum*factor;y++){
						for(x=minXtileNum*factor;x<=maxXtileNum*factor;x++){
							count++;
						}
					}
		    	}
		    }
			break;
			case R.id.radio_normal:
				for(int z = normalZoomLevels[0];z<=normalZoomLevels[normalZoomLevels.length-1];z++){
			    	if(zoomlevel>z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
						for(y=minYtileNum/factor;y<=maxYtileNum/factor;y++){
							for(x=minXtileNum/factor;x<=maxXtileNum/factor;x++){
								count++;
							}
						}
			    	}else if(zoomlevel ==z){
						for(y=minYtileNum;y<=maxYtileNum;y++){
							for(x=minXtileNum;x<=maxXtileNum;x++){
								count++;
							}
						}
			    	}else if(zoomlevel <z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
						for(y=minYtileNum*factor;y<=maxYtileNum*factor;y++){
							for(x=minXtileNum*factor;x<=maxXtileNum*factor;x++){
								count++;
							}
						}
			    	}
			    }
				break;
			case R.id.radio_subtly:  
			    for(int z = subtlyZoomLevels[0];z<=subtlyZoomLevels[subtlyZoomLevels.length-1];z++){
			    	if(zoomlevel>z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
						for(y=minYtileNum/factor;y<=maxYtileNum/factor;y++){
							for(x=minXtileNum/factor;x<=maxXtileNum/factor;x++){
								count++;
							}
						}
			    	}else if(zoomlevel ==z){
						for(y=minYtileNum;y<=maxYtileNum;y++){
							for(x=minXtileNum;x<=maxXtileNum;x++){
								count++;
							}
						}
			    	}else if(zoomlevel <z){
			    		int factor = (int) Math.pow(2, Math.abs(zoomlevel-z));
						for(y=minYtileNum*factor;y<=maxYtileNum*factor;y++){
							for(x=minXtileNum*factor;x<=maxXtileNum*factor;x++){
								count++;
							}
						}
			    	}
			    }
		    break;
		}
			return count;
	}
	
	/**
	 * Builds "sixfoot_<epoch millis>.jpg", so two calls in the same millisecond return the same
	 * name.
	 */
	public static String createPhotoFileName() {
		StringBuilder _builder = new StringBuilder();
		String _uuid = "sixfoot_" + System.currentTimeMillis();
		_builder.append(_uuid);
		_builder.append(".jpg");
		return _builder.toString();
	}

	/**
	 * Takes kilobytes, scales by 1100/1024 in long arithmetic (dropping the fraction), switches to
	 * M above 1024 and rounds; e.g. 2048 gives 2200, then 2.15 and "2 M", while 0 gives "0 K".
	 */
	public static String formatFileSize(int t) {
		String u = "K";
		float s = t * 1100L / 1024L;

		if (s > 1024) {
			s = (s / 1024);
			u = "M";
		}
		return Math.round(s) + " " + u;
	}

	/**
	 * Maps four tile source ids to localized names; any other id returns an empty string.
	 */
	public static String getMapName(Context context, String map) {
		String mapName = "";
		if (map.equals("googlemap")) {
			mapName = context.getString(R.string.googlemap);
		} else if (map.equals("googlesat")) {
			mapName = context.getString(R.string.googlesat);
		} else if (map.equals("googleland")) {
			mapName = context.getString(R.string.googleland);
		} else if (map.equals("openstreetmap")) {
			mapName = context.getString(R.string.openstreetmap);
		}
		return mapName;
	}

	/**
	 * True only when a CONNECTED network's type name is exactly "WIFI"; stops at the first match.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = false;
		if (manager == null) {
			return false;
		} else {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if ("WIFI".equals(info[i].getTypeName())) {
							isConnected = true;
							break;
						}
					}
				}

			}
		}
		return isConnected;
	}
	
	
    /**
     * Checks whether any of up to 100 running services has exactly this class name, logging each
     * name checked and stopping at the first match.
     */
    public static boolean isServiceRunning(Context context, String className){
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices answers a List (which list class is the platform's affair): read as a List.
        java.util.List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        for(int i = 0; i < serviceList.size(); i++){
            String serviceName = serviceList.get(i).service.getClassName().toString();
            android.util.Log.d(logTag, "第"+i+"个正在运行的服务名字"+serviceName);
            if (serviceName.equals(className)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

}
