/*
 * Puts z/y/x in place of every "placehoder" in the base URL and logs the result at debug level
 * before returning it.
 */
package com.obverio.maps.applib.tileprovider;

import android.util.Log;

public class TileURLGeneratorXtMap extends TileURLGeneratorBase {

	private static final String logTag = "Map_TileURLGeneratorXtMap";

	public TileURLGeneratorXtMap(String base) {
		super(base);
	}

	@Override
	public String Get(int x, int y, int z) {
		String url = this.mName.replace("placehoder", z + "/" + y + "/" + x);
		Log.d(logTag, "【Get】get: " + url);
		return url;
	}

}
