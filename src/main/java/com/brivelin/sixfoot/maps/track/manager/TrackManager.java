package com.brivelin.sixfoot.maps.track.manager;

import android.content.Context;
import android.os.Handler;

import com.brivelin.sixfoot.maps.kml.PoiManager;

/**
 * The legacy screens' track manager: works on the tracks of the given PoiManager and reports its
 * progress as messages to the given handler (null: nobody listens). Written from its callers; the
 * built screen (TrackEditActivity) only creates it.
 */
public class TrackManager {

	private final Context context;

	private final PoiManager poiManager;

	private final Handler handler;

	public TrackManager(Context context, PoiManager poiManager, Handler handler) {
		this.context = context;
		this.poiManager = poiManager;
		this.handler = handler;
	}
}
