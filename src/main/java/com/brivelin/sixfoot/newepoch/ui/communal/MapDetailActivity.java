/*
 * Shows a map with one track and its footprints and lets the user change the map tiles. onCreate
 * reads the track id from the intent, injects views and builds the MapView with a tile source, a
 * track overlay and a footprint overlay; for a non-zero id, SetMapCenterTask loads the track in
 * the background and zooms to it. The options button opens MapSettingDialog, whose radio, cancel,
 * confirm and track listeners are MapDetailActivity$1, $2, this activity and $3. A tile switch
 * persists the chosen map name and rebuilds the tile source, and onStop and onDestroy stop and
 * release tiles, overlays and database.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.newepoch.ui.widgets.MapSettingDialog;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

public class MapDetailActivity extends BaseActivity implements View.OnClickListener{

    Button closeButton;
    FrameLayout containerLayout;
    Button optionsButton;

    /**
     * Application context from SixfootApp; used for preferences, analytics and tile sources, and
     * checked for null by the radio listener.
     */
    Context context;
    PoiManager poiManager;
    MapView mapView;
    TileSource tileSource;
    private TrackOverlay trackOverlay;
    PoiOverlay poiOverlay;
    private MapCallbackHandler mapCallbackHandler;
    /**
     * Track to show, read from the intent extra "MapDetailActivity"; 0 means no track is loaded.
     */
    private long trackId;
    MapSettingDialog settingDialog;
    /**
     * currentMapType is captured when the dialog opens and updated after each switch, and
     * selectedMapType is set by the radio listener. Tiles switch only while the two differ.
     */
    int currentMapType = 0;
    int selectedMapType = 0;

    void initViews(){
        initMap();
        bindClickListeners();
    }

    /**
     * Saves the name as the map preference, releases the old tile source, reloads the footprint
     * overlay and clears the drawn track, reloading it when trackId is non-zero, then installs a
     * new TileSource and redraws. Copying selectedMapType into currentMapType makes a repeat of
     * the same choice a no-op.
     */
    private void switchTileSource(String tilesource){
        MySharedPreferences.setMapName(context,tilesource);
        if(tileSource != null){
            tileSource.release();
        }
        poiOverlay.requestReload();
        trackOverlay.clearTrack();

        if(trackId != 0){
            new SetMapCenterTask().execute(trackId);
        }

        tileSource = new TileSource(context,tilesource);
        mapView.setTileSource(tileSource);
        mapView.postInvalidate();
        currentMapType = selectedMapType;
    }

    private RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine checkedChangeListener = new MapDetailActivity$1(this);

    /**
     * Called by the radio listener with the id it just stored in selectedMapType. Example: the
     * user picks btnSat while currentMapType holds a different value, so tiles switch to
     * "googlesat" and currentMapType becomes btnSat's id; picking btnSat again then does nothing.
     * An id missing from the switch changes nothing.
     */
    void onMapTypeSelected(int id){
        if(currentMapType != selectedMapType){
            switch(id){
                case R.id.btnStreet:
                    MobclickAgent.onEvent(context,"MapStreet");
                    switchTileSource("googlemap");
                    break;
                case R.id.btnTerrain:
                    MobclickAgent.onEvent(context,"MapTerrain");
                    switchTileSource("googleland");
                    break;
                case R.id.btnSat:
                    MobclickAgent.onEvent(context,"MapSatellite");
                    switchTileSource("googlesat");
                    break;
                case R.id.btnHybrid:
                    MobclickAgent.onEvent(context,"MapStreetSatellite");
                    switchTileSource("hybrid");
                    break;
                case R.id.btnIsoline:
                    MobclickAgent.onEvent(context,"MapStreet");
                    switchTileSource("openstreetmap");
                    break;
                case R.id.btnOCMStreet:
                    MobclickAgent.onEvent(context,"MapStreet");
                    switchTileSource("opencyclemap");
                    break;
            }
        }
    }

    void bindClickListeners(){
        closeButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
    }

    void initMap(){
        poiManager = new PoiManager(this);
        float density = getResources().getDisplayMetrics().density;
        // The second argument is 30 scaled by screen density, e.g. 60 on a density of 2.0.
        mapView = new MapView(this,(int)(30*density));
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.addView(mapView,rll);
        // Starts on the map name saved by the last tile switch, at zoom level 14.
        tileSource = new TileSource(this,MySharedPreferences.getMapName(this));
        mapView.setTileSource(tileSource);
        mapView.setZoom(14);
        mapCallbackHandler = new MapCallbackHandler(mapView);
        trackOverlay = new TrackOverlay(this,poiManager,false,0,mapCallbackHandler);
        poiOverlay = new PoiOverlay(this,poiManager,null,trackId,mapView);
        mapView.getOverlays().add(trackOverlay);
        mapView.getOverlays().add(poiOverlay);
        mapView.setPoiOVerlay(poiOverlay);
        if(trackId != 0){
            new SetMapCenterTask().execute(trackId);
        }
    }

    /**
     * Started by initMap and switchTileSource whenever trackId is non-zero. The database read and
     * showTrack run in doInBackground and the zoom in onPostExecute; a missing track comes back as
     * null and skips the zoom.
     */
    public class SetMapCenterTask extends AsyncTask<Long, Void, Track> {

        @Override
        protected Track doInBackground(Long... params) {
            return loadTrack(params);
        }

        @Override
        protected void onPostExecute(Track track) {
            onTrackLoaded(track);
        }

        /** loads the track and shows it on the track overlay */
        protected Track loadTrack(Long... params) {
            Track track = poiManager.loadTrack(params[0]);
            Log.info("SetMapCenterTask", "设置地图中心点，并显示轨迹");
            if (track != null) {
                trackOverlay.showTrack(track, mapView.getTileView());
                return track;
            } else {
                track = null;
            }
            return track;
        }

        /** zooms map to selected track */
        protected void onTrackLoaded(Track track) {
            super.onPostExecute(track);
            if (track != null) {
                track.zoomToTrack(mapView);
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
            case R.id.btnCloseMapDetail:
                finish();
                break;
            case R.id.btnOptionsMapDetail:
                // A failure while building or showing the dialog is printed and a garbage
                // collection is requested instead of crashing the activity.
                try{
                    showSettingDialog();
                }catch(Exception e){
                    e.printStackTrace();
                    System.gc();
                }
                break;
            // Reached through the dialog, since this activity is its confirm listener; the current
            // map center goes to DownloadMapActivity and the dialog is closed.
            case R.id.btnDownloadMapSettingDialog:
                MobclickAgent.onEvent(this,"downloadMap");
                MobclickAgent.onEvent(this, "startDownloadMap");
                Intent i = new Intent(this,DownloadMapActivity.class);
                i.putExtra("com.brivelin.sixfoot.newepoch.ui.communal.DownloadMapActivity.mapcenter",mapView.getMapCenter());
                startActivity(i);
                if(settingDialog != null){
                    settingDialog.dismiss();
                }
                break;
		}
	}

    private void showSettingDialog(){
        // A new dialog is built only when none exists or the last one is hidden, so repeated taps
        // cannot stack dialogs. Touches outside it do not close it.
        if(settingDialog == null || !settingDialog.isShowing()){
            System.gc();
            settingDialog =  new MapSettingDialog(this,checkedChangeListener,null)
                    .setCancelListener(new MapDetailActivity$2(this))
                    .setConfirmListener(this)
                    .setTrackCheckListener(new MapDetailActivity$3(this));
            currentMapType = MapSettingDialog.loadMapType(this);
            settingDialog.setCanceledOnTouchOutside(false);
            settingDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_detail_layout);
        context = SixfootApp.getContext();
        ButterKnife.inject(this);
        Intent i = getIntent();
        trackId = i.getLongExtra("MapDetailActivity",0);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each overlay is destroyed before the tile source is released and the database closed.
        for(TileViewOverlay tvo:mapView.getOverlays()){
            tvo.destroy();
        }
        tileSource.release();
        tileSource = null;
        mapView.setMoveListener(null);
        poiManager.closeDatabase();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops pending tile loads whenever the activity is no longer visible.
        if(tileSource != null){
            tileSource.stopLoading();
        }
    }

}
