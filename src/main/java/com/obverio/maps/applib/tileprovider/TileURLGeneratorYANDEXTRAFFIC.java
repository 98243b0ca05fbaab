package com.obverio.maps.applib.tileprovider;

import android.os.Handler;

/** Traffic-layer URLs (base + x, y, z); it gets the provider's handler like the tiles do. */
public class TileURLGeneratorYANDEXTRAFFIC extends TileURLGeneratorBase {

	private Handler handler;

	public TileURLGeneratorYANDEXTRAFFIC(final String base) {
		super(base);
	}

	public void setHandler(final Handler handler) {
		this.handler = handler;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName + "&x=" + x + "&y=" + y + "&z=" + z;
	}

	@Override
	public void release() {
		handler = null;
	}
}
