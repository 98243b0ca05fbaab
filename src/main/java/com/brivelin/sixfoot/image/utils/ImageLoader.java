package com.brivelin.sixfoot.image.utils;

import android.content.Context;

/** The legacy image loader, one per process (the legacy POI overlay takes it on creation). */
public class ImageLoader {

	private static ImageLoader instance;

	private final Context context;

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}
}
