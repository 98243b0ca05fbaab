/*
 * Screen where the user picks a map area and a detail level and hands the matching tiles to a
 * background download service. onCreate binds the views and builds a MapView from the saved map
 * source and zoom, centred on a GeoPoint passed in the intent. Each spinner choice runs
 * TaskGetTileCount to show how many tiles the current view needs. The download button either
 * offers to stop a running service or runs TaskUpdatelable, which collects the tiles off the UI
 * thread and then calls startDownload. A broadcast receiver shows progress in the title;
 * DownloadHandler and the pause/resume callbacks register and unregister it.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.overlays.MyLocationOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.tools.MaxMinRawTile;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.newepoch.ui.adapters.CustomArrayAdapter;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.velrolor.osm.util.GeoPoint;

public class DownloadMapActivity extends BaseActivity implements View.OnClickListener{


	private static final String TAG = Log.getTag(DownloadMapActivity.class,false);

	/**
	 * Assigned by DownloadMapActivity$$ViewInjector in onCreate, which is why these fields are
	 * package-private. They are usable only after ButterKnife.inject has run.
	 */
	RelativeLayout downloadInfoLayout;
	TextView downloadInfoText;
	Button closeButton;
	FrameLayout mapContainer;
	Spinner accuracySpinner;
	TextView currentChoiceText;
	Button locateButton;
	Button downloadButton;
	TextView titleText;
	
	/**
	 * Last result of TaskGetTileCount. It is shown by updateInfoText and sent to the service as
	 * the "tileCount" extra.
	 */
	private int tileCount;
	private MapView mapView;
	private String mapSourceName;
	/**
	 * Replaced as a whole by TaskUpdatelable; startDownload turns it into the "tiles" array extra.
	 */
	private Stack<MaxMinRawTile> selectedTiles = new Stack<MaxMinRawTile>();
	private TileSource tileSource;
	/**
	 * Created lazily by initReceiver and reused across pause/resume. It is set to null when the
	 * service is found stopped or when message 2 unregisters it.
	 */
	private BroadcastReceiver downloadReceiver;

	/**
	 * finds the current location
	 */
	private LastLocationFinder locationFinder;
	private Location lastLocation;
	//my location overlay
	private MyLocationOverlay locationOverlay;
	//if false, start downloading once the tiles are collected
	private boolean startOnReady = true;
	//true between onPause and onResume
	private boolean paused;

	Handler handler;
	/**
	 * Spinner position 0 to 2, written on the UI thread. TaskUpdatelable reads it on its
	 * background thread to pick the tile list.
	 */
	int accuracyIndex;
	private List<String> accuracyLabels = new ArrayList<String>();
	private CustomArrayAdapter<String> accuracyAdapter;

	/**
	 * Shows "download range: current screen" and the tile count, with tileCount passed through
	 * General.formatFileSize.
	 */
	private void updateInfoText () {
		this.downloadInfoText.setText("下载范围：当前屏幕\n"
				+ getString(R.string.tiles_size)
				+ General.formatFileSize(tileCount) + "\n");
	}
	/**
	 * Creates the receiver only once, so the same instance can be registered again after onPause.
	 * A "downloadfinish" extra of true resets the button to "start download" and the title.
	 * Otherwise a non-null "downloadpercent" string replaces the title.
	 */
	private void initReceiver(){
		if(downloadReceiver == null) {
			downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					boolean isFinish = intent.getBooleanExtra("downloadfinish", false);
					if(isFinish) {
						Message msg = new Message();
						msg.what = 2;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								downloadButton.setText("开始下载");
								titleText.setText("下载地图");
							}
						});
					} else {
						//show the download percentage
						String info = intent.getStringExtra("downloadpercent");
						if(info != null) {
							titleText.setText(info);
						}
					}
				}
			};
		}
	}
	/**
	 * Run from onResume. If the download service is running, the button becomes "cancel" and the
	 * receiver is registered for the progress action. If the service is not running, the reference
	 * is dropped and the title reset.
	 */
	private void updateDownloadState() {

		if(General.isServiceRunning(getApplicationContext(),
				"com.brivelin.sixfoot.utils.DownloadProgress")) {
			downloadButton.setText("取消");
			initReceiver();
			//when back from other activity or restore from sleep. the service is running
			// Android 14+ requires an export choice for a receiver registered in code: only the app's own service sends it.
			androidx.core.content.ContextCompat.registerReceiver(this, downloadReceiver, new IntentFilter("com.brivelin.sixfoot.ConfigOffLineMap"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
		} else {
			downloadReceiver = null;
			titleText.setText("下载地图");
		}
	}
	
	
	/**
	 * The extras carry the tile count, the map source name and the collected tiles. Message 1 then
	 * registers the progress receiver through the handler, unless the activity is paused.
	 */
	private void startDownload(){
		// The service's action alone is an implicit service intent, which Android 5+ refuses: the app's package is set.
		Intent downloadIntent = new Intent("com.brivelin.sixfoot.utils.DownloadProgress").setPackage(getPackageName());
		downloadIntent.putExtra("tileCount", tileCount);
		downloadIntent.putExtra("mapSource", mapSourceName);
		// The array is sized exactly to the stack, so toArray fills and returns this same array.
		MaxMinRawTile[] copy = new MaxMinRawTile[selectedTiles.size()];
		downloadIntent.putExtra("tiles", (Serializable) selectedTiles.toArray(copy));
		startService(downloadIntent);
		General.showToast(this,
				"开始下载，可以在通知栏查看下载进度");
		if (handler != null) {
			Message message = new Message();
			message.what=1;
			handler.sendMessage(message);
		}
	}
	/**
	 * The three labels are coarse, normal and fine; their positions line up with the cases in the
	 * selection listener and in TaskUpdatelable.
	 */
	void initAccuracySpinner(){

        accuracyLabels.add("粗略");
        accuracyLabels.add("普通");
        accuracyLabels.add("精细");

        accuracyAdapter = new CustomArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, accuracyLabels);
        // Drop down layout style
        accuracyAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        accuracySpinner.setAdapter(accuracyAdapter);

		accuracySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// On selecting a spinner item
				parent.setVisibility(View.VISIBLE);
				// Maps position 0/1/2 to radio_cursory/radio_normal/radio_subtly and records it in
				// accuracyIndex. A later download therefore collects tiles at the same level that
				// was counted, using the map view as it is at download time. The default executor
				// runs AsyncTasks one after another, so after quick changes the last choice's
				// count is shown last.
				switch (position){
					case 0:
						accuracyIndex = 0;
						downloadInfoLayout.setVisibility(View.VISIBLE);

						new TaskGetTileCount().execute(R.id.radio_cursory);
						break;
					case 1:
						accuracyIndex = 1;
						downloadInfoLayout.setVisibility(View.VISIBLE);

						new TaskGetTileCount().execute(R.id.radio_normal);
						break;
					case 2:
						accuracyIndex = 2;
						downloadInfoLayout.setVisibility(View.VISIBLE);

						new TaskGetTileCount().execute(R.id.radio_subtly);
						break;
					default:
						break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		// Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
		accuracySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		accuracySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});


	}
	/**
	 * Builds the MapView in code and adds it to the injected container, so it must run after
	 * ButterKnife.inject. The source name is read back from the MapView's tile source. Zoom comes
	 * from preferences and the centre from the "mapcenter" intent extra.
	 */
	void initMap(){

		float scale = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams paramsWrap = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsWrap.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mapView = new MapView(this, (int) (25 * scale), 148);
		mapView.setId(R.id.main);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mapContainer.addView(mapView,params);

		getPreferences(MODE_PRIVATE);
		//get source name
		String mapSource = MySharedPreferences.getMapName(getApplicationContext());
		tileSource = new TileSource(this, mapSource);
        mapView.setTileSource(tileSource);
        mapSourceName = mapView.getTileSource().getName();

		//set zoom from preference
		mapView.getController().setZoomLevel(MySharedPreferences.getZoomLevel(getApplicationContext()));
		//move to center point
		GeoPoint geo = (GeoPoint) getIntent().getSerializableExtra("com.brivelin.sixfoot.newepoch.ui.communal.DownloadMapActivity.mapcenter");
		mapView.getController().setCenter(geo);
		//locate overlay
		locationOverlay = new MyLocationOverlay(this);
		mapView.getOverlays().add(locationOverlay);

	}
	void bindClickListeners(){
		closeButton.setOnClickListener(this);
		locateButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);


	}
	/**
	 * Recentres the map on the finder's last best location and redraws it at once with invalidate.
	 */
	void moveToCurrentLocation(){
		lastLocation = locationFinder.getLastBestLocation();
		GeoPoint geo = locationFinder.toGeoPoint(this, lastLocation);
		LogAbout.logDebug("DownloadMapActivity", "geo: long" + geo.getLongitude() + "lat" + geo.getLatitude());
		LogAbout.logDebug("DownloadMapActivity", "geo: long" + geo.getLongitude() + "lat" + geo.getLatitude());
		mapView.getController().setCenter(locationFinder.toGeoPoint(this, lastLocation));
		mapView.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnToCurrentLocDownloadmap:
				moveToCurrentLocation();
				break;
			case R.id.btnDownloadMaps:
			// While a download is running, a new one is not started. The dialog's positive button
			// stops the service, sends message 2 to unregister the receiver and resets both
			// labels. The neutral button leaves everything as it is.
			if(General.isServiceRunning(this, "com.brivelin.sixfoot.utils.DownloadProgress")) {

				new AlertDialog.Builder(DownloadMapActivity.this)
						.setTitle("需要先停止当前下载任务,才可以继续\n现在停止下载吗？")
						.setPositiveButton(R.string.track_stop_tip_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										stopService(new Intent("com.brivelin.sixfoot.utils.DownloadProgress").setPackage(getPackageName()));
										if (handler != null) {
											Message message = new Message();
											message.what = 2;
											handler.sendMessage(message);
										}
										downloadButton.setText("开始下载");
										titleText.setText("下载地图");
									}
								}).setNeutralButton(R.string.track_stop_tip_calcle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();

			}
			else {
				//start download
				downloadButton.setText("取消");
				// Tells TaskUpdatelable to call startDownload once it has collected the tiles.
				startOnReady = false;
				new TaskUpdatelable().execute();
			}
			break;
			case R.id.btnCloseDownloadMap:
			finish();

			break;
		}
	}

	/**
	 * The order matters: the layout must be set before inject, and the click listeners, map and
	 * spinner all use injected views. The map comes before the spinner because a spinner selection
	 * runs TaskGetTileCount on mapView. The handler is created last; startDownload skips the
	 * message while it is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_map_downloading);
		ButterKnife.inject(this);
		locationFinder = new LastLocationFinder(this);
		bindClickListeners();
		initMap();
		initAccuracySpinner();
		handler = new DownloadHandler();
		Log.info(TAG, "oncreate");
	}
	/**
	 * Releases every overlay and the tile source and clears the map's move listener.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.info(TAG, "onDestroy");
		List<TileViewOverlay> overlays = mapView.getOverlays();
		for(TileViewOverlay overlay: overlays) {
			overlay.release();
		}
		tileSource.release();
		tileSource = null;
		mapView.setMoveListener(null);
	}

	/**
	 * Unregisters the receiver but keeps the reference, so onResume can register the same instance
	 * again if the service is still running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.download_map_activity));
		MobclickAgent.onPause(this);
		paused = true;
		if(downloadReceiver != null) {
			this.unregisterReceiver(downloadReceiver);
		}

	}

	/**
	 * Clears the paused flag before updateDownloadState registers the receiver again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.download_map_activity)); //统计页面
		MobclickAgent.onResume(this);
		paused = false;
		//check if download service is running
		updateDownloadState();
	}

	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread.
	 * Message 1 registers the progress receiver; message 2 unregisters it and drops the reference.
	 */
	public class DownloadHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// While paused, onResume registers the receiver if the service is running.
					if (paused) {
						break;
					}
					initReceiver();
					androidx.core.content.ContextCompat.registerReceiver(DownloadMapActivity.this, downloadReceiver, new IntentFilter("com.brivelin.sixfoot.ConfigOffLineMap"), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
					break;
				case 2:
					if (downloadReceiver != null) {
						unregisterReceiver(downloadReceiver);
						downloadReceiver = null;
					}
					break;
			}
		}
		
	}

	/**
	 * Collects the tile list in doInBackground from accuracyIndex and the current map view. It
	 * then clears the title on the UI thread, and starts the download there first when
	 * startOnReady is false.
	 */
	protected class TaskUpdatelable extends AsyncTask<Void, Void, String> {
		
		/**
		 * collects the tiles for the selected accuracy
		 */
		protected String collectTiles(final Void... params) {


			switch (accuracyIndex) {
			case 0:
				selectedTiles = General.getTileList(mapView, R.id.radio_cursory);

			break;
			case 1:
				selectedTiles = General.getTileList(mapView, R.id.radio_normal);

			break;
			case 2:
				selectedTiles = General.getTileList(mapView, R.id.radio_subtly);
			break;
			default:
			break;
			}
			// The returned string is not used; onTilesCollected only looks at startOnReady.
			return "";
		}
		
		protected void onTilesCollected(final String result) {
			super.onPostExecute(result);
			if (!startOnReady) {
				startDownload();
			}
			titleText.setText("");
		}

		@Override
		protected String doInBackground(Void... params) {
			return collectTiles(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			onTilesCollected(result);
		}
	}

	/**
	 * 获取地图块数量
	 */
	protected class TaskGetTileCount extends AsyncTask<Integer, Void, Integer> {
		protected Integer countTiles(Integer... params) {

			return General.countTiles(mapView, params[0]);
		}

		protected void onTileCountLoaded(final Integer result) {
			super.onPostExecute(result);
			tileCount = result;
			updateInfoText();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return countTiles(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			downloadInfoText.setText("初始化中...\n");
		}

		@Override
		protected void onPostExecute(Integer result) {
			onTileCountLoaded(result);
		}
	}

}
