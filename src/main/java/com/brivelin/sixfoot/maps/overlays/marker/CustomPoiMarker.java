/*
 * Builds a labelled PoiPoint with a caller-chosen drawable, and registers itself on that point as
 * its marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.maps.kml.PoiPoint;

import org.velrolor.osm.util.GeoPoint;

/**
 * 	自定义地点
 */
public class CustomPoiMarker implements IPoiMarker {
	private final PoiPoint poi;

	CustomPoiMarker(GeoPoint location, String label, int drawableResId) {
		// Id -777 is shared with DefaultPoiMarker, and type -3 is shared with FootprintPoiMarker.
		poi = new PoiPoint(-777L, label,"", location, -3, drawableResId);
		poi.setMarker(this);
	}
	

	public PoiPoint getPoi(){
		return poi;
	}
}
