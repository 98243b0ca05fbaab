package com.obverio.maps.applib.tileprovider;

/** Template URLs: {z}, {x} and {y} in the base are replaced by the tile. */
public class TileURLGeneratorDOCELUPL extends TileURLGeneratorBase {

	public TileURLGeneratorDOCELUPL(final String template) {
		super(template);
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName.replace("{z}", String.valueOf(z)).replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y));
	}
}
