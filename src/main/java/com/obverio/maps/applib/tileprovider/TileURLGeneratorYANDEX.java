package com.obverio.maps.applib.tileprovider;

/** Query-style URLs with a layer name: base + l, x, y, z. */
public class TileURLGeneratorYANDEX extends TileURLGeneratorBase {

	private final String layer;

	public TileURLGeneratorYANDEX(final String base, final String layer) {
		super(base);
		this.layer = layer;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName + "&l=" + layer + "&x=" + x + "&y=" + y + "&z=" + z;
	}
}
