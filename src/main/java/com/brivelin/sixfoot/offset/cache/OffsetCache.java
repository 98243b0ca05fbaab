/*
 * Stores offsets by string key through soft references, which the garbage collector may clear
 * under memory pressure. When a referent has been cleared, get drops the key and returns null, so
 * the caller reads the database again.
 */
package com.brivelin.sixfoot.offset.cache;

import com.brivelin.sixfoot.offset.model.Offset;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OffsetCache {

	private Map<String, SoftReference<Offset>> cache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Offset>>(10, 1.5f, true));
	
	public Offset get(String key) {
		Offset offset = null;
		try {
			if (!cache.containsKey(key))
				return null;
			SoftReference<Offset> ref = cache.get(key);

			if (ref == null) {
				offset = null;
			}
			else {
				offset = ref.get();
				
				if (offset == null) {
					cache.remove(ref);
					cache.remove(key);
				}
			}
		} catch (NullPointerException e) {
			offset = null;
			e.printStackTrace();
		}
		return offset;
	}
	
	public void put(String key, Offset offset) {
		try {
			synchronized (cache) {
				// The first value stored for a key stays until get finds its referent cleared.
				if (!cache.containsKey(key))
					cache.put(key, new SoftReference<Offset>(offset));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
