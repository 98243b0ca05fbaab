/*
 * Shows one saved track on a map, restoring the last zoom, center and follow state from this
 * activity's preferences and loading the track by id in a background task that then sets the track
 * overlay, title and start point. GPS updates, and network updates until the first GPS fix
 * arrives, feed the my-location overlay and the point the to-my-location button centers on. A
 * single onClick serves both the screen's buttons and the map-source popup items, because the
 * popup is given this activity as its listener. TrackHandler reacts to TrackManager's save
 * messages, and MainActivityCallbackHandler redraws the map when a tile arrives.
 */
package com.brivelin.sixfoot.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.FindRecommend;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.TrackDetailTab;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.PoiPoint;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.kml.TrackEditActivity;
import com.brivelin.sixfoot.maps.overlays.CurrentTrackOverlay;
import com.brivelin.sixfoot.maps.overlays.MyLocationOverlay;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.SearchResultOverlay;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.overlays.YandexTrafficOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.tools.MapSaverUI;
import com.brivelin.sixfoot.maps.track.manager.TrackManager;
import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;
import com.brivelin.sixfoot.maps.utils.CrashReportHandler;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.record.RecordBaseTab;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.view.ChooseMapPopup;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.util.TypeConverter;
import org.velrolor.osm.views.util.constants.OpenStreetMapViewConstants;

public class MyShareTrackMap extends BaseActivity implements OnClickListener {
	private RelativeLayout screenLayout;
	
	/**
	 * Passed to TrackOverlay; code 1000 triggers a redraw from any thread via postInvalidate.
	 */
	private Handler mainHandler = new MainActivityCallbackHandler();
	/**
	 * Turns auto-follow off the first time the user drags the map.
	 */
	private MoveListener moveListener = new MoveListener();
	
	/**
	 * Created in onCreate; its updates are requested in onResume and removed in onPause. When GPS
	 * is disabled it is registered on the network provider instead.
	 */
	private SampleLocationListener gpsListener;
	/**
	 * Non-null only while network updates run alongside GPS; set back to null on the first GPS
	 * fix.
	 */
	private SampleLocationListener networkListener;
	
	/**
	 * Freed and replaced on each source switch, and freed again in onDestroy.
	 */
	private TileSource tileSource;
	
	private Button backButton;
	private Button findTrackButton;
	private Button	toMyLocationButton;
	private Button	goToStartButton;
	
	//地图源选择按钮
	private Button changeMapSourceButton;
	/**
	 * Built anew on each change-source click; the map-choice cases in onClick dismiss it.
	 */
	private ChooseMapPopup mapSourcePopup;
	
	//下载地图
	private Button downloadMapButton;
	
	//shareBtn
	private Button snsShareButton;
	
	private TextView titleView;
	
	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	private PoiOverlay poiOverlay;
	private TrackOverlay trackOverlay;
	private CurrentTrackOverlay currentTrackOverlay;
	private SearchResultOverlay searchResultOverlay;
	private YandexTrafficOverlay yandexTrafficOverlay = null;
	
	/**
	 * Restored from preferences and saved in onPause; while true, onLocationChanged leaves
	 * redrawing to the map view.
	 */
	private boolean autoFollow = true;

	private RelativeLayout mapContainer;

	/**
	 * Read only in TrackHandler, which checks it for null before each use, as it does
	 * savingIndicator.
	 */
	private ImageView savingSpinner;


	/**
	 * Shown by message 1 and dismissed by message 2, so a 2 must come after a 1.
	 */
	private ProgressDialog saveProgressDialog;
	
	private ImageView savingIndicator;
	
	
	/**
	 * Null until the first location update; the to-my-location button does nothing until then.
	 */
	private GeoPoint myLocation;
	/**
	 * Set when TaskSetMapCenter finishes; the go-to-start button does nothing while it is null.
	 */
	private GeoPoint trackStartPoint;

	
	private TrackManager trackManager;
	private PoiManager poiManager;
	private Handler trackHandler;
	/**
	 * Null until TaskSetMapCenter finishes; the find-track button shows a wait toast meanwhile.
	 */
	private Track currentTrack;
	private SensorManager sensorManager;
	
	/**
	 * From the "trackid" extra, defaulting to PoiPoint.getEmptyId(); a value of 0 skips every
	 * track load.
	 */
	private long trackId;
	private String trackWriterPackage ="com.brivelin.sixfoot.maps.trackwriter";
	IRemoteService remoteService = null;
		
	/**
	 * Written to preferences under "CompassEnabled" in onPause.
	 */
	private boolean compassEnabled;
	
