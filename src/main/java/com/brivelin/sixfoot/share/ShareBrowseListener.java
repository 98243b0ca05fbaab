/*
 * Callback that delivers a list of browsed tracks with a result code.
 */
package com.brivelin.sixfoot.share;

import com.brivelin.sixfoot.maps.kml.Track;

import java.util.List;

public interface ShareBrowseListener {
	enum ResultCode {
		RESULT_TRACK
	}
	
	void onTracksLoaded(ResultCode autoLogin, List<Track> tracks);
}
