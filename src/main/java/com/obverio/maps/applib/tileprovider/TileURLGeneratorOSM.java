/*
 * Builds slippy-map tile URLs: zoom, column and row joined by the inherited separator after the
 * base, then the ending.
 */
package com.obverio.maps.applib.tileprovider;

/** Slippy-map URLs: base + z/x/y + file ending, e.g. ".../12/3371/1551.png". */
public class TileURLGeneratorOSM extends TileURLGeneratorBase {

	private final String suffix;

	public TileURLGeneratorOSM(final String baseUrl, final String suffix) {
		super(baseUrl);
		// A null ending becomes empty, so "null" is never appended.
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName + z + slash + x + slash + y + suffix;
	}
}
