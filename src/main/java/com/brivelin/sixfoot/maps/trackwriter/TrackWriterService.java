/*
 * Records GPS fixes into a SQLite trackpoints table and keeps running track statistics: distance,
 * point count, top speed, altitude extremes, and total climb and descent. Remote clients receive
 * these statistics through a binder callback list. onCreate opens the database and seeds the
 * totals from stored rows, and from a saved track being rewritten. It then registers a GPS
 * listener and posts a persistent notification. Each accepted fix is inserted and folded into the
 * totals, then handed to the handler as two broadcasts: coordinates only, then the Location
 * carrying a statistics Bundle. Binder calls that change update intervals are posted to the
 * handler, so the listener is swapped on the thread that built the service.
 */
package com.brivelin.sixfoot.maps.trackwriter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.common.ServiceSharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfootPro.biz.splash.SplashActivity;
import com.util.Log;

import java.io.File;
import java.util.TimeZone;

public class TrackWriterService extends Service {
	/**
	 * Bundle keys under which onLocationChanged stores the running statistics in the extras of the
	 * Location sent to callbacks; speeds go out in km/h.
	 */
	public static interface Constants {
		public static final String TRACK_START_TIME = "track_begin_time";
		public static final String TRACK_TOTAL_DISTANCE = "total_distance";
		public static final String TRACK_TOTAL_POINT = "total_point";
		public static final String TRACK_DURATION = "track_duration";
		public static final String TRACK_SPEED = "track_speed";
		public static final String TRACK_AERAGED_SPEED = "track_aeraged_speed";
		public static final String TRACK_MAX_SPEED = "track_max_speed";
		public static final String TRACK_MIN_ALTITUDE = "track_min_altitude";
		public static final String TRACK_MAX_ALTITUDE = "track_max_altitude";
		public static final String TRACK_GO_UP = "track_go_up";
		public static final String TRACK_GO_DOWN = "track_go_down"; 
	}
	
	/**
	 * Set only after onCreate has opened the database; it stays null if startup failed.
	 */
	private static Context serviceContext=null;
	static final String logTag = Log.getTag(TrackWriterService.class, true);
	/**
	 * Altitude of the previous accepted fix; together with lastLocation it drives the climb and
	 * descent sums.
	 */
	private double lastAltitude = 0; 
	private double totalGoDown = 0;
	private double totalGoUp = 0;
	/**
	 * Seeded by loadTrack and the rewrite block in onCreate, then grown by each accepted fix.
	 */
	private double totalDistance = 0;
	private long totalPoint = 0;
	private double maxSpeed = 0;
    /**
     * These start at opposite extremes so the first altitude compared replaces each one; a first
     * fix at 120 m sets both to 120.
     */
    private double maxAltitude = -Double.MAX_VALUE;
    private double minAltitude = Double.MAX_VALUE;
	/**
	 * The listener currently registered for GPS; removeLocationUpdates unregisters only this
	 * instance, which is why resetTimeDistance removes it before building a new one.
	 */
	protected SampleLocationListener locationListener;
	protected LocationManager locationManager;
	NotificationManager notificationManager;
	Notification notification;
	private SQLiteDatabase database;
	private long lastUpdateTime;
	/**
	 * Track start in seconds since the epoch, matching the date column; zero means unknown, and
	 * the listener then queries it.
	 */
	private long trackBeginTime;
	/**
	 * Bundle keys carrying the new interval from the binder thread to the handler.
	 */
	private final String minTimeKey="minTime";
	private final String minDistanceKey="minDistance";

	@Override
	public IBinder onBind(Intent intent) {
		// Clients get the IRemoteService stub, which they use to change intervals and register
		// callbacks.
		return binder;
	}
	
	/**
	 * Message code for interval changes, distinct from MSG_NEWPOINT (1) and MSG_REPLYPOINT (2).
	 */
	private final int resetMessageWhat=12012;
	
