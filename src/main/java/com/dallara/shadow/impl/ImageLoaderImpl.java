/*
 * Implements IImageLoader over a single NetworkImageLoader built from the given NetworkClient,
 * wrapping each request in a listener. An ImageViewTarget is used when a view should receive the
 * image, and a CallbackTarget when the caller wants a callback.
 */
package com.dallara.shadow.impl;

import android.content.Context;
import android.widget.ImageView;

import com.dallara.shadow.base.IImageLoader;
import com.mooc.network.core.NetworkClient;
import com.mooc.network.image.NetworkImageLoader;

public class ImageLoaderImpl implements IImageLoader {
    public NetworkImageLoader loader;

    /**
     * Instantiates a new Image loader.
     *
     * @param config the config
     */
    public ImageLoaderImpl(NetworkClient config) {
        loader = new NetworkImageLoader(config, null);
    }


    @Override
    public void loadImage(Context ctx, ImageView imageView, String imageUrl) {
        // The Context argument is not passed on; only the url and the target reach the loader.
        loader.load(imageUrl, new ImageViewTarget(this, imageView));
    }

    @Override
    public void loadImage(Context ctx, String imageUrl, Callback callback) {
        loader.load(imageUrl, new CallbackTarget(this, callback, imageUrl));
    }

    @Override
    public void loadImageRounded(Context ctx, ImageView imageView, String imageUrl, int cornerDpSize) {
        // 不做圆角处理，直接按普通方式加载
        loadImage(ctx, imageView, imageUrl);
    }
}
