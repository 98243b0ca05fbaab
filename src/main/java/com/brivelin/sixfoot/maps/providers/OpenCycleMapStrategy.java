/*
 * Builds tile URLs for the provider id opencyclemap from one Layer on tile.openstreetmap.org.
 */
package com.brivelin.sixfoot.maps.providers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OpenCycleMapStrategy extends MapStrategy {
	private List<Layer> layers = new ArrayList<Layer>();

	{
		layers.add(new Layer() {
			private String baseUrl = "http://tile.openstreetmap.org/";

			@Override
			public String getUrlPattern() {
				// Placeholders are ordered zoom/x/y, so x=5,y=9,zoom=4 yields 4/5/9.png.
				return baseUrl + "{2}/{0}/{1}.png";
			}
		});
	}

	@Override
	public String getTileUrl(int x, int y, int zoom, int index) {
		// Supplies only three values to the pattern, and index must be 0.
		return MessageFormat.format(layers.get(index).getUrlPattern(), String.valueOf(x), String.valueOf(y), String.valueOf(zoom));
	}
}
