package com.obverio.maps.applib.tileprovider;

/** Query-style road-map URLs: base + x, y, z, scale and label language. */
public class TileURLGeneratorGOOGLEMAP extends TileURLGeneratorBase {

	private final String language;
	private final String scale;

	public TileURLGeneratorGOOGLEMAP(final String base, final String language, final String scale) {
		super(base);
		this.language = language;
		this.scale = scale;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName + "&x=" + x + "&y=" + y + "&z=" + z + "&scale=" + scale + "&hl=" + language;
	}
}
