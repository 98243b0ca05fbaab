/*
 * Builds a request URL from the base string, the tile's bounding box as four comma-separated
 * numbers, and a fixed 256x256 size.
 */
package com.obverio.maps.applib.tileprovider;

public class TileURLGeneratorSovMilMap extends TileURLGeneratorBase {
	
	protected static final String formatSpec = "%f";
	protected static final String sizeSuffix = "&WIDTH=256&HEIGHT=256";

	protected static final String comma = ",";
	protected static final String dot = ".";
	
	
	public TileURLGeneratorSovMilMap(final String baseUrl) {
		super(baseUrl);

	}

	@Override
	public String Get(final int x, final int y, final int z) {
		int worldTiles = (int) Math.pow(2, z);
		// Web Mercator bounding box of the tile, in meters
		double tileSize = 40075016.68 / worldTiles;
		// Tile y counts down from the top, but the box counts up from the bottom. For z=1, x=0,
		// y=0 this gives row 1 and the box -20037508.34,0,0,20037508.34.
		int row = worldTiles - 1 - y;

		final double xmin = x * tileSize - 20037508.34;
		final double ymin = row * tileSize - 20037508.34;
		final double xmax = (x + 1) * tileSize - 20037508.34;
		final double ymax = tileSize * (row + 1) - 20037508.34;

		
		// In locales whose decimal separator is a comma, %f writes commas, so they are turned into
		// dots before the comma separators are added.
		return this.mName + String.format(formatSpec, xmin).replace(comma, dot) + comma + String.format(formatSpec, ymin).replace(comma, dot) + comma + String.format(formatSpec, xmax).replace(comma, dot) + comma + String.format(formatSpec, ymax).replace(comma, dot)  + sizeSuffix;
	}

}
