package com.brivelin.sixfoot.newepoch.utils.locationabout;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.brivelin.sixfoot.offset.OffsetDatabaseManager;
import com.brivelin.sixfoot.offset.model.Offset;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.Log;

import org.velrolor.osm.util.GeoPoint;

import java.util.List;

/**
 *===============================================================================
 *
 * 功能：在上次坐标的基础之下更新现在的位置
 *
 *===============================================================================
 */
public class LastLocationFinder{
	private static final String logger = Log.getTag(LastLocationFinder.class, false);
	protected static String logTag = "LastLocationFinder";
	
	protected Context context;
	protected LocationManager locationManager;
	protected static String singleUpdateAction = "com.radioactiveyak.places.SINGLE_LOCATION_UPDATE_ACTION";
	protected PendingIntent pendingIntent;
	protected Criteria criteria;
	protected LocationListener listener;

	public LastLocationFinder(Context c) {
		this.context = c;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		Intent updateLocation = new Intent(singleUpdateAction).setPackage(c.getPackageName());
		// Request code 0 and one fixed action yield the same PendingIntent each time, so
		// removeUpdates in the receiver matches the one passed to requestSingleUpdate.
		// Android 12+ refuses a PendingIntent without a mutability flag: the location update fills in its extras
		// (a mutable one must name its package on Android 14+).
		pendingIntent = PendingIntent.getBroadcast(context, 0, updateLocation,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}
	
	/**
	 * Gets the last best location
	 *
	 * @return Location
	 */
	public Location getLastBestLocation() {
		int minDistance = 10; // Minimum 10m accuracy
		long minTime = System.currentTimeMillis() - 1000;
		return findLastBestLocation(minDistance, minTime);
	}
	
	/**
	 * Checks the last known fix of every provider and returns null if none has one. Among fixes
	 * newer than minTime, the smallest reported accuracy wins. Otherwise the newest fix is kept.
	 */
	public Location findLastBestLocation(int minDistance, long minTime) {
		LogAbout.logInfo(logTag, "执行了getLastBestLocation方法");
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;

		List<String> matchingProviders = locationManager.getAllProviders();
		for (String provider : matchingProviders) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();
				if ((time > minTime && accuracy < bestAccuracy)) {
					bestResult = location;
					bestAccuracy = accuracy;
					bestTime = time;
				} else if ((time < minTime && bestAccuracy == Float.MAX_VALUE)
						&& (time > bestTime)) {
					bestResult = location;
					bestTime = time;
				}
			}
		}

		// If the best result is beyond the allowed time limit, or the accuracy
		// of the
		// best result is wider than the acceptable maximum distance, request a
		// single update.
		if (listener != null
				&& (bestTime < minTime || bestAccuracy > minDistance)) {
			IntentFilter locIntentFilter = new IntentFilter(singleUpdateAction);
			// The receiver is registered before the request is made, so the single broadcast
			// cannot arrive with nothing listening.
			// Android 14+ requires an export choice for a receiver registered in code: only the app's own update reaches it.
			androidx.core.content.ContextCompat.registerReceiver(context, singleUpdateReceiver, locIntentFilter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
			locationManager.requestSingleUpdate(criteria, pendingIntent);
		}

		return bestResult;
	}
	
	protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// This receiver is one-shot: it unregisters first, then removeUpdates clears the
			// request held by the PendingIntent.
			context.unregisterReceiver(singleUpdateReceiver);
			String key = LocationManager.KEY_LOCATION_CHANGED;
			Location location = (Location) intent.getExtras().get(key);
			if (listener != null && location != null)
				listener.onLocationChanged(location);
			locationManager.removeUpdates(pendingIntent);
		}
	};
	
	/**
	 * A null location gives the fixed default point. Otherwise the stored offset is added and
	 * degrees are scaled by 1E6 with truncation, e.g. 39.98 + 0.0 gives 39980000.
	 */
	public GeoPoint toGeoPoint(Context context, Location location) {
		GeoPoint gp;
		if (location == null) {
			LogAbout.logDebug(logTag,"location为空,中心点设置为默认值");
			gp = new GeoPoint(39980336, 116308241);
		}else {
			LogAbout.logInfo(logTag,"成功获取location");
			// getOffset takes longitude first, then latitude.
			Offset offset = OffsetDatabaseManager.getInstance(context).getOffset(location.getLongitude(), location.getLatitude());
			gp = new GeoPoint(
					(int) ((location.getLatitude() + offset.getOffsetLat()) * 1E6),
					(int) ((location.getLongitude() + offset.getOffsetLng()) * 1E6));
		}
		LogAbout.logInfo(logTag,"执行了 getLastLocationGeoPoint 方法");
		return gp;
	}
	
	public GeoPoint getLastLocationGeoPoint() {
		return toGeoPoint(context, getLastBestLocation());
	}
}
