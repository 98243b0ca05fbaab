/*
 * Wraps a teammate PoiPoint that uses the phone argument as its label, and links it back to this
 * marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiPoint;

import org.velrolor.osm.util.GeoPoint;

/**
 * 队友定位
 */
public class TeammatePoiMarker implements IPoiMarker {
	private final PoiPoint poi;

	TeammatePoiMarker(GeoPoint location,String phone) {
		// MarkerFactory passes String.valueOf(args[1]) as phone, so the text of any object can
		// become the label.
		poi = new PoiPoint(2130838045L, phone,"", location, -4,R.drawable.six_public_teammate_loc);
		poi.setMarker(this);
	}
	

	public PoiPoint getPoi(){
		return poi;
	}
}
