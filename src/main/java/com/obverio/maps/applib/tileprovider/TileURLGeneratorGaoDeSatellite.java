/*
 * Appends x, y and z as query parameters to the base URL, so the base is expected to already hold
 * a query string.
 */
package com.obverio.maps.applib.tileprovider;

public class TileURLGeneratorGaoDeSatellite extends TileURLGeneratorBase {
	
	public TileURLGeneratorGaoDeSatellite(String base) {
		super(base);
	}

	private String randomHost() {
		return String.format("webst0%d", (int) ((Math.random() * 10)%3));
	}

	@Override
	public String Get(int x, int y, int z) {		
		return this.mName + "&x=" + x + "&y=" + y + "&z=" + z;
	}
}
