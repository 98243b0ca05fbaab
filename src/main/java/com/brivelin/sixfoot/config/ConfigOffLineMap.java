/*
 * Shows a map on which the user picks a tile source and an area, then starts saving map tiles for
 * offline use through MapSaverUI. Typed place searches run in TaskDoSearchQuery on a worker thread
 * and come back as result markers or a pick list. SampleLocationListener instances feed GPS or
 * network fixes to the location overlay and, while auto follow is on, recentre the map. Download
 * progress arrives as broadcasts that DownloadHandler and the lazily built receiver turn into
 * button and title changes. The view centre and zoom are saved to activity preferences in onPause
 * and read back in onCreate.
 */
package com.brivelin.sixfoot.config;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dialog.utils.LightProgressDialog;
import com.brivelin.sixfoot.maps.overlays.CurrentTrackOverlay;
import com.brivelin.sixfoot.maps.overlays.MyLocationOverlay;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.SearchResultOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.tools.MapSaverUI;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.view.ChooseMapPopup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.views.util.StreamUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener both for its own buttons and for the map-source items of
 * ChooseMapPopup, so one switch in onClick handles all of them.
 */
public class ConfigOffLineMap extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Created lazily by ensureDownloadReceiver; handler message 2 unregisters it and sets it back
	 * to null.
	 */
	private BroadcastReceiver downloadReceiver;
	/**
	 * Written on the worker thread by the search task and read later on the UI thread to build the
	 * results title.
	 */
	private String lastQuery;;
	private MoveListener moveListener = new MoveListener();
	
	/**
	 * Starts true so that location fixes recentre the map; in this class only MoveListener changes
	 * it, and only to false.
	 */
	private boolean autoFollow = true;
	private boolean compassEnabled;
	
	private MapView mapView;
	private TileSource tileSource;
	private MyLocationOverlay locationOverlay;
	private SearchResultOverlay searchOverlay;
	private PoiOverlay poiOverlay;
	private CurrentTrackOverlay trackOverlay;
	private Button backButton;
	private Button searchButton;
	private Button changeSourceButton;
	private Button downloadButton;
	private RelativeLayout mapLayout;
	private ChooseMapPopup mapPopup;	
	/**
	 * gpsListener also takes network fixes when GPS is off; networkListener exists only while both
	 * providers are on and no GPS fix has arrived yet.
	 */
	private SampleLocationListener gpsListener;
	private SampleLocationListener networkListener;
	private TextView totalSizeText;
	TextView titleText;
	private Integer[] downloadRange;
	ListView searchResultList;
	private JSONArray searchResults;
	/**
	 * Created in onCreate and handed to MapSaverUI; the download receiver also posts what = 2 to
	 * it.
	 */
	Handler downloadHandler;
	
	private void initViews(){
		// The offset is zero, so MapView gets a pixel offset of 0 whatever the screen density.
		float mLayoutOffset = 0;
		float mapsize = getResources().getDisplayMetrics().density;
					
		RelativeLayout.LayoutParams mapViewLP = new  RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mapViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// The map view is built in code and added to the rl_map container below; the lookups need
		// setContentView to have run first.
		mapView = new MapView(this, (int) (mLayoutOffset * mapsize));
		mapView.setId(R.id.main);
		mapLayout = (RelativeLayout) findViewById(R.id.rl_map);
		backButton = (Button) findViewById(R.id.btn_back);
		changeSourceButton = (Button) findViewById(R.id.btn_changeSource);
		downloadButton = (Button) findViewById(R.id.btn_begin_download);
		searchButton = (Button) findViewById(R.id.btn_search);
        
        downloadButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		changeSourceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
				
		RelativeLayout.LayoutParams fillDownloadLP = new  RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mapLayout.addView(mapView, fillDownloadLP);				

		registerForContextMenu(mapView);
	}
	
	
	
