/*
 * Wraps a PoiPoint built from a Footprint with the footprint photo drawable, and links it back to
 * this marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiPoint;

/**
 * 足迹
 */
public class FootprintPoiMarker implements IPoiMarker {
	private final PoiPoint poi;

	FootprintPoiMarker(Footprint footprint) {
		// This PoiPoint constructor takes the whole Footprint instead of a location, so only type
		// -3 and the drawable are fixed here.
		poi = new PoiPoint(footprint,-3,R.drawable.marker_footprint_photo);
		poi.setMarker(this);
	}
	

	public PoiPoint getPoi(){
		return poi;
	}
}
