/*
 * Sets up a size-limited cache directory. open makes sure the directory exists and is writable
 * before it builds an instance. getCacheFile names a subdirectory of the app's internal cache
 * directory without creating it.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {

	private final int maxEntries = 64;
	/**
	 * The map is access-ordered (the third constructor argument is true), so iteration runs from
	 * the least to the most recently accessed key. The synchronized wrapper locks each single
	 * call.
	 */
	private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
	
	private long maxSize = 5 * 1024 * 1024; // 5MiB
	
	private int hitCount = 0;
	private int missCount = 0;
	
	private final File directory;
	
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private int compressQuality = 70;
	private final int bufferSize = 4096; // 4KiB buffer for file

    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Accepts only file names that begin with "cache_".
            return filename.startsWith("cache_");
        }
    };
    
    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static File getCacheFile(Context context, String type) {
	    	String cachePath = context.getCacheDir().getPath();
	    	File cacheFile = new File(cachePath + File.separator + type);
		return cacheFile;
    }
    
	public static DiskLruCache open(Context context, File directory, long maxSize) {
		// mkdir creates just the last path level, and its result is ignored. The check below
		// returns null if the directory is still missing, is not a directory, or is not writable.
		if ( !directory.exists() ) {
            directory.mkdir();
        }
        
        if ( !directory.isDirectory() || !directory.canWrite() )
            return null;
        
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        return cache;
	}
	
}
