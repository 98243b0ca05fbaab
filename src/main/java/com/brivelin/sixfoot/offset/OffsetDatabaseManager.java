/*
 * Finds the latitude and longitude correction to add to a coordinate, based on the map name kept
 * in shared preferences. For the three named maps the correction is zero. Otherwise getOffset cuts
 * the point to a tenth-degree cell and looks that cell up in an in-memory cache, then in the
 * offset table. Callers such as applyOffset and LastLocationFinder.toGeoPoint add the correction
 * and scale the result to integer millionths of a degree for GeoPoint.
 */
package com.brivelin.sixfoot.offset;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.offset.cache.OffsetCache;
import com.brivelin.sixfoot.offset.model.Offset;

import org.velrolor.osm.util.GeoPoint;

public class OffsetDatabaseManager {
	private SQLiteDatabase readDb = null;
	private SQLiteDatabase writeDb = null;
	
	public static OffsetDatabaseManager instance;
	private static Context appContext;
	private static OffsetCache offsetCache = null;
	private String mapType;
	
	private final String className = this.getClass().getName();
	
	private OffsetDatabaseManager() {
		
	}
	
	/**
	 * Cuts toward zero to one decimal place rather than rounding, so 116.38 gives 116.3 and -0.19
	 * gives -0.1. Every point inside one tenth-degree cell therefore gets the same key.
	 */
	private double truncate(double number) {
		int temp = (int)(number * 10);
		return temp / 10.0;
	}
	
	/**
	 * The first call opens both database handles and creates the static cache. Later calls return
	 * the same instance and ignore their context.
	 */
	public static OffsetDatabaseManager getInstance(Context context) {
		if (instance == null) {
			appContext = context;
			offsetCache = new OffsetCache();
			OffsetDatabaseHelper helper = OffsetDatabaseHelper.getInstance(context);
			SQLiteDatabase writeDb = helper.getWritableDatabase();
			SQLiteDatabase readDb = helper.getReadableDatabase();
			instance = new OffsetDatabaseManager();
			instance.writeDb = writeDb;
			instance.readDb = readDb;

		}
		return instance;
	}
	
	/**
	 * Returns null for null input. Otherwise it returns the shifted point in microdegrees:
	 * latitude 40.5 with offsetLat 0.25 gives 40750000.
	 */
	public static GeoPoint applyOffset(GeoPoint gp, Context applicationContext) {
		if (gp == null)
			return null;
		
		OffsetDatabaseManager manager = OffsetDatabaseManager.getInstance(applicationContext);
		
		Offset offset = manager.getOffset(gp.getLongitude(), gp.getLatitude());
		int latE6 = (int) ((gp.getLatitude() + offset.getOffsetLat()) * 1E6);
		int lonE6 = (int) ((gp.getLongitude() + offset.getOffsetLng()) * 1E6);

		GeoPoint p = new GeoPoint(latE6, lonE6);
		return p;
	}
	
	/**
	 * Only a row that is found goes into the cache. A cell with no row gets a zero correction and
	 * is queried again on every call.
	 */
	private Offset queryOffset(double lng, double lat) {
		Offset offset = new Offset();
		String sql = "select * from offset where lng=" + lng + " and lat=" + lat;
		Cursor cursor = readDb.rawQuery(sql, null);
		
		if (cursor.moveToFirst()) {
			// 获得偏移值并加入到缓存中
			offset.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
			offset.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
			offset.setOffsetX(cursor.getDouble(cursor.getColumnIndex("offset_x")));
			offset.setOffsetY(cursor.getDouble(cursor.getColumnIndex("offset_y")));
			offset.setOffsetLng(cursor.getDouble(cursor.getColumnIndex("offset_lng")));
			offset.setOffsetLat(cursor.getDouble(cursor.getColumnIndex("offset_lat")));
			
			offsetCache.put(buildCacheKey(lng, lat), offset);
		}
		else {
			offset.setLng(lng);
			offset.setLat(lat);
			offset.setOffsetLng(0.0);
			offset.setOffsetLat(0.0);
		}
		if (cursor != null)
			cursor.close();
		return offset;
	}
	
	/**
	 * Joins the two values with no separator, so 116.3 and 39.9 give "116.339.9".
	 */
	private String buildCacheKey(double lng, double lat) {
		return String.valueOf(lng) + String.valueOf(lat);
	}
	
	/**
	 * Reads the map name on every call, so a changed preference takes effect at once. A null name
	 * falls through to the cell lookup.
	 */
	public Offset getOffset(double lng, double lat) {
		mapType = MySharedPreferences.getMapName(appContext);
		Offset offset;
		
		if (mapType != null && (mapType.equals("openstreetmap") || mapType.equals("googlesat") || mapType.equals("opencyclemap"))) {
			offset = new Offset();
			
			offset.setLat(lat);
			offset.setLng(lng);
			offset.setOffsetLat(0);
			offset.setOffsetLng(0);
		}
		else {
			
			// Both the cache key and the table match use these cut values, so the cut must happen
			// before either lookup.
			lng = truncate(lng);
			lat = truncate(lat);
			offset = offsetCache.get(buildCacheKey(lng, lat));
			if (offset == null) {
				offset = queryOffset(lng, lat);
				return offset;
			}
			return offset;
		}
		return offset;
	}
}