	/**
	 * When true, the loaded track is passed showOnMap so the view moves to it.
	 */
	private boolean followTrack = true;
	
	/**
	 * Needs mapContainer to be set first, since the MapView built here is added to it. The
	 * to-my-location button is looked up in the parent activity's views, so this screen must run
	 * inside a parent activity. All six buttons share this activity's onClick.
	 */
	private void initViews() {
		findTrackButton = (Button)findViewById(R.id.btn_getfindtrack);
		toMyLocationButton = (Button)getParent().findViewById(R.id.btn_tomylocation);
		goToStartButton = (Button)findViewById(R.id.btn_goToTracStartPoint);
		changeMapSourceButton=(Button)findViewById(R.id.btn_changeMapSource);
		downloadMapButton = (Button)findViewById(R.id.btn_downloadMap);
		snsShareButton = (Button)findViewById(R.id.btn_sns_share);
		
		titleView = (TextView)findViewById(R.id.title);
		
		findTrackButton.setOnClickListener(this);
		toMyLocationButton.setOnClickListener(this);
		goToStartButton.setOnClickListener(this);
		changeMapSourceButton.setOnClickListener(this);
		downloadMapButton.setOnClickListener(this);
		snsShareButton.setOnClickListener(this);
		
		// Scales the MapView's second constructor argument by screen density, e.g. 20 at density
		// 2.0.
		float density = getResources().getDisplayMetrics().density;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		mapView = new MapView(this, (int) (density * 10));
		mapView.setId(R.id.main);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mapContainer.addView(mapView, params);
		
		registerForContextMenu(mapView);
	}
	
	/**
	 * The name is saved through MySharedPreferences, so the next onCreate opens with this source.
	 * The old source is freed and both the POI and track overlays are cleared. The track is
	 * reloaded asynchronously, so it reappears only after TaskSetMapCenter finishes.
	 */
	private void switchMapSource(String mapName) {
		
		MySharedPreferences.setMapName(getApplicationContext(), mapName);
		if (tileSource != null)
			tileSource.free();
		poiOverlay.resetPoiList();
		trackOverlay.clearTrackList();
		if(trackId!=0)
			new TaskSetMapCenter().execute(trackId);
		tileSource = new TileSource(MyShareTrackMap.this, mapName);
		mapView.setTileSource(tileSource);
		Ut.log("mapName = " + mapName);
		mapView.invalidate();
	}
	
	private void setAutoFollow(boolean b) {
		setFollowState(b, false);
	}
	
	/**
	 * Only records the flag; moveToCurrentPosition has no effect here.
	 */
	private void setFollowState(boolean b, boolean moveToCurrentPosition) {
		this.autoFollow = b;

	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!OpenStreetMapViewConstants.e) {
			CrashReportHandler.attach(this);
		}
		
		// The launching intent must carry extras. A missing "trackid" falls back to the empty id.
		Bundle extras = getIntent().getExtras();
		String showTrackType = extras.getString(TrackDetailTab.SHOW_TRACK_TYPE);
		trackId = extras.getLong("trackid", PoiPoint.getEmptyId());
		LogAbout.logInfo("MyShareTrackMap", "track id :" + trackId);
		//如果是请求显示行程
		if(showTrackType!=null && FindRecommend.SHOW_TRACK_TYPE_KEY.equals(showTrackType)){
			setContentView(R.layout.find_trackmap_layout);
		}else{
			setContentView(R.layout.share_trackmap_layout);
		}
		
