package com.brivelin.sixfoot.maps.track.manager;

import android.content.Context;
import android.os.Handler;

import com.brivelin.sixfoot.maps.kml.PoiManager;

/**
 * The legacy screens' track manager, absent from the tree. Written from its callers: the built screen
 * (TrackEditActivity) only creates it and calls nothing on it, so it keeps nothing.
 */
public class TrackManager {

	public TrackManager(Context context, PoiManager poiManager, Handler handler) {
	}
}
