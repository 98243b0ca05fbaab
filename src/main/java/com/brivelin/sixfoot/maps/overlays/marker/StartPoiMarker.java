/*
 * Wraps a start-point PoiPoint labelled 起点 with the marker_start drawable, and links it back to
 * this marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiPoint;

import org.velrolor.osm.util.GeoPoint;

/**
 * 起点标记
 */
public class StartPoiMarker implements IPoiMarker {

	private final PoiPoint poi;

	protected StartPoiMarker(GeoPoint location) {
		// Type -1 is this marker's own code. MarkerFactory reaches this constructor through code
		// 20151988.
		poi = new PoiPoint(2130837770L, "起点","", location, -1,R.drawable.marker_start);
		poi.setMarker(this);
	}

	public PoiPoint getPoi() {
		return this.poi;
	}

}
