/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.graphics.drawable.Drawable;

/** Loads ad images. */
public interface IImageLoader {
    void loadImage(android.content.Context context, android.widget.ImageView imageView, String url);

    void loadImage(android.content.Context context, String url, Callback callback);

    void loadImageRounded(android.content.Context context, android.widget.ImageView imageView, String url, int cornerDp);

    interface Callback {
        void onResourceReady(Drawable drawable);

        void onException(Exception e);
    }
}
