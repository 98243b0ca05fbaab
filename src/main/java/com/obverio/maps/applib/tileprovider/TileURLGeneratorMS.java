package com.obverio.maps.applib.tileprovider;

/** Quad-key URLs: base + quad key of the tile + ending, e.g. z=3, x=3, y=5 gives "213". */
public class TileURLGeneratorMS extends TileURLGeneratorBase {

	private final String suffix;

	public TileURLGeneratorMS(final String baseUrl, final String suffix) {
		super(baseUrl);
		this.suffix = suffix == null ? "" : suffix;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		final StringBuilder quadKey = new StringBuilder();
		for (int i = z; i > 0; i--) {
			int digit = 0;
			final int mask = 1 << (i - 1);
			if ((x & mask) != 0) digit++;
			if ((y & mask) != 0) digit += 2;
			quadKey.append(digit);
		}
		return mName + quadKey + suffix;
	}
}
