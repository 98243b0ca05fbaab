package com.obverio.maps.applib.tileprovider;

public class TileURLGeneratorBase {

	protected static final String underscore = "_";
	protected final String baseUrl;
	protected static final String slash = "/";
	
	public TileURLGeneratorBase(final String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Default key joins base, x, y and z with underscores, e.g. "a_1_2_3".
	 */
	public String getTileUrl(final int x, final int y, final int z) {
		return this.baseUrl + TileURLGeneratorBase.underscore + x + TileURLGeneratorBase.underscore + y + TileURLGeneratorBase.underscore + z;
	}
	
	public void release() {
	}
}
