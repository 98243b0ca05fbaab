package com.brivelin.sixfoot.maps.utils;

/**
 * Intern cache provider interface
 * 
 *
 */
public interface ICacheProvider {
	/**
	 * Returns a tile from the cache.
	 */
	public byte[] getTile(String renderTheme, int x, int y, int z);

	/**
	 * Puts a tile into the cache.
	 */
	public void putTile(String renderTheme, int x, int y, int z, byte[] data);

	/**
	 * Clears the cache.
	 */
	void clear();
}
