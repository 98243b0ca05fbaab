/*
 * An Android map screen for recording a GPS track through a separate track-writer service, showing
 * elapsed time, distance and point count, and optionally overlaying a previously saved "find
 * track" to follow. The service is started by an action intent and then bound. Its
 * ITrackWriterCallback forwards each recorded Location to dataHandler on the main thread, which
 * updates the overlays, the stats text and the one-second timer. Recording and pause state live in
 * MySharedPreferences (isGpsTrack, isGpsPause), and updateRecordingState redraws the controls from
 * them. While not recording, the activity requests its own GPS and network updates through
 * SampleLocationListener. onPause saves the map center, zoom and follow mode, and onCreate reads
 * them back.
 */
package com.brivelin.sixfoot.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.PoiPoint;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.kml.TrackEditActivity;
import com.brivelin.sixfoot.maps.overlays.CurrentTrackOverlay;
import com.brivelin.sixfoot.maps.overlays.FindTrackOverlay;
import com.brivelin.sixfoot.maps.overlays.MyLocationOverlay;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.SearchResultOverlay;
import com.brivelin.sixfoot.maps.overlays.YandexTrafficOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.track.manager.TrackManager;
import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;
import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.share.MyShareTrip;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.view.OnWheelChangedListener;
import com.brivelin.sixfoot.view.OnWheelScrollListener;
import com.brivelin.sixfoot.view.SetPopup;
import com.brivelin.sixfoot.view.WheelView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TimeZone;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.util.TypeConverter;

/**
 * Besides the button and popup clicks, it listens to the orientation sensor for the compass
 * heading and to the two settings wheels for the minimum recording distance and time.
 */
