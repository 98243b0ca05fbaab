/*
 * Adapts a NetworkImageLoader load to an IImageLoader.Callback. A ready result passes its drawable
 * to onResourceReady, and a failure or any exception on the way becomes onException; the other
 * events are ignored.
 */
package com.dallara.shadow.impl;

import android.graphics.Bitmap;

import com.dallara.shadow.base.IImageLoader;
import com.dallara.shadow.base.Response;
import com.mooc.network.image.NetworkImageLoader;

/**
 * CallbackTarget
 *
 * <P> 回调形式的监听器 {@link NetworkImageLoader.ImageListener}
 *
 */
public class CallbackTarget implements NetworkImageLoader.ImageListener {
    public final ImageLoaderImpl loader;

    public final IImageLoader.Callback callback;

    public final String url;

    public CallbackTarget(ImageLoaderImpl loader, IImageLoader.Callback callback, String url) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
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
        if (null != callback) {
            // Builds a new exception from the fixed text and the url; the response itself is not
            // inspected.
            callback.onException(new Exception("fail to load image +" + url));
        }
    }

    @Override
    public void onResourceReady(NetworkImageLoader.ImageResult apply, boolean isFromMemoryCache) {
        // An exception from getDrawable or from the callback's own onResourceReady is caught and
        // also sent to onException, so one load can produce both calls.
        try {
            if (null != callback) {
                callback.onResourceReady(apply.getDrawable());
            }

        } catch (Exception ex) {
            if (null != callback) {
                callback.onException(ex);
            }
        }
    }

    @Override
    public void onLoadCleared() {
        // nothing to do
    }
}
