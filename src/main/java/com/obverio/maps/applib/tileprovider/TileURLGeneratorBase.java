/*
 * Stores a base string that subclasses combine with tile x, y and z in their own Get overrides;
 * release is an empty hook that subclasses may override.
 */
package com.obverio.maps.applib.tileprovider;

public class TileURLGeneratorBase {

	protected static final String underscore = "_";
	protected final String mName;
	protected static final String slash = "/";
	
	public TileURLGeneratorBase(final String baseUrl) {
		this.mName = baseUrl;
	}

	/**
	 * Example: a base of "tiles" with x=3, y=5 and z=2 gives "tiles_3_5_2".
	 */
	public String Get(final int x, final int y, final int z) {
		return this.mName + TileURLGeneratorBase.underscore + x + TileURLGeneratorBase.underscore + y + TileURLGeneratorBase.underscore + z;
	}
	
	public String getmName() {
		return mName;
	}

	public void release() {
	}
}