		// Both layouts must be found before initViews, which adds the map to mapContainer.
		screenLayout = (RelativeLayout) findViewById(R.id.screen);
		mapContainer = (RelativeLayout) findViewById(R.id.rl_map);
		
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyShareTrackMap.this.finish();
			}
		});
		
		initViews();
		
		// Created before TrackManager and the overlays, which all take it.
		poiManager = new PoiManager(this);
		
		gpsListener = new SampleLocationListener();
		mapView.setMoveListener(moveListener);
		
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		trackHandler = new TrackHandler();
		trackManager = new TrackManager(this, poiManager, trackHandler);
		
		// Mode 0 is the private per-activity file, the same one onPause writes.
		SharedPreferences state = getPreferences(0);
		autoFollow = state.getBoolean("AutoFollow", true);
		tileSource = new TileSource(this, MySharedPreferences.getMapName(getApplicationContext()));
		mapView.setTileSource(tileSource);
		// Zoom defaults to 15 on first run. The center is stored as int latitude and longitude in
		// millionths of a degree, matching getLatitudeE6 and getLongitudeE6 in onPause.
		mapView.getController().setZoom(state.getInt("ZoomLevel", 15));
		mapView.getController().setCenter(
				new GeoPoint(
						state.getInt("Latitude", 39980336),
						state.getInt("Longitude", 116308241)
						));
		
		myLocationOverlay = new MyLocationOverlay(this);
		trackOverlay = new TrackOverlay(this, poiManager, false, 0L, mainHandler);
		poiOverlay = new PoiOverlay(this, poiManager, null, trackId, mapView);
		myLocationOverlay = new MyLocationOverlay(this);
		searchResultOverlay = new SearchResultOverlay(this, mapView);
		searchResultOverlay.restoreState(state);
		
		mapView.getOverlays().add(trackOverlay);

		mapView.getOverlays().add(myLocationOverlay);
		mapView.getOverlays().add(poiOverlay);
		mapView.getOverlays().add(searchResultOverlay);
		mapView.setPoiOVerlay(poiOverlay);
		// Initial track load; switchMapSource repeats it after clearing the overlays.
		if(trackId !=0)
			new TaskSetMapCenter().execute(trackId);
		
	}

	@Override
	protected void onDestroy() {
		// Each overlay is released and the tile source is freed and nulled before the move
		// listener is detached.
		for (TileViewOverlay to : mapView.getOverlays()) {
			to.release();
		}

		tileSource.free();
		tileSource = null;
		
		mapView.setMoveListener(null);
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		// commit writes synchronously, so the values are on disk before the activity can be killed
		// after pausing.
		SharedPreferences state = getPreferences(0);
		SharedPreferences.Editor editor = state.edit();
		editor.putString("MapName", tileSource.mapName);
		GeoPoint point = mapView.getMapCenter();
		editor.putInt("Latitude", point.getLatitudeE6());
		editor.putInt("Longitude", point.getLongitudeE6());
		editor.putInt("ZoomLevel", mapView.getZoomLevel());
		editor.putBoolean("CompassEnabled", compassEnabled);
		editor.putBoolean("AutoFollow", autoFollow);
		
		if(poiOverlay!=null)
			editor.putInt("curShowPoiId", poiOverlay.getCurShowPoiId());
		editor.commit();
		
		if (currentTrackOverlay != null) {
			currentTrackOverlay.onPause();
		}
		
		// Removes both listeners through the same LocationManager; networkListener may already be
		// null after a GPS fix.
		gpsListener.getLocationManager().removeUpdates(gpsListener);
		
		if (networkListener != null) {
			gpsListener.getLocationManager().removeUpdates(networkListener);
		}
		
		super.onPause();
	}
	

	@Override
	protected void onRestart() {
		Ut.log("onRestart");
		// onResume runs after onRestart, so on return the POI list is reloaded here and then reset
		// there, and the current POI is shown twice.
		if(poiOverlay!=null){
			poiOverlay.reloadPoiList();
			poiOverlay.showPoi(poiOverlay.getCurShowPoiId());
			mapView.invalidate();
		}
		super.onRestart();
		
		
	}
	
	@Override
	protected void onResume() {
		if (currentTrackOverlay != null) {
			currentTrackOverlay.onResume();
		}
		
		// Re-registers the listeners that onPause removed.
		gpsListener.restartLocationUpdates();
		if(poiOverlay!=null){
			poiOverlay.resetPoiList();
			poiOverlay.showPoi(poiOverlay.getCurShowPoiId());
		}
		mapView.invalidate();
		toMyLocationButton.setVisibility(View.VISIBLE); 
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Ut.log("OnStart");
	}
	
	/**
	 * Handles TrackManager's save messages. For message 2, arg1 of 0 only shows a "nothing" toast
	 * and returns. Otherwise a nonzero "trackid" in the data opens TrackEditActivity with
	 * gotoMytrip set, and a zero id opens MyShareTrip; both paths finish this activity.
	 */
	public class TrackHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// a waypoint was added
				case 16:
					MyShareTrackMap.this.trackOverlay.clearTrackList();
					MyShareTrackMap.this.poiOverlay.refreshPoiList();
					MyShareTrackMap.this.mapView.invalidate();
					break;
				case 21:
					if( MyShareTrackMap.this.savingSpinner != null )
						MyShareTrackMap.this.savingSpinner.setVisibility(View.VISIBLE);
					if( MyShareTrackMap.this.savingIndicator != null)
						MyShareTrackMap.this.savingIndicator.setVisibility(View.VISIBLE);
					break;
				case 22:
					if( MyShareTrackMap.this.savingSpinner != null ) {
						MyShareTrackMap.this.savingSpinner.setVisibility(View.GONE);
						General.cancelToast();
					}
					if(MyShareTrackMap.this.savingIndicator != null)
						MyShareTrackMap.this.savingIndicator.setVisibility(View.GONE);
					break;
				case 23:
					mapView.invalidate();
					break;
				// track writing started
				case 1:
					MyShareTrackMap.this.saveProgressDialog = Ut.showProgressDialog(MyShareTrackMap.this, R.string.save_track_info);
					break;
				// track writing ended
				case 2:
					MyShareTrackMap.this.saveProgressDialog.dismiss();
					if(message.arg1==0)
					{
						General.showToast(MyShareTrackMap.this, getString(R.string.trackwriter_nothing));
						return;
					}
					//当保存完成时，返回的track id 
					Bundle writeEndData = message.getData();
					if(writeEndData.getLong("trackid") != 0)
					{
						Ut.log("track id = "+message.arg2);
						General.showToast(MyShareTrackMap.this, getString(R.string.trackwriter_saved));
						Intent editTrackIntent = new Intent(MyShareTrackMap.this, TrackEditActivity.class);
						editTrackIntent.putExtra("trackid", writeEndData.getLong("trackid"));
						editTrackIntent.putExtra("gotoMytrip", true);
						MyShareTrackMap.this.startActivity(editTrackIntent);
						MyShareTrackMap.this.finish();
					}
					else
					{
						General.showToast(MyShareTrackMap.this, getString(R.string.trackwriter_saved));
						Intent shareTripIntent = new Intent(MyShareTrackMap.this, MyShareTrip.class);
						MyShareTrackMap.this.startActivity(shareTripIntent);
						MyShareTrackMap.this.finish();
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Only a drag matters; zooming keeps the current follow state.
	 */
	private class MoveListener implements IMoveListener {

		@Override
		public void onMove() {
			if (MyShareTrackMap.this.autoFollow) {
				MyShareTrackMap.this.setAutoFollow(false);
			}
		}

		@Override
		public void onZoom() {
		}
	}
	
	/**
	 * Receives clicks from this screen's buttons and from the popup's map items. Each map item
	 * switches the source and then closes the popup that btn_changeMapSource opened.
	 */
	@Override
	public void onClick(View paramView) {
		switch(paramView.getId()){
		case R.id.googlemap:
			switchMapSource("googlemap");
			mapSourcePopup.dismiss();
			break;
		case R.id.googlesat:
			switchMapSource("googlesat");
			mapSourcePopup.dismiss();
			break;
		case R.id.googleland:
			switchMapSource("googleland");
			mapSourcePopup.dismiss();
			break;
		case R.id.openstreetmap:
			switchMapSource("openstreetmap");
			mapSourcePopup.dismiss();
			break;
		case R.id.nomap:
			switchMapSource("nomap");
			mapSourcePopup.dismiss();
			break;
		case R.id.btn_tomylocation:
			if(myLocation!=null){
				mapView.getController().setCenter(myLocation);
			}
			break;
		case R.id.btn_getfindtrack:
			if(currentTrack!=null){
				new TaskSetFindTrack().execute(currentTrack.getId());
			}else{
				General.showToast(getApplicationContext(), "请等待行程加载完毕……");
			}
			break;
		case R.id.btn_goToTracStartPoint:
			//转到轨迹起始位置
			if(trackStartPoint !=null){
				mapView.getController().setCenter(trackStartPoint);
			}
			break;
		case R.id.btn_changeMapSource:
			//切换地图源
			mapSourcePopup = new ChooseMapPopup(paramView);
			mapSourcePopup.setListener(this);
			mapSourcePopup.show();
			break;
		case R.id.btn_downloadMap:
			// Tile saving is offered only when a network is available; otherwise a toast is shown.
			if (General.isNetworkAvailable(getApplicationContext()))
				new MapSaverUI(MyShareTrackMap.this, mapView, 0).show();
			else
				General.showToast(getApplicationContext(), getString(R.string.networkIsNotAvailable));
		}
	}
	

	
	/**
	 * One class serves both the GPS and the network listener; getLocationManager fetches the
	 * system service on each call.
	 */
	private class SampleLocationListener implements LocationListener {

		private LocationManager getLocationManager() {
			return (LocationManager)getSystemService(LOCATION_SERVICE);
		}
		
		/**
		 * Removes both listeners first, so calling it repeatedly never stacks registrations. With
		 * GPS on, GPS is requested every 2000 ms or 10 m, plus a new network listener if that
		 * provider is also on. With only network on, gpsListener itself takes network updates.
		 * With neither on, it only logs. The try covers only the network request, so the GPS
		 * registration stays if that request throws.
		 */
		private void restartLocationUpdates() {
			getLocationManager().removeUpdates(gpsListener);
			if (networkListener != null) {
				getLocationManager().removeUpdates(networkListener);
			}
			if (getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Ut.logLocation("GPS Provider Enabled");
				getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, gpsListener);
				try {
					if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						Ut.logLocation("NETWORK Provider Enabled");
						networkListener = new SampleLocationListener();
						getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, networkListener);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			} else if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Ut.logLocation("only NETWORK Provider Enabled");
				getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, gpsListener);
			} else {
				Ut.logLocation("NO Provider Enabled");
			}
		}
		
		@Override
		public void onLocationChanged(Location location) {
			myLocationOverlay.setLocation(MyShareTrackMap.this, location);
			searchResultOverlay.setLocation(location);
			
			Ut.logLocation("onLocationChanged " + location.getProvider());
			
			// If we have a fix forget about the network provider.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER) && networkListener != null) {
				getLocationManager().removeUpdates(networkListener);
				networkListener = null;
				Ut.logLocation("NETWORK provider removed");
			}
			
			myLocation = TypeConverter.a(MyShareTrackMap.this, location);
			/* If auto follow is do then we will let the tile map view worry
			 * about redrawing.
			 */
			if (!autoFollow) {
				mapView.invalidate();
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			Ut.logLocation("onProviderDisabled " + provider);
			// Any enable or disable re-runs the full provider selection.
			restartLocationUpdates();
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			Ut.logLocation("onProviderEnabled " + provider);
			restartLocationUpdates();
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Ut.logLocation("onStatusChanged " + provider);
			
			// Logs Integer.MIN_VALUE when the extras hold no "satellites" entry.
			Ut.logLocation(provider + " status: " + status + " cnt: " + extras.getInt("satellites", Integer.MIN_VALUE));
		}
	}
	
	/**
	 * doInBackground reads the track and hands it to trackOverlay on the worker thread.
	 * onPostExecute then runs on the UI thread to set currentTrack, the start point and the title,
	 * and to show the track on the map.
	 */
	protected class TaskSetMapCenter extends AsyncTask<Long, Void, Track>{

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		
		protected Track loadTrackInBackground(Long... trackID){
			Track t = poiManager.getTrack(trackID[0]);
			trackOverlay.setTrack(t,mapView.getTileView());
			return t;
		}

		protected void onTrackLoaded(Track result) {
			super.onPostExecute(result);
			currentTrack=result;
			trackStartPoint = result.getStartPoint();
			if(followTrack){
				result.showOnMap(mapView);
			}
			
			titleView.setText(result.Name);
			Ut.log("setMapCenter success");
		}
		

		@Override
		protected Track doInBackground(Long... params) {
			return loadTrackInBackground(params);
		}

		@Override
		protected void onPostExecute(Track result) {
			onTrackLoaded(result);
		}
		
	}
	
	/**
	 * Marks the track as the find track off the UI thread. The flag and the trip-tab launch happen
	 * afterwards on the UI thread. This activity stays open.
	 */
	protected class TaskSetFindTrack extends AsyncTask<Long, Void, Long>{
		
		protected Long saveFindTrack(Long... trackID){
			poiManager.setFindTrack(trackID[0]);
			return trackID[0];
		}

		protected void onFindTrackSaved(Long result) {
			super.onPostExecute(result);
			//标选保存当前行程为推荐行程
			MySharedPreferences.setShowFindTrack(getApplicationContext(), true);
			//返回到tripTab页
			Intent intent = new Intent(MyShareTrackMap.this, RecordBaseTab.class);
			// Asks the trip tab to fit its zoom when it opens.
			intent.putExtra("needBestZoom", true);
			startActivity(intent);
		}
		

		@Override
		protected Long doInBackground(Long... params) {
			return saveFindTrack(params);
		}

		@Override
		protected void onPostExecute(Long result) {
			onFindTrackSaved(result);
		}
		
	}

    @Override  
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {  
		return super.onTouchEvent(paramMotionEvent);  
	}
   
    /**
     * Only code 1000 and the add_yandex_bookmark id lead to an action; the moved-map and title
     * codes are ignored.
     */
    private class MainActivityCallbackHandler extends Handler {
		@Override
		public void handleMessage(Message resultFromTileServer) {
			int callbackCode = resultFromTileServer.what;
			// a tile was received
			if (callbackCode == 1000) {
				mapView.postInvalidate();
			} else if (callbackCode == R.id.user_moved_map) {
			} else if (callbackCode == R.id.set_title) {
			} else if (callbackCode == R.id.add_yandex_bookmark) {
				// Shows the managed dialog registered under the same id.
				showDialog(R.id.add_yandex_bookmark);
			}
		}
	}
}