@Deprecated
public class RecordMapActivity extends BaseActivity implements
		SensorEventListener, View.OnClickListener, OnWheelChangedListener,
		OnWheelScrollListener {

	/**
	 * Built in createContentView, so it exists before onCreate creates any overlay that takes it.
	 */
	MapView mapView;
	private TileSource tileSource;
	private PoiManager poiManager;
	/**
	 * Draws stored points; each change to footprints or find-track visibility is followed by
	 * requestReload or refresh and then a redraw.
	 */
	PoiOverlay poiOverlay;// 途迹
	private MyLocationOverlay myLocationOverlay;// 定位
	private SearchResultOverlay searchResultOverlay;
	private CurrentTrackOverlay currentTrackOverlay;// 记录轨迹
	private FindTrackOverlay findTrackOverlay;// 查找轨迹

	/**
	 * sensorRegistered keeps the result of registerListener, so onPause only unregisters when
	 * registration actually succeeded.
	 */
	private SensorManager sensorManager = null;
	private boolean sensorRegistered = false;
	private Sensor compassSensor = null;

	private Button recordButton;// 记录
	private Button pauseButton;// 暂停
	private Button footPrintButton;// 留下足迹
	private Button autoFollowButton;// 跟随
	private Button displaySetButton;// 地图set
	private Button findTrackButton;// 接收轨迹

	/**
	 * Null until the display-set button is first clicked, and replaced by a new popup on every
	 * such click; the map-type cases in onClick dismiss it.
	 */
	private SetPopup displayPopup;
	TextView timeText;
	private TextView pointsText;// 时间右面的txt
	private TextView distanceText;

	/**
	 * Assigned when TrackHandler gets message 1990 and dismissed on 1991, so 1991 relies on 1990
	 * having arrived first.
	 */
	private ProgressDialog saveProgressDialog;
	/**
	 * Handed to TrackManager in onCreate, which posts the numbered messages that TrackHandler
	 * handles.
	 */
	private Handler trackHandler;
	TrackManager trackManager;
	// 信号图片
	private ImageView signalIcon;
	private ImageView signalIconSecond;

	private MoveListener moveListener = new MoveListener();

	private class MoveListener implements IMoveListener {

		@Override
		public void onMove() {
			// A manual pan turns follow mode off, so the next location fix does not pull the map
			// back to the user.
			if (autoFollow)
				setAutoFollow(false);
		}

		@Override
		public void onZoom() {
		}

	}

	/**
	 * Given to FindTrackOverlay. It handles a bookmark-dialog request and a what value of 1000,
	 * which asks for a redraw through postInvalidate.
	 */
	private class MainActivityCallbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.add_yandex_bookmark:
				showDialog(R.id.add_yandex_bookmark);
				break;

			case 1000:
				mapView.postInvalidate();
				break;
			}
		}
	}

	/** 切换地图 */
	private void switchMapType(String mapName) {
		// The name is persisted before the new TileSource is built, and the old source is freed
		// first so its resources are not held twice. Afterwards the point overlay is reloaded, the
		// find track is cleared, and both location overlays are fed the last known fix again, so
		// the map redraws fully on the new tiles.
		MySharedPreferences.setMapName(getApplicationContext(), mapName);
		if (tileSource != null)
			tileSource.free();
		tileSource = new TileSource(RecordMapActivity.this,
				mapName);
		mapView.setTileSource(tileSource);
		poiOverlay.requestReload();// 刷新途迹

		findTrackOverlay.setStopped(false);
		findTrackOverlay.clearTrack();

		myLocationOverlay.setLocation(getApplicationContext(),
				myLocationOverlay.getLastLocation());
		searchResultOverlay.setLocation(myLocationOverlay
				.getLastLocation());
		currentTrackOverlay.setStopped(false);
		Ut.log("mapName = " + mapName);
		mapView.invalidate();
	}

	private void setAutoFollow(boolean on) {
		setAutoFollow(on, false);
	}

	/**
	 * The flag set here is read by onLocationChanged to decide between recentering and a plain
	 * redraw, and onPause saves it. The second argument is not read.
	 */
	private void setAutoFollow(boolean on, boolean fromStateUpdate) {
		autoFollow = on;
		if (!autoFollow) {
			autoFollowButton.setBackgroundResource(R.drawable.mylocation2);
		} else {
			autoFollowButton.setBackgroundResource(R.drawable.mylocation_auto2);
		}
	}

	/** 创建记录栏和地图组成的界面 */
	private View createContentView() {
		// The inflated record bar is added after the map, so it sits above it in the
		// RelativeLayout. The bar's buttons and the three LCD-font readouts are kept in fields.
		RelativeLayout rl = new RelativeLayout(this);
		// 获取屏幕相关信息
		final DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float desity = dm.density;
		final View recrodMap = View.inflate(this, R.layout.record_map, null);
		recordButton = (Button) recrodMap.findViewById(R.id.btn_recordTrack);
		pauseButton = (Button) recrodMap.findViewById(R.id.btn_recordPause);
		footPrintButton = (Button) recrodMap.findViewById(R.id.btn_addFootPrint);
		autoFollowButton = (Button) recrodMap.findViewById(R.id.btn_autoFollow);
		findTrackButton = (Button) recrodMap.findViewById(R.id.btn_find_track);
		displaySetButton = (Button) recrodMap.findViewById(R.id.btn_display_set);
		timeText = (TextView) recrodMap.findViewById(R.id.txtTitleTime);
		pointsText = (TextView) recrodMap.findViewById(R.id.txtTitlePoints);
		distanceText = (TextView) recrodMap.findViewById(R.id.txtTitleDistance);
		Typeface lcdtype = Typeface.createFromAsset(getAssets(),
				"fonts/lcd2mono.ttf");
		timeText.setTypeface(lcdtype, 0);
		pointsText.setTypeface(lcdtype, 0);
		distanceText.setTypeface(lcdtype, 0);

		recordButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		footPrintButton.setOnClickListener(this);
		autoFollowButton.setOnClickListener(this);
		findTrackButton.setOnClickListener(this);
		displaySetButton.setOnClickListener(this);

		recrodMap.setId(R.drawable.record_title);
		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The second argument is 50 dp in pixels; for example, a density of 1.5 gives (int)(75.0)
		// = 75.
		mapView = new MapView(this, (int) (desity * 50));
		mapView.setId(R.id.main);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.WRAP_CONTENT,
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(mapView, llp);
		rl.addView(recrodMap);
		registerForContextMenu(mapView);
		return rl;
	}

	/** 每删完、加完边重新绑定图层 */
	private void refreshOverlays() {
		/** 注意顺序 */
		mapView.getOverlays().clear();
		if (findTrackOverlay != null)
			mapView.getOverlays().add(findTrackOverlay);
		if (trafficOverlay != null)
			mapView.getOverlays().add(trafficOverlay);
		if (currentTrackOverlay != null)
			mapView.getOverlays().add(currentTrackOverlay);
		if (poiOverlay != null)
			mapView.getOverlays().add(poiOverlay);
		if (myLocationOverlay != null)
			mapView.getOverlays().add(myLocationOverlay);
		if (searchResultOverlay != null)
			mapView.getOverlays().add(searchResultOverlay);

	}

	/** 将地图中心移到当前或最后已知的位置 */
	private void centerOnLastLocation() {
		// Uses the overlay's last point when it has one. Otherwise it takes the newer of the GPS
		// and network last-known fixes, and a tie goes to network. For example, a GPS time of 1000
		// and a network time of 1500 picks the network fix.
		GeoPoint myLoc = myLocationOverlay.getLastGeoPoint();
		if (myLoc != null) {
			mapView.getController().setCenter(myLoc);
		} else {
			String message = "";
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location gpsLoc = lm
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location networkLoc = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			boolean gpsEnabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkEnabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			Location lastKnown = gpsLoc;
			if (lastKnown == null) {
				lastKnown = networkLoc;
			} else {
				if (networkLoc != null) {
					if (networkLoc.getTime() >= lastKnown.getTime()) {
						lastKnown = networkLoc;
					}
				}
			}

			// A message is chosen only when GPS is off. With network on, the user is told GPS is
			// disabled; with both off, the message depends on whether any last-known fix exists.
			// An empty message means no toast.
			if (!gpsEnabled) {
				if (networkEnabled) {
					message = getString(R.string.message_gpsdisabled);
				} else {
					if (lastKnown == null) {
						message = getString(R.string.message_locationunavailable);
					} else {
						message = getString(R.string.message_lastknownlocation);
					}
				}
			}

			if (message.length() > 0)
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();

			if (lastKnown != null) {
				mapView.getController().setCenter(
						TypeConverter.a(getApplicationContext(), lastKnown));
			}
		}
	}

	/** 停止定位更新 */
	private void removeLocationUpdates() {
		// Both listeners use the same system LocationManager, taken through gpsListener, which
		// onCreate always creates before this can run.
		if (gpsListener != null) {
			gpsListener.getLocationManager().removeUpdates(gpsListener);
		}
		if (networkListener != null) {
			gpsListener.getLocationManager().removeUpdates(networkListener);
		}
	}

	/** 获取gps是否可用 */
	private boolean isGpsEnabled() {
		// The result is only whether the GPS provider is switched on; the last-known fix is not
		// used.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location gpsLoc = lm
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		boolean gpsEnabled = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gpsEnabled;
	}

	/**
	 * Runs timerTask on the main thread.
	 */
	Handler timerHandler = new Handler();
	SampleLocationListener gpsListener;
	/**
	 * Null whenever no network updates are registered; it is dropped as soon as a GPS fix arrives.
	 */
	private SampleLocationListener networkListener;

	/** 根据是否在记录状态更新界面 */
	final void updateRecordingState() {
		// Reads the preference, not the recording field. When stopped, it resets the readouts,
		// stops the timer, unbinds the service and clears the pause flag.
		if (!MySharedPreferences.isGpsTrack(this)) {
			// 停止的时候.
			recordButton.setBackgroundResource(R.drawable.btn_record_start);
			//显示 空的状态
			timeText.setText(getString(R.string.trackTitleNotice));
			distanceText.setText(getString(R.string.trackTotalDistance));
			pointsText.setText(getString(R.string.trackTotalPoints));
			timerHandler.removeCallbacks(timerTask);

			unbindRemoteService();
			MySharedPreferences.setGpsPause(this, false);
			pauseButton.setBackgroundResource(R.drawable.btn_record_pause);
		} else {
			// 开始搜索
			removeLocationUpdates();
			totalDistance = MySharedPreferences
					.getTrackDistance(getApplicationContext());
			totalPoints = MySharedPreferences
					.getTrackPoints(getApplicationContext());

			timeText.setText(getString(R.string.txtSearchingGPS));
			// Only the paused case sets an icon here; the pause icon is restored by the callers
			// that clear the pause flag.
			if (MySharedPreferences.isGpsPause(getApplicationContext()))
				pauseButton.setBackgroundResource(R.drawable.btn_record_goon);
			updateStatsText();
			recordButton.setBackgroundResource(R.drawable.btn_record_stop);
			mapView.invalidate();
		}
	}

	/**
	 * startService keeps the writer running after this activity unbinds, for example on pause or
	 * destroy. bindService's result is stored so unbindRemoteService only unbinds a real binding.
	 * The preference must be set before updateRecordingState, because that method reads it.
	 */
	void startRecording() {
		Ut.log("startService exec!!!!");
		startService(new Intent(serviceAction));
		currentTrackOverlay.startTrack();

		serviceBound = getApplicationContext().bindService(
				new Intent(IRemoteService.class.getName()), serviceConnection,
				Context.BIND_AUTO_CREATE);

		MySharedPreferences.setGpsTrack(this, true);
		recording = true;
		updateRecordingState();
	}

	/**
	 * Subtracts the default zone's raw offset and ignores daylight saving. For example, at +8
	 * hours, 28,800,000 ms is subtracted. When updateElapsedTime sets trackBeginTime itself, both
	 * ends are shifted equally and the difference is unchanged.
	 */
	public long toLocalTime(long dateTime) {
		return dateTime
				- TimeZone.getTimeZone(TimeZone.getDefault().getID())
						.getRawOffset();
	}

	private boolean serviceBound;
	/**
	 * The same action string is used for startService and stopService.
	 */
	String serviceAction = "com.brivelin.sixfoot.maps.trackwriter";
	IRemoteService remoteService = null;

	/**
	 * On connect, the binder is wrapped and writerCallback registered. On disconnect, the
	 * reference is dropped, so the null checks before remote calls skip them.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteService = IRemoteService.Stub.asInterface(service);
			try {
				remoteService.registerCallback(writerCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			remoteService = null;
		}
	};

	/** 更新 UI线程 */
	final Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获得需要的数据
			case WRITER_RESULT_TRACK_INFO: {
				// The service puts total_distance, total_point and track_begin_time into the
				// location's extras.
				Location extrasLocation = (Location) msg.obj;

				// 赋值 更新Gps
				SixfootApp.setLastLocation(extrasLocation);

				// Passing the service fix through gpsListener gives the same overlay update and
				// follow behaviour as a direct provider update.
				gpsListener.onLocationChanged(extrasLocation);

				totalDistance = extrasLocation.getExtras().getDouble(
						"total_distance");
				totalPoints = extrasLocation.getExtras()
						.getLong("total_point");

				updateStatsText();

				// 第一次启动的时候
				if (timeText.getText().equals(
						getString(R.string.txtSearchingGPS))) {
					// A nonzero begin time makes updateElapsedTime show a duration immediately
					// instead of initializing.
					trackBeginTime = extrasLocation.getExtras().getLong(
							"track_begin_time");
					timerHandler.postDelayed(timerTask, 1000); // 1 seconds
					poiOverlay.requestReload();
					mapView.invalidate();
				}
			}
				break;
			case RecordMapActivity.WRITER_RESULT_TRACK_MIN_PARAMETER:
				General.showToast(getApplicationContext(), "成功！！");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Mirrors the isGpsTrack preference for the record button and for onResume's choice to start
	 * the activity's own location updates.
	 */
	boolean recording = false;
	long trackBeginTime = 0L;

	/**
	 * One instance serves GPS. A separate instance is created for network each time network
	 * updates are registered; both feed the same overlays.
	 */
	class SampleLocationListener implements LocationListener {
		private SampleLocationListener() {
		}

		private LocationManager getLocationManager() {
			return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		public void onLocationChanged(Location location) {
			myLocationOverlay.setLocation(RecordMapActivity.this,
					location);
			searchResultOverlay.setLocation(location);
			LogAbout.logInfo("RecordMapActivity", "onLocationChanged"
					+ location.getProvider());
			Ut.logGps("onLocationChanged " + location.getProvider());

			// Network fixes only fill in until the first GPS fix. After that the network listener
			// is removed and cleared.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)
					&& networkListener != null) {
				getLocationManager().removeUpdates(networkListener);
				networkListener = null;
				Ut.logGps("NETWORK provider removed");

			}

			if (autoFollow) {
				mapView.getController().setCenter(
						TypeConverter.a(getApplicationContext(),
								location));
			} else {
				mapView.invalidate();
			}
		}

		public void onProviderDisabled(String provider) {
			Ut.logGps("onProviderDisabled " + provider);
			LogAbout.logInfo("RecordMapActivity", provider + "失效");
			restartLocationUpdates();

		}

		public void onProviderEnabled(String provider) {
			Ut.logGps("onProviderEnabled " + provider);
			LogAbout.logInfo("RecordMapActivity", provider + "开启");
			restartLocationUpdates();
		}

		/**
		 * The values 0, 1 and 2 are LocationProvider's OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE and
		 * AVAILABLE. The satellite count is logged as Integer.MIN_VALUE when the extras lack it.
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case 2:
				LogAbout.logInfo("RecordMapActivity", "当前GPS状态为可见状态");
				break;
			case 1:
				LogAbout.logInfo("RecordMapActivity", "当前GPS状态为暂停服务状态");
				break;
			case 0:
				LogAbout.logInfo("RecordMapActivity", "当前GPS状态为服务区外状态");
				break;
			}
			Ut.logGps("onStatusChanged " + provider);
			Ut.logGps(provider + " status: " + status + " cnt: "
					+ extras.getInt("satellites", Integer.MIN_VALUE));
		}

		/**
		 * Called on provider changes and from onResume. It removes both listeners, then registers
		 * GPS, plus network when enabled, or network alone. Each uses at least 2000 ms and 10 m
		 * between updates.
		 */
		private void restartLocationUpdates() {
			// Remove the listeners and register again with the enabled providers.
			getLocationManager().removeUpdates(gpsListener);
			if (networkListener != null) {
				getLocationManager().removeUpdates(networkListener);
			}
			LocationManager lm = getLocationManager();
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Ut.logGps("GPS Provider Enabled");
				getLocationManager().requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 2 * 1000, 10, gpsListener);
				try {
					if (lm
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						Ut.logGps("NETWORK Provider Enabled");
						networkListener = new SampleLocationListener();
						getLocationManager().requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 2 * 1000,
								10, networkListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Ut.logGps("NETWORK Provider Enabled");
				networkListener = new SampleLocationListener();
				Ut.logGps("only NETWORK Provider Enabled");
				getLocationManager().requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 2 * 1000, 10,
						networkListener);
			} else {
				Ut.logGps("NO Provider Enabled");
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first reading is only stored. Later readings redraw only after the heading moves
		// more than 10 degrees. (720 + v) % 360 keeps the heading in 0..359, so 355 stays 355 and
		// -20 becomes 340.
		if (lastHeading == Float.MAX_VALUE) {
			lastHeading = event.values[0];
		} else if (Math.abs(lastHeading - event.values[0]) > 10) {
			lastHeading = event.values[0];
			myLocationOverlay.setHeading(
					(720 + event.values[0]) % 360);
			mapView.invalidate();
		}

	}

	/**
	 * Float.MAX_VALUE marks that no reading has arrived yet.
	 */
	private float lastHeading = Float.MAX_VALUE;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Loads the first track from PoiManager in doInBackground, off the UI thread, and applies it
	 * in onPostExecute on the UI thread.
	 */
	protected class TaskGetFindTrackID extends
			AsyncTask<Void, Void, Track> {
		@Override
		protected Track doInBackground(Void... params) {
			return fetchFindTrack(params);
		}

		@Override
		protected void onPostExecute(Track result) {
			applyFoundTrack(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Track fetchFindTrack(Void... args) {
			return poiManager.loadFirstTrack(false);
		}

		/**
		 * A null result changes nothing and leaves bestZoomPending set. A track switches the
		 * button icon and turns follow mode off so the map stays on the track. It stores the id
		 * and asks the overlay to fit the track only when a best zoom was requested, then clears
		 * that request so later loads do not zoom again.
		 */
		protected void applyFoundTrack(Track findTrackID) {
			if (findTrackID != null) {
				findTrackButton
						.setBackgroundResource(R.drawable.selector_track_hidefindtrack);
				setAutoFollow(false);
				SixfootApp.setFindTrackId(findTrackID.getTrackId());
				findTrackOverlay.setStopped(false);
				if (bestZoomPending) {
					findTrackOverlay.setFitOnLoad(true);
				}
				poiOverlay.requestReload();

				bestZoomPending = false;
			}
			super.onPostExecute(findTrackID);
		}
	}

	/**
	 * Set by the needBestZoom extra or by picking a track in the find-track screen; consumed by
	 * applyFoundTrack.
	 */
	private boolean bestZoomPending = false;

	private YandexTrafficOverlay trafficOverlay = null;

	private boolean autoFollow = true;
	private Handler callbackHandler = new MainActivityCallbackHandler();

	/**
	 * Handles TrackManager's messages. 21 and 22 show and hide the signal icons, 23 and 16 redraw,
	 * 1990 opens the save dialog, and 1991 reports the save result.
	 */
	public class TrackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 21:
				if (signalIcon != null)
					signalIcon.setVisibility(View.VISIBLE);
				if (signalIconSecond != null)
					signalIconSecond.setVisibility(View.VISIBLE);
				break;
			case 22:
				if (signalIcon != null) {
					signalIcon.setVisibility(View.GONE);
					General.cancelToast();
				}
				if (signalIconSecond != null)
					signalIconSecond.setVisibility(View.GONE);
				break;
			case 23:
				mapView.invalidate();
				break;
			case 1990:
				saveProgressDialog = Ut.showProgressDialog(RecordMapActivity.this,
						R.string.save_track_info);
				break;
			case 16:
				poiOverlay.keepSpecialItems();
				mapView.invalidate();
				break;
			case 1991:// 保存成功
				saveProgressDialog.dismiss();
				// arg1 of 0 means nothing was written. Otherwise a nonzero trackid in the data
				// opens the track editor for it, and a zero id opens the trip list. Both paths
				// finish this screen.
				if (msg.arg1 == 0) {
					General.showToast(RecordMapActivity.this,
							getString(R.string.trackwriter_nothing));// 没有记录
				} else {
					Bundle data = msg.getData();
					if (data.getLong("trackid") != 0) {
						Ut.log("track id = " + msg.arg2);
						General.showToast(RecordMapActivity.this,
								getString(R.string.trackwriter_saved));// 已保存
						Intent tEdit = new Intent(RecordMapActivity.this,
								TrackEditActivity.class);
						tEdit.putExtra("trackid", data.getLong("trackid"));
						tEdit.putExtra("gotoMytrip", true);
						startActivity(tEdit);
						finish();
					}
					else {
						General.showToast(RecordMapActivity.this,
								getString(R.string.trackwriter_saved));// 已保存
						Intent mytrip = new Intent(RecordMapActivity.this,
								MyShareTrip.class);
						startActivity(mytrip);
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * totalDistance is in metres, since updateStatsText divides by 1000 for the kilometre display.
	 */
	long totalPoints;
	double totalDistance;

	/** 刷新轨迹的总长和并点 */
	void updateStatsText() {
		// 总长
		if (totalDistance > 1000) {
			DecimalFormat ddf1=new DecimalFormat("#0.00");
			distanceText.setText(getString(R.string.trackTotalDistance)
					+ "\n" + ddf1.format(totalDistance/1000) + " 千米");
		} else if (totalDistance > 0) {// 总长 米级
			distanceText.setText(getString(R.string.trackTotalDistance)
					+ "\n" + (int) Math.floor(totalDistance) + " 米");
		}

		// 并点
		if (totalPoints > 0) {
			pointsText.setText(getString(R.string.trackTotalPoints) + "\n"
					+ totalPoints);
		}
	}

	/**
	 * Works in seconds. With no begin time, the first tick only records one and shows nothing. For
	 * example, a begin of 100 and a current time of 3761 passes 3661 to formatDuration.
	 */
	void updateElapsedTime() {
		if (trackBeginTime == 0) {
			trackBeginTime = toLocalTime(System.currentTimeMillis()) / 1000;
		} else {
			long currentTime = toLocalTime(System.currentTimeMillis()) / 1000;
			timeText.setText(General.formatDuration(currentTime
					- trackBeginTime)
					+ "");
		}
	}

	/**
	 * Reschedules itself every second until removeCallbacks is called on stop or pause.
	 */
	Runnable timerTask = new Runnable() {
		public void run() {
			updateElapsedTime();
			timerHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Unregisters the callback before unbinding so the service stops calling into this activity. A
	 * RemoteException is ignored because the unbind still has to happen. Resetting serviceBound
	 * makes a second call do nothing.
	 */
	void unbindRemoteService() {
		if (serviceBound) {
			if (remoteService != null)
				try {
					remoteService.unregisterCallback(writerCallback);
				} catch (RemoteException e) {
				}
			getApplicationContext().unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	/** 轨迹记录服务的回调 */
	ITrackWriterCallback writerCallback = new ITrackWriterCallback.Stub() {
		@Override
		public void resultTrackInfo(Location location) throws RemoteException {
			LogAbout.logInfo("RecordMapActivity", "回调resultTrackInfo第"
					+ resultCounter + "次");
			resultCounter++;
			dataHandler.sendMessage(dataHandler.obtainMessage(
					RecordMapActivity.WRITER_RESULT_TRACK_INFO, location));
		}

		@Override
		public void newPointWrited(double lat, double lng) {
			LogAbout.logInfo("RecordMapActivity", "回调newPointWrited");
		}

		@Override
		public void reSetMinTimeMinDistance(long minTime, long minDistance)
				throws RemoteException {
			LogAbout.logInfo("RecordMapActivity", "回调resultTrackInfo");
			dataHandler
					.sendMessage(dataHandler
							.obtainMessage(RecordMapActivity.WRITER_RESULT_TRACK_MIN_PARAMETER));
		}
	};

	/** 回调次数 */
	static int resultCounter = 0;

	private static final int DIALOG_STOPTRACK_TIP = 100;
	private static final int DIALOG_STARTGPS_TIP = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set first because it creates mapView, which the tile source,
		// controller and overlays all need. myLocationOverlay is built before refreshOverlays so
		// it is included.
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
		// 方向传感器
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		compassSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// 是否在记录中
		recording = MySharedPreferences.isGpsTrack(this);
		gpsListener = new SampleLocationListener();
		// 途迹
		poiManager = new PoiManager(this);
		mapView.setMoveListener(moveListener);
		trackHandler = new TrackHandler();
		trackManager = new TrackManager(this, poiManager, trackHandler);
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		autoFollow = settings.getBoolean("AutoFollow", true);
		// 地图源
		tileSource = new TileSource(RecordMapActivity.this, MySharedPreferences.getMapName(this));

		mapView.setTileSource(tileSource);
		// 设置默认的zoom等级是15
		mapView.getController().setZoom(
				settings.getInt("ZoomLevel", 15));
		// 默认中心点
		mapView.getController().setCenter(
				new GeoPoint(settings.getInt("Latitude",
						39980336), settings.getInt(
						"Longitude", 116308241)));
		// 自动跟踪UI初始化
		autoFollow = settings.getBoolean("AutoFollow", true);
		setAutoFollow(autoFollow, true);
		currentTrackOverlay = new CurrentTrackOverlay(this, poiManager,
				mapView.getTileView());
		poiOverlay = new PoiOverlay(this, poiManager, null, 0, mapView);
		findTrackOverlay = new FindTrackOverlay(this, poiManager, mapView,
				callbackHandler);
		searchResultOverlay = new SearchResultOverlay(this, mapView);
		searchResultOverlay.restoreState(settings);

		// Tap
		mapView.setPoiOVerlay(poiOverlay);
		// -1 is the default when no tapped point was saved.
		poiOverlay.setTapIndex(settings.getInt(
				"curShowPoiId", -1));

		/** myPhoneOverlay */
		myLocationOverlay = new MyLocationOverlay(this);
		refreshOverlays();

		// The intent is read from the parent activity, so this screen expects to run inside one;
		// without a parent, getParent() returns null and this throws.
		Intent service = getParent().getIntent();
		Bundle bundle = service.getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		// isRewrite starts recording at once, for continuing an existing track.
		if (bundle.getBoolean("isRewrite", false)) {
			startRecording();
			LogAbout.logInfo("RecordMapActivity", "isRewrite");
		}

		if (bundle.getBoolean("needBestZoom", false)) {
			bestZoomPending = true;
		}

		// The find track is reloaded on every creation, so a previously chosen track reappears.
		TaskGetFindTrackID task = new TaskGetFindTrackID();
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1992 is the request code used for AddFootPrint, so the point list is refreshed to show
		// the new footprint.
		case 1992:
			if (poiOverlay != null) {
				poiOverlay.refresh();
				poiOverlay.setTapIndex(poiOverlay.getTapIndex());
				mapView.invalidate();
			}
			break;
		case R.layout.share_browse_layout:
			// A null result returns early and skips super.onActivityResult.
			if (data == null)
				return;
			Bundle extras = data.getExtras();
			long trackId = extras.getLong("trackid");
			// The track currently being continued can't also be the find track: it is neither
			// saved nor shown, and a toast explains why.
			if (trackId != MySharedPreferences
					.getRewriteTrackId(getApplicationContext()))
				General.saveFindTrackId(getApplicationContext(), trackId);
			if (extras.getBoolean("show", false)) {
				findTrackOverlay.clearTrack();
				Ut.log("findTrackID====" + trackId);
				if (trackId != MySharedPreferences
						.getRewriteTrackId(getApplicationContext())) {
					findTrackButton
							.setBackgroundResource(R.drawable.selector_track_hidefindtrack);
					bestZoomPending = true;
					new TaskGetFindTrackID().execute();
				} else {
					// 正在续写的行程不能作为循迹
					General.showToast(this, "该行程正在续写,不能记录循迹!");
				}
			}
			break;
		case R.id.tracks:
			if (resultCode == RESULT_OK) {
				// PoiPoint.getEmptyId() is the fallback when no trackid extra was returned.
				Track track = poiManager.getTrack(data.getLongExtra("trackid",
						PoiPoint.getEmptyId()));
				if (track != null) {
					setAutoFollow(false);
					mapView.getController().setCenter(track.getFirstPoint());
				}
			}
			break;
		case R.id.settings_activity_closed:
			finish();
			break;
		case R.id.menu_addpoi:
		case R.id.menu_editpoi:
			poiOverlay.requestReload();
			mapView.postInvalidate();
			break;
		case R.id.poilist:
			if (resultCode == RESULT_OK) {
				PoiPoint point = poiManager.getPoiPoint(data.getLongExtra(
						"pointid", PoiPoint.getEmptyId()));
				if (point != null) {
					setAutoFollow(false);
					poiOverlay.requestReload();
					mapView.getController().animateTo(getApplicationContext(),
							point.geoPoint);
				}
			} else {
				poiOverlay.requestReload();
				mapView.postInvalidate();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Stopping clears the preference before updateRecordingState, which reads it to switch the
		// UI to the stopped state. trackManager.startImport() is called between the two. The
		// neutral buttons only close the dialog.
		case DIALOG_STOPTRACK_TIP:
			dialog = new AlertDialog.Builder(RecordMapActivity.this).setTitle(
					R.string.track_stop_tip_title).setMessage(
					R.string.track_stop_tip_body).setPositiveButton(
					R.string.track_stop_tip_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 停止阶段
							stopService(new Intent(serviceAction));
							MySharedPreferences.setGpsTrack(
									getApplicationContext(), false);
							trackManager.startImport();
							recording = false;
							updateRecordingState();
						}
					}).setNeutralButton(R.string.track_stop_tip_calcle,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			break;
		case DIALOG_STARTGPS_TIP:
			dialog = new AlertDialog.Builder(RecordMapActivity.this).setTitle(
					R.string.track_stop_tip_title).setMessage(
					R.string.is_open_gps).setPositiveButton(
					R.string.track_stop_tip_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 启动系统本身的
							String gpsAction = "android.settings.LOCATION_SOURCE_SETTINGS";
							// Opens the system location settings. Its result returns with request
							// code 0, which onActivityResult does not handle.
							startActivityForResult(new Intent(gpsAction), 0);
						}
					}).setNeutralButton(R.string.track_stop_tip_calcle,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		Ut.log("onDestroy");
		if (currentTrackOverlay != null) {
			currentTrackOverlay.stopTrack();
		}
		// 清除显示
		List<TileViewOverlay> list = mapView.getOverlays();
		for (TileViewOverlay obj : list) {
			obj.release();
		}

		tileSource.free();
		tileSource = null;

		mapView.setMoveListener(null);

		poiManager.closeDatabase();

		unbindRemoteService();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Ut.log("onPause");

		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		int dectisAreaID = -1;
		editor.putString("MapName", tileSource.mapName);

		// 地图主心位置
		GeoPoint pt = mapView.getMapCenter();

		// 地图位置
		editor.putInt("Latitude", pt.getLatitudeE6());
		editor.putInt("Longitude", pt.getLongitudeE6());
		Ut.log("getZoomLevel = " + mapView.getZoomLevel());
		editor.putInt("ZoomLevel", mapView.getZoomLevel());
		editor.putBoolean("AutoFollow", autoFollow);

		if (poiOverlay != null) {
			dectisAreaID = poiOverlay.getTapIndex();
			editor.putInt("curShowPoiId", dectisAreaID);
		}
		editor.commit();

		// 停止定位！
		removeLocationUpdates();
		if (sensorRegistered) {
			sensorManager.unregisterListener(this);
		}

		super.onPause();
	}

	@Override
	protected void onRestart() {
		Ut.log("onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Ut.log("OnResume");
		// 开启定位服务
		if (MySharedPreferences.isGpsTrack(this)
				&& !MySharedPreferences.isGpsPause(this)) {
			startRecording();
			LogAbout.logInfo("RecordMapActivity", "正在记录轨迹，且未暂停");
		}

		if (poiOverlay != null) {
			poiOverlay.requestReload();
			poiOverlay.setTapIndex(poiOverlay.getTapIndex());
		}

		if (!recording)
			gpsListener.restartLocationUpdates();

		// 方向传感器
		sensorRegistered = sensorManager.registerListener(this,
				compassSensor, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Ut.log("OnStart");
		updateRecordingState();
	}

	// 设置最小时间和距离的回调
	private static final int WRITER_RESULT_TRACK_MIN_PARAMETER = 1989;

	private static final int WRITER_RESULT_TRACK_INFO = 1988;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		if (wheel.getId() == R.id.wv_minDistance) {
			ArrayAdapter<CharSequence> mindistance_adapter = ArrayAdapter
					.createFromResource(this,
							R.array.mindistance_pref_values,
							android.R.layout.simple_spinner_item);
			String mindistance = mindistance_adapter.getItem(wheel
					.getCurrentItem())
					+ "";
			float mindistance_int = Float.parseFloat(mindistance);
			if (mindistance_int != MySharedPreferences
					.getMinDistance(this)) {
				try {
					if (remoteService != null) {
						remoteService.reSetMinTimeMinDistance(
								MySharedPreferences
										.getMinTime(getApplicationContext()),
								mindistance_int);
					}
					MySharedPreferences.setMinDistance(
							getApplicationContext(), mindistance_int);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		if (wheel.getId() == R.id.wv_minTime) {
			ArrayAdapter<CharSequence> mintime_adapter = ArrayAdapter
					.createFromResource(this,
							R.array.mintime_pref_values,
							android.R.layout.simple_spinner_item);
			String mintime = mintime_adapter.getItem(wheel.getCurrentItem())
					+ "";
			long mintime_int = Long.parseLong(mintime);
			if (MySharedPreferences.getMinTime(this) != mintime_int) {
				try {
					if (remoteService != null) {
						remoteService.reSetMinTimeMinDistance(mintime_int,
								MySharedPreferences.getMinDistance(this));
					}
					MySharedPreferences.setMinTime(getApplicationContext(),
							mintime_int);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onClick(View view) {
		boolean isRecording;
		boolean isPause;
		switch (view.getId()) {
		case R.id.googlemap:
			switchMapType("googlemap");//切换到googlemap
			displayPopup.dismiss();
			break;
		case R.id.googlesat:
			switchMapType("googlesat");
			displayPopup.dismiss();
			break;
		case R.id.googleland:
			switchMapType("googleland");
			displayPopup.dismiss();
			break;
		case R.id.openstreetmap:
			switchMapType("openstreetmap");
			displayPopup.dismiss();
			break;
			case R.id.nomap:
				switchMapType("nomap");
				displayPopup.dismiss();
			break;
		// Both branches run the same refresh after the preference flips; PoiOverlay decides what
		// to show from the new value.
		case R.id.btn_isShowFindTrack:
			boolean showFindTarck = MySharedPreferences.getShowFindTrack(getApplicationContext());
			MySharedPreferences
			.setShowFindTrack(getApplicationContext(),
					!showFindTarck);
			if (showFindTarck)
			{
				Ut.log("mTrackOverlay clear!!!");
				poiOverlay.keepSpecialItems();
			poiOverlay.refresh();
			mapView.invalidate();
			}
			else
			{
				poiOverlay.keepSpecialItems();
				poiOverlay.refresh();
				mapView.invalidate();
			}
			break;
		case R.id.btn_isShowFoot:
			boolean showFoot = MySharedPreferences
			.getShowFootprint(getApplicationContext());
			MySharedPreferences.setShowFootprint(getApplicationContext(),
					!showFoot);
			if (showFoot)
			{
				Ut.log("mPoiOverlay clear!!!");
				poiOverlay.keepSpecialItems();
				poiOverlay.refresh();
				mapView.invalidate();
			}
			else
			{
				poiOverlay.keepSpecialItems();
				poiOverlay.refresh();
				mapView.invalidate();
			}
			break;
		case R.id.btn_recordTrack:
			isRecording = recording;
			// Starting requires the GPS provider to be on; otherwise the settings prompt is shown.
			// Stopping always asks for confirmation first.
			if (!isRecording) {
				if(!isGpsEnabled())
				{
					showDialog(DIALOG_STARTGPS_TIP);
				}
				else
				{
					General.showToast(getApplicationContext(), "开始记录!");
					startRecording();
				}
			} else {
				Ut.log("to stop service!");
				showDialog(DIALOG_STOPTRACK_TIP);
			}
			break;
		case R.id.btn_recordPause:
			isPause = MySharedPreferences.isGpsPause(
					getApplicationContext()
					);
			isRecording = MySharedPreferences.isGpsTrack(
					getApplicationContext()
					);
			// Pausing unbinds, stops the overlay's track, stops the service and the timer, and
			// keeps isGpsTrack set. Resuming calls startRecording while the pause flag is still
			// true, then clears it and resets the icon.
			if (!isPause && isRecording) {
				unbindRemoteService();
				currentTrackOverlay.stopTrack();
				stopService(new Intent(serviceAction));

				timerHandler.removeCallbacks(timerTask);

				pauseButton
						.setBackgroundResource(R.drawable.btn_record_goon);
				MySharedPreferences.setGpsPause(
						getApplicationContext(), true);
			} else if (isPause && isRecording) {
				startRecording();

				MySharedPreferences.setGpsPause(getApplicationContext(),
						false);

				pauseButton
						.setBackgroundResource(R.drawable.btn_record_pause);
			} else {
				General.showToast(getApplicationContext(),
						"开始记录之前不可以操作～");
			}
			break;
		case R.id.btn_find_track:
			boolean isFindTrack = MySharedPreferences.getShowFindTrack(getApplicationContext());
			// When shown, the find track is hidden and its stored points, overlay and global id
			// are cleared. Otherwise the picker opens, and its result returns under the
			// share_browse_layout request code.
			if (isFindTrack)
			{
				MySharedPreferences.setShowFindTrack(getApplicationContext(),
						!isFindTrack);
				findTrackButton
				.setBackgroundResource(R.drawable.selector_track_getfindtrack);
				// 清空数据库
				poiManager.clearTrackPoints();
				Ut.log("mTrackOverlay clear!!!");
				// 清除图层
				findTrackOverlay.clearTrack();
				// 位置清空
				SixfootApp.setFindTrackId(0L);
				poiOverlay.refresh();
				mapView.invalidate();
				break;
			}
			else
			{
				Intent intent = new Intent(this,
						MyShareTrip.class);
				intent.putExtra("isFindTrack", true);
				startActivityForResult(intent, R.layout.share_browse_layout);
			}
			break;
		case R.id.btn_addFootPrint:
			isPause = MySharedPreferences.isGpsPause(
					getApplicationContext()
					);
			isRecording = MySharedPreferences.isGpsTrack(
					getApplicationContext()
					);
			// A footprint needs a known last location, an active recording and no pause.
			if (SixfootApp.getLastLocation() == null || !isRecording
					|| isPause) {
				General.showToast(getApplicationContext(), "还没有记录点！");
			} else {
				Intent intent = new Intent(this,
						AddFootPrint.class);
				intent.putExtra("last_location", SixfootApp.getLastLocation());
				startActivityForResult(intent, 1992);

			}
			break;
		case R.id.btn_autoFollow:
			setAutoFollow(true);
			centerOnLastLocation();
			break;
		case R.id.btn_display_set:
			// A new popup is built on each click, with this activity as both its wheel and click
			// listener.
			displayPopup = new SetPopup(view);
			displayPopup.setScrollListener(this);
			displayPopup.setClickListener(this);
			displayPopup.bindListeners();
			break;
		}
	}

}