	/**
	 * Runs on the handler after reSetMinTimeMinDistance posts a message. The new listener starts
	 * with no previous location, so the first fix after a reset adds no distance, though climb
	 * still uses the service-wide lastLocation.
	 */
	final void resetTimeDistance(Long minTime,float minDistance){
		removeLocationUpdates();
		Ut.log("reSetTimeDistance minTime="+minTime);
		Ut.log("reSetTimeDistance minDistance="+minDistance);
		
		locationListener=new SampleLocationListener();
		getLocationManager().requestLocationUpdates(
		LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
	}

	/**
	 * Registers a listener with the minimum time and distance saved in preferences; called from
	 * onCreate once the database is open.
	 */
	private void reloadLocationUpdates() {
		locationListener=new SampleLocationListener();
		long minTime = MySharedPreferences.getMinTime(getApplicationContext());
		float minDistance = MySharedPreferences.getMinDistance(
				getApplicationContext());
		Log.debug(logTag,"------reloc-----minTime----="+minTime);
		Log.debug(logTag,"----reloc---minDistance----="+minDistance);
		getLocationManager().requestLocationUpdates(
				LocationManager.GPS_PROVIDER, minTime, minDistance,
				locationListener);
	}

	private void removeLocationUpdates() {
		if (locationListener != null) {
			getLocationManager().removeUpdates(locationListener);
		}
	}

	/**
	 * FLAG_NO_CLEAR stops a clear-all from removing the notification; its id is the started string
	 * resource, which onDestroy cancels with the same id.
	 */
	private void showNotification() {
		notification=new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.remote_service_tracking))
				.setTicker(getString(R.string.remote_service_started))
				.setSmallIcon(R.drawable.icon_logo)
				.setContentIntent(PendingIntent.getActivity(this, 0,
					new Intent(this,SplashActivity.class),
						PendingIntent.FLAG_IMMUTABLE)).build();
		
		
		notification.flags|=Notification.FLAG_NO_CLEAR;
		notificationManager.notify(R.string.remote_service_started, notification);
	}

	/**
	 * Gets the location manager from the system, creating it on first use
	 * 
	 * @return The location manager
	 */
	private LocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	/**
	 * 获取轨迹，在Service onCreate方法中执行
	 */
	public void loadTrack() {
		final Cursor cursor = database.rawQuery(
				"SELECT lat, lon, " + "alt, speed, date "
						+ "FROM trackpoints ORDER BY id;", null);
		Log.debug(logTag,"--------getTrack---------------="+cursor.getCount());
		if (cursor == null || cursor.getCount() == 0 ) {
			if (cursor != null) cursor.close();
			return ;
		}

		// Each row becomes one track point; the date column holds seconds, so it is multiplied by
		// 1000 for the point's Date.
		final Track track = new Track();

		// Rows are ordered by id, so the first row is the earliest point and supplies
		// trackBeginTime in seconds.
		if (cursor.moveToFirst()) {
			// 只保留track开始时的时间
			trackBeginTime = cursor.getLong(cursor.getColumnIndex("date")) ;
			Log.debug(logTag,"----getTrack----track_begin_time--="+trackBeginTime);
			do {
				track.addTrackPoint();
				Log.debug(logTag,"-----track---="+track.LastTrackPoint.toString());
				track.LastTrackPoint.latitude = cursor.getDouble(cursor
						.getColumnIndex("lat"));
				track.LastTrackPoint.longitude = cursor.getDouble(cursor
						.getColumnIndex("lon"));
				track.LastTrackPoint.altitude = cursor.getDouble(cursor
						.getColumnIndex("alt"));
				track.LastTrackPoint.speed = cursor.getDouble(cursor
						.getColumnIndex("speed"));
				track.LastTrackPoint.time.setTime(cursor.getLong(cursor
						.getColumnIndex("date")) * 1000);
			} while (cursor.moveToNext());
		}

		cursor.close();
		// These assignments replace the totals rather than add to them; climb and descent are not
		// restored from stored rows.
		final Track.Stat stat = track.computeStat();
		track.computeStats();
		totalDistance=track.Distance;
		totalPoint=track.Cnt;
		maxSpeed=stat.maxSpeed;
		maxAltitude=stat.maxAltitude;
		minAltitude=stat.minAltitude;
	}

	/**
	 * Each row gets trackid 0; date arrives in milliseconds and is stored as whole seconds by
	 * integer division, e.g. 1500 ms becomes 1.
	 */
	public void addPoint(double latitude, double longitude, double altitude,
			float speed, long date) {
		Log.debug(logTag,"-----addPoint---"); 
		// 实例化一个ContentValues用来装载待插入的数据
		final ContentValues trackpointValues = new ContentValues();
		trackpointValues.put("trackid", 0);
		trackpointValues.put("lat", latitude);
		trackpointValues.put("lon", longitude);
		trackpointValues.put("alt", altitude);
		trackpointValues.put("speed", speed);
		trackpointValues.put("date", date / 1000);

		database.insert("trackpoints", null, trackpointValues);

	}

	/**
	 * Returns the earliest stored date in seconds, or the adjusted current time in seconds when
	 * the table is empty. The result is cached in trackBeginTime, so later fixes skip this query.
	 */
	public long getTrackBeginTime() {
		long trackStartTime = Ut.adjustTime(System
				.currentTimeMillis()) / 1000;
		final Cursor cursor = database.rawQuery(
				"SELECT lat, lon, " + "alt, speed, date "
						+ "FROM trackpoints ORDER BY id;", null);
		if (cursor != null) {
			if (cursor.getCount() != 0 && cursor.moveToFirst())
				trackStartTime = cursor.getLong(cursor.getColumnIndex("date"));
			cursor.close();
		}
		Log.debug(logTag,"开始时间为："+trackStartTime);
		trackBeginTime=trackStartTime;
		return trackStartTime;
	}

	/**
	 * mLastLocation belongs to each listener instance, so distance measurement restarts after a
	 * reset.
	 */
	private class SampleLocationListener implements LocationListener {
		private Location mLastLocation=null;
		private double mDistanceFromLastWriting = 0D;;
		private long mTimeFromLastWriting = 0;
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// 完全忽略无效位置/或速度为0
				if (location.getLatitude() == 0 || location.getLongitude() == 0
						|| location.getSpeed()<=0) {
					Log.debug(logTag,"NOT addPoint mDistanceFromLastWriting="+ mDistanceFromLastWriting
							+ " mTimeFromLastWriting="
							+ (mTimeFromLastWriting / 1000));
					return;
				}
				// A fix passes if its accuracy is under 50 m or no accuracy is reported: 30 m
				// passes, while 80 m is dropped without touching any total.
				if (location.hasAccuracy() && location.getAccuracy() < 50
						|| !location.hasAccuracy()) {
					
					// The first fix of this listener has nothing to measure from, so it adds no
					// distance.
					if(mLastLocation!=null){
						android.util.Log.d(logTag,"--mLastLocation !=null-up--total_distnace="+totalDistance);
						// 计算距离上次坐标点增加的距离
						totalDistance+=location.distanceTo(mLastLocation);
						android.util.Log.d(logTag,"--mLastLocation !=null-down--total_distnace="+totalDistance);
						Log.debug(logTag,"TrackWriterService DISTANCE = "
								+ location.distanceTo(mLastLocation));
					}
					
					Log.debug(logTag,"timezone="+TrackWriterService.this.timezone+"----Timezone.getDefault="+TimeZone.getDefault().getID());
					if (!TrackWriterService.this.timezone.equals(TimeZone
							.getDefault().getID())) {
						TrackWriterService.this.timezone = TimeZone.getDefault()
								.getID();
					}
					{
						// The adjusted time is passed in milliseconds; addPoint converts it to
						// seconds for storage.
						long mTimeActual = Ut
								.adjustTime(System.currentTimeMillis());

							// 增加轨迹点
							addPoint(location.getLatitude(), location
									.getLongitude(), location.getAltitude(),
									location.getSpeed(), mTimeActual);

							Log.debug(logTag,"---onLocationChanged--total_point="+totalPoint);
							// Counted after the insert, so together with the count from loadTrack
							// it tracks the rows written.
							totalPoint++;
							Log.debug(logTag,"---onLocationChanged--track_max_speed="+maxSpeed);
							maxSpeed = maxSpeed < location.getSpeed() ? location
									.getSpeed() : maxSpeed;

							double currentAlt = location.getAltitude();
							// Climb and descent are summed only once an earlier fix exists; the
							// first fix just seeds lastAltitude. If the previous fix was at 100 m
							// and this one is at 112 m, 12 is added to totalGoUp and 0 to
							// totalGoDown.
							if (TrackWriterService.this.lastLocation != null) {
								// 总爬升高度
								totalGoUp=totalGoUp
										+ ((currentAlt > lastAltitude) ? currentAlt
												- lastAltitude
												: 0);
								// 总下降高度
								totalGoDown=totalGoDown
										+ ((currentAlt < lastAltitude) ? lastAltitude
												- currentAlt
												: 0);
							}
							lastAltitude = currentAlt;
							
							maxAltitude=location.getAltitude()>maxAltitude?location.getAltitude():maxAltitude;
							minAltitude=location.getAltitude()<minAltitude?location.getAltitude():minAltitude;
							
							Bundle bundle = new Bundle();

							// A zero start time triggers getTrackBeginTime; the row inserted above
							// guarantees it finds at least one stored date.
							bundle.putLong(
									Constants.TRACK_START_TIME,
									trackBeginTime==0?getTrackBeginTime():trackBeginTime);

							lastUpdateTime=System.currentTimeMillis();
							Log.debug(logTag, "现在时间 - 开始时间"+(lastUpdateTime-trackBeginTime));

							bundle.putDouble(
									Constants.TRACK_TOTAL_DISTANCE,
									totalDistance);
							bundle.putLong(
									Constants.TRACK_TOTAL_POINT,
									totalPoint);
							// Location speed is in m/s, and 3.6 converts it to km/h: 5 m/s becomes
							// 18.
							bundle.putDouble(
									Constants.TRACK_SPEED,
									location.getSpeed() * 3.6);
							bundle.putDouble(
									Constants.TRACK_MAX_SPEED,
									maxSpeed * 3.6);
							bundle.putDouble(
									Constants.TRACK_MAX_ALTITUDE, maxAltitude);
							bundle.putDouble(
									Constants.TRACK_MIN_ALTITUDE, minAltitude);
							bundle.putDouble(
									Constants.TRACK_GO_UP,
									totalGoUp);
							bundle.putDouble(
									Constants.TRACK_GO_DOWN,
									totalGoDown);
							
							// Both messages carry the same Location object; the new-point handler
							// reads only latitude and longitude, while the reply broadcast relies
							// on the extras set just below.
							handler.sendMessage(handler.obtainMessage(
									MSG_NEWPOINT,location
									));

							location.setExtras(bundle);
							handler.sendMessage(handler.obtainMessage(
									MSG_REPLYPOINT,
									location));
							// Updated after the broadcasts are posted, so the next fix compares
							// against this one.
							latestLocation=location;
							mLastLocation=location;
							TrackWriterService.this.lastLocation = location;
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	/**
	 * Last accepted fix, shared across listener instances; it gates climb and descent and is
	 * replayed when registerCallback receives null.
	 */
	Location lastLocation; 

	@Override
	public void onCreate() {
		super.onCreate();
		Log.debug(logTag,"-----------OnCreate-------------");
		// The database lives in the app's data directory; if that is unreadable or opening throws,
		// database stays null and the check below stops the service.
		final File path = Ut.getAppDir(this, "data");
		if (path.canRead()) {
			Log.debug(logTag,"-----------有没有完成的记录-------------");
			try {
				database = new DatabaseHelper(this, path.getAbsolutePath()
						+ "/writedtrack.db").getDatabase();
				// loadTrack must run first: it assigns the totals that the rewrite block adds to,
				// and its trackBeginTime is overridden there.
				loadTrack();
				mPoiManager=new PoiManager(this);
				Log.debug(logTag,"--------TrackWriterService reWrite track id----------------"+ServiceSharedPreferences.getRewriteTrackId(this));
				Long lastTrackId=ServiceSharedPreferences.getRewriteTrackId(this);
				// A nonzero saved rewrite id continues a recorded track. Its start date, converted
				// from ms to seconds, becomes trackBeginTime; distance and point count are added,
				// and the speed and altitude extremes are merged by comparison.
				if(lastTrackId!=0){
					Track reWriteTrack=mPoiManager.loadTrackWithoutSync(lastTrackId);
					trackBeginTime=reWriteTrack.Date.getTime()/1000;
					
					Log.debug(logTag,"--------track_begin_time----------------"+trackBeginTime);
					reWriteTrack.computeStats();
					Track.Stat stat = reWriteTrack.computeStat();
					Ut.log("mTrack.getTrackBeginTime().getTime()="+reWriteTrack.Date.getTime());
					totalDistance+=reWriteTrack.Distance;
					totalPoint+=reWriteTrack.Cnt;
					maxSpeed = maxSpeed > stat.maxSpeed ? maxSpeed : stat.maxSpeed;
					maxAltitude=maxAltitude>stat.maxAltitude?maxAltitude:stat.maxAltitude;
					minAltitude=stat.minAltitude<minAltitude?stat.minAltitude:minAltitude;
			
				}
			}catch (Exception e) {
				e.printStackTrace();
				if (database != null) database.close();
				database = null;
			}
		}
		if (database == null) {
			Toast.makeText(
					this,
					getString(R.string.message_cantstarttrackwriter) + " "
							+ path.getAbsolutePath(), Toast.LENGTH_LONG)
					.show();

			this.stopSelf();
		} else {
			// Assigned before showNotification, which posts through this manager.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// 插入通知Notice
			reloadLocationUpdates();
			showNotification();
			serviceContext=this;
		}
		
	}

	@Override
	public void onDestroy() {
		Log.debug(logTag,"SERVICE  执行了onDestroy方法");
		if (notificationManager != null) {
			Log.debug(logTag,"取消了记录轨迹的服务");
			notificationManager.cancel(R.string.remote_service_started);
		} 
		// Stops GPS first so no fix reaches the closed database; kill then unregisters every
		// remote callback.
		removeLocationUpdates();
		if (database != null) {
			database.close();
		}
		if(mPoiManager != null){
			mPoiManager.closeDatabase();
}
		if(callbacks!=null){
			callbacks.kill();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// restores the totals from the database.
		return START_STICKY;
	}
	
	/**
	 * Binder methods run on binder threads; they only post messages or use the callback list, and
	 * leave listener changes to the handler.
	 */
	private final IRemoteService.Stub binder = new IRemoteService.Stub() {

		@Override
		public void reSetMinTimeMinDistance(long minTime, float minDistance)
				throws RemoteException {
			Log.debug(logTag,"-----------REsETMIN-------------:"
					+ minDistance + "-----------:" + minTime);
			Message message=new Message();
			message.what=resetMessageWhat;
			Bundle data=new Bundle();
			data.putLong(minTimeKey, minTime);
			data.putFloat(minDistanceKey, minDistance);
			message.setData(data);
			handler.sendMessage(message);
		}

		@Override
		public void registerCallback(ITrackWriterCallback cb) {
			Log.debug(logTag,"-----------REGISTERCALLBACE-------------" + cb);
			if (cb != null){
				Log.debug(logTag,"-----------REGISTERCALLBACE-----register--------" + cb);
				callbacks.register(cb);
			}else{
				Log.debug(logTag,"-----------REGISTERCALLBACE-----cb-is-null--------" + cb);
				if(lastLocation!=null){
					Log.debug(logTag,"-----------REGISTERCALLBACE-----last_location-isnt-null--------" + cb);
				}
				handler.sendMessage(handler.obtainMessage(
						MSG_REPLYPOINT,
						lastLocation));
			}
		}

		@Override
		public void unregisterCallback(ITrackWriterCallback cb) {
			Log.debug(logTag,"-----------UNREGISTERCALLBACE-------------" + cb);
			if (cb != null)
				callbacks.unregister(cb);
		}
	};

	private PoiManager mPoiManager;

	/**
	 * This is a list of callbacks that have been registered with the service.
	 * Note that this is package scoped (instead of private) so that it can be
	 * accessed more efficiently from inner classes.
	 */
	final RemoteCallbackList<ITrackWriterCallback> callbacks = new RemoteCallbackList<ITrackWriterCallback>();
	
	/**
	 * Bound to the looper of the thread that constructs the service. Each broadcast pairs
	 * beginBroadcast with finishBroadcast, and a RemoteException from a dead client only skips
	 * that client.
	 */
	final Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			Log.debug(logTag,"-----------HandleMessage-------------" + msg.what);
			switch (msg.what) {
			case resetMessageWhat:
				resetTimeDistance(msg.getData().getLong(minTimeKey), msg.getData().getFloat(minDistanceKey));
				break;
			case MSG_NEWPOINT:
				// Sends each client just the coordinates of the new point.
				final int N = callbacks.beginBroadcast();
				for (int i = 0; i < N; i++) {
					try {
						final Location location = (Location)msg.obj;
						Log.debug(logTag,"mCallbacks.getBroadcastItem(i).newPointWrited");
						callbacks.getBroadcastItem(i).newPointWrited(location.getLatitude(),location.getLongitude());
					} catch (RemoteException e) {
						// The RemoteCallbackList will take care of removing
						// the dead object for us.
						Log.debug(logTag,"RemoteException: The RemoteCallbackList will take care of removing");
					}
				}
				callbacks.finishBroadcast();
				break;
			case MSG_REPLYPOINT:
				// Sends the whole Location, whose extras hold the statistics Bundle when it comes
				// from onLocationChanged.
				final int M = callbacks.beginBroadcast();
				Ut.log("N:=++++++++++++"+M);
				for (int i = 0; i < M; i++) {
					try {
						Log.debug(logTag,
								"mCallbacks.getBroadcastItem(i).resultTrackInfo");
						final Location location = (Location) msg.obj;
						callbacks.getBroadcastItem(i).resultTrackInfo(location);
					} catch (RemoteException e) {
						// The RemoteCallbackList will take care of removing
						// the dead object for us.
						Log.debug(logTag,
								"RemoteException: The RemoteCallbackList will take care of removing");
					}
				}
				callbacks.finishBroadcast();
				break;
			default:
				super.handleMessage(msg);
			}
			
		}
	};
	
	Location latestLocation=null;

	private static final int MSG_REPLYPOINT = 2;

	private static final int MSG_NEWPOINT = 1;
	/**
	 * Device time-zone id as of the last accepted fix, compared against the current default on
	 * each fix.
	 */
	String timezone="";

}
