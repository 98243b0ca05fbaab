package com.brivelin.sixfoot.image.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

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

	/** Shows the stub image in the view until the image at the URL has loaded (or when it fails). */
	public void displayImageWithStub(String url, ImageView imageView, int stubId) {
		Glide.with(context).load(url).placeholder(stubId).error(stubId).into(imageView);
	}
}
