/*
 * Registers one shared MapStrategy per provider id when the class loads, and looks strategies up
 * by id.
 */
package com.brivelin.sixfoot.maps.providers;

import java.util.HashMap;
import java.util.Map;

public class MapStrategyFactory {
	/**
	 * The map is public and mutable, so callers can add or replace providers, and all lookups
	 * share these instances.
	 */
	public static Map<String, MapStrategy> strategies = new HashMap<String, MapStrategy>();
	static {
		strategies.put("googlemap", new GoogleVectorMapStrategy());
		strategies.put("googlesat", new GoogleSatelliteMapStrategy());
		strategies.put("googleland", new GoogleTerrainMapStrategy());
		strategies.put("openstreetmap", new OpenStreetMapStrategy());
		strategies.put("hybrid", new GoogleHybridMapStrategy());

		strategies.put("opencyclemap", new OpenCycleMapStrategy());
	}

	/**
	 * Returns null for an unregistered id such as osm. Keys are case-sensitive.
	 */
	public static MapStrategy getStrategy(String providerId) {
		return strategies.get(providerId);
	}
}
