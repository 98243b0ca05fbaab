/*
 * Builds hybrid (lyrs=y) tile URLs on google.cn servers through a single Layer. The host number in
 * that Layer is drawn at random on every call.
 */
package com.brivelin.sixfoot.maps.providers;

import com.brivelin.common.General;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class GoogleHybridMapStrategy extends MapStrategy {
	private List<Layer> layers = new ArrayList<Layer>();

	{
		layers.add(new Layer() {
			private String baseUrl = "http://mt{0}.google.cn/";

			@Override
			public String getUrlPattern() {
				// Only baseUrl is formatted here, so the appended {0}-{3} placeholders survive for
				// getTileUrl.
				return MessageFormat.format(baseUrl, General.randomInt(3)) + "vt/lyrs=y&hl=zh-CN&gl=CN&scale=2&x={0}&y={1}&z={2}&s={3}";
			}
		});
	}

	@Override
	public String getTileUrl(int x, int y, int zoom, int index) {
		// Index must be 0. The s value is a prefix of Galileo of length (3x+y)%8, so x=1,y=2 gives
		// Galil.
		return MessageFormat.format(layers.get(index).getUrlPattern(), String.valueOf(x), String.valueOf(y), String.valueOf(zoom), "Galileo".substring(0, (3 * x + y) % 8));
	}
}
