/*
 * Callback for map movement and zoom changes.
 */
package com.brivelin.sixfoot.maps.view;

public interface IMoveListener {
	void onMove();
	void onZoom();
}
