/*
 * Fallback marker: a PoiPoint labelled 默认 with the footprint photo drawable, linked back to this
 * marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.kml.PoiPoint;

import org.velrolor.osm.util.GeoPoint;

/**
 * 默认地点
 */
public class DefaultPoiMarker implements IPoiMarker {

	private final PoiPoint poi;

	protected DefaultPoiMarker(GeoPoint location) {
		// Both id and type are -777, so this is the only marker in the package whose type is -777.
		poi = new PoiPoint(-777L, "默认", "", location, -777,R.drawable.marker_footprint_photo);
		poi.setMarker(this);
	}
	

	public PoiPoint getPoi(){
		return poi;
	}
}
