/*
 * Plain mutable holder pairing a GeoPoint position with a label and an integer type.
 */
package com.brivelin.sixfoot.maps.overlays.marker;

import org.velrolor.osm.util.GeoPoint;

/**
 * 	气泡
 */
public  class CustomBubble {
	public GeoPoint position;
	public String label;
	public int type;
}
