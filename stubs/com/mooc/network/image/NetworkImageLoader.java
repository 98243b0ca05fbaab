/* Stand-in for the "mooc network" library (com.mooc.network, a private Volley-like HTTP client of the ad SDK; not served).
 * No request reaches a server: each answers its failure callback on the main looper. */
package com.mooc.network.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import com.dallara.shadow.base.Response;
import com.mooc.network.core.NetworkClient;

/** Loads images over the client: every load answers onLoadFailed here. */
public class NetworkImageLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    public final NetworkClient client;

    public NetworkImageLoader(NetworkClient client, Object cache) {
        this.client = client;
    }

    public void load(final String url, final ImageListener listener) {
        listener.onLoadStarted();
        main.post(() -> {
            Response<Bitmap> response = new Response<>();
            response.error = new java.io.IOException("no network for " + url);
            listener.onLoadFailed(response);
        });
    }

    public interface ImageResult {
        Drawable getDrawable();
    }

    public interface ImageListener {
        void onLoadStarted();

        void onResourceReady(ImageResult result, boolean isFromMemoryCache);

        void onLoadFailed(Response<Bitmap> response);

        void onResourceReleased(Response<Bitmap> response);

        void onLoadCleared();
    }
}
