/*
 * Fills a tile template's {z}, {x} and {y} placeholders with zoom and tile coordinates.
 */
package com.obverio.maps.applib.tileprovider;

/**
 * 类型 : TD MAP
 *
 */
public class TileURLGeneratorTDMap extends TileURLGeneratorBase 
{
	public TileURLGeneratorTDMap(String MapName) 
	{
		super(MapName);
	}
	
	@Override
	public String Get(int x, int y, int z)
	{
		// Every occurrence is replaced, so x=3, y=5, z=2 turns {z}/{x}/{y} into 2/3/5.
		return mName.replace("{z}", String.valueOf(z)).replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y));
	}

}
