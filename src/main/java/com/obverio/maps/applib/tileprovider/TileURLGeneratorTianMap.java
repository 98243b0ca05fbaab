/*
 * Appends the tile matrix, row and column to the base URL, then swaps every "t0" for one randomly
 * chosen host from t0 to t4.
 */
package com.obverio.maps.applib.tileprovider;

public class TileURLGeneratorTianMap extends TileURLGeneratorBase {

	private static final String logTag = "Map_TileURLGeneratorTianMap";

	public TileURLGeneratorTianMap(String base) {
		super(base);
	}

	private String randomHost() {
		return String.format("t%d", (int) ((Math.random() * 10)%5));
	}

	@Override
	public String Get(int x, int y, int z) {
		return (this.mName + "&TILEMATRIX=" + z + "&TILEROW=" + y + "&TILECOL=" + x).replace("t0", randomHost());
	}

}
