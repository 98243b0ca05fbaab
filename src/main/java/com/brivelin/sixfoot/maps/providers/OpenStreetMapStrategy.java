/*
 * Builds tile URLs for the provider id openstreetmap from one Layer on the b.tile.opencyclemap.org
 * cycle path.
 */
package com.brivelin.sixfoot.maps.providers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OpenStreetMapStrategy extends MapStrategy {
	private List<Layer> layers = new ArrayList<Layer>();

	{
		layers.add(new Layer() {
			private String baseUrl = "http://b.tile.opencyclemap.org/cycle/";

			@Override
			public String getUrlPattern() {
				// The order is zoom/column/row, so x=10,y=20,zoom=6 gives cycle/6/10/20.png.
				return baseUrl + "{2}/{0}/{1}.png";
			}
		});
	}

	@Override
	public String getTileUrl(int x, int y, int zoom, int index) {
		// Passing strings keeps large x or y free of grouping separators. Any index other than 0
		// throws.
		return MessageFormat.format(layers.get(index).getUrlPattern(), String.valueOf(x), String.valueOf(y), String.valueOf(zoom));
	}
}
