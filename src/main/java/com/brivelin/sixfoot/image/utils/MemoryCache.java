package com.brivelin.sixfoot.image.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** Footprint thumbnails kept in memory by name while the legacy map shows them. */
public class MemoryCache {

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public synchronized Bitmap get(String key) {
		return cache.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
