/*
 * Shared flag values and an ascending list of scale bar distance steps.
 */
package org.velrolor.osm.views.util.constants;

public interface OpenStreetMapViewConstants {
	
	final int FLAG_NONE = 0;
	final int FLAG_ENABLED = 1;
	
	static final int[] SCALE_BAR_DISTANCES = {2, 5, 10, 25, 50, 100, 200, 500, 1000, 2000, 4000};
	
}
