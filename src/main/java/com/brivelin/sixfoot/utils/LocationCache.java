package com.brivelin.sixfoot.utils;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list meant for caching recent locations.
 */
public class LocationCache {
    private static final int INITIAL_CAPACITY = 5;
    private static final int MAX_CACHE_SIZE = INITIAL_CAPACITY + 3;

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
     * cache.
     */
    private static LocationCache INSTANCE = new LocationCache();

    public static LocationCache getInstance() {
        return INSTANCE;
    }
    
    private final List<Location> locations = new ArrayList<Location>(INITIAL_CAPACITY);

    private LocationCache(){
        
    }
    
    /**
     * Adding to the cache currently does nothing.
     */
    public void addLocation(Location location) {
    }

}
