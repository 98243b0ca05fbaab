/*
 * Turns tile column, row, zoom and layer index into one tile URL for each provider.
 */
package com.brivelin.sixfoot.maps.providers;

public abstract class MapStrategy {
	public abstract String getTileUrl(int x, int y, int zoom, int index);
}
