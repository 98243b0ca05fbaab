/*
 * Serializable rectangle of tile indices at one zoom level for one source. BaseLoader treats both
 * the min and max bounds as inclusive when it walks them.
 */
package com.brivelin.sixfoot.maps.tools;

import java.io.Serializable;

public class MaxMinRawTile implements Serializable{
	public int maxX;
	public int minX;
	public int maxY;
	public int minY;
	public int z;
	public String s;
	
	/**
	 * For each axis, the arguments come max before min.
	 */
	public MaxMinRawTile(int maxX, int minX, int maxY,int minY,int z,String source) {
		this.maxX = maxX;
		this.minX = minX;
		this.maxY = maxY;
		this.minY = minY;
		this.z = z;
		this.s = source;
	}
}
