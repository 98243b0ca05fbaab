/*
 * A listener that puts a loaded drawable into a fixed ImageView and otherwise does nothing, so a
 * failed load leaves the view showing whatever it had before.
 */
package com.dallara.shadow.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dallara.shadow.base.Response;
import com.mooc.network.image.NetworkImageLoader;

/**
 * 将加载到的图片设置到 ImageView 上的监听器。
 */
public class ImageViewTarget implements NetworkImageLoader.ImageListener {
    public final ImageLoaderImpl loader;

    /**
     * Held by a strong reference for the lifetime of this listener.
     */
    public final ImageView imageView;

    public ImageViewTarget(ImageLoaderImpl loader, ImageView imageView) {
        this.loader = loader;
        this.imageView = imageView;
    }

    @Override
    public void onLoadStarted() {
        // nothing to do
    }

    @Override
    public void onResourceReleased(Response<Bitmap> response) {
        // nothing to do
    }

    @Override
    public void onLoadFailed(Response<Bitmap> response) {
        // nothing to do
    }

    @Override
    public void onResourceReady(NetworkImageLoader.ImageResult apply, boolean isFromMemoryCache) {
        // Any exception from getDrawable or setImageDrawable is swallowed, so the caller never
        // learns of it.
        try {
            final Drawable temp = apply.getDrawable();
            // A null drawable leaves the current image in place rather than clearing the view.
            if (null != temp) {
                imageView.setImageDrawable(temp);
            }
        } catch (Exception ex) {
            // nothing to do
        }
    }

    @Override
    public void onLoadCleared() {
        // nothing to do
    }
}
