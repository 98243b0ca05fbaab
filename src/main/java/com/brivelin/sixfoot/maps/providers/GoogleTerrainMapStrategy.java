/*
 * Builds terrain tile URLs (lyrs=t,r) from one google.cn Layer. getTileUrl fills column, row, zoom
 * and a Galileo prefix into its pattern.
 */
package com.brivelin.sixfoot.maps.providers;

import com.brivelin.common.General;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GoogleTerrainMapStrategy extends MapStrategy {
	private List<Layer> layers = new ArrayList<Layer>();

	{
		layers.add(new Layer() {
			private String baseUrl = "http://mt{0}.google.cn/";

			@Override
			public String getUrlPattern() {
				// The server number is drawn anew for each tile, so consecutive tiles may go to
				// different mt hosts.
				return MessageFormat.format(baseUrl, General.randomInt(3)) + "vt/lyrs=t,r&zl=cn&scale=2&x={0}&y={1}&z={2}&s={3}";
			}
		});
	}

	@Override
	public String getTileUrl(int x, int y, int zoom, int index) {
		// For non-negative input, (3x+y)%8 ranges from 0 to 7 and Galileo has 7 letters, so 7
		// returns the whole word and x=0,y=0 gives an empty s.
		return MessageFormat.format(layers.get(index).getUrlPattern(), String.valueOf(x), String.valueOf(y), String.valueOf(zoom), "Galileo".substring(0, (3 * x + y) % 8));
	}
}