/**
 * Coordinates are decimal degrees scaled by 1e6 and truncated to int microdegrees, so lat 39.98
 * becomes 39980000. A bad index or a missing key throws JSONException, which is only logged.
 */
void showSearchResult(int which){
		
		try{
			JSONObject e = searchResults.getJSONObject(which);
			String title = e.getString("title");
			searchOverlay.addResult(new GeoPoint((int) (e.getDouble("lat") * 1e6), (int) (e.getDouble("lng") * 1e6)), title);
			mapView.getController().setZoom(15);
			mapView.getController().setCenter(new GeoPoint((int)(e.getDouble("lat") * 1E6),(int)(e.getDouble("lng") * 1E6)));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Works out whether the flag really changes; applyAutoFollow receives that value but only
	 * stores the new setting.
	 */
	private void setAutoFollow(boolean set) {
		boolean change = (set != autoFollow);
		applyAutoFollow(set, change);
	}	
	private void applyAutoFollow(boolean set, boolean change) {
		autoFollow = set;
	}	


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String action = intent.getAction();

		// Any other action is ignored; the query runs off the main thread so the network call
		// cannot block the UI.
		if (Intent.ACTION_SEARCH.equals(action)) {			
			new TaskDoSearchQuery().execute(intent);			
		}	    
	}
	
	@Override
	public boolean onSearchRequested() {		
		// Opens the system search UI with an empty initial query and no app data; returning true
		// marks the request as handled.
		startSearch("", false, null, false);
		return true;
	}
	
	/**
	 * onPreExecute shows a progress dialog, doInBackground fetches and parses JSON on a worker
	 * thread, and onPostExecute passes the result, null on any failure, to showResults, which
	 * closes the dialog.
	 */
	protected class TaskDoSearchQuery extends AsyncTask<Intent, Void, JSONObject> {

		Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = LightProgressDialog.createProgressDialog(ConfigOffLineMap.this, "正在搜索");
			progressDialog.show();	
		}
		
		@Override
		protected JSONObject doInBackground(Intent... params) {
			return fetchSearchResults(params);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			showResults(result);
		}
		
		protected JSONObject fetchSearchResults(Intent... params) {
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try {													
					// The query is saved to recent suggestions before the network call, so failed
					// searches still show up as suggestions.
					final String query = params[0].getStringExtra("query");
					lastQuery = query;
					SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getApplicationContext(),
							"com.brivelin.sixfoot.maps.utils.SearchSuggestionsProvider", 1);
					suggestions.saveRecentQuery(query, null);					
				
					// The query is URL-encoded as UTF-8 and appended to a fixed local-search
					// endpoint.
					URL url = new URL("http://ajax.googleapis.com/ajax/services/search/local?v=1.0&hl=zh-CN&q=" + URLEncoder.encode(query, "UTF-8"));
					Ut.debug(url.toString());
					in = new BufferedInputStream(url.openStream(),
							8192);
	
					// The whole response is held in memory and decoded by toString with the
					// platform default charset.
					final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					out = new BufferedOutputStream(dataStream,
							8192);
					StreamUtils.copy(in, out);
					// Flushing pushes bytes still held in the buffer into dataStream; without it
					// toString could return a cut-off document.
					out.flush();
	
					final String json = dataStream.toString();
					final JSONObject tmp = new JSONObject(json);
					Ut.debug("result json = " + tmp);
					return tmp;
	
			} catch (final Exception e) {
				e.printStackTrace();								
			} finally {
				StreamUtils.closeStream(in);
				StreamUtils.closeStream(out);					
			}
			return null;
		}
		
		/**
		 * Old markers are cleared first. Exactly one result is shown on the map at once; zero or
		 * several results take the list branch, and a pick is handled by the item listener set in
		 * onCreate.
		 */
		protected void showResults(final JSONObject json) {
			super.onPostExecute(json);
			progressDialog.dismiss();
			if(json != null && !"".equals(json)){
				searchOverlay.clear();
				mapView.invalidate();				
				try {
					// If responseData or results is missing, the catch restores the default title.
					searchResults = json.getJSONObject("responseData")
							.getJSONArray("results");
					if (searchResults.length() == 1) {
						titleText.setText("搜索结果："+lastQuery);
						showSearchResult(0);
					} else {
						// Titles keep the array order, so a clicked list position maps straight
						// back to the same index in searchResults.
						String[] res = new String[searchResults.length()];
						for(int i = 0; i < searchResults.length(); i++){
							res[i] = searchResults.getJSONObject(i).getString("title");
						}
						ArrayAdapter<String> aa = new ArrayAdapter<String>(
								getApplicationContext(),
								android.R.layout.simple_list_item_1,
								android.R.id.text1, res);
						searchResultList.setAdapter(aa);
						searchResultList.setVisibility(View.VISIBLE);
						titleText.setText("搜索结果："+lastQuery);
					}
					
				} catch (final JSONException e) {
					e.printStackTrace();	
					titleText.setText(getString(R.string.download_map));
				}
			} else {
				titleText.setText(getString(R.string.download_map));
				General.showToast(getApplicationContext(), getString(R.string.no_items));
			}
		}
	}
	
	
		
	/**
	 * One class serves both listener fields; only gpsListener is created up front, and a second
	 * instance is made for network fixes when both providers are on.
	 */
	private class SampleLocationListener implements LocationListener {
		
		private LocationManager getLocationManager(){
			return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		/**
		 * Removes both listeners before asking again, so no duplicate registrations build up. GPS
		 * is preferred, with network added until a GPS fix arrives; with only network on,
		 * gpsListener takes network fixes. Updates come at most every 2000 ms or 10 m.
		 */
		private void restartLocationUpdates(){
			getLocationManager().removeUpdates(gpsListener);
			if (networkListener != null){
				getLocationManager().removeUpdates(networkListener);				
			}
			if (getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)){
				Ut.info("GPS Provider Enabled");
				getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, gpsListener);
				try{
					//this method may throw exceptions
					if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
						 Ut.info("NETWORK Provider Enabled");
						 networkListener = new SampleLocationListener();
						 getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, networkListener);						
					}					
				}catch (Exception e){
					e.printStackTrace();
				}
			} else if (getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				Ut.info("only NETWORK Provider Enabled");
				getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, gpsListener);
			} else {
				Ut.info("NO Provider Enabled");
			}			
			
		}

		@Override
		public void onLocationChanged(Location location) {
			locationOverlay.setLocation(ConfigOffLineMap.this, location);
			Ut.info("onLocationChanged " + location.getProvider());
			// The first GPS fix drops the network listener, so later positions come from GPS only.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)){
				if (networkListener!=null){
					getLocationManager().removeUpdates(networkListener);
					networkListener = null;
					Ut.info("NETWORK provider removed");
				}
			}
			// When following, the map is centred on the fix. It is redrawn here so the moved location marker shows.
			if (autoFollow)
				mapView.getController().setCenter(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
			mapView.invalidate();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Ut.info("onProviderDisabled " + provider);
			restartLocationUpdates();
		}

		@Override
		public void onProviderEnabled(String provider) {
			Ut.info("onProviderEnabled " + provider);
			restartLocationUpdates();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Ut.info("onStatusChanged " + provider);
			// extras may carry a satellites count; Integer.MIN_VALUE is logged when it is absent.
			Ut.info(provider + " status: " + status + " cnt: " + extras.getInt("satellites", Integer.MIN_VALUE));
		}
	}
		
	@Override
	public void onClick(View v) {
		// Each map-source item switches tiles and closes the popup, which exists only after a
		// btn_changeSource press has created it.
		switch (v.getId()){		case R.id.googlemap:			
				switchMapSource("googlemap");				
				mapPopup.dismiss();
				break;
			case R.id.googlesat:			
				switchMapSource("googlesat");
				mapPopup.dismiss();
				break;
			case R.id.googleland:			
				switchMapSource("googleland");
				mapPopup.dismiss();
				break;
			case R.id.openstreetmap:			
				switchMapSource("openstreetmap");
				mapPopup.dismiss();
				break;
			case R.id.nomap:
				switchMapSource("nomap");
				mapPopup.dismiss();				
				break;
			case R.id.btn_begin_download:
				// Passes element 1 of downloadRange when it is set, otherwise 0; MapSaverUI
				// reports back through downloadHandler.
				MapSaverUI msui = new MapSaverUI(ConfigOffLineMap.this, mapView,
						downloadRange != null ? downloadRange[1] : 0, downloadHandler);
				msui.startSaving();
				break;
			case R.id.btn_changeSource:
				// A new popup is built on each press, anchored on the pressed button.
				mapPopup = new ChooseMapPopup(v);
				mapPopup.setClickListener(this);
				mapPopup.show();
				break;
			case R.id.btn_back:				
				finish();
				break;
			case R.id.btn_search:				
				onSearchRequested();
				break;
		}
		
	}
	
	/**
	 * Built on the main thread in onCreate, so it can touch views. Message 1 sets the cancel style
	 * and listens for progress broadcasts; message 2 restores the download style and title and
	 * unregisters the receiver.
	 */
	public class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				downloadButton.setBackgroundResource(R.drawable.share_cancle_button);
				ensureDownloadReceiver();	
				registerReceiver(
						downloadReceiver,
						new IntentFilter(
								"com.brivelin.sixfoot.ConfigOffLineMap"));	
				break;
			case 2:
				downloadButton.setBackgroundResource(R.drawable.config_download_button);
				titleText.setText(getString(R.string.track_download_map));
				if (downloadReceiver != null) {
					unregisterReceiver(downloadReceiver);
					downloadReceiver = null;
				}
				break;
			}

		}
	}
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);		
		// The layout must be set before initViews looks up the buttons and the map container.
		setContentView(R.layout.config_downmap_layout);
		initViews();
		
		totalSizeText = (TextView) findViewById(R.id.text_total_size);
		titleText = (TextView) findViewById(R.id.config_download_title);	
		searchResultList = (ListView) findViewById(R.id.lv_search_result);
		downloadHandler = new DownloadHandler();
		
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showSearchResult(position);
				searchResultList.setVisibility(View.GONE);
			}			
		});
		
		// Only constructed here; location requests start in onResume.
		gpsListener = new SampleLocationListener();
		
		mapView.setMoveListener(moveListener);
		// Activity-private preferences written in onPause; on first run the defaults are zoom 15
		// and a fixed centre in microdegrees.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		
		// The tile source name comes from the app-wide setting written by switchMapSource, not
		// from the MapName saved in onPause.
		tileSource = new TileSource(this, MySharedPreferences.getMapName(this.getApplicationContext()));
		mapView.setTileSource(tileSource);
		
		mapView.getController().setZoom(prefs.getInt("ZoomLevel", 15));
		mapView.getController().setCenter(
				new GeoPoint(prefs.getInt("Latitude", 39980336), prefs.getInt(
						"Longitude", 116308241)));
		
		locationOverlay = new MyLocationOverlay(this);
		searchOverlay = new SearchResultOverlay(this,mapView);
		searchOverlay.restore(prefs);
		mapView.getOverlays().add(locationOverlay);		
		mapView.getOverlays().add(searchOverlay);
		
		
	}

	
	@Override
	protected void onDestroy() {
		// Every overlay is destroyed and the tile source released before the view loses its move
		// listener.
		for (TileViewOverlay overlay : mapView.getOverlays()){
			overlay.destroy();
		}
		tileSource.release();
		tileSource = null;
		mapView.setMoveListener(null);
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		// Saves centre and zoom for onCreate, then stops location updates and the download
		// receiver so nothing runs while paused.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putString("MapName", tileSource.name);
		GeoPoint point = mapView.getMapCenter();
		editor.putInt("Latitude", point.getLatitudeE6());
		editor.putInt("Longitude", point.getLongitudeE6());
		editor.putInt("ZoomLevel", mapView.getZoomLevel());
		editor.putBoolean("CompassEnabled", compassEnabled);
		editor.putBoolean("AutoFollow", autoFollow);
		if (poiOverlay != null)
			editor.putInt("curShowPoiId", poiOverlay.getTapIndex());
		editor.commit();
		if (trackOverlay != null){
			trackOverlay.pause();
		}		
		gpsListener.getLocationManager().removeUpdates(gpsListener);		
		if (networkListener!=null)
			gpsListener.getLocationManager().removeUpdates(networkListener);
		if (downloadReceiver != null)
			unregisterReceiver(downloadReceiver);
		super.onPause();
	}


	@Override
	protected void onRestart() {
		Ut.debug("onRestart");
		if (poiOverlay != null){
			poiOverlay.refresh();
			poiOverlay.setTapIndex(poiOverlay.getTapIndex());
			mapView.invalidate();
		}
		super.onRestart();
	}


	@Override
	protected void onResume() {
		if (trackOverlay != null){
			trackOverlay.resume();
		}
		// Updates restart on each resume because onPause removed them; updateDownloadState
		// attaches the receiver again if the service is still running.
		gpsListener.restartLocationUpdates();
		updateDownloadState();
		super.onResume();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		Ut.debug("OnStart");
	}


	/**
	 * A user drag turns auto follow off so later fixes no longer pull the map back; zooming leaves
	 * it as it is.
	 */
	private class MoveListener implements IMoveListener {
		@Override
		public void onMove() {
			if (autoFollow)
				setAutoFollow(false);
		}

		@Override
		public void onZoom() {
		}
	}
	
	/**
	 * Saves the choice app-wide so the next onCreate uses it, releases the old source before
	 * replacing it, and redraws.
	 */
	private void switchMapSource(String mapName){
		MySharedPreferences.setMapName(getApplicationContext(), mapName);
		if (tileSource != null)
			tileSource.release();
		tileSource = new TileSource(this, mapName);
		mapView.setTileSource(tileSource);
		Ut.debug("mapName = " + mapName);		
		mapView.invalidate();
	}
	
	/**
	 * for download purpose
	 */
	private void ensureDownloadReceiver() {
		// An existing receiver is reused, so repeated start messages don't create a second
		// instance.
		if (downloadReceiver == null)
			downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					// Finish is routed through downloadHandler as message 2, so it shares the same
					// reset and unregister path.
					if (intent.getBooleanExtra("downloadfinish", false)) {
						// service notified that download is finished						
						Message m = new Message();
						m.what = 2;
						downloadHandler.sendMessage(m);						
					} else {
						// show the download progress in the title
						if (intent.getStringExtra("downloadpercent") != null)
							titleText.setText(intent
									.getStringExtra("downloadpercent"));
					}
				}
			};
	}
	
	/**
	 * query the application for download service state
	 */
	private void updateDownloadState() {
		// Checks by service class name whether a download is running. If it is, the cancel style
		// is shown and progress broadcasts are received; if not, the receiver reference is dropped
		// and the default title is shown.
		if (General.isServiceRunning(getApplicationContext(),
				"com.brivelin.sixfoot.utils.DownloadProgress")) {
			// service is running, start listen for finish message
			downloadButton
					.setBackgroundResource(R.drawable.share_cancle_button);
			ensureDownloadReceiver();
			registerReceiver(downloadReceiver, new IntentFilter(
					"com.brivelin.sixfoot.ConfigOffLineMap"));
		} else {
			downloadReceiver = null;
			titleText
					.setText(getString(R.string.track_download_map));
		}
	}	
	

}
