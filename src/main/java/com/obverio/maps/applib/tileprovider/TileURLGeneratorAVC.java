package com.obverio.maps.applib.tileprovider;

/** TMS URLs (rows counted from the south): base + z/x/(2^z-1-y) + ending. */
public class TileURLGeneratorAVC extends TileURLGeneratorBase {

	private final String suffix;

	public TileURLGeneratorAVC(final String baseUrl, final String suffix) {
		super(baseUrl);
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName + z + slash + x + slash + ((1 << z) - 1 - y) + suffix;
	}
}
