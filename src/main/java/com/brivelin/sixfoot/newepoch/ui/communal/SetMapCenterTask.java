/*
 * Raw AsyncTask that loads a track by ID in the background, draws it on the track overlay, and
 * then zooms the map to it on the UI thread; only the first ID given to execute is used, and a
 * null track skips both drawing and zooming.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.os.AsyncTask;

import java.util.Arrays;

import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.view.MapView;
import com.util.Log;

/**
 * 该类用于 设置地图中心点
 */
public class SetMapCenterTask extends AsyncTask {

	public SetMapCenterTask(PoiManager poiManager, MapView mapView, TrackOverlay trackOverlay) {
		this.poiManager = poiManager;
		this.mapView = mapView;
		this.trackOverlay = trackOverlay;
	}

	PoiManager poiManager;
	MapView mapView;
	TrackOverlay trackOverlay;

	/**
	 * 加载轨迹，并显示轨迹
	 *
	 * @param trackId 特定轨迹ID
	 * @return track，其中含有 track 的轨迹点
	 */
	protected Track loadTrack(Long ... trackId) {
		Track track = poiManager.loadTrack(trackId[0]);
		Log.info(SetMapCenterTask.class.getSimpleName(), "设置地图中心点，并显示轨迹");
		// This check only chooses the log message; drawing depends only on track being non-null.
		if (track != null && track.trackpoints!=null&&track.trackpoints.size()>0) {
			Log.info(SetMapCenterTask.class.getSimpleName(), "轨迹有轨迹点");
		} else {
			Log.info(SetMapCenterTask.class.getSimpleName(), "轨迹 have no points");
		}

		if(track!=null)
			trackOverlay.drawTrack(track, mapView.getTileView());
		else
			track = null;
		return track;
	}

	/**
	 * 将地图移动并缩放到前面加载的轨迹处
	 *
	 * @param track 已加载了轨迹点并显示的轨迹
	 */
	protected void showTrack(Track track) {
		super.onPostExecute(track);
		if (track != null) {
			track.zoomToTrack(mapView);
		}
	}

	@Override
	protected Object doInBackground(Object... object) {
		// Copying into Long[] throws ArrayStoreException unless every argument is a Long, so
		// execute must be given at least one Long ID.
		return loadTrack(Arrays.copyOf(object, object.length, Long[].class));
	}

	@Override
	protected void onPostExecute(Object track) {
		showTrack((Track)track);
	}




}
