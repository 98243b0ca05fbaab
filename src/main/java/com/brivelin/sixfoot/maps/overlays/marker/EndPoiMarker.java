/*
 * Wraps an end-point PoiPoint labelled 终点 with the marker_stop drawable, and links it back to this
 * marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiPoint;

import org.velrolor.osm.util.GeoPoint;

/**
 * 终点标记
 */
public class EndPoiMarker implements IPoiMarker {
	private final PoiPoint poi;

	EndPoiMarker(GeoPoint location) {
		// Type -2 sits next to the start marker's -1. The id is a fixed constant and does not
		// depend on location.
		poi = new PoiPoint(2130837771L, "终点","", location, -2,R.drawable.marker_stop);
		poi.setMarker(this);
	}
	

	public PoiPoint getPoi(){
		return poi;
	}
}
