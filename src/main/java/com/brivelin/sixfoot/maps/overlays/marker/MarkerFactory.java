/*
 * Picks a marker class from the numeric code in args[0] and returns that marker's PoiPoint. A null
 * point, an empty argument list or an unparsable code each yield the default marker.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.kml.PoiPoint;

import org.velrolor.osm.util.GeoPoint;

/**
 *	标记工厂
 */
public class MarkerFactory {
	public static PoiPoint createPoi(GeoPoint point, Object... args) {
		
		// A null point becomes 0,0, so a PoiPoint is still returned.
		if (point == null) {
			return new DefaultPoiMarker(new GeoPoint(0, 0)).getPoi();
		}
		
		if (args == null || args.length == 0) {
			return new DefaultPoiMarker(point).getPoi();
		}
		
		int type = 0;
		try {
			// Accepts Integer or String codes. A failed parse leaves type at 0, which reaches
			// default.
			type = Integer.valueOf(String.valueOf(args[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (type) {
		case 20151988:
			 return new StartPoiMarker(point).getPoi();
		case 20151989:
			return new EndPoiMarker(point).getPoi();

		// Without a Footprint in args[1], control falls through, so {20151991, "x"} yields a
		// teammate marker labelled x.
		case 20151991:
			if (args.length >= 2 && args[1] instanceof Footprint) {
				return new FootprintPoiMarker((Footprint) args[1]).getPoi();
			}
			// falls through
		case 20151990:
			if (args.length >= 2) {
				String label = String.valueOf(args[1]);
				return new TeammatePoiMarker(point,label).getPoi();
			}
			// falls through
		case 20151992:
			// With too few arguments, control drops to default. A non-numeric args[2] throws
			// NumberFormatException out of createPoi.
			if (args.length >= 3) {
				String label = String.valueOf(args[1]);
				int drawableResId = Integer.valueOf(String.valueOf(args[2]));
				return new CustomPoiMarker(point, label, drawableResId).getPoi();
			}
		default:
			return new DefaultPoiMarker(point).getPoi();
		}
	}

	
}
